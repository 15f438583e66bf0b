/*
 * Sends a password change request with the new password, user code, pin code and pin code id, then
 * keeps the reply. Callers fill those values through the setters before process runs with a URL.
 * process posts them with the current session from ProfileManager and parses code, resultCode and
 * resultMsg out of the reply for the getters.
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

public class ChangePwdTask extends CommonTask {

	private String newPwd;
	private String userCode;
	private String pinCode;
	private String pinCodeId;

	/**
	 * Set only by process: rCode from the top-level code, the other two from the nested res text.
	 */
	private String rCode;
	private String resultCode;
	private String resultMsg;

	private Context mContext;

	public ChangePwdTask(Context context) {
		super(context);
		this.mContext = context;
	}

	
	public String getNewPwd() {
		return newPwd;
	}
	public void setNewPwd(String newPwd) {
		this.newPwd = newPwd;
	}
	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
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
	 * A stored 10031 is reported as 10031_1; every other code, or null before any reply, passes
	 * through unchanged.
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
	 * Looks the message up from resultCode via getResultMsgByCode instead of returning the stored
	 * server text.
	 */
	public String getResultMsg() {
		return getResultMsgByCode(resultCode);
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	@Override
	protected void process(String url) throws ClientProtocolException,
			IOException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userCode", userCode);
		params.put("newPwd", newPwd);
		params.put("pinCode", pinCode);
		params.put("pinCodeId", pinCodeId);
		String json = initHttpClient(url, params, ProfileManager
				.getInstance().getSession(mContext));
		System.out.println(json);

		JSONObject jsonObject = null;
		try {
			jsonObject = getJSON(json);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		try {
			rCode = jsonObject.getString("code");
			String res = jsonObject.getString("res");
			// If resultCode is absent, the JSONException skips the resultMsg line too, leaving it
			// at its earlier value.
			resultCode = getJSON(res).getString("resultCode");
			resultMsg = getJSON(res).getString("resultMsg");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public JSONObject getJSON(String json) throws JSONException {
		return new JSONObject(json);
	}
}
