/*
 * Holds the fields of one earnings record as plain strings: applicant, product, apply date,
 * commission rate, policy number and type fields. It is not Serializable. getInstance returns one
 * static object created when the class loads, so callers that use it share and overwrite the same
 * values, while objects made with new are independent.
 */
package com.sylarix.EInsurance.bean;

public class Earn {

    /**
     * Eager and never reassigned; fields keep their last value until set again.
     */
    private static final Earn ourInstance = new Earn();


    private String riskType;

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    private String productCode;

    public String getRiskType() {
        return riskType;
    }

    public void setRiskType(String riskType) {
        this.riskType = riskType;
    }

    public String getContType() {
        return contType;
    }

    public void setContType(String contType) {
        this.contType = contType;
    }

    private String contType;


    public static Earn getInstance() {
        return ourInstance;
    }

    private String appntId; //客户编号
    private String appntHeadUrl; //头像url
    private String appntName;//客户姓名
    private String prdId; //产品id
    private String prdName;//产品名称
    private String polApplyDate;//下单日期
    /**
     * Stored as text exactly as set, so callers parse it before using it as a number.
     */
    private String promoteRate; //佣金比例
    private String contNo ; //保单号


    public String getAppntId() {
        return appntId;
    }

    public void setAppntId(String appntId) {
        this.appntId = appntId;
    }

    public String getAppntHeadUrl() {
        return appntHeadUrl;
    }

    public void setAppntHeadUrl(String appntHeadUrl) {
        this.appntHeadUrl = appntHeadUrl;
    }

    public String getAppntName() {
        return appntName;
    }

    public void setAppntName(String appntName) {
        this.appntName = appntName;
    }

    public String getPrdId() {
        return prdId;
    }

    public void setPrdId(String prdId) {
        this.prdId = prdId;
    }

    public String getPrdName() {
        return prdName;
    }

    public void setPrdName(String prdName) {
        this.prdName = prdName;
    }

    public String getPolApplyDate() {
        return polApplyDate;
    }

    public void setPolApplyDate(String polApplyDate) {
        this.polApplyDate = polApplyDate;
    }

    public String getPromoteRate() {
        return promoteRate;
    }

    public void setPromoteRate(String promoteRate) {
        this.promoteRate = promoteRate;
    }

    public String getContNo() {
        return contNo;
    }

    public void setContNo(String contNo) {
        this.contNo = contNo;
    }


    /**
     * Declared after the other fields but accessed the same way.
     */
    private String customerCode; //保户代码

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

}
