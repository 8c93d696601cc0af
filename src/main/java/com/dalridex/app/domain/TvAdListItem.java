/*
 * Packs an id, a template type, an img string, a list and a select string into a Parcel so the
 * item can move between Android components. The list is the only member that is not a string. It
 * travels as a generic Parcel list, so the types of its elements become part of what both ends
 * must agree on.
 */
package com.dalridex.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TvAdListItem implements Parcelable {
	private String id;
	private String templateType;
	private String img;
	private List areaItems;
	private String select;

	@Override
	public int describeContents() {
		return 0;
	}

	public List getAreaItems() {
		return areaItems;
	}

	public String getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public String getSelect() {
		return select;
	}

	public String getTemplateType() {
		return templateType;
	}

	public void setAreaItems(List areaItems) {
		this.areaItems = areaItems;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setSelect(String select) {
		this.select = select;
	}

	public void setTemplateType(String templateType) {
		this.templateType = templateType;
	}

	/**
	 * writeList writes each list element tagged with its runtime type. Every element must
	 * therefore be something a Parcel can write, such as a Parcelable or a String, or the write
	 * throws.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(id);
		dest.writeString(templateType);
		dest.writeString(img);
		dest.writeList(areaItems);
		dest.writeString(select);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public TvAdListItem createFromParcel(Parcel source) {
			TvAdListItem mTvAdListItem = new TvAdListItem();
			mTvAdListItem.setId(source.readString());
			mTvAdListItem.setTemplateType(source.readString());
			mTvAdListItem.setImg(source.readString());
			// readArrayList uses the class loader from TvAdListAreaItem to rebuild Parcelable
			// elements. A list written as null by writeList reads back as null.
			mTvAdListItem.setAreaItems(source.readArrayList(TvAdListAreaItem.class
					.getClassLoader()));
			mTvAdListItem.setSelect(source.readString());
			return mTvAdListItem;
		}

		@Override
		public TvAdListItem[] newArray(int size) {
			return new TvAdListItem[size];
		}
	};
}
