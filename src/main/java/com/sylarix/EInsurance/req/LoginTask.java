/*
 * Logs a user in by phone number, either with a PIN code and its id (loginType "1") or with a
 * password (loginType "2"). process sends these with the ProfileManager session through
 * initHttpClient and parses rCode, resultCode, resultMsg, userCode and agentCode from the reply.
 * When rCode is "20000" and resultCode is "44005", it saves the session, codes, phone number and
 * app version and sets two GlobalValueManager flags. When rCode is "20000" and resultCode is
 * "44017", it opens RegisterTwoActivity instead. Callers set phoneNum, loginType and the matching
 * credential before process runs.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.sylarix.EInsurance.activity.RegisterTwoActivity;
import com.sylarix.EInsurance.manager.GlobalValueManager;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.util.StringUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends CommonTask {
	private String rCode;
	private String userCode;
	private String agentCode;
	private String resultCode;
	private String resultMsg;
	private String loginResult;
	private String loginType;
	private String password;
	private String pinCode;
	private String pinCodeId;
	private String phoneNum;

	private Context context;

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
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

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public void setLoginResult(String loginResult) {
		this.loginResult = loginResult;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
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
	 * Unlike the other request tasks, this returns the server's resultMsg as received, without
	 * mapping resultCode.
	 */
	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getAgentCode() {
		return agentCode;
	}

	public void setAgentCode(String agentCode) {
		this.agentCode = agentCode;
	}

	public LoginTask(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void process(String result) throws ClientProtocolException,
			IOException {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("phoneNum", phoneNum);
		// deviceCode is always the fixed value "phone".
		param.put("deviceCode", "phone");
		// Any other loginType, including null, sends only phoneNum and deviceCode, with no
		// loginCode and no credential.
		if ("1".equals(loginType)) {
			param.put("loginCode", "01");
			param.put("pinCode", pinCode);
			param.put("pinCodeId", pinCodeId);
		} else if ("2".equals(loginType)) {
			param.put("loginCode", "02");
			param.put("passWord", password);
		}
		String resultAll = "";
		resultAll = initHttpClient(result, param, ProfileManager.getInstance()
				.getSession(context));
		System.out.println(resultAll);
		JSONObject jo = null;
		try {
			jo = getJSON(resultAll);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			rCode = jo.getString("code");
			String res = jo.getString("res");
			resultCode = getJSON(res).getString("resultCode");
			resultMsg = getJSON(res).getString("resultMsg");
			String pageData = jo.getString("pageData");
			// userCode and agentCode are read through StringUtil.getStringValue. The "res" fields
			// above use getString, which throws when a key is missing.
			userCode = StringUtil.getStringValue(getJSON(pageData), "userCode");
			agentCode = StringUtil.getStringValue(getJSON(pageData), "agentCode");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Any failure while looking up the package is swallowed. version then stays an empty
		// string and is still saved on a successful login.
		String version = "";
		try {
			PackageManager manager = mContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
		}
		// Both codes must match. Because the two resultCode values differ, at most one of the
		// branches below runs for a given reply. For example, rCode "20000" with resultCode
		// "44017" skips this block.
		if ("20000".equals(rCode) && "44005".equals(resultCode)) {
			ProfileManager.getInstance().setSession(mContext, tk);
			ProfileManager.getInstance().setUserCode(mContext,
					userCode);
			ProfileManager.getInstance().setAgentCode(mContext, agentCode);
			// Two flags are set to true here: "key_is_login" and, below, "showinfo". This is the
			// only place in process that writes them.
			GlobalValueManager.getInstance(mContext).setBoolean(mContext,
					"key_is_login", true);
			ProfileManager.getInstance().setPhoneNum(mContext, phoneNum);
			ProfileManager.getInstance().setVersion(mContext, version);
			GlobalValueManager.getInstance(mContext).setBoolean(mContext,"showinfo", true);
		}
		if ("20000".equals(rCode) && "44017".equals(resultCode)) {
			Intent intent = new Intent(mContext,
					RegisterTwoActivity.class);
			// The agent code travels under the lowercase extra key "agentcode", so the receiving
			// screen must read that exact key.
			intent.putExtra("agentcode", agentCode);
			mContext.startActivity(intent);
		}
	}

	@Override
	public JSONObject getJSON(String json) throws JSONException {
		return new JSONObject(json);
	}

	/**
	 * Returns only what setLoginResult stored, because process never assigns loginResult.
	 */
	public String getLoginResult() {
		return loginResult;
	}

}
