package com.sylarix.EInsurance.bean;

import java.io.Serializable;

/**
 * One insurance company: icCode is the code sent as the product filter, icName its name.
 */
public class Company implements Serializable {

    /**
     * Match companies by icCode, the value sent as the filter; icName is only the label.
     */
    private String icCode;
    private String icName;

    public String getIcCode() {
        return icCode;
    }

    public void setIcCode(String icCode) {
        this.icCode = icCode;
    }

    public String getIcName() {
        return icName;
    }

    public void setIcName(String icName) {
        this.icName = icName;
    }
}
