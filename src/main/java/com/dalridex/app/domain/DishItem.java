/*
 * Holds one dish as text fields and lets it travel between screens in an Intent or Bundle through
 * Parcelable. writeToParcel and CREATOR must handle the ten fields in the same order, since a
 * Parcel keeps values by position, not by name. Swapping two lines on one side would, for example,
 * put the name into the image field. The list adapter reads price with parseInt and compares type
 * and status as exact strings.
 */
package com.dalridex.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable dish of the menu. price is in fen; type is "1" online, "-1" offline, "0" placeholder.
 */
public class DishItem implements Parcelable {

    private String id;
    private String name;
    private String img;
    private String price;
    private String sort;
    private String type_id;
    private String store_id;
    /**
     * The list adapter treats "1" here as online and every other value as offline.
     */
    private String status;
    private String version;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        // Zero tells the framework that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(img);
        dest.writeString(price);
        dest.writeString(sort);
        dest.writeString(type_id);
        dest.writeString(store_id);
        dest.writeString(status);
        dest.writeString(version);
        dest.writeString(type);
    }

    public static final Parcelable.Creator<DishItem> CREATOR = new Parcelable.Creator<DishItem>() {
        public DishItem createFromParcel(Parcel in) {
            // Builds an empty item and fills it through the setters in the exact write order, id
            // first and type last; a new field must be added at the same place on both sides.
            DishItem item = new DishItem();
            item.setId(in.readString());
            item.setName(in.readString());
            item.setImg(in.readString());
            item.setPrice(in.readString());
            item.setSort(in.readString());
            item.setType_id(in.readString());
            item.setStore_id(in.readString());
            item.setStatus(in.readString());
            item.setVersion(in.readString());
            item.setType(in.readString());
            return item;
        }

        // Only allocates the array; every slot starts null.
        public DishItem[] newArray(int size) {
            return new DishItem[size];
        }
    };
}
