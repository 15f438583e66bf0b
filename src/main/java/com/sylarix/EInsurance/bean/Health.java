/*
 * Holds a notice text and a notice number as two strings. Unlike the other beans it has no shared
 * static instance, so every Health object is independent.
 */
package com.sylarix.EInsurance.bean;

public class Health {

    private String heathNotify; //核保通知书解释

    public String getHeathNotify() {
        return heathNotify;
    }

    public void setHeathNotify(String heathNotify) {
        this.heathNotify = heathNotify;
    }

    public String getHealthNotifyNo() {
        return healthNotifyNo;
    }

    public void setHealthNotifyNo(String healthNotifyNo) {
        this.healthNotifyNo = healthNotifyNo;
    }

    private String healthNotifyNo; //核保通知书编号
}
