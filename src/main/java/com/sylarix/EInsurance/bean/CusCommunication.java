/*
 * Plain holder with no logic; every field is a String, including createDate, which is never parsed
 * here.
 */
package com.sylarix.EInsurance.bean;

import java.io.Serializable;

/**
 * One communication record kept with a customer. images holds the image URLs joined with
 * ";".
 */
public class CusCommunication implements Serializable {

    private String id;
    private String title;
    private String content;
    /**
     * Kept as text, so ordering records by date depends on the string's format.
     */
    private String createDate;
    /**
     * Splitting this string on ';' yields the separate image URLs; the class itself never splits
     * or joins them.
     */
    private String images;
    private String cusCode;
    private String agentCode;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    /**
     * cusCode and agentCode can be set but have no getter in this class.
     */
    public void setCusCode(String cusCode) {
        this.cusCode = cusCode;
    }

    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
    }
}
