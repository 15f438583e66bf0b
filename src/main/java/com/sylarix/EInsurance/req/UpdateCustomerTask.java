/*
 * Sends a Customer's details, one form field per getter, with the session from the constructor's
 * context, and records the reply's code, result code and message. setCustomer must run before
 * process, since process calls getters on it directly. The reply's res object supplies resultCode
 * and resultMsg; getResultMsg turns resultCode into text instead of returning the stored message.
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

public class UpdateCustomerTask extends CommonTask {

    private String agentCode;
    private Customer customer;
    private String importType;
    private Context mContext;
    private String rCode;
    private List<Customer> rList;
    private String resultCode;
    private String resultMsg;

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
     * Derives the text from resultCode through the inherited lookup; the value given to
     * setResultMsg is kept but not read by this class.
     */
    public String getResultMsg() {

        return getResultMsgByCode(resultCode);
    }

    public void setResultMsg(String resultMsg) {

        this.resultMsg = resultMsg;
    }

    public Customer getCustomer() {

        return customer;
    }

    public void setCustomer(Customer customer) {

        this.customer = customer;
    }

    public UpdateCustomerTask(Context context) {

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
    protected void process(String params) throws ClientProtocolException,
            IOException {

        // Keys match the Customer getter names one for one, and a getter returning null puts a
        // null value in the map.
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("customerName", customer.getCustomerName());
        paras.put("phoneNum", customer.getPhoneNum());
        paras.put("cardType", customer.getCardType());
        paras.put("cardNo", customer.getCardNo());
        paras.put("cardValidity", customer.getCardValidity());
        paras.put("cardEndDate", customer.getCardEndDate());
        paras.put("sex", customer.getSex());
        paras.put("birthday", customer.getBirthday());
        paras.put("height", customer.getHeight());
        paras.put("weight", customer.getWeight());
        paras.put("email", customer.getEmail());
        paras.put("address", customer.getAddress());
        paras.put("detailAddress", customer.getDetailAddress());
        // HashMap iteration does not follow insertion, so the order of these puts has no effect on
        // the map handed to initHttpClient.
        paras.put("customerCode", customer.getCustomerCode());
        String result = this.initHttpClient(params, paras,
                ProfileManager.getInstance().getSession(mContext));

        System.out.println(result);
        JSONObject jsonReslt = null;
        try {
            jsonReslt = getJSON(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A reply missing code stops the block before anything is set; one missing resultMsg
        // leaves rCode and resultCode set.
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
     * One new JSONObject per call, throwing JSONException on text that is not an object.
     */
    @Override
    public JSONObject getJSON(String data) throws JSONException {

        return new JSONObject(data);
    }

}
