/*
 * Fetches an agent's wallet summary: total income, balance, amount already withdrawn, and two Y/N
 * flags for binding a bank card and for withdrawing. The caller sets agentCode, and process posts
 * it with the stored session. It then reads "code" and, unless that is "401", parses the nested
 * "res" and "pageData" JSON strings into the fields. Null values from the server are replaced with
 * defaults, so the amount getters give "0" and the flag getters give "Y" for them.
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

public class GetAgentWalletTask extends CommonTask {
	private String agentCode;// 业务员编码
	private String income;//总收益
	private String balance;//余额
	private String withdrawal;//已提现
	private String isBankCard;//是否可绑定银行卡
	private String canWithdrawal;//是否可提现
	private String resultCode;//返回码
	private String resultMsg;//返回提示信息
	private String rCode;//状态码 
	private Context mContext;
	
	public String getAgentCode() {
		return agentCode;
	}
	public void setAgentCode(String agentCode) {
		this.agentCode = agentCode;
	}
	public String getIncome() {
		return income;
	}
	public void setIncome(String income) {
		this.income = income;
	}
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public String getWithdrawal() {
		return withdrawal;
	}
	public void setWithdrawal(String withdrawal) {
		this.withdrawal = withdrawal;
	}

	public String getIsBankCard() {
		return isBankCard;
	}
	public void setIsBankCard(String isBankCard) {
		this.isBankCard = isBankCard;
	}
	
	public String getCanWithdrawal() {
		return canWithdrawal;
	}
	public void setCanWithdrawal(String canWithdrawal) {
		this.canWithdrawal = canWithdrawal;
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
	public String getResultMsg() {
		return getResultMsgByCode(resultCode);
	}
	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}
	public GetAgentWalletTask(Context context) {
		super(context);
		// The context is kept so that process can fetch the session from ProfileManager for the
		// request.
		this.mContext = context;
	}
	
	@Override
	protected void process(String url) throws ClientProtocolException,
			IOException {
		Map<String, Object> m1 = new HashMap<String, Object>();
		m1.put("agentCode", agentCode);
		String resultStr = initHttpClient(url, m1, ProfileManager.getInstance()
				.getSession(mContext));
		System.out.println(resultStr);
		JSONObject json = null;
		try {
			json = getJSON(resultStr);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		try {
			rCode = json.getString("code");//状态码 
			// A "401" code skips all other parsing, so resultCode and the wallet fields keep
			// whatever values they held before (null on a new task). Callers need to check
			// getrCode before reading them.
			if(!"401".equals(rCode)){
			String res = json.getString("res");//返回结果信息  
			resultCode = getJSON(res).getString("resultCode");//返回结果代码 
			resultMsg = getJSON(res).getString("resultMsg");//返回结果信息
			// pageData is held as a string, and getJSON builds a new JSONObject from it for each
			// read below.
			String pageData = json.getString("pageData");//数据信息
			// optString returns "null" for a JSON null value and "" for a missing key. So
			// {"income":null} gives "0", while a pageData with no income key gives "".
			income = "null".equals(getJSON(pageData).optString("income"))?"0":getJSON(pageData).optString("income");//总收益
			balance = "null".equals(getJSON(pageData).optString("balance"))?"0":getJSON(pageData).optString("balance");//余额
			withdrawal = "null".equals(getJSON(pageData).optString("withdrawal"))?"0":getJSON(pageData).optString("withdrawal");//已提现
			// A null flag defaults to "Y", meaning binding is allowed; only an explicit "N" from
			// the server blocks it.
			isBankCard = "null".equals(getJSON(pageData).optString("isBankCard"))?"Y":getJSON(pageData).optString("isBankCard");//是否可以绑定银行卡：N不可以；Y可以
			// Same null handling as isBankCard: a null canWithdrawal defaults to "Y", which
			// permits a withdrawal request.
			canWithdrawal = "null".equals(getJSON(pageData).optString("canWithdrawal"))?"Y":getJSON(pageData).optString("canWithdrawal");//是否可以申请提现：Y可以；N不可以
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		} 
	}
	
	@Override
	public JSONObject getJSON(String resultStr) throws JSONException {
		JSONObject json = new JSONObject(resultStr);
		return json;
	}

}
