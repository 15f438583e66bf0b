/*
 * Fetches the operated-product list for one agent and customer. process sends agentCode and
 * customerCode along with the session for the stored context, then parses the reply. The top-level
 * code goes to rCode, and resultCode and resultMsg come from the nested res text. Each dataList
 * entry under pageData becomes one CusOperateProduct appended to rList. Callers set both codes
 * before process runs and read rList and the codes afterwards.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;

import com.sylarix.EInsurance.bean.CusOperateProduct;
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

public class GetCusOperateProductListTask extends CommonTask{
    /*
    返回CODE
     */
    private String rCode;
    /*
        客户返回码
         */
    private String resultCode;
    /*
        客户返回信息
         */
    private String resultMsg;
    /*
        代理人编码
         */
    private String agentCode;
    /*
        客户编码
         */
    private String customerCode;
    /*
    返回数据列表
     */
    private List<CusOperateProduct> rList;

    /**
     * Kept so process can fetch the session from ProfileManager; the same context is also handed
     * to the base class.
     */
    private Context context;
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
     * Maps resultCode through the inherited getResultMsgByCode instead of returning the resultMsg
     * field that process fills, so setResultMsg does not change what this returns.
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

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    /**
     * Unlike the getters in the other tasks, this returns null until process runs or setrList
     * supplies a list.
     */
    public List<CusOperateProduct> getrList() {
        return rList;
    }

    public void setrList(List<CusOperateProduct> rList) {
        this.rList = rList;
    }

    public GetCusOperateProductListTask(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    protected void process(String url) throws ClientProtocolException, IOException {
        // The list is created only when absent, so a second process call appends to the earlier
        // entries; passing a new list or null through setrList starts over.
        if(rList==null){
            rList=new ArrayList<CusOperateProduct>();
        }
        Map<String,Object> paramsMap=new HashMap<String, Object>();
        paramsMap.put("agentCode",agentCode);
        paramsMap.put("customerCode",customerCode);
        //发送请求参数，获取返回的json结果值
        String responseMsg=initHttpClient(url, paramsMap, ProfileManager.getInstance().getSession(context));
        System.out.println(responseMsg);
        //所有信息
        JSONObject json = null;
        try {
            json=getJSON(responseMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }



        try {
            rCode=json.getString("code");
            // res is read as text and parsed again by getJSON for each of its two fields, so both
            // resultCode and resultMsg must be present.
            String res=json.getString("res");
            resultCode=getJSON(res).getString("resultCode");
            resultMsg=getJSON(res).getString("resultMsg");

            String pageData=json.getString("pageData");
            // pageData is likewise read as text and re-parsed; its dataList elements are cast to
            // JSONObject, so each must be an object.
            JSONArray dataList=new JSONObject(pageData).getJSONArray("dataList");
            // Every key read below is required. A missing key throws JSONException and ends the
            // loop, while the codes and the earlier entries stay set; if the third entry lacks
            // visitDate, rList gains two items.
            for (int i = 0; i <dataList.length(); i++) {
                JSONObject jb= (JSONObject) dataList.get(i);
                CusOperateProduct cus=new CusOperateProduct();
                cus.setType(jb.getString("type"));
                cus.setProductName(jb.getString("productName"));
                cus.setProductCode(jb.getString("productCode"));
                cus.setVisitCode(jb.getString("visitCode"));
                cus.setVisitDate(jb.getString("visitDate"));
                cus.setCustomerCode(jb.getString("customerCode"));
                cus.setVisitResult(jb.getString("visitResult"));
                cus.setCusCode(jb.getString("cusCode"));
                cus.setNewMessage(jb.getString("newMessage"));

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
