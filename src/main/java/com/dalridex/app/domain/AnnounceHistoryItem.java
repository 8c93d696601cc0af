/*
 * Holds one announcement entry as three strings and lets Android pass it between components as a
 * Parcel. writeToParcel writes time, id and announcement in that order, and CREATOR reads them
 * back in the same order.
 */
package com.dalridex.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class AnnounceHistoryItem implements Parcelable{
	
	private String time;
	private String id;
	private String announcement;
	public String getAnnouncement() {
		return announcement;
	}
	public String getId() {
		return id;
	}
	
	
	public String getTime() {
		return time;
	}
	public void setAnnouncement(String announcement) {
		this.announcement = announcement;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public void setTime(String time) {
		this.time = time;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(time);
		dest.writeString(id);
		dest.writeString(announcement);
	}
	public static final Parcelable.Creator<AnnounceHistoryItem> CREATOR = new Parcelable.Creator<AnnounceHistoryItem>() {
		public AnnounceHistoryItem createFromParcel(Parcel in) {

			AnnounceHistoryItem item = new AnnounceHistoryItem();
			item.setTime(in.readString());
			item.setId(in.readString());
			item.setAnnouncement(in.readString());
			
			return item;
		}

		public AnnounceHistoryItem[] newArray(int size) {
			return new AnnounceHistoryItem[size];
		}
	};
	
}
