/*
 * Holds the profile of the logged-in agent as plain strings: names, sex, phone, portrait, company,
 * agent and licence numbers, qualification, ID card number, the bound bank account and a
 * new-message value. GlobalValueManager keeps one such object at index 0 of its user list and
 * saves that list as JSON in the shared preferences through Gson, so the profile is read back
 * after a restart. It declares no constructor, so Gson builds it with the default one and fills
 * the fields directly.
 */
package com.sylarix.EInsurance.bean;

import java.io.Serializable;

/**
 * The logged-in agent profile from getAgentDetail, including the bound bank card.
 */
public class UserInfo implements Serializable {

    /**
     * Gson matches these fields to JSON keys by their names, so renaming one changes the key
     * written to the preferences, and a user list saved before the rename comes back with that
     * field null.
     */
    private String userName;
    private String nickname;
    private String sex;
    private String phone;
    private String headPortrait;
    private String companyName;
    private String agentNo;
    private String licenceCode;
    private String qualification;
    private String idcardno;
    /**
     * Like every setter in this class, the ones for these card fields store the value as given,
     * null included, with no check of its format.
     */
    private String accountName;
    private String accountNo;
    private String bankCode;
    private String bankName;
    private String newMessage;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getAgentNo() {
        return agentNo;
    }

    public void setAgentNo(String agentNo) {
        this.agentNo = agentNo;
    }

    public String getLicenceCode() {
        return licenceCode;
    }

    public void setLicenceCode(String licenceCode) {
        this.licenceCode = licenceCode;
    }

    public String getQualification() {
        return qualification;
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }

    public String getIdcardno() {
        return idcardno;
    }

    public void setIdcardno(String idcardno) {
        this.idcardno = idcardno;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getNewMessage() {
        return newMessage;
    }

    public void setNewMessage(String newMessage) {
        this.newMessage = newMessage;
    }
}
