/*
 * Sends manualCusCode through CommonTask's encrypted JSON request with the stored session. It
 * records code, resultCode and resultMsg from the reply for the callback to read. Call
 * setManualCusCode and setMUrl before executing.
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

public class DelCustomerTask extends CommonTask {

	private String rCode;
	private String resultCode;
	private String resultMsg;
	private Context mContext;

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
	 * Unlike the other tasks, returns the server's resultMsg as parsed, not text mapped locally
	 * from resultCode.
	 */
	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public DelCustomerTask(Context context) {
		super(context);
		mContext = context;
	}

	private String manualCusCode;

	public String getManualCusCode() {
		return manualCusCode;
	}

	public void setManualCusCode(String value) {
		manualCusCode = value;
	}

	@Override
	protected void process(String url) throws ClientProtocolException,
			IOException {
		Map<String, String> map = new HashMap<String, String>();
		// fastjson leaves null values out by default, so an unset manualCusCode is sent as an
		// empty object {} before encryption.
		map.put("manualCusCode", manualCusCode);
		String s = initHttpClient(url, map,
				ProfileManager.getInstance().getSession(mContext));
		System.out.println(s);
		JSONObject json;
		try {
			json = getJSON(s);
		} catch (JSONException e1) {
			e1.printStackTrace();
			json = null;
		}
		// A missing key leaves the remaining fields at their old values (null on the first run);
		// the JSONException is only logged, and the task still reports success.
		try {
			rCode = json.getString("code");
			String r = json.getString("res");
			resultCode = getJSON(r).getString("resultCode");
			resultMsg = getJSON(r).getString("resultMsg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same parsing as CommonTask.getJSON; process uses it both for the outer reply and for the
	 * nested res string.
	 */
	@Override
	public JSONObject getJSON(String value) throws JSONException {
		return new JSONObject(value);
	}
}
