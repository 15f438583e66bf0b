/*
 * Holds a product code and name together with visit date, code and result as plain strings. Unlike
 * most of these beans it is not Serializable and has only getInstance, which returns one static
 * object shared by all callers.
 */
package com.sylarix.EInsurance.bean;

public class CusOperate {

    private String productCode;
    private String productName;
    private String visitDate;
    private String visitCode;
    private String visitResult;
    /**
     * Created eagerly when the class loads. Fields stay null until set and keep their last value
     * afterwards.
     */
    private static final CusOperate ourInstance = new CusOperate();

    public static CusOperate getInstance() {
        return ourInstance;
    }
    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getVisitDate() {
        return visitDate;
    }

    public void setVisitDate(String visitDate) {
        this.visitDate = visitDate;
    }

    public String getVisitCode() {
        return visitCode;
    }

    public void setVisitCode(String visitCode) {
        this.visitCode = visitCode;
    }

    public String getVisitResult() {
        return visitResult;
    }

    public void setVisitResult(String visitResult) {
        this.visitResult = visitResult;
    }
}
