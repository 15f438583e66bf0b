/*
 * Sends an edited customer record to the server and stores the reply's status. process copies each
 * field of the UpCustomer given to setCustomer into a request parameter, posts them with the saved
 * session, then reads "code" and the nested "res" text for resultCode and resultMsg. A customer
 * must be set before process runs, because every parameter is read from it. agentCode, importType
 * and rList are held through their accessors, but process neither sends nor fills them.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;

import com.sylarix.EInsurance.bean.Customer;
import com.sylarix.EInsurance.bean.UpCustomer;
import com.sylarix.EInsurance.manager.ProfileManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class AlterCustomerTask extends CommonTask {
	
	private String rCode;
	private String resultCode;
	private String resultMsg;
	/**
	 * Held only through its accessors; process never fills it.
	 */
	private List<Customer> rList;
	private UpCustomer customer;
	private String agentCode;
	private String importType;

	public String getAgentCode() {
		return agentCode;
	}

	public void setAgentCode(String agentCode) {
		this.agentCode = agentCode;
	}

	public String getImportType() {
		return importType;
	}

	public void setImportType(String importType) {
		this.importType = importType;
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
	 * The message comes from getResultMsgByCode on the stored code, so callers never see the
	 * parsed resultMsg field.
	 */
	public String getResultMsg() {
		return getResultMsgByCode(resultCode);
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}
	
	public UpCustomer getCustomer() {
		return customer;
	}

	public void setCustomer(UpCustomer customer) {
		this.customer = customer;
	}

	private Context mContext;
	public AlterCustomerTask(Context context) {
		super(context);
		this.mContext = context;
	}

	public List<Customer> getrList() {
		return rList;
	}

	public void setrList(List<Customer> rList) {
		this.rList = rList;
	}
	@Override
	protected void process(String url) throws ClientProtocolException, IOException {
		// Parameter names are the server's, not the bean's. For example, customerName goes out as
		// "name", phoneNum as "phone", cusId as "id" and cusOpenId as "userOpenId".
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", customer.getCustomerName());
		params.put("phone", customer.getPhoneNum());
		params.put("cardType", customer.getCardType());
		params.put("cardNo", customer.getCardNo());
		params.put("cardValidity", customer.getCardValidity());
		params.put("cardEndDate", customer.getCardEndDate());
		params.put("sex", customer.getSex());
		params.put("birthday", customer.getBirthday());
		params.put("height", customer.getHeight());
		params.put("weight", customer.getWeight());
		params.put("email", customer.getEmail());
		params.put("detailAddress", customer.getDetailAddress());
		params.put("cusCode", customer.getCusCode());
		params.put("isStar", customer.getIsStar());
		params.put("cusCharacteristic", customer.getCusCharacteristic());
		params.put("consumptionLevel", customer.getConsumptionLevel());
		params.put("customerStatus", customer.getCustomerStatus());
		params.put("userCustomTag", customer.getUserCustomTag());
		params.put("id", customer.getCusId());
		params.put("province", customer.getProvince());
		params.put("city", customer.getCity());
		params.put("country", customer.getCountry());
		params.put("userOpenId", customer.getCusOpenId());
		// Each field goes into the map exactly as its getter returns it. HashMap accepts nulls, so
		// null fields are passed on to initHttpClient as null values.
		params.put("address", customer.getAddress());

		String responseStr = initHttpClient(url, params, ProfileManager.getInstance().getSession(mContext));
		System.out.println(responseStr);
		JSONObject jsonObject = null;
		try {
			jsonObject = getJSON(responseStr);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Parsing stops at the first missing key, so later result fields keep their previous
		// values.
		try {
			rCode = jsonObject.getString("code");
			String resStr = jsonObject.getString("res");
			resultCode = getJSON(resStr).getString("resultCode");
			resultMsg = getJSON(resStr).getString("resultMsg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public JSONObject getJSON(String responseStr) throws JSONException {
		return new JSONObject(responseStr);
	}
}
