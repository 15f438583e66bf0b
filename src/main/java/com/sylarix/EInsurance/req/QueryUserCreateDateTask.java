/*
 * Asks for an agent's account creation date alongside the current date. process posts agentCode
 * with the stored session and keeps code, resultCode and resultMsg from the reply. It then reads
 * createDate and nowDate from pageData. Both dates stay strings in whatever format the reply uses,
 * and are read through the getters after process returns.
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

public class QueryUserCreateDateTask extends CommonTask {

	// <request>
	// <agentCode>代理人编码</agentCode>
	// </request>

	private String rCode;

	public String getAgentCode() {
		return agentCode;
	}

	public void setAgentCode(String agentCode) {
		this.agentCode = agentCode;
	}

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
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	// pageData
	private String createDate;

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	private String nowDate;

	public String getNowDate() {
		return nowDate;
	}

	public void setNowDate(String nowDate) {
		this.nowDate = nowDate;
	}
	// 代理人编码
	private String agentCode;

	private Context mContext;

	public QueryUserCreateDateTask(Context context) {
		super(context);
		// mContext is stored here because process reads the session with it.
		this.mContext = context;
	}


	@Override
	protected void process(String url) throws ClientProtocolException,
			IOException {

		Map<String, String> params = new HashMap<String, String>();
		// request body
		params.put("agentCode", this.agentCode);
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
			
			// Missing keys throw JSONException, which is only printed. For example, a reply
			// without nowDate still leaves the new createDate in place.
			this.rCode = jsonObject.getString("code"); 

			String resultData = jsonObject.getString("res");   
		
			this.resultCode = getJSON(resultData).getString("resultCode");
		
			this.resultMsg = getJSON(resultData).getString("resultMsg");
		
			// pageData is read as text and parsed again for each of the two dates. If it is not an
			// object, both dates keep their previous values.
			String pagerData = jsonObject.getString("pageData"); 
			this.createDate = getJSON(pagerData).getString("createDate");
			this.nowDate  = getJSON(pagerData).getString("nowDate");
			

		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}

	/**
	 * A plain JSONObject parse; invalid text throws JSONException.
	 */
	@Override
	public JSONObject getJSON(String jsonstr) throws JSONException {
		return new JSONObject(jsonstr);
	}

}
