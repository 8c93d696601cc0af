/*
 * Carries a coupon record of twenty-two string fields with plain getters and setters, and moves it
 * between Android components as a Parcel. writeToParcel writes every field as a string in a fixed
 * sequence, and CREATOR builds a fresh instance by calling the setters in that same sequence.
 * Amounts, counts and times are all kept as text, so any number parsing is left to whoever reads
 * the getters.
 */
package com.dalridex.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class CouponInfoItem implements Parcelable{
	
	/**
	 * Every field starts null on a new instance, and a null survives a Parcel round trip because
	 * writeString and readString carry null as a distinct value.
	 */
	private String id;
	private String store_id;
	private String is_start;
	private String status;
	private String title;
	private String relate_id;
	private String red_id;
	private String use_share_limit;
	private String create_at;
	private String update_at;
	private String redtitle;
	private String redtype;
	private String money;
	private String moneyOff;
	private String discount;
	private String discountOff;
	private String maxNum;
	private String validTime;
	private String expireTime;
	private String valid_store_time;
	private String red_count;
	private String video_share_count;
	
	
	
	public String getCreate_at() {
		return create_at;
	}
	public String getDiscount() {
		return discount;
	}
	public String getDiscountOff() {
		return discountOff;
	}
	public String getExpireTime() {
		return expireTime;
	}
	public String getId() {
		return id;
	}
	public String getIs_start() {
		return is_start;
	}
	public String getMaxNum() {
		return maxNum;
	}
	public String getMoney() {
		return money;
	}
	public String getMoneyOff() {
		return moneyOff;
	}
	public String getRed_count() {
		return red_count;
	}
	public String getRed_id() {
		return red_id;
	}
	public String getRedtitle() {
		return redtitle;
	}
	public String getRedtype() {
		return redtype;
	}
	public String getRelate_id() {
		return relate_id;
	}
	public String getStatus() {
		return status;
	}
	public String getStore_id() {
		return store_id;
	}
	public String getTitle() {
		return title;
	}
	public String getUpdate_at() {
		return update_at;
	}
	public String getUse_share_limit() {
		return use_share_limit;
	}
	public String getValidTime() {
		return validTime;
	}
	public String getValid_store_time() {
		return valid_store_time;
	}
	public String getVideo_share_count() {
		return video_share_count;
	}
	public void setCreate_at(String create_at) {
		this.create_at = create_at;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public void setDiscountOff(String discountOff) {
		this.discountOff = discountOff;
	}
	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setIs_start(String is_start) {
		this.is_start = is_start;
	}
	public void setMaxNum(String maxNum) {
		this.maxNum = maxNum;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public void setMoneyOff(String moneyOff) {
		this.moneyOff = moneyOff;
	}
	public void setRed_count(String red_count) {
		this.red_count = red_count;
	}
	public void setRed_id(String red_id) {
		this.red_id = red_id;
	}
	public void setRedtitle(String redtitle) {
		this.redtitle = redtitle;
	}
	public void setRedtype(String redtype) {
		this.redtype = redtype;
	}
	public void setRelate_id(String relate_id) {
		this.relate_id = relate_id;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUpdate_at(String update_at) {
		this.update_at = update_at;
	}
	public void setUse_share_limit(String use_share_limit) {
		this.use_share_limit = use_share_limit;
	}
	public void setValidTime(String validTime) {
		this.validTime = validTime;
	}
	public void setValid_store_time(String valid_store_time) {
		this.valid_store_time = valid_store_time;
	}
	public void setVideo_share_count(String video_share_count) {
		this.video_share_count = video_share_count;
	}
	/**
	 * Returns 0 because no field holds a file descriptor, which is the only content flag
	 * Parcelable defines.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(store_id);
		dest.writeString(is_start);
		dest.writeString(status);
		dest.writeString(title);
		dest.writeString(relate_id);
		
		// Inserting, removing or reordering a write here without the matching change in
		// createFromParcel shifts every later value; removing only the red_id write would hand
		// use_share_limit's value to red_id and move each later field one place.
		dest.writeString(red_id);
		dest.writeString(use_share_limit);
		dest.writeString(create_at);
		dest.writeString(update_at);
		dest.writeString(redtitle);
		
		// money, moneyOff, discount and discountOff travel as raw strings, so a value such as
		// "9.5" is passed on unchanged and is never checked or rounded here.
		dest.writeString(redtype);
		dest.writeString(money);
		dest.writeString(moneyOff);
		dest.writeString(discount);
		dest.writeString(discountOff);
		
		dest.writeString(maxNum);
		dest.writeString(validTime);
		dest.writeString(expireTime);
		dest.writeString(valid_store_time);
		dest.writeString(red_count);
		dest.writeString(video_share_count);
	}
	public static final Parcelable.Creator<CouponInfoItem> CREATOR = new Parcelable.Creator<CouponInfoItem>() {
		// Builds the item through its implicit no-argument constructor and its setters, consuming
		// one string per field.
		public CouponInfoItem createFromParcel(Parcel in) {

			CouponInfoItem item = new CouponInfoItem();
			// The reads follow the write order in writeToParcel one for one, so a new field must
			// be added at the same position in both lists.
			item.setId(in.readString());
			item.setStore_id(in.readString());
			item.setIs_start(in.readString());
			item.setStatus(in.readString());
			item.setTitle(in.readString());
			
			item.setRelate_id(in.readString());
			item.setRed_id(in.readString());
			item.setUse_share_limit(in.readString());
			item.setCreate_at(in.readString());
			item.setUpdate_at(in.readString());
			
			item.setRedtitle(in.readString());
			item.setRedtype(in.readString());
			item.setMoney(in.readString());
			item.setMoneyOff(in.readString());
			item.setDiscount(in.readString());
			
			item.setDiscountOff(in.readString());
			item.setMaxNum(in.readString());
			item.setValidTime(in.readString());
			item.setExpireTime(in.readString());
			item.setValid_store_time(in.readString());
			item.setRed_count(in.readString());
			item.setVideo_share_count(in.readString());
			
			return item;
		}

		// Parcel calls this when it reads a typed array; it only allocates the slots, and each
		// stays null until filled.
		public CouponInfoItem[] newArray(int size) {
			return new CouponInfoItem[size];
		}
	};
	
}
