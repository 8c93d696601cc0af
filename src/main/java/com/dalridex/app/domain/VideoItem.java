/*
 * Holds seventeen string fields and lets them travel through an Android Parcel. Setters and
 * getters only store and return raw text, so coordinates, width and height are never turned into
 * numbers here. writeToParcel and createFromParcel both walk the fields in declaration order, and
 * that shared order is what makes a written item read back unchanged.
 */
package com.dalridex.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoItem implements Parcelable {
	private String uid;
	private String store_id;
	private String video_id;
	private String desc;
	private String title;
	private String video_status;
	private String store_name;
	/**
	 * Longitude is written before latitude, and createFromParcel reads them in that same order.
	 * Swapping them on one side alone would exchange the two coordinates.
	 */
	private String longitude;
	private String latitude;
	private String file;
	private String cover;
	private String collect;
	private String upload_name;
	private String gif;
	private String relate_id;
	/**
	 * width and height are kept as text, so a value such as 1080 arrives as the string 1080 and
	 * has to be parsed before any size arithmetic.
	 */
	private String width;
	private String height;

	public String getCollect() {
		return collect;
	}

	public String getCover() {
		return cover;
	}

	/**
	 * Returns 0 because only strings are written and no file descriptors are involved.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public String getDesc() {
		return desc;
	}

	public String getFile() {
		return file;
	}

	public String getGif() {
		return gif;
	}

	public String getHeight() {
		return height;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getRelate_id() {
		return relate_id;
	}

	public String getStore_id() {
		return store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getTitle() {
		return title;
	}

	public String getUid() {
		return uid;
	}

	public String getUpload_name() {
		return upload_name;
	}

	public String getVideo_id() {
		return video_id;
	}

	public String getVideo_status() {
		return video_status;
	}

	public String getWidth() {
		return width;
	}

	public void setCollect(String collect) {
		this.collect = collect;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public void setGif(String gif) {
		this.gif = gif;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setRelate_id(String relate_id) {
		this.relate_id = relate_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUpload_name(String upload_name) {
		this.upload_name = upload_name;
	}

	public void setVideo_id(String video_id) {
		this.video_id = video_id;
	}

	public void setVideo_status(String video_status) {
		this.video_status = video_status;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	/**
	 * Writes all seventeen fields in declaration order, one writeString each, and null fields read
	 * back as null. A new field has to be added at the same position here and in createFromParcel.
	 * If one were inserted after uid here but not there, store_id would receive the new value,
	 * every later field would shift by one, and height would receive width.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(uid);
		dest.writeString(store_id);
		dest.writeString(video_id);
		dest.writeString(desc);
		dest.writeString(title);
		dest.writeString(video_status);
		dest.writeString(store_name);
		dest.writeString(longitude);
		dest.writeString(latitude);
		dest.writeString(file);
		dest.writeString(cover);
		dest.writeString(collect);
		dest.writeString(upload_name);
		dest.writeString(gif);
		dest.writeString(relate_id);
		dest.writeString(width);
		dest.writeString(height);
	}

	/**
	 * Creates an empty item and fills it through the setters in writing order. Each readString
	 * consumes exactly the next written string.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public VideoItem createFromParcel(Parcel source) {
			VideoItem mVideoItem = new VideoItem();
			mVideoItem.setUid(source.readString());
			mVideoItem.setStore_id(source.readString());
			mVideoItem.setVideo_id(source.readString());
			mVideoItem.setDesc(source.readString());
			mVideoItem.setTitle(source.readString());
			mVideoItem.setVideo_status(source.readString());
			mVideoItem.setStore_name(source.readString());
			mVideoItem.setLongitude(source.readString());
			mVideoItem.setLatitude(source.readString());
			mVideoItem.setFile(source.readString());
			mVideoItem.setCover(source.readString());
			mVideoItem.setCollect(source.readString());
			mVideoItem.setUpload_name(source.readString());
			mVideoItem.setGif(source.readString());
			mVideoItem.setRelate_id(source.readString());
			mVideoItem.setWidth(source.readString());
			mVideoItem.setHeight(source.readString());
			return mVideoItem;
		}

		// Lets the platform allocate a typed array when a parcel holds several of these items.
		@Override
		public VideoItem[] newArray(int size) {
			return new VideoItem[size];
		}
	};
}
