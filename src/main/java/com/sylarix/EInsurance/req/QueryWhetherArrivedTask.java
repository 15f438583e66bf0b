/*
 * Looks up the arrival status of a transaction identified by disposeNumber. process posts
 * agentCode and disposeNumber with the stored session and records code, resultCode and resultMsg.
 * It then reads arrivedTime and msg from pageData. getResultMsg reports text mapped from
 * resultCode by the inherited getResultMsgByCode, while msg holds the pageData message as sent.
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

public class QueryWhetherArrivedTask extends CommonTask {

//	<request>
//	<agentCode>代理人编码</agentCode> 
//	<disposeNumber>交易流水号</disposeNumber>
//	</request>
	
	public String getAgentCode() {
		return agentCode;
	}

	public void setAgentCode(String agentCode) {
		this.agentCode = agentCode;
	}

	public String getDisposeNumber() {
		return disposeNumber;
	}

	public void setDisposeNumber(String disposeNumber) {
		this.disposeNumber = disposeNumber;
	}

	private String agentCode;
	
	//disposeNumber
	private String disposeNumber;
	/**
	 * Only this setter assigns mContext, which process passes to getSession; the constructor gives
	 * its context to the superclass alone.
	 */
	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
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


	//arrivedTime
	private String arrivedTime ;
	public String getArrivedTime() {
		return arrivedTime;
	}

	public void setArrivedTime(String arrivedTime) {
		this.arrivedTime = arrivedTime;
	}

	private String msg ;
	
	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}



	public QueryWhetherArrivedTask(Context context) {
		super(context);
	}

	private Context mContext;
	@Override
	protected void process(String url) throws ClientProtocolException,
			IOException {

		Map<String, String> params = new HashMap<String, String>();
		// request body
		params.put("agentCode", this.agentCode);
		params.put("disposeNumber", this.disposeNumber);

		// set param to http body
		String response = this.initHttpClient(url, params, ProfileManager
				.getInstance().getSession(mContext));
		System.out.println(response);

		JSONObject jsonObject = null;
		try {
			jsonObject = getJSON(response);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			
			// A missing code, res, resultCode or resultMsg throws JSONException. The exception is
			// printed and skips the rest, leaving arrivedTime and msg as they were.
			this.rCode = jsonObject.getString("code"); 

			String resultData = jsonObject.getString("res");   
		
			this.resultCode = getJSON(resultData).getString("resultCode");
		
			this.resultMsg = getJSON(resultData).getString("resultMsg");
		
			// The two pageData keys use optString with an empty default, so a pageData object
			// lacking arrivedTime or msg yields empty strings rather than an exception. pageData
			// itself must still exist and parse as an object.
			String pagerData = jsonObject.getString("pageData"); 
			this.arrivedTime = getJSON(pagerData).optString("arrivedTime", "");
			this.msg = getJSON(pagerData).optString("msg", "");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * A plain JSONObject parse; text that is not an object throws JSONException.
	 */
	@Override
	public JSONObject getJSON(String jsonstr) throws JSONException {
		return new JSONObject(jsonstr);
	}

}
