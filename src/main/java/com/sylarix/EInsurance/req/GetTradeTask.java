/*
 * Fetches one page of an agent's trades together with the paging metadata that comes back with it.
 * process sends agentCode, pageSize and pageNo with the ProfileManager session through
 * initHttpClient. From the reply's pageData it overwrites pageNo and pageSize, fills totalDatas,
 * totalPages, lastPage and firstPage, then appends one Trade per "list" entry to rList. Callers
 * read these getters after process to decide on the next request. getResultMsg maps resultCode
 * through getResultMsgByCode.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;

import com.sylarix.EInsurance.bean.Trade;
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

public class GetTradeTask extends CommonTask {	  
		
	private String resultMsg;	
	private String rCode;	
	private String agentCode;	
	/**
	 * Accumulates across runs of the same instance, because process only creates it when it is
	 * null.
	 */
	private List<Trade> rList;
	private String resultCode;	
	/**
	 * pageNo and pageSize act as request inputs and are then replaced by the server's "pageNum"
	 * and "pageSize". For example, a caller asking for page 2 can call setPageNo(getPageNo() + 1)
	 * for the next request until isLastPage returns true.
	 */
	private int pageNo;	
	private int pageSize;	
	/**
	 * Set from the reply's "total" and "pages". Like the two flags below, these stay at 0 or false
	 * on a fresh task until a reply parses this far.
	 */
	private int totalDatas;	
	private int totalPages;
	private boolean lastPage;
	private boolean firstPage;
	
	private Context context;	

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
	public String getAgentCode() {
		return agentCode;
	}

	public void setAgentCode(String agentCode) {
		this.agentCode = agentCode;
	}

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
	
	public List<Trade> getrList() {
		return rList;
	}

	public void setrList(List<Trade> rList) {
		this.rList = rList;
	}
	
	public int getTotalDatas() {
		return totalDatas;
	}

	public void setTotalDatas(int totalDatas) {
		this.totalDatas = totalDatas;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public boolean isLastPage() {
		return lastPage;
	}

	public void setLastPage(boolean lastPage) {
		this.lastPage = lastPage;
	}

	public boolean isFirstPage() {
		return firstPage;
	}

	public void setFirstPage(boolean firstPage) {
		this.firstPage = firstPage;
	}
	
	public GetTradeTask(Context context) {
		super(context);
		this.context = context;
	}
	@Override
	protected void process(String result) throws ClientProtocolException,
	IOException {
		if(rList == null){
			rList = new ArrayList<Trade>();
		}	
		// Unlike the trade-record request, no sign is sent here.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("agentCode", agentCode);		
		param.put("pageSize", pageSize);		
		param.put("pageNo", pageNo);	
		String resultAll = "";
		// The reply body returned here is parsed below.
		resultAll = initHttpClient(result,param,ProfileManager.getInstance().getSession(context));
		System.out.println(resultAll);
		JSONObject jo = null;
		try {
			jo = getJSON(resultAll);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			rCode = jo.getString("code");
			String res = jo.getString("res");
			resultCode = getJSON(res).getString("resultCode");
			resultMsg = getJSON(res).getString("resultMsg");
			String pageData = jo.getString("pageData");
	        JSONObject retData = new JSONObject(pageData);
	        // The paging fields are read before the list. If one key is missing, getInt or
	        // getBoolean throws, so no records are added. For example, a reply without
	        // "isFirstPage" updates pageNo through lastPage, leaves firstPage at its previous
	        // value and adds no trades.
	        pageNo = retData.getInt("pageNum");
	        pageSize = retData.getInt("pageSize");
	        totalDatas = retData.getInt("total");
	        totalPages = retData.getInt("pages");
	        lastPage = retData.getBoolean("isLastPage");
	        firstPage = retData.getBoolean("isFirstPage");
			JSONArray array = retData.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {				
				JSONObject obj = (JSONObject) array.get(i);
				Trade trade = new Trade();
				trade.setPromoteRate(StringUtil.getStringValue(obj, "promoteRate"));
				// The reply key "customerName" is stored through setAppntName, so the JSON key and
				// the bean property differ here.
				trade.setAppntName(StringUtil.getStringValue(obj, "customerName"));
				trade.setPrdName(StringUtil.getStringValue(obj, "prdName"));
				trade.setPolApplyDate(StringUtil.getStringValue(obj, "polApplyDate"));
				trade.setContNo(StringUtil.getStringValue(obj, "contNo"));
				trade.setCustomerCode(StringUtil.getStringValue(obj, "customerCode"));	
				trade.setProductCode(StringUtil.getStringValue(obj, "productCode"));
				trade.setRiskType(StringUtil.getStringValue(obj, "riskType"));
				trade.setContType(StringUtil.getStringValue(obj, "contType"));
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
