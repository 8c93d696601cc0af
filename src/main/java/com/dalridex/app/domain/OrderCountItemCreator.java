package com.dalridex.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

final class OrderCountItemCreator implements Parcelable.Creator {

	@Override
	public OrderCountItem createFromParcel(Parcel source) {
		OrderCountItem item = new OrderCountItem();	
		// Reads back in write order: today's count first, then yesterday's.
		item.setDayCount(source.readString());
		item.setYesterdayCount(source.readString());
		return item;
	}

	@Override
	public OrderCountItem[] newArray(int size) {
		return new OrderCountItem[size];
	}
	
}
