/*
 * Holds the full detail of one store as data only: each field has a getter and setter, and nothing
 * is validated, converted or derived. All scalars are Strings, including times, fees, coordinates
 * and amounts, so they keep the text they were given and stay null until set. Two raw picture
 * lists hold the front and inside images, and their elements come back as Object.
 */
package com.dalridex.app.domain;

import java.util.List;

/**
 * Store detail as the backend sends it; the picture fields are lists of image URLs.
 */
public class StoreInfoItem {
    private String merchantName;
    private String storeName;
    private String contactName;
    private String contactNumber;
    private String receptionNumber;
    private String mainCategoryName;
    /**
     * Province, city and district are separate name fields beside the street address; this class
     * does not join them into one line.
     */
    private String provinceName;
    private String cityName;
    private String districtName;
    private String address;
    /**
     * Opening hours are two separate strings; nothing here checks their format or that the end
     * follows the start, so a span past midnight is kept as given.
     */
    private String openStartTime;
    private String openEndTime;
    /**
     * capitaConsume is plain text; parse it before any sum and allow for null.
     */
    private String capitaConsume;
    /**
     * These settlement, fee and bank fields match those of ShopInfoItem but are stored
     * independently here.
     */
    private String settlePrinciple;
    private String settleValue;
    private String cooperateFee;
    private String bankName;
    private String bankCardRealName;
    private String bankCardId;
    /**
     * boxAmount, serviceFee and boxBaseline are text with no unit given here; reading them as
     * numbers needs a parse and a null check.
     */
    private String boxAmount;
    private String serviceFee;
    private String boxBaseline;
    private String parkingInfo;
    /**
     * Double.parseDouble throws NumberFormatException on empty text and NullPointerException on
     * null, so check both coordinates before converting.
     */
    private String latitude;
    private String longitude;
    /**
     * The setters keep the list passed in rather than a copy, and the getters return that same
     * object.
     */
    private List facade_pics;
    private List in_store_pics;

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getReceptionNumber() {
        return receptionNumber;
    }

    public void setReceptionNumber(String receptionNumber) {
        this.receptionNumber = receptionNumber;
    }

    public String getMainCategoryName() {
        return mainCategoryName;
    }

    public void setMainCategoryName(String mainCategoryName) {
        this.mainCategoryName = mainCategoryName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOpenStartTime() {
        return openStartTime;
    }

    public void setOpenStartTime(String openStartTime) {
        this.openStartTime = openStartTime;
    }

    public String getOpenEndTime() {
        return openEndTime;
    }

    public void setOpenEndTime(String openEndTime) {
        this.openEndTime = openEndTime;
    }

    public String getCapitaConsume() {
        return capitaConsume;
    }

    public void setCapitaConsume(String capitaConsume) {
        this.capitaConsume = capitaConsume;
    }

    public String getSettlePrinciple() {
        return settlePrinciple;
    }

    public void setSettlePrinciple(String settlePrinciple) {
        this.settlePrinciple = settlePrinciple;
    }

    public String getSettleValue() {
        return settleValue;
    }

    public void setSettleValue(String settleValue) {
        this.settleValue = settleValue;
    }

    public String getCooperateFee() {
        return cooperateFee;
    }

    public void setCooperateFee(String cooperateFee) {
        this.cooperateFee = cooperateFee;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCardRealName() {
        return bankCardRealName;
    }

    public void setBankCardRealName(String bankCardRealName) {
        this.bankCardRealName = bankCardRealName;
    }

    public String getBankCardId() {
        return bankCardId;
    }

    public void setBankCardId(String bankCardId) {
        this.bankCardId = bankCardId;
    }

    public String getBoxAmount() {
        return boxAmount;
    }

    public void setBoxAmount(String boxAmount) {
        this.boxAmount = boxAmount;
    }

    public String getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(String serviceFee) {
        this.serviceFee = serviceFee;
    }

    public String getBoxBaseline() {
        return boxBaseline;
    }

    public void setBoxBaseline(String boxBaseline) {
        this.boxBaseline = boxBaseline;
    }

    public String getParkingInfo() {
        return parkingInfo;
    }

    public void setParkingInfo(String parkingInfo) {
        this.parkingInfo = parkingInfo;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public List getFacade_pics() {
        return facade_pics;
    }

    public void setFacade_pics(List facade_pics) {
        this.facade_pics = facade_pics;
    }

    public List getIn_store_pics() {
        return in_store_pics;
    }

    public void setIn_store_pics(List in_store_pics) {
        this.in_store_pics = in_store_pics;
    }
}
