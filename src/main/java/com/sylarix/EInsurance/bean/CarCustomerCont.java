/*
 * Holds one JSON string in a single static instance. getInstance and getOurInstance return the
 * same object, so a value set through either accessor is what every later reader sees.
 */
package com.sylarix.EInsurance.bean;

import java.io.Serializable;

public class CarCustomerCont implements Serializable{


    public static CarCustomerCont getInstance() {
        return ourInstance;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }

    private String jsonStr;

    private static final CarCustomerCont ourInstance = new CarCustomerCont();

    public static CarCustomerCont getOurInstance() {
        return ourInstance;
    }

}
