/*
 * Sends a request to delete a customer's custom tag and records the server's reply. The caller
 * sets agentCode, customerCode and userTag, then process posts those three values with the session
 * from ProfileManager through initHttpClient. It reads "code" from the outer JSON, then parses the
 * nested "res" string for resultCode and resultMsg. Callers then read getrCode and getResultCode;
 * getResultMsg looks the text up from resultCode through the inherited getResultMsgByCode rather
 * than returning the parsed resultMsg.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;

import com.sylarix.EInsurance.manager.ProfileManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除自定义标签
 * 
 */
public class DeleteCustomLabelTask extends CommonTask {
	private String userTag;
	private String rCode;
	private String agentCode;
	private String customerCode;
	private String resultCode;
	private String resultMsg;
	private Context context;

	public String getUserTag() {
		return userTag;
	}
	public void setUserTag(String userTag) {
		this.userTag = userTag;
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
	public String getCustomerCode() {
		return customerCode;
	}
	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}
	public DeleteCustomLabelTask(Context context) {
		super(context);
		// The context is kept so that process can fetch the session from ProfileManager when it
		// sends the request.
		this.context = context;
	}
	@Override
	protected void process(String url) throws ClientProtocolException,
			IOException {
		Map<String, Object> m1 = new HashMap<String, Object>();
		m1.put("agentCode", agentCode);
		// The request keys differ from the field names: customerCode goes out as "manualCusCode"
		// and userTag as "userCusTomTag", and the keys must match these exactly.
		m1.put("manualCusCode", customerCode);
		m1.put("userCusTomTag", userTag);
		String resultStr = initHttpClient(url, m1, ProfileManager.getInstance()
				.getSession(context));
		System.out.println(resultStr);
		JSONObject json = null;
		try {
			json = getJSON(resultStr);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		try {
			rCode = json.getString("code");//状态码 
			String res = json.getString("res");//返回结果信息  
			// "res" arrives as a JSON string rather than an object, so it is parsed again for each
			// key. If a key is missing, the exception skips the remaining assignments, but values
			// already set, such as rCode, stay.
			resultCode = getJSON(res).getString("resultCode");//返回结果代码 
			resultMsg = getJSON(res).getString("resultMsg");//返回结果信息     
		} catch (JSONException e1) {
			e1.printStackTrace();
		} 
	
	}
	@Override
	public JSONObject getJSON(String resultStr) throws JSONException {
		JSONObject json = new JSONObject(resultStr);
		return json;
	}

}
