package com.dalridex.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds an OrderInfoItem from a parcel written by OrderInfoItem.writeToParcel.
 */
final class OrderInfoItemCreator implements Parcelable.Creator {

	@Override
	public OrderInfoItem createFromParcel(Parcel source) {
		// Each readString consumes the next value, so this sequence must mirror the 29 writes
		// exactly. A mismatch swaps field contents silently rather than throwing.
		OrderInfoItem item = new OrderInfoItem();
		item.setId(source.readString());
		item.setOrderNum(source.readString());
		item.setSerial(source.readString());
		item.setRepastRequireID(source.readString());
		item.setStatus(source.readString());
		item.setCuid(source.readString());
		item.setCompanyID(source.readString());
		item.setSuid(source.readString());
		item.setStoreID(source.readString());
		item.setRealOrderNum(source.readString());
		item.setRequestID(source.readString());
		item.setReplaceCuid(source.readString());
		item.setPayCount(source.readString());
		item.setAmount(source.readString());
		item.setMenu_id(source.readString());
		item.setCreateAt(source.readString());
		item.setUpdateAt(source.readString());
		item.setSubscribePeople(source.readString());
		item.setSubscribeTime(source.readString());
		item.setSubscribeBalcony(source.readString());
		item.setRemark(source.readString());
		item.setUserName(source.readString());
		item.setMobile(source.readString());
		item.setBilltitle(source.readString());
		item.setIdentifyNumber(source.readString());
		item.setPaycreateAt(source.readString());
		item.setRefundstatus(source.readString());
		item.setRefundCount(source.readString());
		item.setPrepaid(source.readString());
		return item;	
	}

	/**
	 * Returns an array of the requested size holding only nulls.
	 */
	@Override
	public OrderInfoItem[] newArray(int size) {
		return new OrderInfoItem[size];
	}
}
