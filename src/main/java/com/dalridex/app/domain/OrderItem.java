/*
 * Represents one order entry as strings plus two int fields and makes it Parcelable for an Android
 * Parcel. The fields are plain data with no logic beyond the accessors. writeToParcel writes the
 * 19 strings first and the two ints last, and the nested creator reads them in exactly that
 * sequence with readString and then readInt. Because values are matched by position alone, the
 * write list and the read list must stay identical in order and in type.
 */
package com.dalridex.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单item
 * @ClassName: OrderItem
 */
public class OrderItem implements Parcelable {
	
    /**
     * The framework looks this field up by the name CREATOR to turn a Parcel back into an
     * OrderItem.
     */
    public static final Parcelable.Creator CREATOR = new OrderItemCreator();
	
	/**
	 * All fields except the two ints are strings and are never parsed here, so times such as
	 * expireTime and subscribeTime are whatever text the caller supplied.
	 */
	private String id; // 每一个订单id
	private String serial;
	
	
	private String cuid;
	
	
	private String repastRequireID;
	
	private String subscribePeople; // 预定人数
	
	
	private String subscribeTime;

	
	private String subscribeBalcony;
	
	private String remark;
	
	private String dishName;
	
	private String userName;
	
	private String type;
	
	private String expireTime;

	private String expire;
	
	private String suid;
	
	private String storeID;
	
	private String companyID;
	
	private String orderNum;
	
	private String createAt;
	
	private String mobile;
	
	/**
	 * hourTime and hourTimeComparator are the only int fields. They hold 0 when never set, and 0 is
	 * also what gets parcelled then.
	 */
	private int hourTime;
	
	private int hourTimeComparator;

	public String getCompanyID() {
		return companyID;
	}

	public String getCreateAt() {
		return createAt;
	}

	public String getCuid() {
		return cuid;
	}

	public String getDishName() {
		return dishName;
	}

	public String getExpire() {
		return expire;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public int getHourTime() {
		return hourTime;
	}

	public int getHourTimeComparator() {
		return hourTimeComparator;
	}

	public String getId() {
		return id;
	}

	public String getMobile() {
		return mobile;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getRemark() {
		return remark;
	}

	public String getRepastRequireID() {
		return repastRequireID;
	}

	public String getSerial() {
		return serial;
	}

	public String getStoreID() {
		return storeID;
	}

	public String getSubscribeBalcony() {
		return subscribeBalcony;
	}

	public String getSubscribePeople() {
		return subscribePeople;
	}

	public String getSubscribeTime() {
		return subscribeTime;
	}

	public String getSuid() {
		return suid;
	}

	public String getType() {
		return type;
	}

	public String getUserName() {
		return userName;
	}

	public void setCompanyID(String companyID) {
		this.companyID = companyID;
	}

	public void setCreateAt(String createAt) {
		this.createAt = createAt;
	}

	public void setCuid(String cuid) {
		this.cuid = cuid;
	}

	public void setDishName(String dishName) {
		this.dishName = dishName;
	}

	public void setExpire(String expire) {
		this.expire = expire;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public void setHourTime(int hourTime) {
		this.hourTime = hourTime;
	}

	public void setHourTimeComparator(int hourTimeComparator) {
		this.hourTimeComparator = hourTimeComparator;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setRepastRequireID(String repastRequireID) {
		this.repastRequireID = repastRequireID;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public void setStoreID(String storeID) {
		this.storeID = storeID;
	}

	public void setSubscribeBalcony(String subscribeBalcony) {
		this.subscribeBalcony = subscribeBalcony;
	}

	public void setSubscribePeople(String subscribePeople) {
		this.subscribePeople = subscribePeople;
	}

	public void setSubscribeTime(String subscribeTime) {
		this.subscribeTime = subscribeTime;
	}

	public void setSuid(String suid) {
		this.suid = suid;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	/**
	 * Returns 0 because only strings and ints are written, never file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes 19 strings and then 2 ints. A null string is written as null and read back as null,
	 * so missing values keep their state through the round trip.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(serial);
		dest.writeString(cuid);
		dest.writeString(repastRequireID);
		dest.writeString(subscribePeople);
		dest.writeString(subscribeTime);
		dest.writeString(subscribeBalcony);
		dest.writeString(remark);
		dest.writeString(dishName);
		dest.writeString(userName);
		dest.writeString(type);
		dest.writeString(expireTime);
		dest.writeString(expire);
		dest.writeString(suid);
		dest.writeString(storeID);
		dest.writeString(companyID);
		dest.writeString(orderNum);
		dest.writeString(createAt);
		dest.writeString(mobile);
		// The ints must come after all strings, since the reader calls readInt only after its
		// nineteenth readString; swapping a string and an int here would make the reader
		// misinterpret the bytes.
		dest.writeInt(hourTime);
		dest.writeInt(hourTimeComparator);
	}

	/**
	 * Rebuilds an OrderItem by reading in the same order writeToParcel used: id first, mobile as
	 * the nineteenth string, then hourTime and hourTimeComparator.
	 */
	static final class OrderItemCreator implements Parcelable.Creator {
		@Override
		public OrderItem createFromParcel(Parcel source) {
			// A new instance with null strings and zero ints; each setter call below overwrites
			// one field in turn.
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
			// readInt is used here because hourTime and hourTimeComparator were written with
			// writeInt; an int that was never set comes back as 0.
			ob.setHourTime(source.readInt());
			ob.setHourTimeComparator(source.readInt());
			return ob;
		}

		@Override
		public OrderItem[] newArray(int size) {
			return new OrderItem[size];
		}
	}
}
