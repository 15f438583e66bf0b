/*
 * Sends agentCode, channel, account and number with the session of mContext, and stores the
 * reply's code, result code and message. The constructor does not assign this class's own
 * mContext, so setmContext must supply the context before process for the session lookup to get
 * one. Results come from the nested res object; getResultMsg derives text from resultCode.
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

public class UpdateWithdrawalNumberTask extends CommonTask {

    private String agentCode;
    private String account;
    private String number;
    private Context mContext;
    private String rCode;
    private String resultCode;
    private String resultMsg;
    private String channel;

    public String getChannel() {

        return channel;
    }

    public void setChannel(String channel) {

        this.channel = channel;
    }

    public String getAgentCode() {

        return agentCode;
    }

    public void setAgentCode(String agentCode) {

        this.agentCode = agentCode;
    }

    public String getAccount() {

        return account;
    }

    public void setAccount(String account) {

        this.account = account;
    }

    public String getNumber() {

        return number;
    }

    public void setNumber(String number) {

        this.number = number;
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

    public String getResultCode() {

        return resultCode;
    }

    public void setResultCode(String resultCode) {

        this.resultCode = resultCode;
    }

    /**
     * Returns text for resultCode from the inherited lookup, not the stored resultMsg.
     */
    public String getResultMsg() {

        return getResultMsgByCode(resultCode);
    }

    public void setResultMsg(String resultMsg) {

        this.resultMsg = resultMsg;
    }

    /**
     * Only the superclass receives the context here; this class's mContext stays null until
     * setmContext is called.
     */
    public UpdateWithdrawalNumberTask(Context context) {

        super(context);
    }

    @Override
    protected void process(String params) throws ClientProtocolException,
            IOException {

        // Fields never set are put as null values; the map's order does not follow these puts.
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("agentCode", agentCode);
        paras.put("channel", channel);
        paras.put("account", account);
        paras.put("number", number);
        // mContext here is this class's own field, which shadows the same-named inherited field,
        // so its value comes from setmContext.
        String result = this.initHttpClient(params, paras,
                ProfileManager.getInstance().getSession(mContext));
        System.out.println(result);
        JSONObject jsonReslt = null;
        try {
            jsonReslt = getJSON(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // rCode is set first; a reply lacking res leaves resultCode and resultMsg unchanged.
        try {
            this.setrCode(jsonReslt.getString("code"));
            String res = jsonReslt.getString("res");
            this.setResultCode(getJSON(res).getString("resultCode"));
            this.setResultMsg(getJSON(res).getString("resultMsg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public JSONObject getJSON(String data) throws JSONException {

        return new JSONObject(data);
    }

}
