package com.dalridex.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds an OrderManagerItem in the exact order OrderManagerItem.writeToParcel wrote it.
 */
final class OrderManagerItemCreator implements Parcelable.Creator{

	@Override
	public OrderManagerItem createFromParcel(Parcel source) {
		OrderManagerItem ob = new OrderManagerItem();
		ob.setId(source.readString());
		ob.setRepastRequireID(source.readString());
		ob.setOrderNum(source.readString());
		ob.setSerial(source.readString());
		ob.setCuid(source.readString());
		ob.setCreateAt(source.readString());
		ob.setSubscribePeople(source.readString());
		ob.setSubscribeTime(source.readString());
		ob.setSubscribeBalcony(source.readString());
		ob.setRemark(source.readString());
		ob.setDishName(source.readString());
		ob.setUserName(source.readString());
		ob.setMobile(source.readString());
		ob.setPayCount(source.readString());
		ob.setPayCreateAt(source.readString());
		ob.setBillTitle(source.readString());
		ob.setBillIdentifyNumber(source.readString());
		// These reads match the writeInt pair that follows billIdentifyNumber. Reading a string
		// here instead would shift menu_id, status and amount.
		ob.setHourTime(source.readInt());
		ob.setHourTimeCompartor(source.readInt());
		ob.setMenu_id(source.readString());
		ob.setStatus(source.readString());
		ob.setAmount(source.readString());
		return ob;
	}

	@Override
	public OrderManagerItem[] newArray(int size) {
		// Returns an array of the requested size holding only nulls.
		return new OrderManagerItem[size];
	}
	
}
