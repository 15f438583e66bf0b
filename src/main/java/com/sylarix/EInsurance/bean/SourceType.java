package com.sylarix.EInsurance.bean;

import java.io.Serializable;

/**
 * One entry of a code list (queryCodeListByType): codeValue is the code, codeName its label,
 * moreInfo extra data (JSON text for some lists). codeName is also read directly as a field.
 */
public class SourceType implements Serializable {

    /**
     * codeName is public and also has accessors. A direct field write and setCodeName change the
     * same value.
     */
    public String codeName;
    private String codeValue;
    /**
     * moreInfo is raw text. Parse it as JSON only for the lists that carry JSON; for the others it
     * may be plain text or null.
     */
    private String moreInfo;

    public String getCodeName() {
        return codeName;
    }

    public void setCodeName(String codeName) {
        this.codeName = codeName;
    }

    public String getCodeValue() {
        return codeValue;
    }

    public void setCodeValue(String codeValue) {
        this.codeValue = codeValue;
    }

    public String getMoreInfo() {
        return moreInfo;
    }

    public void setMoreInfo(String moreInfo) {
        this.moreInfo = moreInfo;
    }
}
