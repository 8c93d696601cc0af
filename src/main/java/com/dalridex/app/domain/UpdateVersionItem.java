/*
 * Carries update data for a version as strings, plus a list of message strings, and moves it
 * through a Parcel. versionCode and versionMinCode stay as text, and nothing in this class
 * compares them. Fields are written and read in one fixed order: versionCode, updateUrl,
 * updateTitle, updateMessage, versionMinCode.
 */
package com.dalridex.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UpdateVersionItem implements Parcelable {
	private String versionCode;
	private String updateUrl;
	private String updateTitle;
	private List updateMessage;
	private String versionMinCode;

	@Override
	public int describeContents() {
		return 0;
	}

	public List getUpdateMessage() {
		return updateMessage;
	}

	public String getUpdateTitle() {
		return updateTitle;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public String getVersionMinCode() {
		return versionMinCode;
	}

	public void setUpdateMessage(List updateMessage) {
		this.updateMessage = updateMessage;
	}

	public void setUpdateTitle(String updateTitle) {
		this.updateTitle = updateTitle;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionMinCode(String versionMinCode) {
		this.versionMinCode = versionMinCode;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(versionCode);
		dest.writeString(updateUrl);
		dest.writeString(updateTitle);
		// writeStringList stores the size and then each string, or a null marker for a null list.
		// createStringArrayList reverses this and yields either a new ArrayList or null.
		dest.writeStringList(updateMessage);
		dest.writeString(this.versionMinCode);
	}

	/**
	 * Reads in writing order. The list it sets is a new ArrayList rather than the instance that
	 * was written, so changes on one side do not reach the other.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public UpdateVersionItem createFromParcel(Parcel source) {
			UpdateVersionItem mVersionItem = new UpdateVersionItem();
			mVersionItem.setVersionCode(source.readString());
			mVersionItem.setUpdateUrl(source.readString());
			mVersionItem.setUpdateTitle(source.readString());
			mVersionItem.setUpdateMessage(source.createStringArrayList());
			mVersionItem.setVersionMinCode(source.readString());
			return mVersionItem;
		}

		@Override
		public UpdateVersionItem[] newArray(int size) {
			return new UpdateVersionItem[size];
		}
	};
}
