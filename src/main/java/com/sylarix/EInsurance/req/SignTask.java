/*
 * Sends a request carrying outTradeNo and type with the stored session, then unpacks the JSON
 * reply into rCode, resultCode, resultMsg and pageData for callers to read after process returns.
 * The two request setters must run before process, and the result getters are meaningful only
 * afterwards. The reply's res value is read as text and parsed again as JSON to reach resultCode
 * and resultMsg, while pageData is kept as raw text.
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

public class SignTask extends CommonTask {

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
        // For a stored "10031" this returns "10031_1"; any other value, including null, passes
        // through unchanged.
        if ("10031".equals(result)) {
            result = "10031_1";
        }
        return result;
    }

    public void setResultCode(String resultCode) {

        this.resultCode = resultCode;
    }

    public String getResultMsg() {

        // The message is looked up from the raw stored resultCode, not from getResultCode, so
        // "10031" is looked up as "10031"; the resultMsg set by process is not returned here.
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

    public SignTask(Context context) {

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
        // Fields are set in order until the first missing key; e.g. a reply without pageData still
        // leaves rCode, resultCode and resultMsg set, while pageData keeps its earlier value.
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
