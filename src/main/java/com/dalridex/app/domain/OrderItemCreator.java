package com.dalridex.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds an OrderItem in the exact order OrderItem.writeToParcel wrote it.
 */
final class OrderItemCreator implements Parcelable.Creator {
	@Override
	public OrderItem createFromParcel(Parcel source) {
		OrderItem ob = new OrderItem();
		ob.setId(source.readString());
		ob.setSerial(source.readString());
		ob.setCuid(source.readString());
		ob.setRepastRequireID(source.readString());
		ob.setSubscribePeople(source.readString());
		ob.setSubscribeTime(source.readString());
		ob.setSubscribeBalcony(source.readString());
		ob.setRemark(source.readString());
		ob.setDishName(source.readString());
		ob.setUserName(source.readString());
		ob.setType(source.readString());
		ob.setExpireTime(source.readString());
		ob.setExpire(source.readString());
		ob.setSuid(source.readString());
		ob.setStoreID(source.readString());
		ob.setCompanyID(source.readString());
		ob.setOrderNum(source.readString());
		ob.setCreateAt(source.readString());
		ob.setMobile(source.readString());
		// The two ints come last because they were written last. Moving them means making the same
		// move in writeToParcel.
		ob.setHourTime(source.readInt());
		ob.setHourTimeCompartor(source.readInt());
		return ob;
	}

	@Override
	public OrderItem[] newArray(int size) {
		return new OrderItem[size];
	}
}
