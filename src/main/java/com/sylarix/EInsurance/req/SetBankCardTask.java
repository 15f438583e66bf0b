/*
 * Saves a bank account for an agent. process sends agentCode, accountNo, bankCode and accountName
 * with the session for mContext, then parses code, resultCode and resultMsg from the reply. The
 * input setters must run before process; the reply's pageData is not read.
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
 * 设置银行卡账号
 */
public class SetBankCardTask extends CommonTask {

    private String agentCode;

    private String bankCode;

    private String accountNo;

    private String accountName;

    private String nickName;

    private String rCode;

    private String resultCode;

    private String resultMsg;

    private Context mContext;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAgentCode() {
        return agentCode;
    }

    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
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
     * Returns the message getResultMsgByCode maps from resultCode. The resultMsg parsed from the
     * reply is stored, but this getter does not return it.
     */
    public String getResultMsg() {
        return getResultMsgByCode(resultCode);
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public SetBankCardTask(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void process(String url) throws ClientProtocolException, IOException {
        // Each field goes into the map as it is, so a field never set is put in as null; how that
        // is sent depends on initHttpClient.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("agentCode", agentCode);
        param.put("accountNo", accountNo);
        param.put("bankCode", bankCode);
        param.put("accountName", accountName);
        // The constructor sets mContext, which the session lookup uses; setmContext may replace it.
        String result = initHttpClient(url, param,
                ProfileManager.getInstance().getSession(mContext));
        System.out.println(result);
        JSONObject json = null;
        try {
            json = getJSON(result);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Assignments run in order. A reply missing res still sets rCode before the JSONException
        // stops the rest, and resultCode keeps its earlier value.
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
