/*
 * Carries one video of the home page data as strings: id, title, cover, length, reply, play and
 * approve values. The length and the counts stay text, so a caller that needs a number must parse
 * it first.
 */
package com.sylarix.EInsurance.bean;

import java.io.Serializable;

/**
 * One video from the home page index data.
 */
public class Video implements Serializable {

    /**
     * The class implements Serializable with no serialVersionUID declared, so Java computes one
     * from the class shape; adding or removing a field changes it, and a copy serialized before
     * then no longer reads back.
     */
    private String id;
    private String title;
    private String cover;
    private String videoLength;
    private String reply;
    private String playNum;
    private String approveNum;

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

    public String getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(String videoLength) {
        this.videoLength = videoLength;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getPlayNum() {
        return playNum;
    }

    public void setPlayNum(String playNum) {
        this.playNum = playNum;
    }

    public void setApproveNum(String approveNum) {
        this.approveNum = approveNum;
    }
}
