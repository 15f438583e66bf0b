package com.sylarix.EInsurance.bean;

import java.io.Serializable;

/**
 * Income of one type: the type code, its display name and the amount.
 */
public class ItemIncome implements Serializable {

    private String type;
    private String typeName;
    /**
     * typeName is for display; group and compare by type.
     */
    private String money;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * money is an amount held as text. Parse it before summing; null or non-numeric text fails.
     */
    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
