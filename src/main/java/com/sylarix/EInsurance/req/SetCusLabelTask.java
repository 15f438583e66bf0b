/*
 * Saves a customer's labels for an agent: the star flag, characteristic, consumption level, custom
 * tag and status. It then turns the cusTag array in the reply into a list of ClLabelEntity
 * objects. process sends the fields with the session for mContext, parses code, res and pageData,
 * and appends one unselected entity per tag to rList. Callers set the fields first and read
 * getrList afterwards.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;

import com.sylarix.EInsurance.bean.ClLabelEntity;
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

public class SetCusLabelTask extends CommonTask {

    private String agentCode;
    private String cusCode;
    private String isStar;
    private String cusCharacteristic;
    private String consumptionLevel;
    private String userCustomTag;
    private String customerStatus;

    private String rCode;

    private String resultCode;

    private String resultMsg;

    private Context mContext;

    /**
     * Created lazily by getrList or by process, so getrList never returns null. A list passed to
     * setrList is the one process then appends to.
     */
    private List<ClLabelEntity> rList;

    public SetCusLabelTask(Context context) {
        super(context);
        this.mContext = context;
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

    public String getAgentCode() {
        return agentCode;
    }

    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
    }

    public String getCusCode() {
        return cusCode;
    }

    public void setCusCode(String cusCode) {
        this.cusCode = cusCode;
    }

    public String getIsStar() {
        return isStar;
    }

    public void setIsStar(String isStar) {
        this.isStar = isStar;
    }

    public String getCusCharacteristic() {
        return cusCharacteristic;
    }

    public void setCusCharacteristic(String cusCharacteristic) {
        this.cusCharacteristic = cusCharacteristic;
    }

    public String getConsumptionLevel() {
        return consumptionLevel;
    }

    public void setConsumptionLevel(String consumptionLevel) {
        this.consumptionLevel = consumptionLevel;
    }

    public String getUserCustomTag() {
        return userCustomTag;
    }

    public void setUserCustomTag(String userCustomTag) {
        this.userCustomTag = userCustomTag;
    }

    public String getCustomerStatus() {
        return customerStatus;
    }

    public void setCustomerStatus(String customerStatus) {
        this.customerStatus = customerStatus;
    }

    /**
     * Creates an empty list on first access, so callers can iterate it before running process or
     * without running it.
     */
    public List<ClLabelEntity> getrList() {
        if (rList == null) {
            rList = new ArrayList<ClLabelEntity>();
        }
        return rList;
    }

    public void setrList(List<ClLabelEntity> rList) {
        this.rList = rList;
    }

    @Override
    protected void process(String url) throws ClientProtocolException, IOException {
        // Makes sure rList exists before the loop adds to it. The list is not cleared, so running
        // process twice on one task appends the tags twice.
        if (rList == null) {
            rList = new ArrayList<ClLabelEntity>();
        }
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("agentCode", agentCode);
        // The customer code is sent under the key "manualCusCode".
        param.put("manualCusCode", cusCode);
        param.put("isStar", isStar);
        param.put("cusCharacteristic", cusCharacteristic);
        param.put("consumptionLevel", consumptionLevel);
        param.put("userCustomTag", userCustomTag);
        param.put("customerStatus", customerStatus);
        String result = initHttpClient(url, param,
                ProfileManager.getInstance().getSession(mContext));
        System.out.println(result);
        JSONObject json = null;
        try {
            json = getJSON(result);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            rCode = json.getString("code");
            resultCode = getJSON(json.getString("res")).getString("resultCode");
            resultMsg = getJSON(json.getString("res")).getString("resultMsg");
            JSONObject p = getJSON(json.getString("pageData"));
            JSONArray jsonArray = p.getJSONArray("cusTag");
            // Each cusTag entry is cast to String and wrapped with selected set to false. For
            // cusTag ["a","b"], the list gains two entities with the values "a" and "b". A reply
            // with no cusTag array stops at that step after code and the results are set, and
            // rList is left unchanged.
            for (int i = 0; i < jsonArray.length(); i++) {
                String value = (String) jsonArray.get(i);
                ClLabelEntity clLabelEntity = new ClLabelEntity();
                clLabelEntity.setSelected(false);
                clLabelEntity.setValue(value);
                rList.add(clLabelEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject getJSON(String result) throws JSONException {
        return new JSONObject(result);
    }

}
