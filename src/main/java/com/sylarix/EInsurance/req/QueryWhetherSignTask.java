/*
 * Sends agentCode with the stored session to the given url and keeps only the reply's code, plus
 * the resultCode and resultMsg nested under res; no pageData is read. The getters expose these
 * after process returns. getResultMsg turns resultCode into text through the inherited
 * getResultMsgByCode rather than returning the stored message.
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

public class QueryWhetherSignTask extends CommonTask{

//	<request>
//	<agentCode>代理人编码</agentCode> 
//	</request>
	
	// 代理人编码
    private String agentCode;
    public String getAgentCode() {
		return agentCode;
	}

	public void setAgentCode(String agentCode) {
		this.agentCode = agentCode;
	}

	private Context mContext;
	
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

	public QueryWhetherSignTask(Context context) {
		super(context);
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
			
			// A missing key throws JSONException, which is printed, and fields assigned before it
			// keep their new values. res is read as text and parsed twice, once for each result
			// field.
			this.rCode = jsonObject.getString("code"); 

			String resultData = jsonObject.getString("res");   
		
			this.resultCode = getJSON(resultData).getString("resultCode");
		
			this.resultMsg = getJSON(resultData).getString("resultMsg");
		
		} catch (JSONException e) {
			e.printStackTrace();
		}

		
	}

	/**
	 * A plain JSONObject parse; malformed text throws JSONException.
	 */
	@Override
	public JSONObject getJSON(String jsonstr) throws JSONException {
		return new JSONObject(jsonstr);
	}

}
