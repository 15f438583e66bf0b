/*
 * Holds one income record as plain string fields, each read and written through a getter and
 * setter with no validation or conversion, plus one shared instance reachable through getInstance.
 */
package com.sylarix.EInsurance.bean;

public class IncomeDetail {
    /**
     * Created once when the class loads; the implicit public constructor still exists, so callers
     * may also build separate records with new.
     */
    private static final IncomeDetail ourInstance = new IncomeDetail();

    /**
     * Returns the same object on every call, so a value set through it is seen by every other
     * caller that reads it.
     */
    public static IncomeDetail getInstance() {
        return ourInstance;
    }

    private String payEndYear;
    private String customerName;//客户名
    private String prdName;//产品名
    private String polApplyDate;//申请日期
    /**
     * Rate and fee are kept as text exactly as given; any arithmetic on them needs the caller to
     * parse them first.
     */
    private String promoteRate;//返佣比例
    private String promoteFee;//返佣金额
    private String contNo;//合同号
    private String prem;
    private String customerCode;

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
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

    public String getPromoteFee() {
        return promoteFee;
    }

    public void setPromoteFee(String promoteFee) {
        this.promoteFee = promoteFee;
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

    public String getPayEndYear() {
        return payEndYear;
    }

    public void setPayEndYear(String payEndYear) {
        this.payEndYear = payEndYear;
    }

    public String getPrem() {
        return prem;
    }

    public void setPrem(String prem) {
        this.prem = prem;
    }

    public void setCustomerCode(String customerCode) {

        this.customerCode = customerCode;
    }
}
