/*
 * Sends a communication record for a customer, with agentCode, customerCode, theme, content,
 * images and id, using the session of the constructor's context, and keeps the reply's code and
 * result code. Callers set the request fields, run process, then read rCode, getResultCode and
 * getResultMsg. Only code and the nested res object are read from the reply; nothing from pageData
 * is kept.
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

public class UpdateCommunicationTask extends CommonTask {

    private String agentCode;
    private String customerCode;
    private String communicateTheme;
    private String communicateContent;
    private String images;
    private String resultCode;
    private String resultMsg;
    private String rCode;
    private String id;
    private Context context;

    public String getId() {

        return id;
    }

    public void setId(String id) {

        this.id = id;
    }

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

    public String getResultMsg() {

        // Returns text derived from resultCode, not the resultMsg that process stores, so the
        // server's own message is not exposed by this getter.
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

    public UpdateCommunicationTask(Context context) {

        super(context);
        this.context = context;
    }


    @Override
    protected void process(String params) throws ClientProtocolException,
            IOException {

        Map<String, String> paras = new HashMap<String, String>();
        paras.put("agentCode", agentCode);
        // customerCode is sent under the key cusCode, not customerCode.
        paras.put("cusCode", customerCode);
        paras.put("communicateTheme", communicateTheme);
        paras.put("communicateContent", communicateContent);
        paras.put("images", images);
        // id is sent as given; when never set it goes into the map as null.
        paras.put("id", id);
        String result = this.initHttpClient(params, paras,
                ProfileManager.getInstance().getSession(context));
        System.out.println(result);
        JSONObject jsonReslt = null;
        try {
            jsonReslt = getJSON(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // rCode is set before res is parsed, so a reply whose res is missing or not a JSON object
        // still leaves rCode set while resultCode keeps its old value.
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
     * Each call builds a fresh JSONObject, so process parses res twice, once for each field it
     * reads.
     */
    @Override
    public JSONObject getJSON(String data) throws JSONException {

        return new JSONObject(data);
    }

}
