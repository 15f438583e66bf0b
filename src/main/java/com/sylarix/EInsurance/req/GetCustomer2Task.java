/*
 * Requests one page of visit records for an agent. process sends agentCode, isCreateCus, pageSize
 * and pageNo with the stored session, then appends a CustomerVisit for each element of pageData's
 * list array. The caller sets pageNo and pageSize before each run. Because the list is reused,
 * successive pages accumulate in rList. The top-level code and the nested res codes are stored
 * alongside.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;

import com.sylarix.EInsurance.bean.CustomerVisit;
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

public class GetCustomer2Task  extends CommonTask{
    /**
     * 请求参数 代理人编码（必传）
     */
    private String agentCode;
    /**
     * 请求参数（必传）
     */
    private String isCreateCus;
    /**
     *请求参数 第几页（必传）
     */
    private int pageNo;

    /**
     * Page number sent as pageNo; it is 0 unless set.
     */
    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    /**
     * Page size sent as pageSize; it is 0 unless set.
     */
    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * 请求参数 每页大小（必传）
     */
    private int pageSize;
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
    private List<CustomerVisit> rList;
    private Context mContext;

    public GetCustomer2Task(Context context) {
        super(context);
        mContext = context;
    }

    public String getIsCreateCus() {
        return isCreateCus;
    }

    public void setIsCreateCus(String isCreateCus) {
        this.isCreateCus = isCreateCus;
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

    /**
     * Creates an empty list on first access, so callers never see null.
     */
    public List<CustomerVisit> getrList() {
        if(rList == null){
            rList = new ArrayList<CustomerVisit>();
        }
        return rList;
    }

    public void setrList(List<CustomerVisit> rList) {
        this.rList = rList;
    }

    @Override
    protected void process(String url) throws ClientProtocolException,IOException{
        // The existing list is kept, so running page 1 and then page 2 leaves both pages' records
        // in rList in request order.
        if(rList == null){
            rList = new ArrayList<CustomerVisit>();
        }
        Map<String, Object> paramsMap = new HashMap<String, Object>();

        paramsMap.put("agentCode",agentCode);
        paramsMap.put("isCreateCus",isCreateCus);
        // The ints are boxed into the map; if never set, the map carries 0 for each.
        paramsMap.put("pageSize",pageSize);
        paramsMap.put("pageNo",pageNo);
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
            // res is text parsed again for each field; both resultCode and resultMsg are required.
            resultCode=getJSON(res).getString("resultCode");
            resultMsg=getJSON(res).getString("resultMsg");

            String pageData= json.getString("pageData");
            // This reply keeps its records under list, not under dataList as the other list tasks
            // do.
            JSONArray visitArray=new JSONObject(pageData).getJSONArray("list");

            for (int i = 0; i <visitArray.length(); i++) {
                JSONObject jb= (JSONObject) visitArray.get(i);
                CustomerVisit visit=new CustomerVisit();
                // Some keys feed differently named or several fields: name fills both productName
                // and name, cusCode fills customerCode, and customerCode fills openId.
                visit.setHeadPortrait(jb.getString("headPortrait"));
                visit.setNickName(jb.getString("nickName"));
                visit.setCustomerCode(jb.getString("cusCode"));
                visit.setProductName(jb.getString("name"));
                visit.setOpenId(jb.getString("customerCode"));
                visit.setVisitDate(jb.getString("visitDate"));
                visit.setVisitResult(jb.getString("visitResult"));
                visit.setVisitCode(jb.getString("visitCode"));
                visit.setName(jb.getString("name"));
                visit.setType(jb.getString("type"));
                visit.setAccessContent(jb.getString("accessContent"));
                // Every key read in this loop is required; a missing one ends parsing, and the
                // visits before it stay in rList.
                visit.setIsCus(jb.getString("isCus"));
                visit.setNewMessage(jb.getString("newMessage"));
                visit.setCusId(jb.getString("cusId"));
                rList.add(visit);
            }

        } catch (JSONException e) {
            // Failures are only printed; rCode and the result codes keep whatever was read before
            // the error.
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject getJSON(String jsonStr)throws JSONException {

        JSONObject json=new JSONObject(jsonStr);

        return json;
    }
}
