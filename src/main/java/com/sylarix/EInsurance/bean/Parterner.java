package com.sylarix.EInsurance.bean;

import java.io.Serializable;

/**
 * One partner company shown on the "about us" page: its logo URL and name.
 */
public class Parterner implements Serializable {

    /**
     * logoUrl is a remote image URL, not a resource id.
     */
    private String logoUrl;
    private String compName;

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getCompName() {
        return compName;
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }
}
