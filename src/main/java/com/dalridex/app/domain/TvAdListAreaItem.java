/*
 * Carries one content field of a TV ad template between screens through Parcelable. The parcel
 * holds the name first and the type second, and createFromParcel reads them back in that order.
 * Both values are strings, so if the two sides ever disagree the values swap silently.
 */
package com.dalridex.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One content field of a TV ad template: its name and its type.
 */
public class TvAdListAreaItem implements Parcelable {
    private String name;
    private String type;

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(type);
    }

    public static final Parcelable.Creator<TvAdListAreaItem> CREATOR = new Parcelable.Creator<TvAdListAreaItem>() {
        @Override
        public TvAdListAreaItem createFromParcel(Parcel source) {
            // A fresh item is filled through the setters, so a new field needs a matching write
            // and read in the same slot.
            TvAdListAreaItem item = new TvAdListAreaItem();
            item.setName(source.readString());
            item.setType(source.readString());
            return item;
        }

        @Override
        public TvAdListAreaItem[] newArray(int size) {
            return new TvAdListAreaItem[size];
        }
    };
}
