/*
 * Fetches one page of the agent's car-insurance orders and turns the response into CustomerOrder
 * objects. The caller sets the filter and paging fields, then CommonTask runs process with a URL.
 * Process sends those fields and the ProfileManager session through initHttpClient. It reads the
 * code and result fields, then overwrites the paging fields with the server's page data. Last, it
 * appends one CustomerOrder per list entry to rList, which the caller reads through the getters
 * afterwards.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;

import com.sylarix.EInsurance.bean.CustomerOrder;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCarCustomerOrderTask extends CommonTask {
	/**
	 * Created in process only when null and never cleared there, so running the same task instance
	 * again appends the new page's orders after the ones already held; pass a fresh list through
	 * setrList to start over.
	 */
	private List<CustomerOrder> rList;
	private String agentCode;
	/**
	 * Sent as request inputs, then overwritten in process by the server's pageNum and pageSize, so
	 * after a call these describe the page actually returned.
	 */
	private int pageNo;
	private int pageSize;
	/**
	 * Filled from pageData; they keep their zero or false defaults until a response has been
	 * parsed that far.
	 */
	private int totalDatas;
	private int totalPages;
	private boolean firstPage;
	private boolean lastPage;
	/**
	 * Taken from the top-level "code" key, while resultCode and resultMsg come from the nested
	 * "res" document.
	 */
	private String rCode;
	private String resultCode;
	private String resultMsg;
	private String orderState;
	private String orderType;	
	
	
	private Context mContext;
	public GetCarCustomerOrderTask(Context context) {
		super(context);
		mContext = context;
	}

	public List<CustomerOrder> getrList() {
		return rList;
	}

	public void setrList(List<CustomerOrder> rList) {
		this.rList = rList;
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
	 * Returns the text that getResultMsgByCode gives for resultCode, not the resultMsg field that
	 * setResultMsg and process write.
	 */
	public String getResultMsg() {
		return getResultMsgByCode(resultCode);
	}
	
	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}
	public String getOrderState() {
		return orderState;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
	

	@Override
	protected void process(String url) throws ClientProtocolException,
			IOException {
		
		if (rList == null) {
			rList = new ArrayList<CustomerOrder>();
		}
		// Null filter fields are put in as null values; pageSize and pageNo go in boxed as
		// Integer.
		HashMap params = new HashMap();		
        params.put("agentCode", this.agentCode);
        params.put("orderState", this.orderState);
        params.put("orderType", this.orderType);
        params.put("pageSize", this.pageSize);
		params.put("pageNo", pageNo);
		
		// The returned text is treated as the whole JSON response for the steps below.
		String responseStr = initHttpClient(url, params, ProfileManager.getInstance().getSession(mContext));
        System.out.println(responseStr);
        JSONObject jsons = null;
        // A parse failure is only printed, which leaves jsons as null for the next block.
        try {
			jsons = this.getJSON(responseStr);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
        
        try
        {
        	
        	this.rCode = jsons.getString("code");
        	// "res" is read as text and parsed again, once for resultCode and once for resultMsg.
        	String res = jsons.getString("res");
        	this.resultCode = getJSON(res).getString("resultCode");
        	this.resultMsg = getJSON(res).getString("resultMsg");
        	
        	String pageData= jsons.getString("pageData");
        	// The page metadata and the order array both live inside this pageData object.
        	JSONObject pageDataObj = new JSONObject(pageData);
            this.pageNo = pageDataObj.getInt("pageNum");
            this.pageSize = pageDataObj.getInt("pageSize");
            this.totalDatas = pageDataObj.getInt("total");
            this.totalPages = pageDataObj.getInt("pages");
            this.lastPage = pageDataObj.getBoolean("isLastPage");
            this.firstPage = pageDataObj.getBoolean("isFirstPage");
            JSONArray custOrderListArray = pageDataObj.getJSONArray("list");
            // Each array element must be a JSON object, because of the cast; it yields one
            // CustomerOrder, whose fields are read through StringUtil.getStringValue.
            for (int i = 0; i < custOrderListArray.length(); i++) {
                JSONObject customerOrderObj = (JSONObject) custOrderListArray.get(i);
                CustomerOrder customerOrder = new CustomerOrder();
                customerOrder.setOrderId(StringUtil.getStringValue(customerOrderObj,"orderId"));
                customerOrder.setOrderNo(StringUtil.getStringValue(customerOrderObj,"orderNo"));
                customerOrder.setInsuOrderNo(StringUtil.getStringValue(customerOrderObj,"insuOrderNo"));
                customerOrder.setInsuredName(StringUtil.getStringValue(customerOrderObj,"insuredName"));
                customerOrder.setPrdName(StringUtil.getStringValue(customerOrderObj,"prdName"));
                customerOrder.setIcName(StringUtil.getStringValue(customerOrderObj,"icName"));
                customerOrder.setOrderState(StringUtil.getStringValue(customerOrderObj,"orderState"));
                customerOrder.setOrderStateCode(StringUtil.getStringValue(customerOrderObj,"orderStateCode"));
                customerOrder.setInsuYear(StringUtil.getStringValue(customerOrderObj,"insuYear"));
                // If the looked-up totalPrem equals "", "0" is stored instead; any other value,
                // such as "1250.00", is stored as read.
                customerOrder.setTotalPrem("".equals(StringUtil.getStringValue(customerOrderObj,"totalPrem"))?"0":StringUtil.getStringValue(customerOrderObj,"totalPrem"));
                customerOrder.setPromotionFee(StringUtil.getStringValue(customerOrderObj,"promotionFee"));
                customerOrder.setCarNumber(StringUtil.getStringValue(customerOrderObj,"carNumber"));
                customerOrder.setOrderType(StringUtil.getStringValue(customerOrderObj,"orderType"));
                customerOrder.setContType(StringUtil.getStringValue(customerOrderObj,"contType"));
                customerOrder.setGreenWayFlay(StringUtil.getStringValue(customerOrderObj,"greenWayFlay"));
                customerOrder.setVin(StringUtil.getStringValue(customerOrderObj,"vin"));
                customerOrder.setInsuranceType(StringUtil.getStringValue(customerOrderObj,"insuranceType"));
                customerOrder.setPayState(StringUtil.getStringValue(customerOrderObj,"payState"));
                customerOrder.setProductCode(StringUtil.getStringValue(customerOrderObj,"productCode"));
                customerOrder.setOwnerAttribute(StringUtil.getStringValue(customerOrderObj,"ownerAttribute"));
                customerOrder.setAppntPhone(StringUtil.getStringValue(customerOrderObj,"appntPhone"));
                customerOrder.setReceipt(StringUtil.getStringValue(customerOrderObj,"receipt"));
                customerOrder.setOrderDesc(StringUtil.getStringValue(customerOrderObj,"orderDesc"));
                // Orders are added one at a time, so the ones parsed before a failing element stay
                // in the list.
                rList.add(customerOrder);
            }
        
        }
        catch(JSONException e)
        {
        	// A JSONException ends parsing where it happens. Fields already assigned keep their
        	// new values, later ones keep their old values, and nothing is rethrown to the caller.
        	e.printStackTrace();
        }
        

	}
	
	/**
	 * Wraps the JSONObject constructor, so text that is not a JSON object raises JSONException.
	 */
	@Override
	public JSONObject getJSON(String paramStr) throws JSONException
	{
		 JSONObject j = new JSONObject(paramStr);
		
		   return j;
	}
	
}
