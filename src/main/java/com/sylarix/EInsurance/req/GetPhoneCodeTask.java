/*
 * Asks the server to send an SMS verification code to a phone number for one business case. The
 * caller sets phone, business code and source, then process posts them with the session
 * ProfileManager keeps. From the reply it reads code, then resultCode and resultMsg inside res,
 * then pinCodeId inside pageData, the id of the sent code.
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
 * 发送短信验证码Task
 */
public class GetPhoneCodeTask extends CommonTask {
	private Context mContext;
	/*手机号*/
	private String mPhoneNumber;
	/*业务类型: login, register, forgetPwd, resetPwd, resetPhone*/
	private String businessCode;
	private String source;
	private String rCode;
	private String resultCode;
	private String resultMsg;
	/*验证码唯一码*/
	private String pinCodeId;

	public GetPhoneCodeTask(Context context) {
		super(context);
		mContext = context;
	}

	public void setmPhoneNumber(String mPhoneNumber) {
		this.mPhoneNumber = mPhoneNumber;
	}

	public void setBusinessCode(String businessCode) {
		this.businessCode = businessCode;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getResultCode() {
		return resultCode;
	}

	/**
	 * The text comes from getResultMsgByCode applied to resultCode, not from the resultMsg field
	 * the server sent.
	 */
	public String getResultMsg() {
		return getResultMsgByCode(resultCode);
	}

	public String getPinCodeId() {
		return pinCodeId;
	}

	@Override
	protected void process(String url) throws ClientProtocolException, IOException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phoneNum", mPhoneNumber);
		params.put("businessCode", businessCode);
		params.put("source", source);
		String tempResut = initHttpClient(url, params, ProfileManager.getInstance().getSession(mContext));
		JSONObject jsonObject = null;
		try {
			jsonObject = getJSON(tempResut);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Fields are read in this order, and the first absent key throws into the catch, so every
		// field after it keeps its earlier value; a reply whose res parses but has no pageData
		// sets resultCode and leaves pinCodeId as it was.
		try {
			rCode = jsonObject.getString("code");
			String tempRes = jsonObject.getString("res");
			resultCode = getJSON(tempRes).getString("resultCode");
			resultMsg = getJSON(tempRes).getString("resultMsg");
			pinCodeId = getJSON(jsonObject.getString("pageData")).getString("pinCodeId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public JSONObject getJSON(String rtn) throws JSONException {
		return new JSONObject(rtn);
	}
}
