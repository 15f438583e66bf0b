package com.sylarix.EInsurance.bean;

import java.io.Serializable;

/**
 * Income of one month: dates is the month, money the amount.
 */
public class MonthIncome implements Serializable {

    /**
     * dates holds the month as text, and money holds the amount as text. Both stay null until set.
     */
    private String dates;
    private String money;

    public String getDates() {
        return dates;
    }

    public void setDates(String dates) {
        this.dates = dates;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
