/*
 * Sends a customer tag update made of agentCode, customerCode and userTag with the session of the
 * constructor's context, and stores the reply's code, result code and message. Fields are set
 * before process and read after it; getResultMsg maps resultCode to text rather than returning the
 * stored message.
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

public class UpdateCustomLabelTask extends CommonTask {

    private String agentCode;
    private String customerCode;
    private String rCode;
    private String resultCode;
    private String resultMsg;
    private String userTag;
    private Context context;

    public String getUserTag() {

        return userTag;
    }

    public void setUserTag(String userTag) {

        this.userTag = userTag;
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

    public String getResultMsg() {

        // A null resultCode, as before any process run, is passed straight to the lookup.
        return getResultMsgByCode(resultCode);
    }

    public void setResultMsg(String resultMsg) {

        this.resultMsg = resultMsg;
    }

    public String getAgentCode() {

        return agentCode;
    }

    public void setAgentCode(String agentCode) {

        this.agentCode = agentCode;
    }

    public String getCustomerCode() {

        return customerCode;
    }

    public void setCustomerCode(String customerCode) {

        this.customerCode = customerCode;
    }

    public UpdateCustomLabelTask(Context context) {

        super(context);
        this.context = context;
    }

    @Override
    protected void process(String params) throws ClientProtocolException,
            IOException {

        Map<String, String> paras = new HashMap<String, String>();
        paras.put("agentCode", agentCode);
        // The server keys differ from the field names: customerCode goes as manualCusCode and
        // userTag as userCusTomTag.
        paras.put("manualCusCode", customerCode);
        paras.put("userCusTomTag", userTag);
        String result = this.initHttpClient(params, paras,
                ProfileManager.getInstance().getSession(context));
        System.out.println(result);
        JSONObject jsonReslt = null;
        try {
            jsonReslt = getJSON(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Keys are read in order and the first missing one ends the block; e.g. a reply with code
        // but a res lacking resultMsg sets rCode and resultCode only.
        try {
            this.setrCode(jsonReslt.getString("code"));
            String res = jsonReslt.getString("res");
            this.setResultCode(getJSON(res).getString("resultCode"));
            this.setResultMsg(getJSON(res).getString("resultMsg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Plain parse of the whole text; a reply that is not a JSON object throws, and process catches
     * it.
     */
    @Override
    public JSONObject getJSON(String data) throws JSONException {

        return new JSONObject(data);
    }

}
