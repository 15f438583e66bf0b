/*
 * Requests a payment address for an order. It sends the outTradeNo and type fields with the stored
 * session and keeps the raw pageData string from the reply. Set both inputs before process runs;
 * afterwards the result getters read what process stored.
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
 * 请求支付地址
 */
public class RequestPayUrlTask extends CommonTask {

    private String type;

    private String outTradeNo;

    private String rCode;

    private String resultCode;

    private String resultMsg;

    private String pageData;

    private Context mContext;

    public RequestPayUrlTask(Context context) {
        super(context);
        this.mContext = context;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getrCode() {
        return rCode;
    }

    public void setrCode(String rCode) {
        this.rCode = rCode;
    }

    /**
     * Renames one code on the way out. A stored "10031" comes back as "10031_1", and any other
     * value, null included, is returned unchanged.
     */
    public String getResultCode() {
        return "10031".equals(resultCode) ? "10031_1" : resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Looks up the message with the raw resultCode. For "10031" it passes "10031", not the renamed
     * "10031_1" that getResultCode returns.
     */
    public String getResultMsg() {
        return getResultMsgByCode(resultCode);
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public String getPageData() {
        return pageData;
    }

    public void setPageData(String pageData) {
        this.pageData = pageData;
    }

    @Override
    protected void process(String url) throws ClientProtocolException, IOException {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("outTradeNo", outTradeNo);
        param.put("type",type);
        String result = initHttpClient(url, param,
                ProfileManager.getInstance().getSession(mContext));
        System.out.println(result);
        JSONObject json = null;
        try {
            json = getJSON(result);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            rCode = json.getString("code");
            resultCode = getJSON(json.getString("res")).getString("resultCode");
            resultMsg = getJSON(json.getString("res")).getString("resultMsg");
            // pageData is kept as text and not parsed, so the caller decides how to read it. If
            // the key is missing, the JSONException leaves pageData unchanged after the other
            // three fields are set.
            pageData = json.getString("pageData");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject getJSON(String result) throws JSONException {
        return new JSONObject(result);
    }

}
