/*
 * Sends outTradeNo and type with the session from the constructor's context and stores the reply's
 * code, result code, result message and raw pageData text in fields for later reading. The request
 * fields must be set before process, and results are read after it. Only res is parsed as a second
 * JSON object; pageData is stored as the string the reply holds.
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

public class TrTask extends CommonTask {

    private String type;
    private String outTradeNo;
    private Context mContext;
    private String rCode;
    private String resultCode;
    private String resultMsg;
    private String pageData;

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

    public String getResultCode() {

        // code 10031 is reported under a task-specific variant
        String result = this.resultCode;
        // e.g. a stored "10031" is reported as "10031_1"; null and every other code come back as
        // stored.
        if ("10031".equals(result)) {
            result = "10031_1";
        }
        return result;
    }

    public void setResultCode(String resultCode) {

        this.resultCode = resultCode;
    }

    public String getResultMsg() {


        // Looks up by the stored code directly, so a "10031" reply gives the message for "10031"
        // even though getResultCode reports "10031_1".
        String result = getResultMsgByCode(resultCode);
        return result;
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

    public TrTask(Context context) {

        super(context);
        this.mContext = context;
    }

    public JSONObject getJSON(String data) throws JSONException {

        return new JSONObject(data);
    }

    @Override
    protected void process(String params) throws ClientProtocolException,
            IOException {

        Map<String, String> paras = new HashMap<String, String>();
        paras.put("outTradeNo", outTradeNo);
        paras.put("type", type);
        String result = this.initHttpClient(params, paras,
                ProfileManager.getInstance().getSession(mContext));

        System.out.println(result);
        JSONObject jsonReslt = null;
        try {
            jsonReslt = getJSON(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The first missing key stops the block: a reply with code but no res sets only rCode,
        // leaving resultCode, resultMsg and pageData as before.
        try {
            this.setrCode(jsonReslt.getString("code"));
            String res = jsonReslt.getString("res");
            this.setResultCode(getJSON(res).getString("resultCode"));
            this.setResultMsg(getJSON(res).getString("resultMsg"));
            this.setPageData(jsonReslt.getString("pageData"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
