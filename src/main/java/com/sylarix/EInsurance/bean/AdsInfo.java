package com.sylarix.EInsurance.bean;

import java.io.Serializable;

/**
 * One banner/ad item. GetBannerTask fills the public fields from the server (LINKURL, CONTENT,
 * DATAID, ID, IMAGEURL, TYPE); HomeFragment builds local banners from a drawable id (resId) and a
 * type code ("2".."5") that WelfareAdapter turns into a destination.
 */
public class AdsInfo implements Serializable {

    /**
     * These fields are public with no accessors of their own, so callers read and write them
     * directly. Only type and resId go through methods.
     */
    public String link_url;
    public String content;
    public String data_id;
    public String id;
    public String image_url;
    public String type;
    /**
     * Stays 0 unless setResId is called.
     */
    public int resId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
