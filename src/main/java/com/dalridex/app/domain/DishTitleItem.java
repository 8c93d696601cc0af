/*
 * Holds one dish title row of six string fields, including a selection flag kept as text. It is
 * parcelled for Android in the order id, name, sort, store_id, type, isSelect, and CREATOR reads
 * the fields back in the same order.
 */
package com.dalridex.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class DishTitleItem implements Parcelable{
	
	private String id;
	private String name;
	private String sort;
	private String store_id;
	private String type;
	/**
	 * Stored as a string rather than a boolean, so its meaning depends on the values callers put
	 * in; nothing here validates it.
	 */
	private String isSelect;
	@Override
	public int describeContents() {
		return 0;
	}
	
	
	public String getId() {
		return id;
	}
	public String getIsSelect() {
		return isSelect;
	}
	public String getName() {
		return name;
	}
	public String getSort() {
		return sort;
	}
	public String getStore_id() {
		return store_id;
	}
	public String getType() {
		return type;
	}	
	public void setId(String id) {
		this.id = id;
	}
	public void setIsSelect(String isSelect) {
		this.isSelect = isSelect;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(sort);
		dest.writeString(store_id);
		dest.writeString(type);
		dest.writeString(isSelect);
		
	}
	public static final Parcelable.Creator<DishTitleItem> CREATOR = new Parcelable.Creator<DishTitleItem>() {
		public DishTitleItem createFromParcel(Parcel in) {

			DishTitleItem item = new DishTitleItem();
			item.setId(in.readString());
			item.setName(in.readString());
			item.setSort(in.readString());
			item.setStore_id(in.readString());
			item.setType(in.readString());
			item.setIsSelect(in.readString());
			
			return item;
		}

		public DishTitleItem[] newArray(int size) {
			return new DishTitleItem[size];
		}
	};
	
}
