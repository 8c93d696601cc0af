/*
 * Holds twelve string settings and carries them across Android component or process boundaries as
 * a Parcelable. Values go in through the setters and come out through the getters, with no parsing
 * or checks, so switches, limits, times and timestamps all stay as raw text. createFromParcel
 * rebuilds an item by calling those same setters. writeToParcel and createFromParcel share one
 * fixed field order, and that order is the only contract between the writing and reading ends.
 */
package com.dalridex.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderSettingItem implements Parcelable {
	private String sid;
	private String orderSwitch;
	private String boxOnly;
	private String timeRangeSwitch;
	private String timeRangeStart;
	private String timeRangeEnd;
	/** 说明：人数 */
	private String peopleCountSwitch;
	private String peopleCountLowerLimit;
	private String peopleCountUpperLimit;
	private String createAt;
	private String updateAt;
	private String timeId;

	public String getBoxOnly() {
		return boxOnly;
	}

	public String getCreateAt() {
		return createAt;
	}

	/**
	 * Returns 0 because the flattened form holds only strings and no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public String getOrderSwitch() {
		return orderSwitch;
	}

	public String getPeopleCountLowerLimit() {
		return peopleCountLowerLimit;
	}

	public String getPeopleCountSwitch() {
		return peopleCountSwitch;
	}

	public String getPeopleCountUpperLimit() {
		return peopleCountUpperLimit;
	}

	public String getSid() {
		return sid;
	}

	public String getTimeId() {
		return timeId;
	}

	public String getTimeRangeEnd() {
		return timeRangeEnd;
	}

	public String getTimeRangeStart() {
		return timeRangeStart;
	}

	public String getTimeRangeSwitch() {
		return timeRangeSwitch;
	}

	public String getUpdateAt() {
		return updateAt;
	}

	public void setBoxOnly(String boxOnly) {
		this.boxOnly = boxOnly;
	}

	public void setCreateAt(String createAt) {
		this.createAt = createAt;
	}

	public void setOrderSwitch(String orderSwitch) {
		this.orderSwitch = orderSwitch;
	}

	public void setPeopleCountLowerLimit(String peopleCountLowerLimit) {
		this.peopleCountLowerLimit = peopleCountLowerLimit;
	}

	public void setPeopleCountSwitch(String peopleCountSwitch) {
		this.peopleCountSwitch = peopleCountSwitch;
	}

	public void setPeopleCountUpperLimit(String peopleCountUpperLimit) {
		this.peopleCountUpperLimit = peopleCountUpperLimit;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setTimeId(String timeId) {
		this.timeId = timeId;
	}

	public void setTimeRangeEnd(String timeRangeEnd) {
		this.timeRangeEnd = timeRangeEnd;
	}

	public void setTimeRangeStart(String timeRangeStart) {
		this.timeRangeStart = timeRangeStart;
	}

	public void setTimeRangeSwitch(String timeRangeSwitch) {
		this.timeRangeSwitch = timeRangeSwitch;
	}

	public void setUpdateAt(String updateAt) {
		this.updateAt = updateAt;
	}

	/**
	 * Writes the twelve fields as consecutive strings. A null field is written as a null marker
	 * and reads back as null, so unset fields survive the round trip. The order must match
	 * createFromParcel exactly, because the parcel stores no field names. For example, if
	 * timeRangeStart and timeRangeEnd traded places here only, a start of 09:00 and an end of
	 * 18:00 would read back as start 18:00 and end 09:00.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(sid);
		dest.writeString(orderSwitch);
		dest.writeString(boxOnly);
		dest.writeString(timeRangeSwitch);
		dest.writeString(timeRangeStart);
		dest.writeString(timeRangeEnd);
		dest.writeString(peopleCountSwitch);
		dest.writeString(peopleCountLowerLimit);
		dest.writeString(peopleCountUpperLimit);
		dest.writeString(createAt);
		dest.writeString(updateAt);
		dest.writeString(timeId);
	}

	/**
	 * Rebuilds an item by reading the strings in the sequence writeToParcel wrote them. A new
	 * field has to go at the same position in both methods.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public OrderSettingItem createFromParcel(Parcel source) {
			OrderSettingItem mSettingItem = new OrderSettingItem();
			mSettingItem.setSid(source.readString());
			mSettingItem.setOrderSwitch(source.readString());
			mSettingItem.setBoxOnly(source.readString());
			mSettingItem.setTimeRangeSwitch(source.readString());
			mSettingItem.setTimeRangeStart(source.readString());
			mSettingItem.setTimeRangeEnd(source.readString());
			mSettingItem.setPeopleCountSwitch(source.readString());
			mSettingItem.setPeopleCountLowerLimit(source.readString());
			mSettingItem.setPeopleCountUpperLimit(source.readString());
			mSettingItem.setCreateAt(source.readString());
			mSettingItem.setUpdateAt(source.readString());
			mSettingItem.setTimeId(source.readString());
			return mSettingItem;
		}

		// Lets the platform allocate a typed array when a parcel holds several items of this type;
		// createFromParcel fills the elements.
		@Override
		public OrderSettingItem[] newArray(int size) {
			return new OrderSettingItem[size];
		}
	};
}
