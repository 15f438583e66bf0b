/*
 * Sends a phone number, a new password, a pin code and a pin code id to the server with the saved
 * session, then records the reply's status. process reads the top-level "code" into rCode, then
 * parses the nested "res" text for resultCode and resultMsg. All four inputs are read from fields,
 * so they are set before the task runs, and the result getters are read after it finishes.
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

public class ChangeByPhoneNumberTask extends CommonTask {
	
	private String rCode;
	private String resultCode;
	private String resultMsg;
	
	private String phoneNum;
	private String newPwd;
	private String pinCode;
	private String pinCodeId;
	
	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getNewPwd() {
		return newPwd;
	}

	public void setNewPwd(String newPwd) {
		this.newPwd = newPwd;
	}

	public String getPinCode() {
		return pinCode;
	}

	public void setPinCode(String pinCode) {
		this.pinCode = pinCode;
	}

	public String getPinCodeId() {
		return pinCodeId;
	}

	public void setPinCodeId(String pinCodeId) {
		this.pinCodeId = pinCodeId;
	}

	public String getrCode() {
		return rCode;
	}

	public void setrCode(String rCode) {
		this.rCode = rCode;
	}

	/**
	 * Maps the server code "10031" to "10031_1", the same rewrite AlipayTask makes, so any lookup
	 * a caller does with this value uses the key "10031_1". Other codes pass through unchanged.
	 */
	public String getResultCode() {
		if("10031".equals(resultCode)){
			return "10031_1";
		}
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	/**
	 * Returns the parsed server message as it came. Unlike getResultCode, it does no rewriting.
	 */
	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	private Context mContext;
	public ChangeByPhoneNumberTask(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected void process(String url) throws ClientProtocolException, IOException {
		// All four parameters are sent as they are; none is checked here for null or empty.
		Map<String, String> params = new HashMap<String, String>();
		params.put("newPwd", newPwd);
		params.put("phoneNum", phoneNum);
		params.put("pinCode", pinCode);
		params.put("pinCodeId", pinCodeId);
		
		String responseStr = initHttpClient(url, params, ProfileManager.getInstance().getSession(mContext));
		System.out.println(responseStr);
		JSONObject jsonObject = null;
		try {
			jsonObject = getJSON(responseStr);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Parsing stops at the first missing key. For example, a reply without "res" sets only
		// rCode.
		try {
			rCode = jsonObject.getString("code");
			String resStr = jsonObject.getString("res");
			resultCode = getJSON(resStr).getString("resultCode");
			resultMsg = getJSON(resStr).getString("resultMsg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public JSONObject getJSON(String responseStr) throws JSONException {
		return new JSONObject(responseStr);
	}
}
