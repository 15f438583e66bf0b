/*
 * Loads full customer records for one agent. process sends agentCode with the stored session and
 * reads pageData directly as a JSON array, not as text to re-parse. It appends one Customer per
 * element to rList. Most values pass through the inherited getValue before being set, and several
 * reply keys fill two fields each. The result codes come from the top-level code and the nested
 * res text.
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

public class GetCustomer3Task  extends CommonTask{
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

    public GetCustomer3Task(Context context) {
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
        // Maps resultCode through getResultMsgByCode; the parsed resultMsg is not what this
        // returns.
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
        // An existing list is reused, so a second call appends to the first call's customers.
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
            // res is text parsed again per field; both keys must be present.
            resultCode=getJSON(res).getString("resultCode");
            resultMsg=getJSON(res).getString("resultMsg");


            // pageData must be an array here; an object or string in that place throws
            // JSONException before any customer is added.
            JSONArray pageData= json.getJSONArray("pageData");

            for (int i = 0; i <pageData.length(); i++) {
                JSONObject jb= (JSONObject) pageData.get(i);
                Customer cus=new Customer();
                // Reads the key spelled heatPortrait into headPortrait.
                cus.setHeadPortrait(getValue(jb.getString("heatPortrait")));
                cus.setCustomerName(getValue(jb.getString("customerName")));
                // name takes customerName directly, without the getValue call the line above
                // applies.
                cus.setName(jb.getString("customerName"));
                // customerCode fills both customerCode and manualCusCode, just as phone below
                // fills both phoneNum and phone.
                cus.setCustomerCode(getValue(jb.getString("customerCode")));
                cus.setManualCusCode(getValue(jb.getString("customerCode")));
                cus.setPhoneNum(getValue(jb.getString("phone")));
                cus.setPhone(getValue(jb.getString("phone")));

                // Every key read here must be present; one absent key ends the loop, and the
                // customers already added and the codes already read stay.
                cus.setCardType(getValue(jb.getString("cardType")));
                cus.setCardNo(getValue(jb.getString("cardNo")));
                cus.setCardValidity(getValue(jb.getString("cardValidity")));
                cus.setCardValidityCode(getValue(jb.getString("cardValidityCode")));
                cus.setCardEndDate(getValue(jb.getString("cardEndDate")));
                cus.setSex(getValue(jb.getString("sex")));
                cus.setBirthday(getValue(jb.getString("birthday")));
                cus.setHeight(getValue(jb.getString("height")));
                cus.setWeight(getValue(jb.getString("weight")));
                cus.setEmail(getValue(jb.getString("email")));
                cus.setAddress(getValue(jb.getString("address")));
                cus.setCusId(getValue(jb.getString("cusId")));
                rList.add(cus);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject getJSON(String jsonStr)throws JSONException{
        JSONObject json=new JSONObject(jsonStr);
        return json;
    }
}
