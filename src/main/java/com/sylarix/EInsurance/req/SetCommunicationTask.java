/*
 * Creates a communication record for a customer. process sends the agent code, customer code,
 * theme, content and images fields with the session for the stored context, then reads the result
 * code and message from the reply. Callers fill the fields before process and read the results
 * afterwards. The images value is passed as a single string, in whatever format the caller put
 * into it.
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
 * 创建沟通纪录
 */
public class SetCommunicationTask extends CommonTask {

    private String agentCode;

    private String customerCode;

    private String communicateTheme;

    private String images;

    private String communicateContent;

    private String rCode;

    private String resultCode;

    private String resultMsg;

    /**
     * Named context rather than mContext as in the sibling tasks. It holds the context given to
     * the constructor and is used only for the session lookup in process.
     */
    private Context context;

    public String getCommunicateTheme() {
        return communicateTheme;
    }

    public void setCommunicateTheme(String communicateTheme) {
        this.communicateTheme = communicateTheme;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getCommunicateContent() {
        return communicateContent;
    }

    public void setCommunicateContent(String communicateContent) {
        this.communicateContent = communicateContent;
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
     * Returns the message getResultMsgByCode gives for the stored resultCode; the parsed resultMsg
     * field is not what this returns.
     */
    public String getResultMsg() {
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

    public SetCommunicationTask(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void process(String url) throws ClientProtocolException, IOException {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("agentCode", agentCode);
        // The customer code travels under the request key "cusCode", so the field name and the key
        // differ.
        param.put("cusCode", customerCode);
        param.put("communicateTheme", communicateTheme);
        param.put("communicateContent", communicateContent);
        param.put("images", images);
        String result = initHttpClient(url, param,
                ProfileManager.getInstance().getSession(context));
        System.out.println(result);
        JSONObject json = null;
        try {
            json = getJSON(result);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // The first JSONException stops the remaining reads. A reply lacking res updates rCode but
        // leaves resultCode and resultMsg at their previous values.
        try {
            rCode = json.getString("code");
            resultCode = getJSON(json.getString("res")).getString("resultCode");
            resultMsg = getJSON(json.getString("res")).getString("resultMsg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject getJSON(String result) throws JSONException {
        return new JSONObject(result);
    }

}
