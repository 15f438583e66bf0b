/*
 * Fetches one page of an agent's trade records and appends them to rList. Callers set agentCode,
 * pageNo, pageSize and sign before process runs. process puts these into a parameter map and sends
 * it, together with the session from ProfileManager, through initHttpClient. It then parses the
 * JSON reply into rCode, resultCode and one TradeRecord per entry of the page's "list".
 * getResultMsg derives its text from resultCode rather than returning the stored server message.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;

import com.sylarix.EInsurance.bean.TradeRecord;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTradeRecordTask extends CommonTask {	  
		
	private String resultMsg;	
	private String rCode;	
	private String agentCode;	
	/**
	 * Created lazily in process and never cleared there, so running the same task instance again
	 * adds the new page after the earlier records instead of replacing them.
	 */
	private List<TradeRecord> rList;
	private String resultCode;	
	private String sign;	
	private int pageNo;	
	private int pageSize;	
	
	private Context context;	

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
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
	 * The resultMsg field filled by process and setResultMsg is not read here. The text comes from
	 * getResultMsgByCode applied to resultCode.
	 */
	public String getResultMsg() {
		return getResultMsgByCode(resultCode);
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}
	public String getAgentCode() {
		return agentCode;
	}

	public void setAgentCode(String agentCode) {
		this.agentCode = agentCode;
	}
	
	public List<TradeRecord> getrList() {
		return rList;
	}

	public void setrList(List<TradeRecord> rList) {
		this.rList = rList;
	}
	
	public GetTradeRecordTask(Context context) {
		super(context);
		this.context = context;
	}
	@Override
	protected void process(String result) throws ClientProtocolException,
	IOException {
		// A list handed in through setrList is kept, and the new records are appended to it.
		if(rList == null){
			rList = new ArrayList<TradeRecord>();
		}	
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("agentCode", agentCode);		
		param.put("pageNo", pageNo);		
		param.put("pageSize", pageSize);		
		param.put("sign", sign);
		String resultAll = "";
		// The result argument is passed straight to initHttpClient together with the parameters
		// and the stored session. The returned string is the raw reply body.
		resultAll = initHttpClient(result,param,ProfileManager.getInstance().getSession(context));
		System.out.println(resultAll);
		JSONObject jo = null;
		try {
			jo = getJSON(resultAll);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The expected reply has a top-level "code", a "res" string holding JSON with resultCode
		// and resultMsg, and a "pageData" string holding JSON whose "list" is an array. Fields are
		// assigned in this order. For example, if the third list element is not an object, rCode,
		// resultCode and the first two records are already set when the exception is printed.
		try {
			rCode = jo.getString("code");
			String res = jo.getString("res");
			// res is parsed once for each of the two fields it supplies.
			resultCode = getJSON(res).getString("resultCode");
			resultMsg = getJSON(res).getString("resultMsg");
			String pageData = jo.getString("pageData");
	        JSONObject retData = new JSONObject(pageData);
			JSONArray array = retData.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {				
				// Each list element must be a JSONObject for this cast. Every TradeRecord property
				// is read through StringUtil.getStringValue by its own key.
				JSONObject obj = (JSONObject) array.get(i);
				TradeRecord trade = new TradeRecord();
				trade.setTransStatus(StringUtil.getStringValue(obj, "transStatus"));
				trade.setTransactionType(StringUtil.getStringValue(obj, "transactionType"));
				trade.setAppntName(StringUtil.getStringValue(obj, "appntName"));
				trade.setPrdName(StringUtil.getStringValue(obj, "prdName"));
				trade.setStartDate(StringUtil.getStringValue(obj, "startDate"));
				trade.setSign(StringUtil.getStringValue(obj, "sign"));
				trade.setMoney(StringUtil.getStringValue(obj, "money"));
				trade.setTransChannel(StringUtil.getStringValue(obj, "transChannel"));
				trade.setWithdrawalAccount(StringUtil.getStringValue(obj, "withdrawalAccount"));
				trade.setWithdrawalNumber(StringUtil.getStringValue(obj, "withdrawalNumber"));
				trade.setWalletId(StringUtil.getStringValue(obj, "walletId"));
				trade.setBankCode(StringUtil.getStringValue(obj, "bankCode"));				
				rList.add(trade);
			}
		
		} catch (JSONException e) {
			e.printStackTrace();
		}		

	}
	@Override
	public JSONObject getJSON(String json) throws JSONException {
		return new JSONObject(json);
	}


}
