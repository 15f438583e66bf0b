/*
 * Fetches one page of car-insurance policies for an agent and customer, filtered by policy state.
 * The caller sets policyState, agentCode, customerCode, pageNo and pageSize. process sends these
 * with the session, then reads "code", the nested "res" string, and the "pageData" object, which
 * holds the paging figures and a "list" array. The paging fields are overwritten with the server's
 * values, so the next request can be built from pageNo, totalPages and isLastPage. Each list item
 * becomes a CustomerEinsurance whose status is copied from the requested policyState.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;

import com.sylarix.EInsurance.bean.CustomerEinsurance;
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

/**
 * 获取车险 根据保单类型查询保单列表
 * 
 */
public class GetCarCustomerEinsuranceTask extends CommonTask {

	//policyState 保单状态：01、02、03
	private String policyState ;
	/**
	 * Sent to the server as "agentCode".
	 */
	private String agentCode;//业务员编码
	/**
	 * Sent to the server under the key "userCode", not "customerCode".
	 */
	private String customerCode;//用户编码
	/**
	 * Serves both as the requested page and, after process, as the server's "pageNum". An unset
	 * value is sent as 0.
	 */
	private int pageNo;
	/**
	 * Sent as the page size, then overwritten with the server's "pageSize".
	 */
	private int pageSize;
	/**
	 * Filled from the server's "total" field.
	 */
	private int totalDatas;
	/**
	 * Filled from the server's "pages" field.
	 */
	private int totalPages;
	/**
	 * Filled from "isLastPage"; it tells the caller when to stop requesting further pages.
	 */
	private boolean lastPage;
	private boolean firstPage;
	private String rCode;
	private String resultCode;
	private String resultMsg;
	private List<CustomerEinsurance> rList ;
	/**
	 * The context is kept so that process can fetch the session from ProfileManager.
	 */
	private Context mContext;
	public GetCarCustomerEinsuranceTask(Context context) {
		super(context);
		mContext = context;
	}

	public String getCustomerCode() {
		return customerCode;
	}
	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}
   
	public String getPolicyState() {
		return policyState;
	}
	public void setPolicyState(String policyState) {
		this.policyState = policyState;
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
	 * Looks the text up from resultCode through the inherited getResultMsgByCode; the resultMsg
	 * parsed from the reply is not what this returns.
	 */
	public String getResultMsg() {
		return getResultMsgByCode(resultCode);
	}
	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}
	/**
	 * Returns null until process has run; unlike the lazy getters elsewhere, no list is created
	 * here.
	 */
	public List<CustomerEinsurance> getrList() {
		return rList;
	}
	public void setrList(List<CustomerEinsurance> rList) {
		this.rList = rList;
	}

	@Override
	protected void process(String url) throws ClientProtocolException,
			IOException {
		// A new list is created on every call, so rList holds only the current page; a caller
		// showing several pages has to accumulate them itself.
		rList = new ArrayList<CustomerEinsurance>();
			//初始化请求参数
			Map<String, Object> m1 = new HashMap<String, Object>();
			m1.put("policyState", policyState);
			m1.put("agentCode", agentCode);
			m1.put("userCode", customerCode);
			// The paging values go into the map as Integers, not strings.
			m1.put("pageNo", pageNo);
			m1.put("pageSize", pageSize);
		String resultStr = initHttpClient(url, m1,ProfileManager.getInstance().getSession(mContext));
		System.out.println(resultStr);
		JSONObject json= null;
		try {
			json = getJSON(resultStr);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			rCode = json.getString("code");
			String res = json.getString("res");
			resultCode = getJSON(res).getString("resultCode");
			resultMsg = getJSON(res).getString("resultMsg");
			
			String pageData = json.getString("pageData");
			JSONObject object =new JSONObject(pageData);
			// getInt and getBoolean throw when a key is missing, which skips the rest of the
			// paging fields and the whole list, leaving rList empty.
			pageNo = object.getInt("pageNum");//当前页
			pageSize = object.getInt("pageSize");
			totalDatas = object.getInt("total");
			totalPages = object.getInt("pages");
			lastPage = object.getBoolean("isLastPage");//是否是最后一页
			firstPage = object.getBoolean("isFirstPage");
			JSONArray jsonArray = object.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = (JSONObject) jsonArray.get(i);
				CustomerEinsurance ce = new CustomerEinsurance();
				ce.setPrdName(StringUtil.getStringValue(item, "prdName"));
				ce.setContNo(StringUtil.getStringValue(item, "contNo"));
				ce.setCarNumber(StringUtil.getStringValue(item, "carNumber"));
				ce.setTotalPrem(StringUtil.getStringValue(item, "totalPrem"));
				ce.setIcName(StringUtil.getStringValue(item, "icName"));
				ce.setVin(StringUtil.getStringValue(item, "vin"));
				ce.setContType(StringUtil.getStringValue(item, "contType"));
				ce.setOrderType(StringUtil.getStringValue(item, "orderType"));
				ce.setContState(StringUtil.getStringValue(item, "contState"));
				ce.setOwnerAttribute(StringUtil.getStringValue(item, "ownerAttribute"));
				ce.setInsuYear(StringUtil.getStringValue(item, "insuYear"));
				ce.setInsuranceType(StringUtil.getStringValue(item, "insuranceType"));
				ce.setProductCode(StringUtil.getStringValue(item, "productCode"));
				// The status comes from the requested policyState, not from the item. For example,
				// a request with "02" marks every returned policy "02", and a policyState other
				// than "01", "02" or "03" leaves the status unset.
				if("01".equals(policyState)){
					ce.setStatus("01");
				}
				if("02".equals(policyState)){
					ce.setStatus("02");
				}
				if("03".equals(policyState)){
					ce.setStatus("03");
				}
				
				rList.add(ce);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		
	}

	@Override
	public JSONObject getJSON(String resultStr) throws JSONException {
		JSONObject json = new JSONObject(resultStr);
		return json;
	}

}
