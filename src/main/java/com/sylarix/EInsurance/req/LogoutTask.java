/*
 * Logs the user out. process sends userCode with the stored session to the given url and records
 * the reply's code, plus the resultCode and resultMsg nested under res. It then wipes the locally
 * stored login details and flags. getResultMsg does not return the stored message: it turns
 * resultCode into text through the inherited getResultMsgByCode.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;

import com.sylarix.EInsurance.manager.GlobalValueManager;
import com.sylarix.EInsurance.manager.ProfileManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class LogoutTask extends CommonTask {

	// 用户账户编码
	private String userCode;

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	private String rCode;

	public String getrCode() {
		return rCode;
	}

	public void setrCode(String rCode) {
		this.rCode = rCode;
	}

	private String resultCode;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	private String resultMsg;

	public String getResultMsg() {
		return getResultMsgByCode(resultCode);
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public LogoutTask(Context context) {
		super(context);
		this.mContext = context;
	}

	private Context mContext;

	@Override
	protected void process(String url) throws ClientProtocolException,
			IOException {

		Map<String, String> params = new HashMap<String, String>();
		// request body
		params.put("userCode", this.userCode);
		// set param to http body
		String response = this.initHttpClient(url, params, ProfileManager
				.getInstance().getSession(mContext));
		System.out.println(response);

		JSONObject jsonObject = null;

		try {
			jsonObject = getJSON(response);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			
			// A missing key throws JSONException, which is only printed. Fields assigned before
			// the missing key keep their new values, and the later ones keep whatever they held
			// before.
			this.rCode = jsonObject.getString("code"); 

			String resultData = jsonObject.getString("res");   
		
			// res is read as text and parsed again, so this works whether the server nests an
			// object or sends JSON text. Each getJSON call parses the string afresh.
			this.resultCode = getJSON(resultData).getString("resultCode");
		
			this.resultMsg = getJSON(resultData).getString("resultMsg");
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 清空各类信息
		ProfileManager.getInstance().setUserCode(mContext, "");
		// The clearing runs after parsing, whatever the reply said, so a reply that reports
		// failure still empties the local profile. An exception thrown by initHttpClient skips
		// this block entirely.
		ProfileManager.getInstance().setAgentCode(mContext, "");
		ProfileManager.getInstance().setSession(mContext, "");
		// Setting key_is_login to false marks the app as logged out in the global store, alongside
		// the emptied profile strings.
		GlobalValueManager.getInstance(mContext).setBoolean(mContext, "key_is_login", false);
		ProfileManager.getInstance().setPhoneNum(mContext,"");
		ProfileManager.getInstance().setVersion(mContext,"");
		GlobalValueManager.getInstance(mContext).setBoolean(mContext, "showinfo", false);
		
	}

	/**
	 * Overrides the CommonTask version with a plain JSONObject parse; invalid text throws
	 * JSONException to the caller.
	 */
	@Override
	public JSONObject getJSON(String jsonstr) throws JSONException {
		return new JSONObject(jsonstr);
	}

}
