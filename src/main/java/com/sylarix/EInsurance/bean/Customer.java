/*
 * A plain Serializable holder of one customer's data, which can travel in an Intent or Bundle.
 * Every value, including flags, numbers, dates and codes, is kept as a nullable String with no
 * checks or conversions. A getter returns exactly what was set, or null if nothing was.
 */
package com.sylarix.EInsurance.bean;

import java.io.Serializable;

/**
 * One customer of the agent. The list requests fill name/phone/cusId/manualCusCode/isStar,
 * the detail requests fill customerName/phoneNum/customerCode and the card, body, address and label
 * fields; both sets are kept as separate properties.
 */
public class Customer implements Serializable {

    /**
     * Stored as text; compare ids with equals rather than parsing them as numbers.
     */
    private String cusId;
    /**
     * name and customerName, like phone and phoneNum, are independent fields: setting one never
     * changes the other.
     */
    private String name;
    private String phone;
    private String manualCusCode;
    /**
     * A String, not a boolean; callers must compare it against the value the server uses for a
     * starred customer.
     */
    private String isStar;
    /**
     * Also a String flag, so any test on it is a string comparison.
     */
    private String checked;
    /**
     * No getter in this class; it is only set through setImportType.
     */
    private String importType;
    private String customerCode;
    private String customerName;
    private String phoneNum;
    /**
     * No getter in this class; it is only set through setHeadPortrait.
     */
    private String headPortrait;
    private String address;
    /**
     * Birthday and card dates are kept as the text received, with no date parsing or format check.
     */
    private String birthday;
    private String cardEndDate;
    private String cardNo;
    /**
     * A card type code as text; cardNo is not checked against it here.
     */
    private String cardType;
    private String cardValidity;
    private String city;
    private String communicateNum;
    private String consumptionLevel;
    private String contNum;
    private String country;
    private String cusCharacteristic;
    private String customerStatus;
    private String detailAddress;
    private String email;
    /**
     * Height and weight are text; parse them before any arithmetic, and expect null or "" when
     * unset.
     */
    private String height;
    private String province;
    private String sex;
    private String userCustomTag;
    private String weight;
    /**
     * No getter in this class, unlike cardValidity, which has both accessors.
     */
    private String cardValidityCode;
    /**
     * Each place name (city, country, province) has a matching code field; setting one does not
     * update its pair.
     */
    private String cityCode;
    private String countryCode;
    /**
     * No getter in this class; cusTags and openId are only set.
     */
    private String cusTags;
    private String openId;
    private String provinceCode;

    public String getCusId() {
        return cusId;
    }

    public void setCusId(String cusId) {
        this.cusId = cusId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getManualCusCode() {
        return manualCusCode;
    }

    public void setManualCusCode(String manualCusCode) {
        this.manualCusCode = manualCusCode;
    }

    public String getIsStar() {
        return isStar;
    }

    public void setIsStar(String isStar) {
        this.isStar = isStar;
    }

    public String getChecked() {
        return checked;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }

    public void setImportType(String importType) {
        this.importType = importType;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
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

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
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

    public String getCommunicateNum() {
        return communicateNum;
    }

    public void setCommunicateNum(String communicateNum) {
        this.communicateNum = communicateNum;
    }

    public String getConsumptionLevel() {
        return consumptionLevel;
    }

    public void setConsumptionLevel(String consumptionLevel) {
        this.consumptionLevel = consumptionLevel;
    }

    public String getContNum() {
        return contNum;
    }

    public void setContNum(String contNum) {
        this.contNum = contNum;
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

    public void setCardValidityCode(String cardValidityCode) {
        this.cardValidityCode = cardValidityCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCusTags(String cusTags) {
        this.cusTags = cusTags;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }
}
