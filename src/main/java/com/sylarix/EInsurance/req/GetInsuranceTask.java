/*
 * Fetches one page of insurance products. The caller sets pageNo, pageSize, icCode, priceFrom and
 * productType; process sends them with source fixed to APP and the stored session, then overwrites
 * the paging fields from the server's pageData and appends one Insurance per list entry to rList.
 * Product fields are read through getStringValue, so missing keys become empty strings instead of
 * stopping the loop. Each product is given a type of 1 or 2 from its RISK_TYPE, and the first
 * product of each kind also gets a riskType marker; the counters behind this belong to the task,
 * so they keep counting across repeated calls.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;

import com.sylarix.EInsurance.bean.Insurance;
import com.sylarix.EInsurance.manager.ProfileManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取保险产品列表
 */
public class GetInsuranceTask extends CommonTask {
    private String rCode;//返回码 再由代码编写对应的返回信息处理结果
    private String resultCode;//系统返回码
    private String resultMsg;//系统返回信息

    private String icCode; //保险公司Code
    private String productType; //险种
    private String priceFrom; //保费 金额从
    /**
     * Sent as the requested page, then replaced by the pageNum the server reports.
     */
    private int pageNo; //请求页码
    private int pageSize; //每页数据数
    private int totalDatas; //总数据量
    private int totalPages; //总页数
    private boolean lastPage; //最后一页标识
    private boolean firstPage;  //首页标识


    /**
     * Starts empty; process appends to it and never clears it, so loading further pages with the
     * same task accumulates them in one list.
     */
    private  List<Insurance> rList = new ArrayList<Insurance>();

    private Context mContext;

    /**
     * riskType holds the RISK_TYPE of the product being parsed; index_type1 and index_type2 count
     * products of the first kind (empty or 01) and second kind (02) this task has seen so far.
     */
    private String riskType;
    private int index_type1 = 0, index_type2 = 0; //标识  第一项拿到险种为'01'，情况时赋值其对应的risktype 安排UI显示
    public GetInsuranceTask(Context context) {
        super(context);
        mContext = context;
    }

    public String getIcCode() {
        return icCode;
    }

    public void setIcCode(String icCode) {
        this.icCode = icCode;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getPriceFrom() {
        return priceFrom;
    }

    public void setPriceFrom(String priceFrom) {
        this.priceFrom = priceFrom;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalDatas() {
        return totalDatas;
    }

    public void setTotalDatas(int totalDatas) {
        this.totalDatas = totalDatas;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void setFirstPage(boolean firstPage) {
        this.firstPage = firstPage;
    }

    public String getrCode() {
        return rCode;
    }

    public void setrCode(String rCode) {
        this.rCode = rCode;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Looks the message up from resultCode instead of returning the stored resultMsg.
     */
    public String getResultMsg() {
        return getResultMsgByCode(resultCode);
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public List<Insurance> getrList() {
        return rList;
    }

    public void setrList(List<Insurance> rList) {
        this.rList = rList;
    }

    @Override
    protected void process(String url) throws ClientProtocolException, IOException {
        if (rList == null) {
            rList = new ArrayList<Insurance>();
        }

        // Values are Objects so the int paging values go in as Integer; icCode, priceFrom and
        // productType go in as null if never set.
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("pageNo",pageNo);
        map.put("pageSize",pageSize);
        map.put("source","APP");
        map.put("icCode",icCode);

        map.put("priceFrom",priceFrom);
        map.put("productType",productType);
        String res = initHttpClient(url, map , ProfileManager.getInstance().getSession(mContext));
        System.out.println(res);

        JSONObject json = null;
        try {
            json = getJSON(res);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            rCode = json.getString("code");
            String codeResponse = json.getString("res");
            resultCode = getJSON(codeResponse).getString("resultCode");
            resultMsg = getJSON(codeResponse).getString("resultMsg");
            // pageData is read as a string and parsed on its own before the paging fields are
            // taken from it.
            String pageData = json.getString("pageData");
            JSONObject jsonPage = new JSONObject(pageData);
            //分页处理
            pageNo = jsonPage.getInt("pageNum") ;
            pageSize = jsonPage.getInt("pageSize");
            totalDatas = jsonPage.getInt("total");
            totalPages = jsonPage.getInt("pages");
            lastPage = jsonPage.getBoolean("isLastPage");
            firstPage = jsonPage.getBoolean("isFirstPage");

            JSONArray jsonArray = jsonPage.getJSONArray("list");

            JSONObject jsonObject;
            Insurance insurance;
            // Each entry maps upper-case server keys onto Insurance setters; note FEE_RATE feeds
            // setPromoteRate and BACKUP_FIELD1 feeds setsImg.
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = (JSONObject) jsonArray.get(i);
                insurance = new Insurance();
                insurance.setSalechnlcode(getStringValue(jsonObject, "SOURCE"));
                insurance.setProductCode(getStringValue(jsonObject, "PRODUCT_CODE"));
                insurance.setProductName(getStringValue(jsonObject, "PRODUCT_NAME"));
                insurance.setHeadImg(getStringValue(jsonObject, "HEAD_IMG"));
                insurance.setUnitPrice(getStringValue(jsonObject, "UNIT_PRICE"));
                insurance.setPromoteRate(getStringValue(jsonObject, "FEE_RATE"));
                insurance.setIcCode(getStringValue(jsonObject, "IC_CODE"));
                insurance.setProductType(getStringValue(jsonObject, "PRODUCT_TYPE"));
                insurance.setProductfetures(getStringValue(jsonObject,"PRODUCT_FETURES"));
                insurance.setPromoteFee(getStringValue(jsonObject, "PROMOTION_FEE"));
                insurance.setIcName(getStringValue(jsonObject, "IC_NAME"));
                insurance.setIcShortName(getStringValue(jsonObject, "IC_SHORT_NAME"));
                insurance.setWechatShareImg(getStringValue(jsonObject, "WECHAT_SHARE_IMG"));
                insurance.setsImg(getStringValue(jsonObject, "BACKUP_FIELD1"));
                insurance.setReceipt(getStringValue(jsonObject, "RECEIPT"));

                // Example with three products whose RISK_TYPE is 01, 02, 01: the first gets type 1
                // and riskType 01 as index_type1 becomes 1, the second gets type 2 and riskType 02
                // as index_type2 becomes 1, the third gets type 1 but no riskType because
                // index_type1 is now 2. Any other value gets neither a type nor a riskType.
                riskType = getStringValue(jsonObject, "RISK_TYPE");
                if("02".equals(riskType)){
                    index_type2 += 1;
                    insurance.setType("2");
                }
                // An empty RISK_TYPE, which getStringValue returns when the key is missing, counts
                // the same as 01.
                if("".equals(riskType) || "01".equals(riskType)){
                    index_type1 += 1;
                    insurance.setType("1");
                }
                if (index_type2 == 1) {
                    if ("02".equals(riskType)) {
                        insurance.setRiskType("02");
                    }
                }
                if (index_type1 == 1) {
                    if ("".equals(riskType) || "01".equals(riskType)) {
                        insurance.setRiskType("01");
                    }
                }
                rList.add(insurance);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject getJSON(String res) throws JSONException {
        return new JSONObject(res);
    }

    /**
     * Returns the value for key as a string, or the empty string optString gives for an absent
     * key, so a missing field never ends the parsing loop.
     */
    public String getStringValue(JSONObject Json, String key){
        String value = "";
        try {
            value = Json.optString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }
}
