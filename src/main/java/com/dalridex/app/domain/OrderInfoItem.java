/*
 * Carries one order record as 29 string fields and makes it Parcelable so it can be written to and
 * rebuilt from an Android Parcel. Values are kept exactly as given: amounts, counts, times and
 * statuses are never parsed or checked. writeToParcel emits the fields in their declaration order,
 * and the nested creator builds a fresh instance by reading that same sequence back through the
 * setters. A Parcel stores no field names, so this shared order is the whole contract between the
 * two sides.
 */
package com.dalridex.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderInfoItem implements Parcelable {
    /**
     * The Parcelable machinery finds this public static field by its exact name CREATOR and uses
     * it to rebuild instances, so it must not be renamed or made non-static.
     */
    public static final Parcelable.Creator CREATOR = new OrderInfoItemCreator();

	private String id;  // 订单id
	
	private String orderNum;
	
	private String serial;
	
	private String repastRequireID;
	
	private String status;
	
	private String cuid;
	
	private String companyID;
	
	private String suid;
	
	private String storeID;
	
	private String realOrderNum;
	
	private String requestID;
	
	private String replaceCuid;
	
	private String payCount;
	
	private String amount;
	
	private String menu_id;
	
	private String createAt;
	
	private String updateAt;
	
	private String subscribePeople;
	
	private String subscribeTime;
	
	private String subscribeBalcony;
	
	private String remark;
	
	private String userName;
	
	private String mobile;
	
	private String billtitle;
	
	private String identifyNumber;
	
	private String paycreateAt;
	
	private String refundstatus;
	
	private String refundCount;
	
	private String prepaid;
	
	
	
	/**
	 * Every accessor below is a bare field read or write with no validation or conversion; a null
	 * passed to a setter stays null and is parcelled as null.
	 */
	public String getAmount() {
		return amount;
	}
	public String getBilltitle() {
		return billtitle;
	}
	public String getCompanyID() {
		return companyID;
	}
	public String getCreateAt() {
		return createAt;
	}
	public String getCuid() {
		return cuid;
	}
	public String getId() {
		return id;
	}
	public String getIdentifyNumber() {
		return identifyNumber;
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
	public String getPaycreateAt() {
		return paycreateAt;
	}
	public String getPrepaid() {
		return prepaid;
	}
	public String getRealOrderNum() {
		return realOrderNum;
	}
	public String getRefundCount() {
		return refundCount;
	}
	public String getRefundstatus() {
		return refundstatus;
	}
	public String getRemark() {
		return remark;
	}
	public String getRepastRequireID() {
		return repastRequireID;
	}
	public String getReplaceCuid() {
		return replaceCuid;
	}
	public String getRequestID() {
		return requestID;
	}
	public String getSerial() {
		return serial;
	}
	public String getStatus() {
		return status;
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
	public String getUpdateAt() {
		return updateAt;
	}
	public String getUserName() {
		return userName;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public void setBilltitle(String billtitle) {
		this.billtitle = billtitle;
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
	public void setId(String id) {
		this.id = id;
	}
	public void setIdentifyNumber(String identifyNumber) {
		this.identifyNumber = identifyNumber;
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
	public void setPaycreateAt(String paycreateAt) {
		this.paycreateAt = paycreateAt;
	}
	public void setPrepaid(String prepaid) {
		this.prepaid = prepaid;
	}
	public void setRealOrderNum(String realOrderNum) {
		this.realOrderNum = realOrderNum;
	}
	public void setRefundCount(String refundCount) {
		this.refundCount = refundCount;
	}
	public void setRefundstatus(String refundstatus) {
		this.refundstatus = refundstatus;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setRepastRequireID(String repastRequireID) {
		this.repastRequireID = repastRequireID;
	}
	public void setReplaceCuid(String replaceCuid) {
		this.replaceCuid = replaceCuid;
	}
	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}
	public void setSerial(String serial) {
		this.serial = serial;
	}
	public void setStatus(String status) {
		this.status = status;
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
	public void setUpdateAt(String updateAt) {
		this.updateAt = updateAt;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	/**
	 * Zero means the parcelled contents hold no special objects such as file descriptors, which
	 * holds because only strings are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Writes all 29 fields as strings, one call each, in the order they are declared above.
	 * Parcel.writeString accepts null and readString later returns null for it, so unset fields
	 * survive the round trip as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {


		// Position matters from here on: the first string written is read back as id, the second
		// as orderNum, and so on down to prepaid as the twenty-ninth.
		dest.writeString(id);
		dest.writeString(orderNum);
		dest.writeString(serial);
		dest.writeString(repastRequireID);
		dest.writeString(status);
		dest.writeString(cuid);
		dest.writeString(companyID);
		dest.writeString(suid);
		dest.writeString(storeID);
		dest.writeString(realOrderNum);
		dest.writeString(requestID);
		dest.writeString(replaceCuid);
		dest.writeString(payCount);
		dest.writeString(amount);
		dest.writeString(menu_id);
		dest.writeString(createAt);
		dest.writeString(updateAt);
		dest.writeString(subscribePeople);
		dest.writeString(subscribeTime);
		dest.writeString(subscribeBalcony);
		dest.writeString(remark);
		dest.writeString(userName);
		dest.writeString(mobile);
		dest.writeString(billtitle);
		dest.writeString(identifyNumber);
		dest.writeString(paycreateAt);
		dest.writeString(refundstatus);
		dest.writeString(refundCount);
		// prepaid is written last, so a new field can be added here only if createFromParcel also
		// reads it last; otherwise the reader's positions drift.
		dest.writeString(prepaid);

	}

	/**
	 * Reads values purely by position. If one string were written after status but read after
	 * prepaid, cuid would receive that value, companyID would receive cuid's, and every later
	 * field would shift by one.
	 */
	static final class OrderInfoItemCreator implements Parcelable.Creator {

		@Override
		public OrderInfoItem createFromParcel(Parcel source) {
			// Starts from the default constructor, so every field begins null before the reads
			// fill it.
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
			// Reading prepaid last mirrors the last write, leaving the Parcel positioned just past
			// this object's data.
			item.setPrepaid(source.readString());
			return item;	
		}

		@Override
		public OrderInfoItem[] newArray(int size) {
			return new OrderInfoItem[size];
		}
	}
}
