package com.sylarix.EInsurance.view.sortlist;

/**
 * One customer row of an A–Z list: the customer's name, phone, codes, the section letter it is
 * filed under ("A"–"Z", "@" for starred customers, "#" for the rest) and its checked flag
 * ("1" checked, "0" not).
 */
public class SortModel {

    private String customerName;
    private String customerPhone;
    private String customerCode;
    private String cusId;
    /**
     * Decides both order and header: "@" first, then "A"–"Z", then "#". A null letter counts as
     * "#".
     */
    private String sortLetters;
    /**
     * Only "1" means checked. Null and any other value read as unchecked, and CustomerSortAdapter
     * turns them into "1" on a tap.
     */
    private String checked;

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getCusId() {
        return cusId;
    }

    public void setCusId(String cusId) {
        this.cusId = cusId;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getChecked() {
        return checked;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }
}
