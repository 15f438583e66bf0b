/*
 * Holds one trade record as string fields covering the applicant, the product, the contract and
 * the customer. Each field has a plain getter and setter with no checks, so any field left unset
 * reads as null. getInstance hands out one instance created at class load and shared by all its
 * callers.
 */
package com.sylarix.EInsurance.bean;

public class Trade {
    /**
     * Created once at class load; new Trade() still works, because the implicit public constructor
     * remains.
     */
    private static final Trade ourInstance = new Trade();

    /**
     * Every call returns that one object, so setters used through it change what all other callers
     * read.
     */
    public static Trade getInstance() {
        return ourInstance;
    }

    private String appntId;
    private String appntHeadUrl;
    private String appntName;
    private String prdId;
    private String prdName;
    private String polApplyDate;
    /**
     * Kept as the text given; nothing here parses or range-checks it.
     */
    private String promoteRate;
    private String contNo;
    private String customerCode;
    private String productCode;

    private String riskType;

    /**
     * Stored alongside riskType as free text; the shown code attaches no fixed set of values to
     * either.
     */
    private String contType;

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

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

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }
}
