/*
 * Holds the fields of one order as plain strings with getters and setters, without validation or
 * conversion. Both getInstance and getOurInstance return one static object created when the class
 * loads, so screens that use them share and overwrite the same values. Objects built with new, or
 * restored by deserialization, are independent of that shared one, because static fields are not
 * serialized.
 */
package com.sylarix.EInsurance.bean;

import java.io.Serializable;

public class CustomerOrder implements Serializable {

    /**
     * Created eagerly and never replaced, so values set on it persist until overwritten.
     */
    private static final CustomerOrder ourInstance = new CustomerOrder();

    public String getOrderStateCode() {
        return orderStateCode;
    }

    public void setOrderStateCode(String orderStateCode) {
        this.orderStateCode = orderStateCode;
    }

    /**
     * Kept apart from orderState: writing one never updates the other, and a caller that needs
     * both must set both.
     */
    private String orderStateCode;
    private String orderNo;
    private String orderState; //订单状态
    private String prdName;//产品名称
    private String carNumber;
    private String vin;  //车架号
    private String orderId;  //订单id
    private String insuOrderNo; //投保订单号
    private String ownerAttribute;
    private String appntPhone;
    /**
     * promotionFee and totalPrem are text, so callers parse them before any arithmetic.
     */
    private String promotionFee;
    private String payState;
    private String productCode;
    private String orderDesc;
    private String totalPrem;
    private String insuYear;
    private String greenWayFlay; //绿色通道标识
    private String insuredName;
    private String insuranceType;
    private String icName;

    private String contType;
    /**
     * proposalContNo and receipt have plain accessors further down, with no link to orderNo or
     * insuOrderNo.
     */
    private String proposalContNo;
    private String receipt;

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    /**
     * Declared after its accessors, but field order has no effect on behaviour.
     */
    private String orderType;
    /**
     * Returns the same object as getOurInstance.
     */
    public static CustomerOrder getInstance() {
        return ourInstance;
    }


    public String getInsuOrderNo() {
        return insuOrderNo;
    }

    public void setInsuOrderNo(String insuOrderNo) {
        this.insuOrderNo = insuOrderNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getPrdName() {
        return prdName;
    }

    public void setPrdName(String prdName) {
        this.prdName = prdName;
    }

    public String getInsuYear() {
        return insuYear;
    }

    public void setInsuYear(String insuYear) {
        this.insuYear = insuYear;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getIcName() {
        return icName;
    }

    public void setIcName(String icName) {
        this.icName = icName;
    }

    public String getPayState() {
        return payState;
    }

    public void setPayState(String payState) {
        this.payState = payState;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTotalPrem() {
        return totalPrem;
    }

    public void setTotalPrem(String totalPrem) {
        this.totalPrem = totalPrem;
    }

    public String getPromotionFee() {
        return promotionFee;
    }

    public void setPromotionFee(String promotionFee) {
        this.promotionFee = promotionFee;
    }

    public String getInsuredName() {
        return insuredName;
    }

    public void setInsuredName(String insuredName) {
        this.insuredName = insuredName;
    }

    public String getInsuranceType() {
        return insuranceType;
    }

    public void setInsuranceType(String insuranceType) {
        this.insuranceType = insuranceType;
    }

    public String getAppntPhone() {
        return appntPhone;
    }

    public void setAppntPhone(String appntPhone) {
        this.appntPhone = appntPhone;
    }

    public String getGreenWayFlay() {
        return greenWayFlay;
    }

    public void setGreenWayFlay(String greenWayFlay) {
        this.greenWayFlay = greenWayFlay;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    public String getOwnerAttribute() {
        return ownerAttribute;
    }

    public void setOwnerAttribute(String ownerAttribute) {
        this.ownerAttribute = ownerAttribute;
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

    public String getProposalContNo() {
        return proposalContNo;
    }

    public void setProposalContNo(String proposalContNo) {
        this.proposalContNo = proposalContNo;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    /**
     * Same object as getInstance.
     */
    public static CustomerOrder getOurInstance() {
        return ourInstance;
    }
}
