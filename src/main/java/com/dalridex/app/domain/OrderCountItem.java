/*
 * Holds two order counts as strings and makes them Parcelable so they can travel through an
 * Android Parcel. writeToParcel writes dayCount and then yesterdayCount, and the nested creator
 * reads them back in that same order through the setters, so the two methods must always be
 * changed together.
 */
package com.dalridex.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderCountItem implements Parcelable {
    public static final Parcelable.Creator CREATOR = new OrderCountItemCreator();
	
	private String dayCount;  // 今天订单
	
	private String yesterdayCount; // 昨日订单

	public String getDayCount() {
		return dayCount;
	}

	public String getYesterdayCount() {
		return yesterdayCount;
	}

	public void setDayCount(String dayCount) {
		this.dayCount = dayCount;
	}

	public void setYesterdayCount(String yesterdayCount) {
		this.yesterdayCount = yesterdayCount;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(dayCount);
		dest.writeString(yesterdayCount);
	}

	static final class OrderCountItemCreator implements Parcelable.Creator {

		@Override
		public OrderCountItem createFromParcel(Parcel source) {
			OrderCountItem item = new OrderCountItem();	
			item.setDayCount(source.readString());
			item.setYesterdayCount(source.readString());
			return item;
		}

		@Override
		public OrderCountItem[] newArray(int size) {
			// Lets the framework allocate a typed array when unparcelling several items; every
			// slot starts as null.
			return new OrderCountItem[size];
		}
	
	}
}
