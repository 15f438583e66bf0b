/*
 * Sends a phone-number change request and keeps the server's reply for callers to read. Callers
 * set the phone number, user code, pin code and pin code id before process runs with a URL.
 * process posts those four values with the session held by ProfileManager, then parses the reply
 * into rCode, resultCode and resultMsg, which the getters expose.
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

public class ChangePhoneNumberTask extends CommonTask {

	private String phoneNum;
	private String userCode;
	private String pinCode;
	private String pinCodeId;

	/**
	 * Filled by process: rCode from the top-level code, resultCode and resultMsg from the nested
	 * res text.
	 */
	private String rCode;
	private String resultCode;
	private String resultMsg;

	private Context mContext;

	public ChangePhoneNumberTask(Context context) {
		super(context);
		this.mContext = context;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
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
	 * Remaps one code before returning it: a stored 10031 comes back as 10031_1, and any other
	 * value, null included, is returned unchanged.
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
	 * The text comes from looking up resultCode through the inherited getResultMsgByCode, not from
	 * the resultMsg the server sent.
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
		// Every key is put even when its setter was never called, so an unset value goes in as
		// null.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userCode", userCode);
		params.put("phoneNum", phoneNum);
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
			// res is read as text and parsed again, once for each of the two fields.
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
