/*
 * Loads one customer's details by code. process sends customerCode with the stored session and
 * reads the codes. It then fills a new Customer from the pageData object, which getCustomer
 * returns afterwards. Each process call replaces the previous Customer. The request's
 * customerCode, not a reply field, is written into the result.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;

import com.sylarix.EInsurance.bean.Customer;
import com.sylarix.EInsurance.manager.ProfileManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCustomerDetailTask  extends CommonTask{
    /*
    请求数据 客户编码
     */
    private String customerCode;

    /**
     * Null until process runs, unless supplied through setCustomer.
     */
    private Customer customer;

    /**
     * 远回 请求CODE
     */
    private String rCode;
    /*
    返回码
     */
    private String resultCode;
    /*
        返回消息
         */
    private String resultMsg;

    /**
     * Used by process to fetch the session from ProfileManager.
     */
    private Context mContext;
    public GetCustomerDetailTask(Context context) {
        super(context);
        mContext = context;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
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
     * Derived from resultCode via getResultMsgByCode; the resultMsg field is not returned.
     */
    public String getResultMsg() {
        return getResultMsgByCode(resultCode);
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
    @Override
    protected void process(String url) throws ClientProtocolException,IOException{
        // A fresh Customer on each call, so no field carries over from an earlier lookup; if
        // parsing stops midway, only the fields set so far are filled.
        customer = new Customer();
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("customerCode",customerCode);
        //发送请求，获取返回的json结果值
        String responseMsg=initHttpClient(url, paramsMap, ProfileManager.getInstance().getSession(mContext));
        //所有信息
        JSONObject json = null;
        try {
            json=getJSON(responseMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            rCode = json.getString("code");
            String res=json.getString("res");
            // res is text parsed again per field; both keys are required.
            resultCode=getJSON(res).getString("resultCode");
            resultMsg=getJSON(res).getString("resultMsg");

            // pageData is kept as text and parsed afresh for every field read below.
            String pageData= json.getString("pageData");

            customer.setCustomerName(getValue(getJSON(pageData).getString("customerName")));
            customer.setPhoneNum(getValue(getJSON(pageData).getString("phoneNum")));
            customer.setCardNo(getValue(getJSON(pageData).getString("cardNo")));
            customer.setCardType(getValue(getJSON(pageData).getString("cardType")));
            customer.setCardValidity(getValue(getJSON(pageData).getString("cardValidity")));
            // Keeps the first 10 characters when the value is longer: a 19-character value keeps
            // characters 0 to 9, while a value of 10 or fewer is kept whole. getValue must return
            // non-null here for length() to work.
            customer.setCardEndDate(getValue(getJSON(pageData).getString("cardEndDate")).length()>10?getValue(getJSON(pageData).getString("cardEndDate")).substring(0,10):getValue(getJSON(pageData).getString("cardEndDate")));
            customer.setSex(getValue(getJSON(pageData).getString("sex")));
            // Applies the same 10-character cut to birthday.
            customer.setBirthday(getValue(getJSON(pageData).getString("birthday")).length()>10?getValue(getJSON(pageData).getString("birthday")).substring(0,10):getValue(getJSON(pageData).getString("birthday")));
            customer.setHeight(getValue(getJSON(pageData).getString("height")));
            customer.setWeight(getValue(getJSON(pageData).getString("weight")));
            customer.setEmail(getValue(getJSON(pageData).getString("email")));
            customer.setAddress(getValue(getJSON(pageData).getString("address")));
            customer.setDetailAddress(getValue(getJSON(pageData).getString("detailAddress")));
            // Copies the request code rather than a reply field, so the result carries the code
            // that was asked for.
            customer.setCustomerCode(customerCode);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * One parse step shared by the reply, res and each pageData read.
     */
    @Override
    public JSONObject getJSON(String jsonStr)throws JSONException{

        JSONObject json=new JSONObject(jsonStr);

        return json;
    }
}
