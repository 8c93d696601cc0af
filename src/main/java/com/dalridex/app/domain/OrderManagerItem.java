/*
 * Holds an order as managed after payment and billing, as strings plus two ints, and makes it
 * Parcelable for an Android Parcel. No field is parsed or validated; the accessors simply read and
 * write the fields. writeToParcel writes 17 strings, then the two ints, then three more strings,
 * and the nested creator reads back that exact mixed sequence. Since the Parcel carries no names
 * or types, any change to one side must be copied to the other in the same place.
 */
package com.dalridex.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderManagerItem implements Parcelable {
    /**
     * Found by the Parcelable framework under the name CREATOR and used to turn a Parcel back into
     * an OrderManagerItem.
     */
    public static final Parcelable.Creator CREATOR = new OrderManagerItemCreator();
	
	private String id;

	private String repastRequireID;

	private String orderNum;

	private String serial;

	private String cuid;

	private String createAt;

	private String subscribePeople; 

	private String subscribeTime;

	private String subscribeBalcony;

	private String remark;

	private String dishName;

	private String userName;

	private String mobile;

	private String payCount;

	private String payCreateAt;

	private String billTitle;

	private String billIdentifyNumber;

	/**
	 * hourTime and hourTimeComparator default to 0 when never set, and that 0 is what gets
	 * parcelled.
	 */
	private int hourTime; 

	private int hourTimeComparator;
	
	/**
	 * menu_id, status and amount are declared after the two ints, and they are also written after
	 * them, so their position in the Parcel follows declaration order.
	 */
	private String menu_id; // 菜单ID
	
	private String status; // 订单状态
	
	private String amount; // 订单金额

	public String getAmount() {
		return amount;
	}

	public String getBillIdentifyNumber() {
		return billIdentifyNumber;
	}

	public String getBillTitle() {
		return billTitle;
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

	public int getHourTime() {
		return hourTime;
	}

	public int getHourTimeComparator() {
		return hourTimeComparator;
	}

	public String getId() {
		return id;
	}

	public String getMenu_id() {
		return menu_id;
	}

	public String getMobile() {
		return mobile;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getPayCount() {
		return payCount;
	}

	public String getPayCreateAt() {
		return payCreateAt;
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

	public String getStatus() {
		return status;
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

	public String getUserName() {
		return userName;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setBillIdentifyNumber(String billIdentifyNumber) {
		this.billIdentifyNumber = billIdentifyNumber;
	}

	public void setBillTitle(String billTitle) {
		this.billTitle = billTitle;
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

	public void setHourTime(int hourTime) {
		this.hourTime = hourTime;
	}

	public void setHourTimeComparator(int hourTimeComparator) {
		this.hourTimeComparator = hourTimeComparator;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMenu_id(String menu_id) {
		this.menu_id = menu_id;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public void setPayCount(String payCount) {
		this.payCount = payCount;
	}

	public void setPayCreateAt(String payCreateAt) {
		this.payCreateAt = payCreateAt;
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

	public void setStatus(String status) {
		this.status = status;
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

	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	/**
	 * Zero signals no file descriptors in the contents; only strings and ints are ever written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes 22 values in declaration order: 17 strings, 2 ints, then 3 strings. Null strings are
	 * written as null and come back as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(repastRequireID);
		dest.writeString(orderNum);
		dest.writeString(serial);
		dest.writeString(cuid);
		dest.writeString(createAt);
		dest.writeString(subscribePeople);
		dest.writeString(subscribeTime);
		dest.writeString(subscribeBalcony);
		dest.writeString(remark);
		dest.writeString(dishName);
		dest.writeString(userName);
		dest.writeString(mobile);
		dest.writeString(payCount);
		dest.writeString(payCreateAt);
		dest.writeString(billTitle);
		dest.writeString(billIdentifyNumber);
		
		// The ints sit in the middle of the stream, so the reader must call readInt exactly after
		// its seventeenth readString, at billIdentifyNumber; reading a string here instead would
		// consume int data and misalign every later value.
		dest.writeInt(hourTime);
		dest.writeInt(hourTimeComparator);
		// These three strings come after the ints; moving them above the writeInt calls would also
		// require moving their reads in createFromParcel.
		dest.writeString(menu_id);
		dest.writeString(status);
		dest.writeString(amount);
	}

	/**
	 * Reads positionally, mirroring writeToParcel value for value. For example, the eighteenth
	 * value is read with readInt as hourTime, and the twentieth, the first string after the ints,
	 * becomes menu_id.
	 */
	static final class OrderManagerItemCreator implements Parcelable.Creator{

		@Override
		public OrderManagerItem createFromParcel(Parcel source) {
			// Begins with null strings and zero ints, which each setter call below replaces in
			// stream order.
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
			// These readInt calls pair with the two writeInt calls and must stay between the
			// billIdentifyNumber and menu_id reads.
			ob.setHourTime(source.readInt());
			ob.setHourTimeComparator(source.readInt());
			ob.setMenu_id(source.readString());
			ob.setStatus(source.readString());
			// amount is the last value read, matching the last write, so the Parcel ends up just
			// past this object.
			ob.setAmount(source.readString());
			return ob;
		}

		@Override
		public OrderManagerItem[] newArray(int size) {
			return new OrderManagerItem[size];
		}
	
	}
}
