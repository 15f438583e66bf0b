/*
 * Holds one JSON string in a single static instance shared by getInstance and getOurInstance, so
 * the last value set is what any later caller reads.
 */
package com.sylarix.EInsurance.bean;

import java.io.Serializable;

public class CarCustomerOrderDetail implements Serializable {

    public static CarCustomerOrderDetail getInstance() {
        return ourInstance;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }

    private String jsonStr;

    private static final CarCustomerOrderDetail ourInstance = new CarCustomerOrderDetail();

    public static CarCustomerOrderDetail getOurInstance() {
        return ourInstance;
    }

}
