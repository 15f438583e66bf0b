/*
 * Posts an empty parameter map with the current session and records the reply's code, resultCode
 * and resultMsg. It keeps no context of its own: mContext in process is the field inherited from
 * CommonTask, filled through the super constructor.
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

public class ResolveBugForAppTask extends CommonTask {

    private String rCode;

    private String resultCode;

    private String resultMsg;

    private String retJson;

    public ResolveBugForAppTask(Context context) {
        super(context);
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
     * Returns the resultMsg text parsed from the reply as it stands, with no lookup by code.
     */
    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public String getRetJson() {
        return retJson;
    }

    public void setRetJson(String retJson) {
        this.retJson = retJson;
    }

    @Override
    protected void process(String url) throws ClientProtocolException, IOException {
        Map<String, Object> param = new HashMap<String, Object>();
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
            // The pageData value is read but not kept. A reply without pageData still raises
            // JSONException here, after the three result fields are already set.
            json.getString("pageData");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject getJSON(String result) throws JSONException {
        return new JSONObject(result);
    }

}
