/*
 * Requests the income report for one agent. The caller sets agentCode; process sends it with the
 * stored session, then copies the reply's code, the resultCode and resultMsg nested in the res
 * string, and six income fields from pageData into string fields read through the getters. Income
 * fields use optString, so a missing one becomes an empty string, while a missing code, res or
 * pageData stops parsing.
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
 * 月收入接口
 */
public class GetMonthIncomeReportTask extends CommonTask {
    private String rCode;//返回码 再由代码编写对应的返回信息处理结果
    private String resultCode;//系统返回码
    private String resultMsg;//系统返回信息

    /**
     * Must be set before process runs; it is the only request parameter.
     */
    private String agentCode;//人员代码
    private String lastPreIncome;//上月预收
    private String thisPreIncome;//本月预收
    private String totalIncome;//总收入
    private String income;//收入
    private String balance;//余额
    private String isPay;//支付标识

    private Context context;

    public GetMonthIncomeReportTask(Context context) {
        super(context);
        this.context = context;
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
     * Returns the message looked up from resultCode, not the resultMsg stored by process.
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

    public String getLastPreIncome() {
        return lastPreIncome;
    }

    public void setLastPreIncome(String lastPreIncome) {
        this.lastPreIncome = lastPreIncome;
    }

    public String getThisPreIncome() {
        return thisPreIncome;
    }

    public void setThisPreIncome(String thisPreIncome) {
        this.thisPreIncome = thisPreIncome;
    }

    public String getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(String totalIncome) {
        this.totalIncome = totalIncome;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getIsPay() {
        return isPay;
    }

    public void setIsPay(String isPay) {
        this.isPay = isPay;
    }

    @Override
    protected void process(String url) throws ClientProtocolException, IOException {
        Map<String, String> map = new HashMap<>();
        map.put("agentCode", agentCode);
        String res = initHttpClient(url, map, ProfileManager.getInstance().getSession(context));
        System.out.println(res);

        JSONObject json = null;
        try {
            json = getJSON(res);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSONException anywhere here is printed and ends the block, leaving the fields after
        // the failing one with their previous values.
        try {
            rCode = json.getString("code");
            String codeResponse = json.getString("res");
            resultCode = getJSON(codeResponse).getString("resultCode");
            resultMsg = getJSON(codeResponse).getString("resultMsg");
            // pageData is kept as text and parsed again for each field, so the same string is
            // parsed six times; all values stay strings with no number conversion.
            String jsonstring = json.getString("pageData");

            // optString gives an empty string for a missing key, so a pageData lacking balance
            // still sets the other five fields and leaves balance empty.
            lastPreIncome = getJSON(jsonstring).optString("lastPreIncome");
            thisPreIncome = getJSON(jsonstring).optString("thisPreIncome");
            totalIncome = getJSON(jsonstring).optString("totalIncome");
            income = getJSON(jsonstring).optString("income");
            balance = getJSON(jsonstring).optString("balance");
            isPay = getJSON(jsonstring).optString("isPay");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses reply text into a JSONObject, throwing JSONException for anything else.
     */
    @Override
    public JSONObject getJSON(String res) throws JSONException {
        return new JSONObject(res);
    }
}
