/*
 * Holds four pay totals as strings and parcels them for Android. It writes dayPay,
 * currentMonthPay, preMonthPay and yesterdayPay, and reads them back in that order through
 * CREATOR.
 */
package com.dalridex.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class IncomeCountItem implements Parcelable{
	
	/**
	 * The values are kept as text, so a total such as "120.50" passes through parcelling
	 * unchanged, with no parsing or rounding.
	 */
	private String dayPay;
	private String currentMonthPay;
	private String preMonthPay;
	private String yesterdayPay;
	public String getCurrentMonthPay() {
		return currentMonthPay;
	}
	
	public String getDayPay() {
		return dayPay;
	}
	public String getPreMonthPay() {
		return preMonthPay;
	}
	public String getYesterdayPay() {
		return yesterdayPay;
	}
	public void setCurrentMonthPay(String currentMonthPay) {
		this.currentMonthPay = currentMonthPay;
	}
	
	public void setDayPay(String dayPay) {
		this.dayPay = dayPay;
	}
	public void setPreMonthPay(String preMonthPay) {
		this.preMonthPay = preMonthPay;
	}
	public void setYesterdayPay(String yesterdayPay) {
		this.yesterdayPay = yesterdayPay;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(dayPay);
		dest.writeString(currentMonthPay);
		dest.writeString(preMonthPay);
		dest.writeString(yesterdayPay);		
	}
	public static final Parcelable.Creator<IncomeCountItem> CREATOR = new Parcelable.Creator<IncomeCountItem>() {
		public IncomeCountItem createFromParcel(Parcel in) {

			IncomeCountItem item = new IncomeCountItem();
			item.setDayPay(in.readString());
			item.setCurrentMonthPay(in.readString());
			item.setPreMonthPay(in.readString());
			item.setYesterdayPay(in.readString());			
			
			return item;
		}

		public IncomeCountItem[] newArray(int size) {
			return new IncomeCountItem[size];
		}
	};
	
}
