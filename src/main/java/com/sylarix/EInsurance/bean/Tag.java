/*
 * Write-only holder: all three String fields have setters and no getters in this class, and
 * nothing is checked.
 */
package com.sylarix.EInsurance.bean;

import java.io.Serializable;

/**
 * One feedback tag: code, name and level.
 */
public class Tag implements Serializable {

    private String tagCode;
    private String tagName;
    /**
     * The level is text, not a number.
     */
    private String tagLevel;

    public void setTagCode(String tagCode) {
        this.tagCode = tagCode;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setTagLevel(String tagLevel) {
        this.tagLevel = tagLevel;
    }
}
