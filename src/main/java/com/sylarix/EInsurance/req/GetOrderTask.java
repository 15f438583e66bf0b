/*
 * Loads the insurance application details for one order. The caller sets orderNO; process sends it
 * with the stored session, then fills the code fields and six order details (applicant and insured
 * names, cover period, premium, product name and state) from the reply. The details use getString,
 * so one missing key stops parsing and the fields after it keep whatever they held before.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;

import com.sylarix.EInsurance.manager.ProfileManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取投保信息
 */
public class GetOrderTask extends CommonTask {
    /**
     * Request key, sent as orderNO; it must be set before process runs.
     */
    private String orderNO;//订单号

    private String rCode;//返回码 再由代码编写对应的返回信息处理结果
    private String resultCode;//系统返回码
    private String resultMsg;//系统返回信息

    private String appntCusName; //投保人姓名
    private String insuredCusName; //被投保人姓名
    private String coverPeriod; //保障期限
    private String prem; //保费
    private String prdName; //产品名称
    private String orderState; //状态

    private Context mContext;

    public String getOrderNO() {
        return orderNO;
    }

    public void setOrderNO(String orderNO) {
        this.orderNO = orderNO;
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
     * Returns the message looked up from resultCode, not the resultMsg stored by process.
     */
    public String getResultMsg() {
        return getResultMsgByCode(resultCode);
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public String getAppntCusName() {
        return appntCusName;
    }

    public void setAppntCusName(String appntCusName) {
        this.appntCusName = appntCusName;
    }

    public String getInsuredCusName() {
        return insuredCusName;
    }

    public void setInsuredCusName(String insuredCusName) {
        this.insuredCusName = insuredCusName;
    }

    public String getCoverPeriod() {
        return coverPeriod;
    }

    public void setCoverPeriod(String coverPeriod) {
        this.coverPeriod = coverPeriod;
    }

    public String getPrem() {
        return prem;
    }

    public void setPrem(String prem) {
        this.prem = prem;
    }

    public String getPrdName() {
        return prdName;
    }

    public void setPrdName(String prdName) {
        this.prdName = prdName;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public GetOrderTask(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void process(String url) throws ClientProtocolException, IOException {
        Map<String, String> map = new HashMap<>();
        // orderNO is the only parameter; if it was never set, null goes into the map, which
        // HashMap allows.
        map.put("orderNO", orderNO);
        String res = initHttpClient(url, map, ProfileManager.getInstance().getSession(mContext));
        System.out.println(res);

        JSONObject json = null;
        try {
            json = getJSON(res);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Fields are filled in this order, so if prem is missing, appntCusName, insuredCusName and
        // coverPeriod are set while prem, prdName and orderState keep their earlier values.
        try {
            rCode = json.getString("code");
            String codeResponse = json.getString("res");
            resultCode = getJSON(codeResponse).getString("resultCode");
            resultMsg = getJSON(codeResponse).getString("resultMsg");
            // pageData is kept as text and parsed afresh for every field below.
            String jsonstring = json.getString("pageData");

            appntCusName = getJSON(jsonstring).getString("appntCusName");
            insuredCusName = getJSON(jsonstring).getString("insuredCusName");
            coverPeriod = getJSON(jsonstring).getString("coverPeriod");
            prem = getJSON(jsonstring).getString("prem");
            prdName = getJSON(jsonstring).getString("prdName");
            orderState = getJSON(jsonstring).getString("orderState");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses reply text into a JSONObject, throwing JSONException for anything else.
     */
    @Override
    public JSONObject getJSON(String res) throws JSONException {
        return new JSONObject(res);
    }
}
