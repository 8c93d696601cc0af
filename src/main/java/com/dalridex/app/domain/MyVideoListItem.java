/*
 * Holds one video entry of twenty-one string fields, such as store, location, file, cover, size,
 * status and share, collect and comment counts, with getters and setters, and parcels it for
 * Android. writeToParcel writes uid first and head last in a fixed sequence, and CREATOR reads the
 * same sequence into a fresh instance. Coordinates, dimensions and counts are all text, so no
 * number is parsed, checked or rounded here.
 */
package com.dalridex.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class MyVideoListItem implements Parcelable {


	/**
	 * Every field is null on a new instance, and a null is written and read back as null rather
	 * than as an empty string.
	 */
	private String uid;
	private String store_id;
	private String video_id;

	private String desc;
	private String store_name;
	/**
	 * Storing longitude and latitude as strings keeps whatever precision the source gave; for
	 * example, "121.4737" comes back as the same text.
	 */
	private String longitude;
	private String latitude;
	private String upload_name;
	private String file;
	private String cover;
	private String video_status;
	private String title;
	private String collect;
	private String relate_id;
	/**
	 * Width and height are strings too, so a caller that sizes a view from them must parse them
	 * and handle null or non-numeric text itself.
	 */
	private String width;
	private String height;
	private String share_count;
	private String collect_count;
	private String comment_count;
	private String type;
	private String head;

	public String getCollect() {
		return collect;
	}

	public String getCollect_count() {
		return collect_count;
	}

	public String getComment_count() {
		return comment_count;
	}

	public String getCover() {
		return cover;
	}

	public String getDesc() {
		return desc;
	}

	public String getFile() {
		return file;
	}

	public String getHead() {
		return head;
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

	public String getShare_count() {
		return share_count;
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

	public String getType() {
		return type;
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

	public void setCollect_count(String collect_count) {
		this.collect_count = collect_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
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

	public void setHead(String head) {
		this.head = head;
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

	public void setShare_count(String share_count) {
		this.share_count = share_count;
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

	public void setType(String type) {
		this.type = type;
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
	
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uid);
		dest.writeString(store_id);
		dest.writeString(video_id);
		dest.writeString(desc);
		
		dest.writeString(store_name);
		dest.writeString(longitude);
		dest.writeString(latitude);
		dest.writeString(upload_name);
		dest.writeString(file);
		
		dest.writeString(cover);
		dest.writeString(video_status);
		dest.writeString(title);
		dest.writeString(collect);
		dest.writeString(relate_id);
		
		// From here on the sequence is width, height, share_count, collect_count, comment_count,
		// type, head; swapping width and height on one side only would silently turn a 1280 by 720
		// size into 720 by 1280.
		dest.writeString(width);		
		dest.writeString(height);
		dest.writeString(share_count);
		dest.writeString(collect_count);
		dest.writeString(comment_count);
		
		dest.writeString(type);
		dest.writeString(head);
				
	}

	public static final Parcelable.Creator<MyVideoListItem> CREATOR = new Parcelable.Creator<MyVideoListItem>() {
		public MyVideoListItem createFromParcel(Parcel in) {

			// Starts from the implicit no-argument constructor, and then each setter takes the
			// next string from the Parcel.
			MyVideoListItem item = new MyVideoListItem();
			item.setUid(in.readString());
			item.setStore_id(in.readString());
			item.setVideo_id(in.readString());
			item.setDesc(in.readString());
			item.setStore_name(in.readString());
			item.setLongitude(in.readString());
			item.setLatitude(in.readString());
			item.setUpload_name(in.readString());
			item.setFile(in.readString());
			item.setCover(in.readString());
			item.setVideo_status(in.readString());
			item.setTitle(in.readString());
			item.setCollect(in.readString());
			item.setRelate_id(in.readString());
			item.setWidth(in.readString());
			item.setHeight(in.readString());
			item.setShare_count(in.readString());
			item.setCollect_count(in.readString());
			item.setComment_count(in.readString());
			item.setType(in.readString());
			item.setHead(in.readString());
			
			return item;
		}

		// Parcel uses this to allocate a typed array of the given size, with every slot null until
		// filled.
		public MyVideoListItem[] newArray(int size) {
			return new MyVideoListItem[size];
		}
	};

}
