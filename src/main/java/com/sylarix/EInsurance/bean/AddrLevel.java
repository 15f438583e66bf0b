package com.sylarix.EInsurance.bean;

import java.io.Serializable;

/**
 * One address level entry (a region code and its name), shown as a row of AddrLvAdapter.
 */
public class AddrLevel implements Serializable {

    private String addrCode;
    private String addrName;

    /**
     * Only getters exist; this class never assigns either field.
     */
    public String getAddrCode() {
        return addrCode;
    }

    public String getAddrName() {
        return addrName;
    }
}
