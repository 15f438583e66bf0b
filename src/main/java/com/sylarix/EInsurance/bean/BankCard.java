package com.sylarix.EInsurance.bean;

import java.io.Serializable;

/**
 * One bank from the bank type code list: codeName is the bank name, codeValue the bank code,
 * bankIcon the URL of its logo.
 */
public class BankCard implements Serializable {

    /**
     * id, codeType and codePosition have setters only, so they can be filled but not read back
     * through this class.
     */
    private String id;
    private String codeName;
    private String codeType;
    /**
     * codeValue is the bank code that should be matched on; codeName is only the display name.
     */
    private String codeValue;
    private String codePosition;
    /**
     * bankIcon is a URL string to load, not a drawable resource id.
     */
    private String bankIcon;

    public void setId(String id) {
        this.id = id;
    }

    public String getCodeName() {
        return codeName;
    }

    public void setCodeName(String codeName) {
        this.codeName = codeName;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    public String getCodeValue() {
        return codeValue;
    }

    public void setCodeValue(String codeValue) {
        this.codeValue = codeValue;
    }

    public void setCodePosition(String codePosition) {
        this.codePosition = codePosition;
    }

    public String getBankIcon() {
        return bankIcon;
    }

    public void setBankIcon(String bankIcon) {
        this.bankIcon = bankIcon;
    }
}
