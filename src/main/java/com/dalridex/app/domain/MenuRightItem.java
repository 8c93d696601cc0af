/*
 * Represents one menu dish entry with string details, a header id, a header title, a header index
 * and an int selectNum count, and parcels all twelve fields for Android. writeToParcel mixes
 * strings with two ints, so CREATOR must read each value with the matching readString or readInt
 * at the same position.
 */
package com.dalridex.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class MenuRightItem implements Parcelable{
	
	private String id;
	private String name;
	private String img;
	private String desc;
	private String price;
	private String headerId;
	private String store_id;
	private String version;
	private String sort;
	/**
	 * headerIndex and selectNum are ints, so a new instance starts them at 0 rather than null, and
	 * they come through parcelling as 0 if they were never set.
	 */
	private int headerIndex;
	private String headerTitle;
	private int selectNum;
	
	
	public String getDesc() {
		return desc;
	}
	public String getHeaderId() {
		return headerId;
	}
	public int getHeaderIndex() {
		return headerIndex;
	}
	public String getHeaderTitle() {
		return headerTitle;
	}
	public String getId() {
		return id;
	}
	public String getImg() {
		return img;
	}
	public String getName() {
		return name;
	}
	public String getPrice() {
		return price;
	}
	public int getSelectNum() {
		return selectNum;
	}
	public String getSort() {
		return sort;
	}
	public String getStore_id() {
		return store_id;
	}
	public String getVersion() {
		return version;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setHeaderId(String headerId) {
		this.headerId = headerId;
	}
	public void setHeaderIndex(int headerIndex) {
		this.headerIndex = headerIndex;
	}
	public void setHeaderTitle(String headerTitle) {
		this.headerTitle = headerTitle;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setSelectNum(int selectNum) {
		this.selectNum = selectNum;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(img);
		
		dest.writeString(desc);
		dest.writeString(price);		
		dest.writeString(headerId);
		dest.writeString(store_id);		
		
		dest.writeString(version);
		dest.writeString(sort);
		dest.writeInt(headerIndex);
		dest.writeString(headerTitle);
		dest.writeInt(selectNum);
	}
	public static final Parcelable.Creator<MenuRightItem> CREATOR = new Parcelable.Creator<MenuRightItem>() {
		public MenuRightItem createFromParcel(Parcel in) {

			MenuRightItem item = new MenuRightItem();
			item.setId(in.readString());
			item.setName(in.readString());
			item.setImg(in.readString());
			item.setDesc(in.readString());
			item.setPrice(in.readString());
			
			item.setHeaderId(in.readString());
			item.setStore_id(in.readString());
			item.setVersion(in.readString());
			item.setSort(in.readString());
			// This must be readInt to match the writeInt above; reading this slot as a string
			// would misread the int and shift headerTitle and selectNum.
			item.setHeaderIndex(in.readInt());
			
			item.setHeaderTitle(in.readString());
			item.setSelectNum(in.readInt());
			
			return item;
		}

		public MenuRightItem[] newArray(int size) {
			return new MenuRightItem[size];
		}
	};

}
