/*
 * Fetches a customer's label profile for an agent: star flag, characteristic, consumption level,
 * custom tags, status and a list of tags. Callers set agentCode and cusCode before process runs;
 * cusCode is sent under the key manualCusCode with the session from ProfileManager. Process copies
 * each pageData value into its own field and joins the tags array into one semicolon-separated tag
 * string.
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

/**
 * 获取客户标签列表
 *
 */
public class GetCusLabelTask extends CommonTask{

	private String rCode;
	private String resultCode;
	private String resultMsg;
	private String agentCode;
	private String cusCode;
	private List<ClLabelEntity> rList;
	private Context mContext;
	
	
	
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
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
	//星标客户
	
	private String isStar;
	//客户特征
	private String cusCharacteristic;
	//消费等级
	private String consumptionLevel;
	//自定义标签
	private String userCustomTag;
	//客户状态
	private String customerStatus;
	//标签
	private String tag;
	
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
		return getResultMsgByCode(this.resultCode);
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
	/**
	 * Creates the list on first access, so callers never get null.
	 */
	public List<ClLabelEntity> getrList() {
		if(rList == null){
			rList = new ArrayList<ClLabelEntity>();
		}
		return rList;
	}
	public void setrList(List<ClLabelEntity> rList) {
		this.rList = rList;
	}
	
	public GetCusLabelTask(Context mContext) {
		super(mContext);
		this.mContext = mContext;
	}
	
	@Override
	protected void process(String url) throws ClientProtocolException,
			IOException {
		if(rList == null){
			rList = new ArrayList<ClLabelEntity>();
		}
		Map<String, Object> params = new HashMap<>();
		params.put("agentCode", this.agentCode);
		params.put("manualCusCode", this.cusCode);
		String jsonData = initHttpClient(url, params, ProfileManager.getInstance().getSession(mContext));
		System.out.println(jsonData);
		JSONObject jsonObject = null;
		try {
			jsonObject = getJSON(jsonData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.rCode=jsonObject.getString("code");
			
			String res = jsonObject.getString("res");
			this.resultCode = getJSON(res).getString("resultCode");
			this.resultMsg = getJSON(res).getString("resultMsg");
			String data = jsonObject.getString("pageData");
			// Each getJSON(data) call parses the pageData text again, so every field read here
			// builds a fresh JSONObject from the same string.
			this.isStar = getJSON(data).getString("isStar");
			this.cusCharacteristic = getJSON(data).getString("cusCharacteristic");
			this.consumptionLevel = getJSON(data).getString("consumptionLevel");
			// The response key is userCusTomTag, with that casing, while the field it fills is
			// userCustomTag.
			this.userCustomTag = getJSON(data).getString("userCusTomTag");
			this.customerStatus = getJSON(data).getString("customerStatus");
			// A missing tags key throws after the five scalar fields are already set, so those
			// stay filled while tag keeps its old value.
			JSONArray array = getJSON(data).getJSONArray("tags");
			for (int i = 0; i < array.length(); i++) {
				String str = (String)array.get(i);
				// tag starts null and is never reset. The first element starts the string and each
				// later one is appended after a semicolon, so ["VIP","new"] gives "VIP;new".
				// Running process a second time on the same task appends to the earlier string,
				// giving "VIP;new;VIP;new".
				if (this.tag == null) {
					this.tag = str;
				} else {
					this.tag = this.tag + ";" + str;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public JSONObject getJSON(String jsonStr) throws JSONException {
		return new JSONObject(jsonStr);
	}
}
