/*
 * Carries one income record of nine string fields, including order identifiers, a user name and an
 * amount, and moves it between Android components as a Parcel. writeToParcel writes suid first and
 * scan last, and CREATOR fills a new instance through its setters in that same order.
 */
package com.dalridex.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class IncomeInfoItem implements Parcelable{
	
	  private String suid;
	  private String orderID;
	  private String cuid;
	  private String payCount;
	  private String createAt;
	  private String orderNum;
	  private String userName;
	  /**
	   * The amount is held as a string, so it is neither parsed nor validated here, and callers
	   * that need arithmetic convert it themselves.
	   */
	  private String amount;
	  private String scan;
	  
	  
	public String getAmount() {
		return amount;
	}
	public String getCreateAt() {
		return createAt;
	}
	public String getCuid() {
		return cuid;
	}
	public String getOrderID() {
		return orderID;
	}
	public String getOrderNum() {
		return orderNum;
	}
	public String getPayCount() {
		return payCount;
	}
	public String getScan() {
		return scan;
	}
	public String getSuid() {
		return suid;
	}
	public String getUserName() {
		return userName;
	}
	
	
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public void setCreateAt(String createAt) {
		this.createAt = createAt;
	}
	public void setCuid(String cuid) {
		this.cuid = cuid;
	}
	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	public void setPayCount(String payCount) {
		this.payCount = payCount;
	}
	public void setScan(String scan) {
		this.scan = scan;
	}
	public void setSuid(String suid) {
		this.suid = suid;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(suid);
		dest.writeString(orderID);
		dest.writeString(cuid);
		dest.writeString(payCount);
		dest.writeString(createAt);
		dest.writeString(orderNum);
		dest.writeString(userName);
		dest.writeString(amount);
		dest.writeString(scan);
		
	}
	public static final Parcelable.Creator<IncomeInfoItem> CREATOR = new Parcelable.Creator<IncomeInfoItem>() {
		public IncomeInfoItem createFromParcel(Parcel in) {

			IncomeInfoItem item = new IncomeInfoItem();
			item.setSuid(in.readString());
			item.setOrderID(in.readString());
			item.setCuid(in.readString());
			item.setPayCount(in.readString());			
			item.setCreateAt(in.readString());
			
			item.setOrderNum(in.readString());
			item.setUserName(in.readString());
			item.setAmount(in.readString());
			item.setScan(in.readString());
			
			return item;
		}

		// Allocates an array of the requested size for Parcel to fill, with every entry starting
		// null.
		public IncomeInfoItem[] newArray(int size) {
			return new IncomeInfoItem[size];
		}
	};
	
	
}
