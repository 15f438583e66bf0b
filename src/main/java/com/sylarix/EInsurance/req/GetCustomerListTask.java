/*
 * Fetches a customer list for an agent, filtered by characteristic, consumption level and custom
 * tag, and builds Customer entries from it. process posts the four fields with the stored session
 * and reads the code/res/pageData envelope, where pageData is a JSON array with no paging data.
 * Results are appended to a list held by the task, which getrList always returns as non-null.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;

import com.sylarix.EInsurance.bean.Customer;
import com.sylarix.EInsurance.manager.ProfileManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCustomerListTask extends CommonTask {
	private Context mContext;
	
	public GetCustomerListTask(Context context) {
		super(context);
		this.mContext = context;
	}
	
	/**
	 * The filter fields are sent as set, including null when the caller has not set them.
	 */
	private String cusCharacteristic;		
	public String getCusCharacteristic() {
		return cusCharacteristic;
	}

	public void setCusCharacteristic(String cusCharacteristic) {
		this.cusCharacteristic = cusCharacteristic;
	}
	
	public String getConsumptionLevel() {
		return consumptionLevel;
	}

	public void setConsumptionLevel(String consumptionLevel) {
		this.consumptionLevel = consumptionLevel;
	}
	public String getUserCustomTag() {
		return userCustomTag;
	}

	public void setUserCustomTag(String userCustomTag) {
		this.userCustomTag = userCustomTag;
	}
	private String consumptionLevel;
	private String userCustomTag;
	private String agentCode;
	
	private String rCode;
	private String resultCode;
	private String resultMsg;
	private List<Customer> rList;
			
	public String getAgentCode() {
		return agentCode;
	}

	public void setAgentCode(String agentCode) {
		this.agentCode = agentCode;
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

	/**
	 * Creates an empty list on first access, so callers get an empty list, not null, before any
	 * reply arrives.
	 */
	public List<Customer> getrList() {
		if(rList == null) {
			rList = new ArrayList<Customer>();
		}
		return rList;
	}

	public void setrList(List<Customer> rList) {
		this.rList = rList;
	}

	@Override
	protected void process(String url) throws ClientProtocolException,
			IOException {
		// The existing list is reused and appended to, so calling process twice on one task
		// accumulates both replies; for example, two replies of 5 customers each leave 10 entries.
		// Use setrList to reset the list.
		if(rList == null) {
			rList = new ArrayList<Customer>();
		}
		Map<String, Object> parmap = new HashMap<String, Object>();
		parmap.put("agentCode", agentCode);
		parmap.put("cusCharacteristic", cusCharacteristic);
		parmap.put("consumptionLevel", consumptionLevel);
		parmap.put("userCustomTag", userCustomTag);
		
        String jsonStr = initHttpClient(url, parmap, ProfileManager.getInstance().getSession(mContext));
		JSONObject jsonObject = null;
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
			// Unlike the paged tasks, pageData here is read directly as an array of customer
			// objects.
			JSONArray jsonArray = jsonObject.getJSONArray("pageData");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsObject = (JSONObject)jsonArray.get(i);
				Customer customer = new Customer();
				// These five keys are read with getString, so an item missing any of them throws
				// and ends the loop; items added before that one remain in the list.
				customer.setCusId(jsObject.getString("id"));
				customer.setName(jsObject.getString("name"));
				customer.setPhone(jsObject.getString("phone"));
				customer.setManualCusCode(jsObject.getString("manualCusCode"));
				customer.setIsStar(jsObject.getString("isStar"));

				this.rList.add(customer);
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
