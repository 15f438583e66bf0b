/*
 * Sends a registration request built from the name, card number, licence code, phone number, pin
 * code and pin code id fields, then parses the reply into result fields. Callers fill the inputs
 * with the setters, run process with the endpoint URL, and then read rCode, getResultCode,
 * getResultMsg and agentCode. The request goes through the inherited initHttpClient with the
 * session that ProfileManager holds for the stored context.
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
 * 注册
 */
public class RegisterTask extends CommonTask {

    private String name;

    private String cardNo;

    private String licenceCode;

    private String phoneNum;

    private String pinCode;

    private String pinCodeId;

    private String rCode;

    private String resultCode;

    private String resultMsg;

    private String agentCode;

    private Context mContext;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getLicenceCode() {
        return licenceCode;
    }

    public void setLicenceCode(String licenceCode) {
        this.licenceCode = licenceCode;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getPinCode() {
        return pinCode;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public String getPinCodeId() {
        return pinCodeId;
    }

    public void setPinCodeId(String pinCodeId) {
        this.pinCodeId = pinCodeId;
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
     * Returns the message that the inherited getResultMsgByCode gives for resultCode, not the
     * resultMsg value parsed from the reply.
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

    public RegisterTask(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void process(String url) throws ClientProtocolException, IOException {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("name", name);
        param.put("cardNo", cardNo);
        param.put("licenceCode", licenceCode);
        param.put("phoneNum", phoneNum);
        param.put("pinCode", pinCode);
        param.put("pinCodeId", pinCodeId);
        String result = initHttpClient(url, param,
                ProfileManager.getInstance().getSession(mContext));
        System.out.println(result);
        JSONObject json = null;
        try {
            json = getJSON(result);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Fields are assigned in order and the first JSONException stops the rest. A reply with
        // code and res but no pageData sets rCode, resultCode and resultMsg, while agentCode keeps
        // its earlier value.
        try {
            rCode = json.getString("code");
            // The res text is parsed twice, once for each of the two values read from it.
            resultCode = getJSON(json.getString("res")).getString("resultCode");
            resultMsg = getJSON(json.getString("res")).getString("resultMsg");
            JSONObject pageData = getJSON(json.getString("pageData"));
            agentCode = getValue(pageData.getString("agentCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject getJSON(String result) throws JSONException {
        return new JSONObject(result);
    }

}
