/*
 * Plain data holder whose fields are all Strings, with no parsing or checks. visitCode,
 * visitResult and cusCode have setters but no getters.
 */
package com.sylarix.EInsurance.bean;

import java.io.Serializable;

/**
 * One product (or plan "B" / article "A") a visitor opened, with the time of the latest visit.
 */
public class CusOperateProduct implements Serializable {

    /**
     * The kind code is held as text; this class places no limit on its value.
     */
    private String type;
    private String productName;
    private String productCode;
    private String visitCode;
    /**
     * Stored as given, so sorting rows by this date depends on its text format.
     */
    private String visitDate;
    /**
     * customerCode and cusCode are separate fields; nothing here links them or fills one from the
     * other.
     */
    private String customerCode;
    private String visitResult;
    private String cusCode;
    /**
     * A String, not a boolean, so readers test its text.
     */
    private String newMessage;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setVisitCode(String visitCode) {
        this.visitCode = visitCode;
    }

    public String getVisitDate() {
        return visitDate;
    }

    public void setVisitDate(String visitDate) {
        this.visitDate = visitDate;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public void setVisitResult(String visitResult) {
        this.visitResult = visitResult;
    }

    public void setCusCode(String cusCode) {
        this.cusCode = cusCode;
    }

    public String getNewMessage() {
        return newMessage;
    }

    public void setNewMessage(String newMessage) {
        this.newMessage = newMessage;
    }
}
