/*
 * Plain holder of thirteen String fields with no logic. Nine have a getter and a setter, while
 * sign, transChannel, withdrawalAccount and withdrawalNumber have setters only.
 */
package com.sylarix.EInsurance.bean;

import java.io.Serializable;

/**
 * One wallet trade record (income or withdrawal) from GetTradeRecordTask.
 */
public class TradeRecord implements Serializable {

    private String walletId;
    /**
     * Type and status are kept as text; this class neither maps nor restricts their values.
     */
    private String transactionType;
    private String transStatus;
    private String appntName;
    /**
     * bankCode and bankName are set independently, so nothing here keeps them consistent.
     */
    private String bankCode;
    private String bankName;
    /**
     * The amount is a String, so sums or comparisons need parsing first, and its decimal format is
     * whatever was stored.
     */
    private String money;
    private String prdName;
    /**
     * The date stays text, so ordering records by it depends on the string's format.
     */
    private String startDate;
    /**
     * sign is kept as raw text with no check here.
     */
    private String sign;
    private String transChannel;
    /**
     * withdrawalAccount and withdrawalNumber can be written but not read back through this class.
     */
    private String withdrawalAccount;
    private String withdrawalNumber;

    public String getWalletId() {
        return walletId;
    }

    public void setWalletId(String walletId) {
        this.walletId = walletId;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getTransStatus() {
        return transStatus;
    }

    public void setTransStatus(String transStatus) {
        this.transStatus = transStatus;
    }

    public String getAppntName() {
        return appntName;
    }

    public void setAppntName(String appntName) {
        this.appntName = appntName;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getPrdName() {
        return prdName;
    }

    public void setPrdName(String prdName) {
        this.prdName = prdName;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTransChannel(String transChannel) {
        this.transChannel = transChannel;
    }

    public void setWithdrawalAccount(String withdrawalAccount) {
        this.withdrawalAccount = withdrawalAccount;
    }

    public void setWithdrawalNumber(String withdrawalNumber) {
        this.withdrawalNumber = withdrawalNumber;
    }
}
