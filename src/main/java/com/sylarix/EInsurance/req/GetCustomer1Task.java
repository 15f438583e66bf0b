/*
 * Fetches the customer list for one agent. process sends agentCode with the stored session and
 * reads the top-level code and the nested res codes. For each dataList entry under pageData, it
 * appends a Customer holding name, code and phone number. getrList creates an empty list on
 * demand.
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

public class GetCustomer1Task  extends CommonTask{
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
     * Needed by process to fetch the session from ProfileManager.
     */
    private Context mContext;

    public GetCustomer1Task(Context context) {
        super(context);
        mContext = context;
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
        // Derives the text from resultCode via getResultMsgByCode; the resultMsg field set by
        // process is not returned.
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
        // An existing list is reused, not replaced, so customers accumulate across calls.
        if(rList == null){
            rList = new ArrayList<Customer>();
        }
        Map<String, Object> paramsMap = new HashMap<String, Object>();

        paramsMap.put("agentCode",agentCode);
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
            // res arrives as text and is parsed again for each field read.
            resultCode=getJSON(res).getString("resultCode");
            resultMsg=getJSON(res).getString("resultMsg");

            String pageData= json.getString("pageData");
            // Entries sit in dataList; pageData itself is read as text and parsed again.
            JSONArray dataList=new JSONObject(pageData).getJSONArray("dataList");
            for (int i = 0; i <dataList.length(); i++) {
                // Elements must be objects carrying customerName, customerCode and phoneNum; a
                // missing key stops the loop, and customers already added stay.
                JSONObject jb= (JSONObject) dataList.get(i);
                Customer cus=new Customer();
                cus.setCustomerName(jb.getString("customerName"));
                cus.setCustomerCode(jb.getString("customerCode"));
                cus.setPhoneNum(jb.getString("phoneNum"));
                rList.add(cus);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject getJSON(String jsonStr)throws JSONException {
        JSONObject json=new JSONObject(jsonStr);
        return json;
    }
}
