/*
 * Fetches an agent's customers filtered by a status value. process sends agentCode and
 * customerStatus with the stored session and reads the codes. For each element of the pageData
 * array, it appends a Customer holding id, name, phone, manual code and star flag. getrList builds
 * an empty list on demand.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;

import com.sylarix.EInsurance.bean.Customer;
import com.sylarix.EInsurance.manager.ProfileManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCustomerByStatuTask  extends CommonTask{
    /*
    客户状态
     */
    private String customerStatus;
    /**
     * 请求参数 代理人编码（必传）
     */
    private String agentCode;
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
    /*
    请求业务数据
     */
    private List<Customer> rList;
    /**
     * Used by process to fetch the session from ProfileManager.
     */
    private Context mContext;

    public GetCustomerByStatuTask(Context context) {
        super(context);
        mContext = context;
    }

    public String getCustomerStatus() {
        return customerStatus;
    }

    public void setCustomerStatus(String customerStatus) {
        this.customerStatus = customerStatus;
    }

    public String getAgentCode() {
        return agentCode;
    }

    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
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
     * 根据返回code转换为返回信息
     * @return
     */
    public String getResultMsg() {
        // Text comes from resultCode via getResultMsgByCode, not from the resultMsg field.
        return getResultMsgByCode(resultCode);
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public List<Customer> getrList() {
        if(rList == null){
            rList = new ArrayList<Customer>();
        }
        return rList;
    }

    public void setrList(List<Customer> rList) {
        this.rList = rList;
    }

    @Override
    protected void process(String url) throws ClientProtocolException,IOException{
        // The list is created only when absent, so customers from earlier calls stay ahead of the
        // new ones.
        if(rList == null){
            rList = new ArrayList<Customer>();
        }
        Map<String, Object> paramsMap = new HashMap<String, Object>();

        paramsMap.put("agentCode",agentCode);
        // Sent as given; if setCustomerStatus was never called, the map holds null for this key.
        paramsMap.put("customerStatus",customerStatus);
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
            resultCode=getJSON(res).getString("resultCode");
            // res is text parsed again per field; resultCode and resultMsg are both required.
            resultMsg=getJSON(res).getString("resultMsg");


            // pageData is taken directly as an array, as in GetCustomer3Task.
            JSONArray pageData= json.getJSONArray("pageData");

            for (int i = 0; i <pageData.length(); i++) {
                JSONObject jb= (JSONObject) pageData.get(i);
                Customer cus=new Customer();
                // The reply's id key becomes cusId, and values here are set raw, without getValue;
                // all five keys are required.
                cus.setCusId(jb.getString("id"));
                cus.setName(jb.getString("name"));
                cus.setPhone(jb.getString("phone"));
                cus.setManualCusCode(jb.getString("manualCusCode"));
                cus.setIsStar(jb.getString("isStar"));
                rList.add(cus);
            }
        } catch (JSONException e) {
            // Errors are only printed; customers added before the failure stay in rList.
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject getJSON(String jsonStr)throws JSONException {

        JSONObject json=new JSONObject(jsonStr);

        return json;
    }
}
