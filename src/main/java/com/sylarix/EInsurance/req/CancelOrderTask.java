/*
 * Asks the server to cancel one order, identified by the order number set before the task runs,
 * using the saved session. The reply's top-level "code" goes to rCode, and the "res" text is
 * parsed again for resultCode and resultMsg, which the getters return as received.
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

public class CancelOrderTask extends CommonTask {
	
	private String rCode;
	private String resultCode;
	private String resultMsg;
	
	private String orderNo;
	
	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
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
	 * Returns the server's message as parsed, with no lookup by code.
	 */
	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	private Context mContext;
	public CancelOrderTask(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected void process(String url) throws ClientProtocolException, IOException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderNo", orderNo);

		// Only orderNo is sent as a parameter. The session string is empty when none was saved.
		String responseStr = initHttpClient(url, params, ProfileManager.getInstance().getSession(mContext));
		System.out.println(responseStr);
		JSONObject jsonObject = null;
		try {
			jsonObject = getJSON(responseStr);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// A reply that lacks "res" still sets rCode but leaves resultCode and resultMsg unchanged.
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
