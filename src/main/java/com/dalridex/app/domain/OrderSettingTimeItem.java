/*
 * Carries an id, time_start and time_end as plain strings and parcels them in that order, with no
 * check that relates the start to the end.
 */
package com.dalridex.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderSettingTimeItem implements Parcelable {
	private String id;
	private String time_start;
	private String time_end;

	@Override
	public int describeContents() {
		return 0;
	}

	public String getId() {
		return id;
	}

	public String getTime_end() {
		return time_end;
	}

	public String getTime_start() {
		return time_start;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTime_end(String time_end) {
		this.time_end = time_end;
	}

	public void setTime_start(String time_start) {
		this.time_start = time_start;
	}

	/**
	 * The three values are copied as text. createFromParcel must read them in this same order, or
	 * time_start and time_end would come back exchanged.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(id);
		dest.writeString(time_start);
		dest.writeString(time_end);
	}

	/**
	 * Reads the three strings in writing order, and values written as null come back as null.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public OrderSettingTimeItem createFromParcel(Parcel source) {
			OrderSettingTimeItem mTimeItem = new OrderSettingTimeItem();
			mTimeItem.setId(source.readString());
			mTimeItem.setTime_start(source.readString());
			mTimeItem.setTime_end(source.readString());
			return mTimeItem;
		}

		@Override
		public OrderSettingTimeItem[] newArray(int size) {
			return new OrderSettingTimeItem[size];
		}
	};
}
