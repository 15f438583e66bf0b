/*
 * Sends an identify code and an insure flow code through CommonTask's encrypted JSON request,
 * authorised with the stored session. It keeps the reply's code, resultCode and resultMsg for the
 * callback to read. Set both inputs and call setMUrl before executing.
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

public class ConfirmIDCheckCodeTask extends CommonTask {
    private String identifyCode;
    private String insureFlowCode;
    private String rCode;
    private String resultCode;
    private String resultMsg;
    /**
     * Holds the same context as CommonTask.mContext; used here to look up the session.
     */
    private Context mContext;

    public ConfirmIDCheckCodeTask(Context context) {
        super(context);
        mContext = context;
    }

    public String getIdentifyCode() {
        return identifyCode;
    }

    public void setIdentifyCode(String identifyCode) {
        this.identifyCode = identifyCode;
    }

    public String getInsureFlowCode() {
        return insureFlowCode;
    }

    public void setInsureFlowCode(String insureFlowCode) {
        this.insureFlowCode = insureFlowCode;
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
     * Ignores the stored resultMsg and maps resultCode locally through getResultMsgByCode, so a
     * null resultCode yields the fixed message.
     */
    public String getResultMsg() {
        return getResultMsgByCode(resultCode);
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    @Override
    protected void process(String url) throws ClientProtocolException, IOException {
        Map<String, String> map = new HashMap<String, String>();
        map.put("identifyCode", identifyCode);
        map.put("insureFlowCode", insureFlowCode);
        String s = initHttpClient(url, map, ProfileManager.getInstance().getSession(mContext));
        System.out.println(s);
        JSONObject json;
        try {
            // If parsing fails, json stays null and json.getString below throws
            // NullPointerException, which this catch does not cover; the exception ends the task
            // in onFail.
            json = getJSON(s);
        } catch (JSONException e1) {
            e1.printStackTrace();
            json = null;
        }
        // "res" is itself a JSON string and is parsed once for each field. A missing key stops the
        // block and leaves the later fields unset; the task still reports success.
        try {
            rCode = json.getString("code");
            String r = json.getString("res");
            resultCode = getJSON(r).getString("resultCode");
            resultMsg = getJSON(r).getString("resultMsg");
            // pageData
            json.getString("pageData");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject getJSON(String value) throws JSONException {
        return new JSONObject(value);
    }
}
