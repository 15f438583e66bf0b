/*
 * Deletes a communication record by id. process sends {"id": id} through the encrypted JSON
 * request with the stored session and keeps the reply's code, resultCode and resultMsg. Call setId
 * and setMUrl before executing, then read the results in the callback.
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

public class DelCommunicationTask extends CommonTask {

	// requestData
	private String id;
	/**
	 * Top-level "code" of the response; resultCode and resultMsg come from the nested res object.
	 */
	private String rCode;
	private String resultCode;
	private String resultMsg;
	private Context context;

	public String getId() {
		return id;
	}

	public void setId(String value) {
		id = value;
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
	 * Returns the text mapped locally from resultCode, not the resultMsg sent by the server.
	 */
	public String getResultMsg() {
		return getResultMsgByCode(resultCode);
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public DelCommunicationTask(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void process(String url) throws ClientProtocolException,
			IOException {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		String s = initHttpClient(url, map,
				ProfileManager.getInstance().getSession(context));
		System.out.println(s);
		JSONObject json;
		try {
			// If parsing fails, json stays null and the next block throws NullPointerException out
			// of process, so the callback gets onFail.
			json = getJSON(s);
		} catch (JSONException e1) {
			e1.printStackTrace();
			json = null;
		}
		try {
			rCode = json.getString("code");
			String r = json.getString("res");
			resultCode = getJSON(r).getString("resultCode");
			resultMsg = getJSON(r).getString("resultMsg");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public JSONObject getJSON(String value) throws JSONException {
		return new JSONObject(value);
	}
}
