/*
 * Holds a mobile, a user id and name, a store id and a store name, all as strings, and flattens
 * them into a Parcel so they can pass between Android components. Nothing here validates or
 * formats them.
 */
package com.dalridex.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfoItem implements Parcelable {
	private String mobile;
	private String userID;
	private String userName;
	private String storeID;
	private String storeName;

	@Override
	public int describeContents() {
		return 0;
	}

	public String getMobile() {
		return mobile;
	}

	public String getStoreID() {
		return storeID;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getUserID() {
		return userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setStoreID(String storeID) {
		this.storeID = storeID;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * The five strings are written in the order mobile, userID, userName, storeID, storeName.
	 * createFromParcel reads them back by position alone, so reordering only one side would, for
	 * example, put the mobile value into userID.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(mobile);
		dest.writeString(userID);
		dest.writeString(userName);
		dest.writeString(storeID);
		dest.writeString(storeName);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public UserInfoItem createFromParcel(Parcel source) {
			UserInfoItem mUserInfoItem = new UserInfoItem();
			mUserInfoItem.setMobile(source.readString());
			mUserInfoItem.setUserID(source.readString());
			mUserInfoItem.setUserName(source.readString());
			mUserInfoItem.setStoreID(source.readString());
			mUserInfoItem.setStoreName(source.readString());
			return mUserInfoItem;
		}

		// Used when a parcel carries an array of these items. It only allocates the array, and
		// createFromParcel fills each element.
		@Override
		public UserInfoItem[] newArray(int size) {
			return new UserInfoItem[size];
		}
	};
}
