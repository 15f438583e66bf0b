/*
 * Holds the fields of one order as plain strings with getters and setters, without validation or
 * conversion. Amounts such as totalPrem and promotionFee therefore stay in whatever text form they
 * were set with. A single static instance, created when the class loads and returned by both
 * getInstance and getOurInstance, lets callers share one order. Objects made with new, or by
 * deserializing a copy, are separate from that shared instance, because static fields are not
 * serialized.
 */
package com.sylarix.EInsurance.bean;

import java.io.Serializable;

public class CarCustomerOrder implements Serializable {

    /**
     * Created eagerly and never replaced, so values written through its setters persist until
     * overwritten. Nothing clears them between orders.
     */
    private static final CarCustomerOrder ourInstance = new CarCustomerOrder();

    private String orderNo;
    /**
     * orderState and payState are independent strings; setting one never changes the other.
     */
    private String orderState; //订单状态
    private String prdName;//产品名称
    private String icShortName; //承保机构简称
    private String carNumber;
    private String greenWayFlay; //绿色通道标识
    /**
     * Kept as text, so any arithmetic on the fee or premium needs parsing by the caller.
     */
    private String promotionFee;
    private String totalPrem;
    private String vin;  //车架号
    private String orderId;  //订单id
    private String insuOrderNo; //投保订单号
    private String ownerAttribute;
    private String appntPhone;

    private String orderDesc;
    /**
     * Returns the same object as getOurInstance.
     */
    public static CarCustomerOrder getInstance() {
        return ourInstance;
    }

    private String payState;

    private String productCode;

    public String getOwnerAttribute() {
        return ownerAttribute;
    }

    public void setOwnerAttribute(String ownerAttribute) {
        this.ownerAttribute = ownerAttribute;
    }

    public String getAppntPhone() {
        return appntPhone;
    }

    public void setAppntPhone(String appntPhone) {
        this.appntPhone = appntPhone;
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

    public String getIcShortName() {
        return icShortName;
    }

    public void setIcShortName(String icShortName) {
        this.icShortName = icShortName;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getGreenWayFlay() {
        return greenWayFlay;
    }

    public void setGreenWayFlay(String greenWayFlay) {
        this.greenWayFlay = greenWayFlay;
    }

    public String getPromotionFee() {
        return promotionFee;
    }

    public void setPromotionFee(String promotionFee) {
        this.promotionFee = promotionFee;
    }

    public String getTotalPrem() {
        return totalPrem;
    }

    public void setTotalPrem(String totalPrem) {
        this.totalPrem = totalPrem;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getInsuOrderNo() {
        return insuOrderNo;
    }

    public void setInsuOrderNo(String insuOrderNo) {
        this.insuOrderNo = insuOrderNo;
    }

    public String getPayState() {
        return payState;
    }

    public void setPayState(String payState) {
        this.payState = payState;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    /**
     * Same object as getInstance; either accessor may be used.
     */
    public static CarCustomerOrder getOurInstance() {
        return ourInstance;
    }
}
