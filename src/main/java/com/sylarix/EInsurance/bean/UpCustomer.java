/*
 * Plain holder with no logic: twenty-four String fields, each with a getter and setter, stored and
 * returned as given, null included. Nothing checks one field against another. Values such as
 * province, city and detailAddress, or cardType and cardNo, can therefore disagree unless the
 * caller keeps them in step.
 */
package com.sylarix.EInsurance.bean;

import java.io.Serializable;

/**
 * A customer as edited on CustomerViewActivity, sent by AlterCustomerTask.
 */
public class UpCustomer implements Serializable {

    /**
     * cusId and cusCode are separate identifiers; neither is derived from the other here.
     */
    private String cusId;
    private String cusCode;
    private String customerName;
    /**
     * The phone number is kept as text, so leading zeros or a plus sign survive; no format check
     * is made.
     */
    private String phoneNum;
    private String address;
    /**
     * birthday is a String, not a date type; any age or date arithmetic must parse it first.
     */
    private String birthday;
    /**
     * cardEndDate and cardValidity are separate fields; nothing here keeps one in line with the
     * other.
     */
    private String cardEndDate;
    /**
     * The card number is text, so long numbers are held exactly instead of overflowing a numeric
     * type.
     */
    private String cardNo;
    private String cardType;
    private String cardValidity;
    private String city;
    /**
     * consumptionLevel and customerStatus are free text here, with no fixed set of values.
     */
    private String consumptionLevel;
    private String country;
    private String cusCharacteristic;
    private String cusOpenId;
    private String customerStatus;
    private String detailAddress;
    /**
     * email is stored without a format check.
     */
    private String email;
    /**
     * height and weight are Strings, so their units and decimal format are whatever the caller
     * stored.
     */
    private String height;
    /**
     * isStar is a String, not a boolean, so readers test its text.
     */
    private String isStar;
    private String province;
    /**
     * sex is kept as raw text; this class does not restrict its values.
     */
    private String sex;
    /**
     * userCustomTag is a single String field; any structure inside it is left to the code that
     * reads it.
     */
    private String userCustomTag;
    private String weight;

    public String getCusId() {
        return cusId;
    }

    public void setCusId(String cusId) {
        this.cusId = cusId;
    }

    public String getCusCode() {
        return cusCode;
    }

    public void setCusCode(String cusCode) {
        this.cusCode = cusCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCardEndDate() {
        return cardEndDate;
    }

    public void setCardEndDate(String cardEndDate) {
        this.cardEndDate = cardEndDate;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardValidity() {
        return cardValidity;
    }

    public void setCardValidity(String cardValidity) {
        this.cardValidity = cardValidity;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getConsumptionLevel() {
        return consumptionLevel;
    }

    public void setConsumptionLevel(String consumptionLevel) {
        this.consumptionLevel = consumptionLevel;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCusCharacteristic() {
        return cusCharacteristic;
    }

    public void setCusCharacteristic(String cusCharacteristic) {
        this.cusCharacteristic = cusCharacteristic;
    }

    public String getCusOpenId() {
        return cusOpenId;
    }

    public void setCusOpenId(String cusOpenId) {
        this.cusOpenId = cusOpenId;
    }

    public String getCustomerStatus() {
        return customerStatus;
    }

    public void setCustomerStatus(String customerStatus) {
        this.customerStatus = customerStatus;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getIsStar() {
        return isStar;
    }

    public void setIsStar(String isStar) {
        this.isStar = isStar;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUserCustomTag() {
        return userCustomTag;
    }

    public void setUserCustomTag(String userCustomTag) {
        this.userCustomTag = userCustomTag;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
