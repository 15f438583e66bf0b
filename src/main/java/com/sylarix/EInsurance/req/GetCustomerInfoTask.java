/*
 * Loads one customer's full profile by cusId and agentCode and copies the reply's pageData fields
 * into a fresh Customer. process posts the two fields with the stored session, reads the
 * code/res/pageData envelope, and sets each profile field through the inherited getValue. The
 * result is read back through getCustomer, and getResultMsg derives its text from resultCode.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;

import com.sylarix.EInsurance.bean.Customer;
import com.sylarix.EInsurance.manager.ProfileManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCustomerInfoTask extends CommonTask {
	private Context mContext;
	
	public GetCustomerInfoTask(Context context) {
		super(context);
		this.mContext = context;
	}
	
	private String cusId;
	private String agentCode;
	private Customer customer;
	
	private String rCode;
	private String resultCode;
	private String resultMsg;

	public String getCusId() {
		return cusId;
	}

	public void setCusId(String cusId) {
		this.cusId = cusId;
	}

	public String getAgentCode() {
		return agentCode;
	}

	public void setAgentCode(String agentCode) {
		this.agentCode = agentCode;
	}
	
    public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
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

	@Override
	protected void process(String url) throws ClientProtocolException,
			IOException {
		// A new Customer on every call, so a failed parse leaves an empty or partly filled object
		// rather than the previous customer.
		customer = new Customer();
		Map<String, Object> parmap = new HashMap<String, Object>();
		parmap.put("agentCode", agentCode);
		parmap.put("cusId", cusId);
        // Only agentCode and cusId are sent; the session comes from ProfileManager for this task's
        // context.
        String jsonStr = initHttpClient(url, parmap, ProfileManager.getInstance().getSession(mContext));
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
			// pageData is a JSON string that is parsed again for every field below, and getString
			// throws on any absent key, which stops filling all later fields.
			pageData = jsonObject.getString("pageData");			
				customer.setCustomerName(getValue(getJSON(pageData).getString("name")));
				customer.setPhoneNum(getValue(getJSON(pageData).getString("phone")));
				customer.setCardNo(getValue(getJSON(pageData).getString("cardNo")));
				customer.setCardType(getValue(getJSON(pageData).getString("cardType")));
				customer.setCardValidity(getValue(getJSON(pageData).getString("cardValidity")));
				// Values longer than 10 characters are cut to their first 10; for example,
				// "1990-05-01 12:00:00" becomes "1990-05-01", while a 10-character or shorter
				// value is kept whole. The birthday below is handled the same way.
				customer.setCardEndDate(getValue(getJSON(pageData).getString("cardEndDate")).length()>10?getValue(getJSON(pageData).getString("cardEndDate")).substring(0, 10):getValue(getJSON(pageData).getString("cardEndDate")));
				customer.setSex(getValue(getJSON(pageData).getString("sex")));
				customer.setBirthday(getValue(getJSON(pageData).getString("birthday")).length()>10?getValue(getJSON(pageData).getString("birthday")).substring(0, 10):getValue(getJSON(pageData).getString("birthday")));
				customer.setHeight(getValue(getJSON(pageData).getString("height")));
				customer.setWeight(getValue(getJSON(pageData).getString("weight")));
				customer.setEmail(getValue(getJSON(pageData).getString("email")));
				customer.setAddress(getValue(getJSON(pageData).getString("address")));
				customer.setDetailAddress(getValue(getJSON(pageData).getString("detailAddress")));
				customer.setCusTags(getValue(getJSON(pageData).getString("cusTags")));
				String communicateNum = getValue(getJSON(pageData).getString("communicateNum"));
				// When getValue yields null, the two counts default to "0" so they are never
				// stored as null.
				if(communicateNum==null){
					communicateNum = "0";
				}
				customer.setCommunicateNum(communicateNum);
				String contNum = getValue(getJSON(pageData).getString("contNum"));
				if(contNum==null){
					contNum = "0";
				}
				customer.setContNum(contNum);
				customer.setIsStar(getValue(getJSON(pageData).getString("isStar")));
				customer.setCusCharacteristic(getValue(getJSON(pageData).getString("cusCharacteristic")));//客户特征
				customer.setConsumptionLevel(getValue(getJSON(pageData).getString("consumptionLevel")));//消费水平
				customer.setCustomerStatus(getValue(getJSON(pageData).getString("customerStatus")));
				// The server key userOpenId is stored as the customer's openId.
				customer.setOpenId(getValue(getJSON(pageData).getString("userOpenId")));
				
				customer.setProvince(getValue(getJSON(pageData).getString("province")));//用户所在地区
				customer.setCity(getValue(getJSON(pageData).getString("city")));	
				customer.setCountry(getValue(getJSON(pageData).getString("country")));
				customer.setProvinceCode(getValue(getJSON(pageData).getString("provinceCode")));
				customer.setCityCode(getValue(getJSON(pageData).getString("cityCode")));
				customer.setCountryCode(getValue(getJSON(pageData).getString("countryCode")));
				customer.setUserCustomTag(getValue(getJSON(pageData).getString("userCustomTag")));
				
				// The server key cusCode fills customerCode.
				customer.setCustomerCode(getValue(getJSON(pageData).getString("cusCode")));//客户自定义编号
				this.customer = customer;
			}			
		 catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public JSONObject getJSON(String jsonStr) throws JSONException {
		return new JSONObject(jsonStr);
	}
}
