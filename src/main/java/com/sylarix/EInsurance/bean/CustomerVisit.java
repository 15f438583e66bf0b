/*
 * Pure data holder with no logic: seventeen String fields, each with a setter. isCus, name,
 * productCode, productName, readName, type, visitCode and visitResult have setters only. Values
 * are stored as given, null included.
 */
package com.sylarix.EInsurance.bean;

import java.io.Serializable;

/**
 * One visitor (a WeChat user who opened shared content) with the latest visit: who, what was
 * opened, when, and the linked customer if any.
 */
public class CustomerVisit implements Serializable {

    /**
     * accessContent is free text with no length or format limit in this class.
     */
    private String accessContent;
    /**
     * Three customer identifiers (cusCode, cusId, customerCode) are kept apart; nothing in this
     * class derives one from another.
     */
    private String cusCode;
    private String cusId;
    private String customerCode;
    /**
     * The picture is held only as a string; it is not loaded or checked here.
     */
    private String headPortrait;
    /**
     * Kept as a String, not a boolean, so readers compare its text.
     */
    private String newMessage;
    private String nickName;
    private String openId;
    /**
     * The visit time stays text, so any ordering by date depends on its format.
     */
    private String visitDate;
    /**
     * A String flag with only a setter here; this class does not interpret its value.
     */
    private String isCus;
    private String name;
    private String productCode;
    private String productName;
    private String readName;
    private String type;
    /**
     * visitCode and visitResult are kept as Strings with setters only, like the fields of the same
     * names in CusOperateProduct.
     */
    private String visitCode;
    private String visitResult;

    public String getAccessContent() {
        return accessContent;
    }

    public void setAccessContent(String accessContent) {
        this.accessContent = accessContent;
    }

    public String getCusCode() {
        return cusCode;
    }

    public void setCusCode(String cusCode) {
        this.cusCode = cusCode;
    }

    public String getCusId() {
        return cusId;
    }

    public void setCusId(String cusId) {
        this.cusId = cusId;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getNewMessage() {
        return newMessage;
    }

    public void setNewMessage(String newMessage) {
        this.newMessage = newMessage;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getVisitDate() {
        return visitDate;
    }

    public void setVisitDate(String visitDate) {
        this.visitDate = visitDate;
    }

    public void setIsCus(String isCus) {
        this.isCus = isCus;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setReadName(String readName) {
        this.readName = readName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVisitCode(String visitCode) {
        this.visitCode = visitCode;
    }

    public void setVisitResult(String visitResult) {
        this.visitResult = visitResult;
    }
}
