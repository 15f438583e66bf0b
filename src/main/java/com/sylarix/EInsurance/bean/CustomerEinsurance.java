/*
 * Holds the fields of one policy record as plain strings with getters and setters, without checks
 * or conversion. Both getInstance and getOurInstance return one static object created when the
 * class loads, so callers that use them share and overwrite the same values. Instances made with
 * new, or produced by deserialization, are separate from that shared one, since static fields are
 * not serialized.
 */
package com.sylarix.EInsurance.bean;

import java.io.Serializable;

public class CustomerEinsurance implements Serializable {

    public String getAppntName() {
        return appntName;
    }

    public void setAppntName(String appntName) {
        this.appntName = appntName;
    }

    private String appntName; //投保人姓名
    private String insuredName ; //被保险人姓名
    private String riskDec;
    /**
     * status and contState are separate fields, and setting one leaves the other unchanged.
     */
    private String status; //状态
    private String contNo; //保单号码
    private String contType; //保单类型（批单、保单）
    private String carNumber; //车牌号
    private String vin; //车架号
    private String contState;
    private String ownerAttribute;
    private String insuYear;
    private String prdName;
    private String orderType;
    /**
     * The premium is kept as text, so callers must parse it before any arithmetic.
     */
    private String totalPrem;
    private String icName;
    private String productCode;
    private String insuranceType;



    /**
     * Eager, never reassigned. Values written through its setters remain until overwritten, and
     * nothing resets them.
     */
    private static final CustomerEinsurance ourInstance = new CustomerEinsurance();

    public static CustomerEinsurance getInstance() {
        return ourInstance;
    }

    public String getInsuredName() {
        return insuredName;
    }

    public void setInsuredName(String insuredName) {
        this.insuredName = insuredName;
    }

    public String getRiskDec() {
        return riskDec;
    }

    public void setRiskDec(String riskDec) {
        this.riskDec = riskDec;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getContNo() {
        return contNo;
    }

    public void setContNo(String contNo) {
        this.contNo = contNo;
    }

    public String getContType() {
        return contType;
    }

    public void setContType(String contType) {
        this.contType = contType;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getOwnerAttribute() {
        return ownerAttribute;
    }

    public void setOwnerAttribute(String ownerAttribute) {
        this.ownerAttribute = ownerAttribute;
    }

    public String getInsuYear() {
        return insuYear;
    }

    public void setInsuYear(String insuYear) {
        this.insuYear = insuYear;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getTotalPrem() {
        return totalPrem;
    }

    public void setTotalPrem(String totalPrem) {
        this.totalPrem = totalPrem;
    }

    public String getPrdName() {
        return prdName;
    }

    public void setPrdName(String prdName) {
        this.prdName = prdName;
    }

    public String getContState() {
        return contState;
    }

    public void setContState(String contState) {
        this.contState = contState;
    }

    public String getIcName() {
        return icName;
    }

    public void setIcName(String icName) {
        this.icName = icName;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getInsuranceType() {
        return insuranceType;
    }

    public void setInsuranceType(String insuranceType) {
        this.insuranceType = insuranceType;
    }

    /**
     * Same object as getInstance.
     */
    public static CustomerEinsurance getOurInstance() {
        return ourInstance;
    }
}
