/*
 * Fetches withdrawal account details for an agent and channel. process posts agentCode and channel
 * with the stored session and stores code, resultCode and resultMsg. It then reads number, account
 * and bankCode from pageData. The values are exposed through the getters after process returns.
 * getResultMsg maps resultCode via the inherited getResultMsgByCode rather than returning the
 * stored message.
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

public class QueryWithdrawalNumberTask extends CommonTask{

//	<request>
//	<agentCode>代理人编码</agentCode> 
//	<channel>渠道</channel> 
//	</request>
	
	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}


	// 代理人编码
    private String agentCode;
    public String getAgentCode() {
		return agentCode;
	}

	public void setAgentCode(String agentCode) {
		this.agentCode = agentCode;
	}

	//渠道
    private String channel;
	
	
	private String rCode;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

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
	
	//提现账号
	private String account;
	private String number;
	private String bankCode;

	private Context mContext;
	
	public QueryWithdrawalNumberTask(Context context) {
		super(context);
	}

	@Override
	protected void process(String url) throws ClientProtocolException,
			IOException {

		Map<String, String> params = new HashMap<String, String>();
		// request body
		params.put("agentCode", this.agentCode);
		params.put("channel", this.channel);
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
			
			// An error in the top-level or res parsing is printed and skips everything after it,
			// including all of pageData.
			this.rCode = jsonObject.getString("code"); 

			String resultData = jsonObject.getString("res");   
		
			this.resultCode = getJSON(resultData).getString("resultCode");
		
			this.resultMsg = getJSON(resultData).getString("resultMsg");
		
			String pageData = jsonObject.getString("pageData"); 
			// number and account are required: getString throws JSONException if either is absent.
			// Because number is read first, a reply lacking it leaves account and bankCode
			// unchanged too.
			this.number = getJSON(pageData).getString("number");
			this.account = getJSON(pageData).getString("account");
			// optString without a default yields an empty string when bankCode is missing. This
			// makes bankCode the one pageData field that never aborts parsing.
			this.bankCode = getJSON(pageData).optString("bankCode");
			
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
