/*
 * Holds a store's business and contract record as data only, with paired getters and setters and
 * no logic, so nothing is checked or converted on the way in or out. Every scalar is a String, so
 * money and settlement values keep their text form and must be parsed before any arithmetic. Each
 * field stays null until its setter runs. The three picture lists are raw Lists, so their elements
 * come back as Object and need a cast.
 */
package com.dalridex.app.domain;

import java.util.List;

/**
 * Store business (contract) info; times are yyyy-MM-dd HH:mm:ss, pictures are lists of image URLs.
 */
public class ShopInfoItem {
    private String merchantName;
    private String contactName;
    private String contactNumber;
    private String address;
    /**
     * The contract code goes with the start and end times below; nothing checks that the end comes
     * after the start.
     */
    private String contractCode;
    private String contractStartTime;
    private String contractEndTime;
    /**
     * Licence periods come as start and end pairs, like the contract; the "managent" pair keeps
     * that spelling in its getters and setters too.
     */
    private String businessLicenseStartTime;
    private String businessLicenseEndTime;
    private String managentLicenseStartTime;
    private String managentLicenseEndTime;
    /**
     * settlePrinciple and settleValue are kept as text; any numeric use must parse settleValue and
     * allow for null or empty.
     */
    private String settlePrinciple;
    private String settleValue;
    private String cooperateFee;
    /**
     * The three bank fields describe one payout account but are set one by one, so a partly filled
     * account is possible.
     */
    private String bankName;
    private String bankCardRealName;
    private String bankCardId;
    /**
     * The setters store the given list itself, not a copy, and the getters hand back that same
     * list, so a change made through either side alters this object.
     */
    private List card_pics;
    private List license_pics;
    private List contract_pics;

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContractCode() {
        return contractCode;
    }

    public void setContractCode(String contractCode) {
        this.contractCode = contractCode;
    }

    public String getContractStartTime() {
        return contractStartTime;
    }

    public void setContractStartTime(String contractStartTime) {
        this.contractStartTime = contractStartTime;
    }

    public String getContractEndTime() {
        return contractEndTime;
    }

    public void setContractEndTime(String contractEndTime) {
        this.contractEndTime = contractEndTime;
    }

    public String getBusinessLicenseStartTime() {
        return businessLicenseStartTime;
    }

    public void setBusinessLicenseStartTime(String businessLicenseStartTime) {
        this.businessLicenseStartTime = businessLicenseStartTime;
    }

    public String getBusinessLicenseEndTime() {
        return businessLicenseEndTime;
    }

    public void setBusinessLicenseEndTime(String businessLicenseEndTime) {
        this.businessLicenseEndTime = businessLicenseEndTime;
    }

    public String getManagentLicenseStartTime() {
        return managentLicenseStartTime;
    }

    public void setManagentLicenseStartTime(String managentLicenseStartTime) {
        this.managentLicenseStartTime = managentLicenseStartTime;
    }

    public String getManagentLicenseEndTime() {
        return managentLicenseEndTime;
    }

    public void setManagentLicenseEndTime(String managentLicenseEndTime) {
        this.managentLicenseEndTime = managentLicenseEndTime;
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

    public List getCard_pics() {
        return card_pics;
    }

    public void setCard_pics(List card_pics) {
        this.card_pics = card_pics;
    }

    public List getLicense_pics() {
        return license_pics;
    }

    public void setLicense_pics(List license_pics) {
        this.license_pics = license_pics;
    }

    public List getContract_pics() {
        return contract_pics;
    }

    public void setContract_pics(List contract_pics) {
        this.contract_pics = contract_pics;
    }
}
