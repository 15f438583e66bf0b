/*
 * Plain data holder with a getter and setter per field and no checks, so any value, null included,
 * is stored and returned as given.
 */
package com.sylarix.EInsurance.bean;

import java.io.Serializable;

/**
 * One article (or rolling headline) from the home page index data: id, title, cover image,
 * source (reprintAddress) and the like/read counts as numeric strings.
 */
public class Article implements Serializable {

    private String id;
    private String title;
    /**
     * cover and reprintAddress are stored as raw strings with no format check.
     */
    private String cover;
    private String reprintAddress;
    /**
     * The counts are kept as String, so readers must parse them before any arithmetic or numeric
     * sorting.
     */
    private String approveNum;
    private String scanNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getReprintAddress() {
        return reprintAddress;
    }

    public void setReprintAddress(String reprintAddress) {
        this.reprintAddress = reprintAddress;
    }

    public String getApproveNum() {
        return approveNum;
    }

    public void setApproveNum(String approveNum) {
        this.approveNum = approveNum;
    }

    public String getScanNum() {
        return scanNum;
    }

    public void setScanNum(String scanNum) {
        this.scanNum = scanNum;
    }
}
