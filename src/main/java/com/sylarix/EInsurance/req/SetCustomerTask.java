/*
 * Imports a list of customers for an agent. process sends agentCode, importType and the dataList
 * of Customer objects with the session for mContext, then stores code, resultCode and resultMsg
 * from the reply. Set the inputs before process and read the result getters after it.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;

import com.sylarix.EInsurance.bean.Customer;
import com.sylarix.EInsurance.manager.ProfileManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转入客户到台账
 */
public class SetCustomerTask extends CommonTask {

    private String agentCode;

    private String importType;

    private List<Customer> dataList;

    private String rCode;

    private String resultCode;

    private String resultMsg;

    private List<Customer> rList;

    private Context mContext;

    public String getAgentCode() {
        return agentCode;
    }

    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
    }

    public String getImportType() {
        return importType;
    }

    public void setImportType(String importType) {
        this.importType = importType;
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
     * Derives the message from resultCode through getResultMsgByCode rather than returning the
     * parsed resultMsg.
     */
    public String getResultMsg() {
        return getResultMsgByCode(resultCode);
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public List<Customer> getDataList() {
        return dataList;
    }

    public void setDataList(List<Customer> dataList) {
        this.dataList = dataList;
    }

    public SetCustomerTask(Context context) {
        super(context);
        this.mContext = context;
    }

    public List<Customer> getrList() {
        return rList;
    }

    public void setrList(List<Customer> rList) {
        this.rList = rList;
    }

    @Override
    protected void process(String url) throws ClientProtocolException, IOException {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("agentCode", agentCode);
        param.put("importType", importType);
        // dataList goes into the map as the List object itself, not as JSON text, so
        // initHttpClient decides how it is encoded; a list never set is put in as null.
        param.put("dataList", dataList);
        String result = initHttpClient(url, param,
                ProfileManager.getInstance().getSession(mContext));
        System.out.println(result);
        JSONObject json = null;
        try {
            json = getJSON(result);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Reads stop at the first JSONException. A reply whose res is not JSON sets rCode but
        // leaves resultCode and resultMsg as they were.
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
