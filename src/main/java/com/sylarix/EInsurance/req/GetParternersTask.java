/*
 * Loads the partner list: process sends an empty parameter map with the stored session, stores the
 * reply's code plus the resultCode and resultMsg nested in the res string, and appends one
 * Parterner per pageData entry with its logoUrl and compName. Here pageData must be an array
 * rather than an object. Each entry field is read through getStringValue, so a missing field
 * yields an empty string instead of stopping the loop.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;

import com.sylarix.EInsurance.bean.Parterner;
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

/**
 * 获取合作伙伴
 */
public class GetParternersTask extends CommonTask {
    private String rCode;//返回码 再由代码编写对应的返回信息处理结果
    private String resultCode;//系统返回码
    private String resultMsg;//系统返回信息

    /**
     * Appended to and never cleared, so a second process call adds the partners again after the
     * first set.
     */
    private List<Parterner> rList = new ArrayList<Parterner>();
    private Context mContext;
    public GetParternersTask(Context context) {
        super(context);
        mContext = context;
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

    public String getResultMsg() {
        return getResultMsgByCode(resultCode);
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public List<Parterner> getrList() {
        return rList;
    }

    public void setrList(List<Parterner> rList) {
        this.rList = rList;
    }

    @Override
    protected void process(String url) throws ClientProtocolException, IOException {
        // Covers a null passed to setrList before the call.
        if (rList == null) {
            rList = new ArrayList<>();
        }

        Map<String, String> map = new HashMap<>();
        String res = initHttpClient(url, map, ProfileManager.getInstance().getSession(mContext));
        JSONObject json = null;
        try {
            json = getJSON(res);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            rCode = json.getString("code");
            String codeResponse = json.getString("res");
            resultCode = getJSON(codeResponse).getString("resultCode");
            resultMsg = getJSON(codeResponse).getString("resultMsg");

            // getJSONArray requires pageData to be an array; an object or a missing key throws and
            // leaves rList as it was.
            JSONArray jsonArray = json.getJSONArray("pageData");

            JSONObject jsonObject;
            Parterner parterner;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = (JSONObject) jsonArray.get(i);
                parterner = new Parterner();
                parterner.setLogoUrl(getStringValue(jsonObject, "logoUrl"));
                parterner.setCompName(getStringValue(jsonObject, "compName"));
                rList.add(parterner);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject getJSON(String res) throws JSONException {
        return new JSONObject(res);
    }

    /**
     * getString throws on a missing key; the catch prints it and returns the empty-string default,
     * so an entry without logoUrl still adds a partner with an empty logo URL.
     */
    public String getStringValue(JSONObject Json, String key){
        String value = "";
        try {
            value = Json.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }
}
