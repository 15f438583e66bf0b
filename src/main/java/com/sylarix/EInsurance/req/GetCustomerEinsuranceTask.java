/*
 * Fetches one page of a customer's insurance policies from the server and turns the reply into a
 * list of CustomerEinsurance items. The caller sets the filter and paging fields, and process, an
 * override of the CommonTask hook, receives the URL. process posts those fields through
 * initHttpClient with the stored session, then reads the code/res/pageData envelope. The paging
 * fields are then overwritten with the server's values, so the getters report the reply's page and
 * not the request. getResultMsg derives its text from resultCode rather than returning the message
 * read from the reply.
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

public class GetCustomerEinsuranceTask extends CommonTask {
	private Context mContext;
	
	public GetCustomerEinsuranceTask(Context context) {
		super(context);
		this.mContext = context;
	}
	
	/**
	 * Request filters; customerCode goes out under the key userCode, and pageNo and pageSize are
	 * sent and then replaced by the reply's pageNum and pageSize.
	 */
	private String contType;
	private String customerCode;
	private String policyState;
	private String agentCode;
	private int pageNo;
	private int pageSize;
	/**
	 * Filled only from the reply's pageData; they stay at their defaults (0 or false) until a
	 * reply is parsed this far.
	 */
	private int totalDatas;
	private int totalPages;
	private boolean lastPage;
	private boolean firstPage;
	
	private String rCode;
	private String resultCode;
	private String resultMsg;
	private List<CustomerEinsurance> rList;

	public String getContType() {
		return contType;
	}

	public void setContType(String contType) {
		this.contType = contType;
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
	 * Maps resultCode through the inherited getResultMsgByCode; the resultMsg field that process
	 * stores is not used here.
	 */
	public String getResultMsg() {
		return getResultMsgByCode(resultCode);
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public List<CustomerEinsurance> getrList() {
		return rList;
	}

	public void setrList(List<CustomerEinsurance> rList) {
		this.rList = rList;
	}

	@Override
	protected void process(String url) throws ClientProtocolException,
			IOException {
		// A new list is made on every call, so the previous page's items are dropped; a caller
		// paging through results must keep its own accumulated copy.
		rList = new ArrayList<CustomerEinsurance>();
		Map<String, Object> parmap = new HashMap<String, Object>();
		parmap.put("policyState", policyState);
		parmap.put("agentCode", agentCode);
		parmap.put("userCode", customerCode);
		parmap.put("contType", contType);
		parmap.put("pageNo", pageNo);
		parmap.put("pageSize",pageSize);
        String jsonStr = initHttpClient(url, parmap, ProfileManager.getInstance().getSession(mContext));
		System.out.println(jsonStr);
		JSONObject jsonObject = null;
		String pageData;
		// A malformed reply only prints a stack trace here, and jsonObject stays null.
		try {
			jsonObject = getJSON(jsonStr);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Keys are read in order, and the first missing one throws JSONException and ends the
		// block; fields already assigned keep their new values, and rList keeps the items added so
		// far.
		try {
			rCode = jsonObject.getString("code");
			String res = jsonObject.getString("res");
			// res is itself a JSON string, parsed once for each of its two fields.
			resultCode = getJSON(res).getString("resultCode");
			resultMsg = getJSON(res).getString("resultMsg");
			pageData = jsonObject.getString("pageData");
			// pageData is a string holding the paging object: pageNum, pageSize, total, pages,
			// isLastPage, isFirstPage and the list array.
			JSONObject json = new JSONObject(pageData);
			
			// Example: a reply with pageNum 2, pages 5 and isLastPage false leaves pageNo 2,
			// totalPages 5 and lastPage false, so the caller can ask for page 3 next.
			pageNo = json.getInt("pageNum");
			pageSize = json.getInt("pageSize");
			totalDatas = json.getInt("total");
			totalPages = json.getInt("pages");
			lastPage = json.getBoolean("isLastPage");
			firstPage = json.getBoolean("isFirstPage");
			JSONArray jsonArray = json.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsObject = (JSONObject)jsonArray.get(i);
				CustomerEinsurance cedi = new CustomerEinsurance();
				// Each item field is read through StringUtil.getStringValue by key; the inline
				// notes name the meaning of the fields.
				cedi.setPrdName(StringUtil.getStringValue(jsObject, "prdName"));//产品标题
				cedi.setAppntName(StringUtil.getStringValue(jsObject, "appntName"));//投保人
				cedi.setInsuredName(StringUtil.getStringValue(jsObject, "insuredName"));//被保险人
				cedi.setContNo(StringUtil.getStringValue(jsObject, "contNo"));//单号
				cedi.setCarNumber(StringUtil.getStringValue(jsObject, "carNumber"));//车牌号
				cedi.setTotalPrem(StringUtil.getStringValue(jsObject, "totalPrem"));//总保费
				cedi.setIcName(StringUtil.getStringValue(jsObject, "icName"));//保险公司
				cedi.setVin(StringUtil.getStringValue(jsObject, "vin"));//车架号
				cedi.setContType(StringUtil.getStringValue(jsObject, "contType"));
				cedi.setRiskDec(StringUtil.getStringValue(jsObject, "riskDec"));//险种
				cedi.setOrderType(StringUtil.getStringValue(jsObject, "orderType"));
				cedi.setContState(StringUtil.getStringValue(jsObject, "contState"));
				cedi.setOwnerAttribute(StringUtil.getStringValue(jsObject, "ownerAttribute"));
				cedi.setInsuYear(StringUtil.getStringValue(jsObject, "insuYear"));
				cedi.setInsuranceType(StringUtil.getStringValue(jsObject, "insuranceType"));
				cedi.setProductCode(StringUtil.getStringValue(jsObject, "productCode"));  //产品代码
				
				// Status comes from the request's policyState filter, not from the item, and only
				// "01", "02" and "03" set it; for example, querying with "02" marks every item on
				// the page "02", and any other value leaves status unset.
				if("01".equals(policyState)) {
					cedi.setStatus("01");
				}
				if("02".equals(policyState)) {
					cedi.setStatus("02");
				}
				if("03".equals(policyState)) {
					cedi.setStatus("03");
				}
				

				rList.add(cedi);				
			}			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public JSONObject getJSON(String jsonStr) throws JSONException {
		return new JSONObject(jsonStr);
	}
}
