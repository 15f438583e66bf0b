/*
 * Posts a withdrawal request built from agentCode, money and channel with the session taken from
 * mContext, and reads back the reply's code, result code and message, plus disposeNumber,
 * startTime and msg from its pageData. Callers set the three request fields, run process, then
 * read the getters. Both res and pageData are read as text and parsed again as JSON objects, so
 * the reply nests two objects inside the top-level one. getResultMsg derives its text from the
 * result code rather than returning the message the server sent.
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

public class StartWithdrawalTask extends CommonTask {

    private String agentCode;
    private String money;
    private String channel;
    private Context mContext;
    private String rCode;
    private String disposeNumber;
    private String startTime;
    private String resultCode;
    private String resultMsg;
    private String msg;

    public String getAgentCode() {

        return agentCode;
    }

    public void setAgentCode(String agentCode) {

        this.agentCode = agentCode;
    }

    public String getMoney() {

        return money;
    }

    public void setMoney(String money) {

        this.money = money;
    }

    public String getChannel() {

        return channel;
    }

    public void setChannel(String channel) {

        this.channel = channel;
    }

    public Context getmContext() {

        return mContext;
    }

    public void setmContext(Context mContext) {

        this.mContext = mContext;
    }

    public String getrCode() {

        return rCode;
    }

    public void setrCode(String rCode) {

        this.rCode = rCode;
    }

    public String getDisposeNumber() {

        return disposeNumber;
    }

    public void setDisposeNumber(String disposeNumber) {

        this.disposeNumber = disposeNumber;
    }

    public String getStartTime() {

        return startTime;
    }

    public void setStartTime(String startTime) {

        this.startTime = startTime;
    }

    public String getResultCode() {

        return resultCode;
    }

    public void setResultCode(String resultCode) {

        this.resultCode = resultCode;
    }

    public String getResultMsg() {

        // Looks up text by the raw resultCode; the resultMsg stored by process is not read by any
        // getter in this class.
        String result = getResultMsgByCode(resultCode);
        return result;
    }

    public void setResultMsg(String resultMsg) {

        this.resultMsg = resultMsg;
    }

    /**
     * mContext is assigned here; setmContext can replace it before process runs.
     */
    public StartWithdrawalTask(Context context) {

        super(context);
        this.mContext = context;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    protected void process(String params) throws ClientProtocolException,
            IOException {

        // Request fields that were never set go into the map as null values.
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("agentCode", agentCode);
        paras.put("money", money);
        paras.put("channel", channel);
        String result = this.initHttpClient(params, paras,
                ProfileManager.getInstance().getSession(mContext));
        System.out.println(result);
        JSONObject jsonReslt = null;
        try {
            jsonReslt = getJSON(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.setrCode(jsonReslt.getString("code"));
            String res = jsonReslt.getString("res");
            this.setResultCode(getJSON(res).getString("resultCode"));
            this.setResultMsg(getJSON(res).getString("resultMsg"));
            // pageData is parsed again for each field read; if it lacks disposeNumber, then
            // startTime and msg are not set either, since the first missing key ends the block.
            String pageData = jsonReslt.getString("pageData");
            this.setDisposeNumber(getJSON(pageData).getString("disposeNumber"));
            this.setStartTime(getJSON(pageData).getString("startTime"));
            this.setMsg(getJSON(pageData).getString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Plain JSONObject parse of the given text; text that is not a JSON object throws
     * JSONException, which process catches and prints.
     */
    @Override
    public JSONObject getJSON(String data) throws JSONException {

        return new JSONObject(data);
    }
}
