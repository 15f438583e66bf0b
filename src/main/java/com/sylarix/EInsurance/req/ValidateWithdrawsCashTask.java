/*
 * Posts an agentCode and a channel, with the session ProfileManager holds for mContext, and reads
 * back a status code, a result code and a message. It also reads perfectInformation and money from
 * the reply's pageData. Callers set agentCode and channel before process runs and read the results
 * through the getters afterwards. The reply is parsed in three layers: the top object, its res
 * text and its pageData text.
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

public class ValidateWithdrawsCashTask extends CommonTask{

	/**
	 * Request input, set before process runs.
	 */
	private String channel;
	private String agentCode; 
	/**
	 * process overwrites perfectInformation and money from pageData, so their setters only preset
	 * values that a complete reply replaces.
	 */
	private String perfectInformation;
	/**
	 * Set by the constructor and by setmContext; the session lookup uses it.
	 */
	private Context mContext;
	private String money;
	
	private String rCode;
    private String resultCode;
    private String resultMsg;
    
    
	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getAgentCode() {
		return agentCode;
	}

	public void setAgentCode(String agentCode) {
		this.agentCode = agentCode;
	}

	public String getPerfectInformation() {
		return perfectInformation;
	}

	public void setPerfectInformation(String perfectInformation) {
		this.perfectInformation = perfectInformation;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	public String getrCode() {
		return rCode;
	}

	public void setrCode(String rCode) {
		this.rCode = rCode;
	}

	public String getResultCode() {
		// Returns the raw code, with no remapping of "10031" as UploadTask and WXpayTask do.
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMsg() {
		// The message comes from getResultMsgByCode with the raw code, so the resultMsg field
		// parsed in process is not what this returns.
		return getResultMsgByCode(resultCode);
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public ValidateWithdrawsCashTask(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected void process(String url) throws ClientProtocolException,
			IOException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("agentCode", agentCode);
		params.put("channel", channel);
		String result = initHttpClient(url, params,ProfileManager.getInstance().getSession(mContext));
		System.out.println(result);
		JSONObject jsonObject = null;
		try {
			jsonObject = getJSON(result);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			// Assigned in order: a missing key raises a JSONException, which is caught and
			// printed, so that field and every later one keep their previous values.
			rCode = jsonObject.getString("code");
			String res = jsonObject.getString("res");
			resultCode = getJSON(res).getString("resultCode");
			resultMsg  = getJSON(res).getString("resultMsg");
			// pageData is only held locally, not stored, and each getJSON call below parses it
			// afresh.
			String pageData = jsonObject.getString("pageData");
			perfectInformation = getJSON(pageData).getString("perfectInformation");
			money = getJSON(pageData).getString("money");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public JSONObject getJSON(String value) throws JSONException {
		JSONObject jsonObject = new JSONObject(value);
		return jsonObject;
	}
	
	
}
