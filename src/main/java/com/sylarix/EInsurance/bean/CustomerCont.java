/*
 * Holds one JSON string in a single static instance. getInstance and getOurInstance return the
 * same object, so a value set through either accessor is seen by every later reader.
 */
package com.sylarix.EInsurance.bean;

import java.io.Serializable;

public class CustomerCont implements Serializable{


    public static CustomerCont getInstance() {
        return ourInstance;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }

    private String jsonStr;

    private static final CustomerCont ourInstance = new CustomerCont();

    public static CustomerCont getOurInstance() {
        return ourInstance;
    }

}
