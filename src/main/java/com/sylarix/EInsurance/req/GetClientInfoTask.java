/*
 * Loads an agent's customer overview by agentCode: the full customer list, recent visit records
 * and three summary counts. Process sends agentCode with the ProfileManager session through
 * initHttpClient. It reads code and the nested result fields, then the counts. Last, it appends a
 * Customer for each "allCus" entry and a CustomerVisit for each "visitors" entry to the two lists.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;

import com.sylarix.EInsurance.bean.Customer;
import com.sylarix.EInsurance.bean.CustomerVisit;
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

public class GetClientInfoTask extends CommonTask {

	/**
	 * Both lists are created in process only when null and are never cleared there, so repeated
	 * calls on one instance append duplicates of earlier entries.
	 */
	private List<Customer> rCustomerList;
	private List<CustomerVisit>rCustomerVisitList;
	private String agentCode;
	private String rCode;
	private String resultCode;
	private String resultMsg;
	/**
	 * Kept as the text the server sent, not as numbers.
	 */
	private String communicationNum;
	private String interestedNum;
	private String buyerNum;
	private Context mContext;

	public GetClientInfoTask(Context context) {
		super(context);
		mContext = context;
	}

	public String getCommunicationNum() {
		return communicationNum;
	}

	public void setCommunicationNum(String communicationNum) {
		this.communicationNum = communicationNum;
	}

	public String getInterestedNum() {
		return interestedNum;
	}

	public void setInterestedNum(String interestedNum) {
		this.interestedNum = interestedNum;
	}

	public String getBuyerNum() {
		return buyerNum;
	}

	public void setBuyerNum(String buyerNum) {
		this.buyerNum = buyerNum;
	}


	public List<CustomerVisit> getrCustomerVisitList() {
		return rCustomerVisitList;
	}

	public void setrCustomerVisitList(List<CustomerVisit> rCustomerVisitList) {
		this.rCustomerVisitList = rCustomerVisitList;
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
		// Looks up the message for resultCode through getResultMsgByCode; the resultMsg field is
		// not returned.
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

	public List<Customer> getrCustomerList() {
		return rCustomerList;
	}

	public void setrCustomerList(List<Customer> rCustomerList) {
		this.rCustomerList = rCustomerList;
	}

	@Override
	protected void process(String url) throws ClientProtocolException,
			IOException {

		if (rCustomerList == null) {
			rCustomerList = new ArrayList<Customer>();
		}
		
		if (rCustomerVisitList == null) {
			rCustomerVisitList = new ArrayList<CustomerVisit>();
		}

		HashMap params = new HashMap();
		// agentCode is the only request parameter.
		params.put("agentCode", this.agentCode);
		String responseStr = initHttpClient(url, params, ProfileManager.getInstance().getSession(mContext));
		JSONObject jsons = null;
		try {
			jsons = this.getJSON(responseStr);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		try {
			this.rCode = jsons.getString("code");
			String res = jsons.getString("res");
			// "res" is a JSON document of its own, parsed again for each result field.
			this.resultCode = getJSON(res).getString("resultCode");
			this.resultMsg = getJSON(res).getString("resultMsg");
			// pageData is read directly as an object here, and both arrays must be present or
			// parsing stops before any counts are set.
			JSONObject pageData = jsons.getJSONObject("pageData");
			JSONArray allCusArray = pageData.getJSONArray("allCus");
			JSONArray visitorsArray = pageData.getJSONArray("visitors");
			// The counts are read before either array is walked, so they are kept even if an
			// element later fails.
			this.communicationNum = pageData.getString("communicationNum");
			this.interestedNum = pageData.getString("interestedNum");
			this.buyerNum = pageData.getString("buyerNum");

			// Each customer key is read with getString, which throws when the key is missing; one
			// incomplete customer ends parsing, leaving the later customers and every visit
			// unread.
			for (int i = 0; i < allCusArray.length(); i++) {
				JSONObject customerObj = (JSONObject) allCusArray.get(i);

				Customer customer = new Customer();

				customer.setCusId(customerObj.getString("id"));
				customer.setName(customerObj.getString("name"));
				customer.setPhone(customerObj.getString("phone"));
				customer.setManualCusCode(customerObj.getString("manualCusCode"));
				customer.setIsStar(customerObj.getString("isStar"));

				rCustomerList.add(customer);
			}
			
			// The visits are processed only after all customers have parsed.
			for (int i = 0; i < visitorsArray.length(); i++) {
				JSONObject visitsObj = (JSONObject) visitorsArray.get(i);
				CustomerVisit customerVisit = new CustomerVisit();
				customerVisit.setType(visitsObj.getString("type"));
				customerVisit.setProductCode(visitsObj.getString("productCode"));
				customerVisit.setVisitCode(visitsObj.getString("visitCode"));
				customerVisit.setVisitResult(visitsObj.getString("visitResult"));
				customerVisit.setVisitDate(visitsObj.getString("visitDate"));
				customerVisit.setProductName(visitsObj.getString("productName"));
				customerVisit.setHeadPortrait(visitsObj.getString("headPortrait"));
				customerVisit.setNickName(visitsObj.getString("nickName"));
				customerVisit.setReadName(visitsObj.getString("readName"));
				customerVisit.setAccessContent(visitsObj.getString("accessContent"));
				// openId is filled from the "customerCode" key.
				customerVisit.setOpenId(visitsObj.getString("customerCode"));
				// Unlike the keys above, cusId and cusCode are read through
				// StringUtil.getStringValue instead of getString.
				customerVisit.setCusId(StringUtil.getStringValue(visitsObj, "cusId"));
				customerVisit.setCusCode(StringUtil.getStringValue(visitsObj, "cusCode"));
				rCustomerVisitList.add(customerVisit);
			}

		} catch (JSONException e) {
			// The exception is only printed; the lists keep whatever was added before it.
			e.printStackTrace();
		}

	}

	@Override
	public JSONObject getJSON(String paramStr) throws JSONException {
		JSONObject j = new JSONObject(paramStr);

		return j;
	}

}
