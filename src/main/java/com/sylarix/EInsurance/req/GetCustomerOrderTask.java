/*
 * Fetches one page of an agent's orders filtered by type and state, and maps each entry to a
 * CustomerOrder. The caller sets the filter and paging fields, and process posts them with the
 * stored session. It then parses the code/res/pageData envelope and replaces the paging fields
 * with the reply's values. Orders are appended to rList, which survives across calls, so
 * successive pages build up in one list.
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
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCustomerOrderTask extends CommonTask {
	private Context mContext;

	public GetCustomerOrderTask(Context context) {
		super(context);
		this.mContext = context;
	}

	/**
	 * pageNo and pageSize are request values that process overwrites with the reply's pageNum and
	 * pageSize; the total and first/last fields come only from the reply.
	 */
	private String agentCode;
	private String orderType;
	private String orderState;
	private int pageNo;
	private int pageSize;
	private int totalDatas;
	private int totalPages;
	private boolean lastPage;
	private boolean firstPage;

	private String rCode;
	private String resultCode;
	private String resultMsg;
	private List<CustomerOrder> rList;

	/**
	 * Returns null until process or setrList has run, because the list is created lazily in
	 * process.
	 */
	public List<CustomerOrder> getrList() {
		return rList;
	}

	public void setrList(List<CustomerOrder> rList) {
		this.rList = rList;
	}

    public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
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

	@Override
	protected void process(String url) throws ClientProtocolException,
			IOException {
		// The list is created once and then kept, so loading page 1 and then page 2 on the same
		// task leaves both pages' orders in order; call setrList to start a fresh list.
		if (rList == null) {
            rList = new ArrayList<CustomerOrder>();
		}
		Map<String, Object> parmap = new HashMap<String, Object>();
		parmap.put("agentCode", agentCode);
		parmap.put("orderState", orderState);
		parmap.put("orderType", orderType);
		parmap.put("pageSize", pageSize);
		parmap.put("pageNo", pageNo);
		// All five request fields are posted with the session found for this task's context.
		String jsonStr = initHttpClient(url, parmap, ProfileManager
				.getInstance().getSession(mContext));
		System.out.println(jsonStr);
		JSONObject jsonObject = null;
		String pageData;
		try {
			jsonObject = getJSON(jsonStr);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
        try {
			rCode = jsonObject.getString("code");
			String res = jsonObject.getString("res");
			resultCode = getJSON(res).getString("resultCode");
			resultMsg = getJSON(res).getString("resultMsg");
			// pageData is a string holding the paging object: pageNum, pageSize, total, pages,
			// isLastPage, isFirstPage and list.
			pageData = jsonObject.getString("pageData");
			JSONObject json = new JSONObject(pageData);

			// Example: a reply with pageNum 3, total 45 and pages 3 sets pageNo 3, totalDatas 45
			// and totalPages 3; its isLastPage value then tells the caller whether to stop
			// requesting pages.
			pageNo = json.getInt("pageNum");
			pageSize = json.getInt("pageSize");
			totalDatas = json.getInt("total");
			totalPages = json.getInt("pages");
			lastPage = json.getBoolean("isLastPage");
			firstPage = json.getBoolean("isFirstPage");
			JSONArray jsonArray = json.getJSONArray("list");
			// Each array element is mapped key by key through StringUtil.getStringValue into a new
			// CustomerOrder, which is appended after every field is set.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsObject = (JSONObject) jsonArray.get(i);
				CustomerOrder order = new CustomerOrder();
				order.setOrderId(StringUtil.getStringValue(jsObject, "orderId")); // 订单id
				order.setOrderNo(StringUtil.getStringValue(jsObject, "orderNo")); // 订单编号
				order.setInsuOrderNo(StringUtil.getStringValue(jsObject, "insuOrderNo")); // 保险公司订单号
				order.setInsuredName(StringUtil.getStringValue(jsObject, "insuredName")); // 被保人
				order.setPrdName(StringUtil.getStringValue(jsObject, "prdName")); // 产品名称
				order.setIcName(StringUtil.getStringValue(jsObject, "icName")); // 保险公司
				order.setOrderState(StringUtil.getStringValue(jsObject, "orderState"));
				order.setOrderStateCode(StringUtil.getStringValue(jsObject, "orderStateCode"));
				order.setInsuYear(StringUtil.getStringValue(jsObject, "insuYear")); // 保险期间
				order.setTotalPrem(StringUtil.getStringValue(jsObject, "totalPrem"));
				order.setPromotionFee(StringUtil.getStringValue(jsObject, "promotionFee")); // 提成
				order.setCarNumber(StringUtil.getStringValue(jsObject, "carNumber")); // 车牌号
				order.setOrderType(StringUtil.getStringValue(jsObject, "orderType"));
				order.setContType(StringUtil.getStringValue(jsObject, "contType"));
				order.setGreenWayFlay(StringUtil.getStringValue(jsObject, "greenWayFlay"));
				order.setVin(StringUtil.getStringValue(jsObject, "vin")); // 车架号
				order.setInsuranceType(StringUtil.getStringValue(jsObject, "insuranceType"));
				order.setPayState(StringUtil.getStringValue(jsObject, "payState"));
				order.setProductCode(StringUtil.getStringValue(jsObject, "productCode")); //产品代码
				order.setOwnerAttribute(StringUtil.getStringValue(jsObject, "ownerAttribute"));
				order.setAppntPhone(StringUtil.getStringValue(jsObject, "appntPhone")); // 投保人电话
				order.setProposalContNo(StringUtil.getStringValue(jsObject, "proposalContNo"));
				order.setReceipt(StringUtil.getStringValue(jsObject, "receipt"));

				rList.add(order);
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
