/*
 * Requests an agent's income report for a time range and exposes the parsed figures through
 * getters. Callers set agentCode, startTime and endTime before process runs, because process reads
 * those fields to build the request parameters and sends them with the session from
 * ProfileManager. The response's code goes to rCode, the nested res object to resultCode and
 * resultMsg, and the pageData object to orderNum and preIncome.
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

/**
 *	获取趸险收入报表 
 */
public class GetCommonIncomeReportTask extends CommonTask{

	
	private Context mContext;
	private String agentCode;
	private String startTime;
	private String endTime;
	private String orderNum;
	private String preIncome;
	private String rCode;
	private String resultCode;
	private String resultMsg;
	public String getAgentCode() {
		return agentCode;
	}
	public void setAgentCode(String agentCode) {
		this.agentCode = agentCode;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	public String getPreIncome() {
		return preIncome;
	}
	public void setPreIncome(String preIncome) {
		this.preIncome = preIncome;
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
	 * Looks the message up from resultCode through the inherited getResultMsgByCode, so the
	 * resultMsg field filled by process or setResultMsg is not what this returns.
	 */
	public String getResultMsg() {
		return getResultMsgByCode(this.resultCode);
	}
	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}
	public GetCommonIncomeReportTask(Context context) {
		super(context);
		this.mContext = context;
	}
	@Override
	protected void process(String url) throws ClientProtocolException,
			IOException {
		Map<String, Object> params = new HashMap<>();
		params.put("agentCode", this.agentCode);	
		params.put("startTime", this.startTime);	
		params.put("endTime", this.endTime);	
		
		String jsonData = initHttpClient(url, params, ProfileManager.getInstance().getSession(mContext));
		System.out.println(jsonData);
		JSONObject jsonObject = null;
		try {
			jsonObject = getJSON(jsonData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.rCode=jsonObject.getString("code");
			// A code of 401 stops parsing here, so resultCode, orderNum and preIncome keep
			// whatever values they held before this call.
			if("401".equals(this.rCode)){return;}
			
			String res = jsonObject.getString("res");
			this.resultCode = getJSON(res).getString("resultCode");
			this.resultMsg = getJSON(res).getString("resultMsg");
			String pageData = jsonObject.getString("pageData");
			this.orderNum=getJSON(pageData).getString("orderNum");
			// org.json returns the text "null" for a JSON null, so {"orderNum": null} becomes "0"
			// here and callers can show the count without a null check; preIncome gets the same
			// treatment two lines down.
			this.orderNum = "null".equals(this.orderNum)?"0":this.orderNum;
			this.preIncome=getJSON(pageData).getString("preIncome");
			this.preIncome= "null".equals(this.preIncome)?"0":this.preIncome;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public JSONObject getJSON(String jsonStr) throws JSONException {
		return new JSONObject(jsonStr);
	}
}
