/*
 * Describes one insurance product as mutable fields: codes, names, images, price and commission
 * values as strings, display flags, and lists of duty and health entries. Accessors only store and
 * return values, so lists passed to the setters are kept by reference rather than copied. A single
 * shared instance is exposed by both getInstance and getOurInstance, which return the same object.
 * Prices here are read by InsuranceComparator, which parses unitPrice as an integer.
 */
package com.sylarix.EInsurance.bean;

import java.io.Serializable;
import java.util.List;

public class Insurance implements Serializable {
    /**
     * Built when the class loads; deserializing an Insurance creates a fresh object, so a
     * deserialized copy is a different object from this shared instance.
     */
    private static final Insurance ourInstance = new Insurance();
    private String productCode;//产品代码
    private String salechnlcode;//代理渠道
    private String productImg;//图片网址
    private String icCode;//保险公司代码
    private String icName;//保险公司名称
    private String icShortName;//保险公司简称
    private String productName;//产品名称
    /**
     * Kept as text; InsuranceComparator turns it into a number with Integer.valueOf, so for
     * sorting it must be a whole decimal number such as "300", while "12.5" or null make that
     * comparison throw NumberFormatException.
     */
    private String unitPrice;//单价
    private String promoteRate;//返佣比例
    private String productfetures;//产品特色
    /**
     * Stored by reference: changes the caller later makes to the passed list show through
     * getDutylist, and the same holds for healthlist.
     */
    private List<Duty> dutylist;
    private String productType;//产品或保险
    private String type;
    private String riskType;
    private String detailPic;
    private List<Health> healthlist;
    private String promoteFee;
    private String headImg;//封面随机图片
    private String wechatShareImg;//微信分享封面图
    /**
     * Defaults to false until setRatevisible is called; the shown code only stores and returns it.
     */
    private boolean ratevisible;
    /**
     * Starts false; setNoData and isNoData write and read it, so an item can be flagged without
     * touching its other fields.
     */
    private boolean isNoData = false;//无数据标记
    private String receipt;
    /**
     * Plain int, so an unset height reads as 0.
     */
    private int height;

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public String getIcShortName() {
        return icShortName;
    }

    public void setIcShortName(String icShortName) {
        this.icShortName = icShortName;
    }

    public String getsImg() {
        return sImg;
    }

    public void setsImg(String sImg) {
        this.sImg = sImg;
    }

    /**
     * Declared after its accessors; field order has no effect here, so getsImg and setsImg use it
     * like any other field.
     */
    private String sImg;//小图

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getIcCode() {
        return icCode;
    }

    public void setIcCode(String icCode) {
        this.icCode = icCode;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isNoData() {
        return isNoData;
    }

    public void setNoData(boolean noData) {
        isNoData = noData;
    }

    public static Insurance getInstance() {
        return ourInstance;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRiskType() {
        return riskType;
    }

    public void setRiskType(String riskType) {
        this.riskType = riskType;
    }

    public boolean isRatevisible() {
        return ratevisible;
    }


    public void setRatevisible(boolean ratevisible) {
        this.ratevisible = ratevisible;
    }


    public String getSalechnlcode() {
        return salechnlcode;
    }

    public void setSalechnlcode(String salechnlcode) {
        this.salechnlcode = salechnlcode;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductImg() {
        return productImg;
    }

    public void setProductImg(String productImg) {
        this.productImg = productImg;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getPromoteRate() {
        return promoteRate;
    }

    public void setPromoteRate(String promoteRate) {
        this.promoteRate = promoteRate;
    }

    public String getProductfetures() {
        return productfetures;
    }

    public void setProductfetures(String productfetures) {
        this.productfetures = productfetures;
    }

    public List<Duty> getDutylist() {
        return dutylist;
    }

    public void setDutylist(List<Duty> dutylist) {
        this.dutylist = dutylist;
    }

    public List<Health> getHealthlist() {
        return healthlist;
    }

    public void setHealthlist(List<Health> healthlist) {
        this.healthlist = healthlist;
    }

    public String getDetailPic() {
        return detailPic;
    }

    public void setDetailPic(String detailPic) {
        this.detailPic = detailPic;
    }

    public String getPromoteFee() {
        return promoteFee;
    }

    public void setPromoteFee(String promoteFee) {
        this.promoteFee = promoteFee;
    }

    public String getIcName() {
        return icName;
    }

    public void setIcName(String icName) {
        this.icName = icName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getWechatShareImg() {
        return wechatShareImg;
    }

    public void setWechatShareImg(String wechatShareImg) {
        this.wechatShareImg = wechatShareImg;
    }

    /**
     * Same object as getInstance returns; the two are interchangeable.
     */
    public static Insurance getOurInstance() {
        return ourInstance;
    }
}
