/*
 * Queries a customer's recorded visits for an agent and product, collecting each visit as a
 * CusOperate bean. Callers set agentCode, customerCode and productCode before process runs; all
 * three are posted under the same names with the session from ProfileManager. The records come
 * from the dataList array inside the pageData object.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;

import com.sylarix.EInsurance.bean.CusOperate;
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

/**
 * 客户实际操作明细列表查询
 *
 */
public class GetCusOperateDetailTask extends CommonTask {

	private String agentCode;
	private String productCode;
	private String customerCode;
	private String rCode;
	private String resultCode;
	private String resultMsg;
	private List<CusOperate> rList;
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
		// The message comes from resultCode through the inherited lookup, not from the stored
		// resultMsg field.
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
	public String getProductCode() {
		return productCode;
	}
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
	public String getCustomerCode() {
		return customerCode;
	}
	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}
	/**
	 * Null until process runs, because the list is created there.
	 */
	public List<CusOperate> getrList() {
		return rList;
	}
	public void setrList(List<CusOperate> rList) {
		this.rList = rList;
	}
	/**
     *  构造函数
     * @param context	
     */
	public GetCusOperateDetailTask(Context context) {
		super(context);
		this.context = context;
	}
	@Override
	protected void process(String url) throws ClientProtocolException,
			IOException {
		// The list is created once and never cleared, so repeated runs collect the visits from
		// every response.
		if(rList==null){
			rList = new ArrayList<>();
		}
		Map<String, Object> params = new HashMap<>();
		params.put("agentCode", this.agentCode);
		params.put("customerCode", this.customerCode);
		params.put("productCode", this.productCode);
		String jsonData = initHttpClient(url, params, ProfileManager.getInstance().getSession(context));
		System.out.println(jsonData);
		JSONObject jsonObject = null;
		try {
			jsonObject = getJSON(jsonData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			rCode=jsonObject.getString("code");
			String res = jsonObject.getString("res");
			this.resultCode = getJSON(res).getString("resultCode");
			this.resultMsg = getJSON(res).getString("resultMsg");
			// getString on a nested object returns its JSON text, which is why pageData is parsed
			// again on the next line to reach dataList.
			String pageData = jsonObject.getString("pageData");

			JSONObject obj=new JSONObject(pageData);
			JSONArray jsons = obj.getJSONArray("dataList");
			for (int i = 0; i < jsons.length(); i++) {
				JSONObject json = (JSONObject) jsons.get(i);
				CusOperate cusOperate = new CusOperate();
				// Each of the five keys is read with getString, which throws when one is missing;
				// the loop then stops, keeping the visits added so far and skipping the rest of
				// the array.
				cusOperate.setProductName(json.getString("productName"));
				cusOperate.setProductCode(json.getString("productCode"));
				cusOperate.setVisitCode(json.getString("visitCode"));
				cusOperate.setVisitDate(json.getString("visitDate"));
				cusOperate.setVisitResult(json.getString("visitResult"));
				rList.add(cusOperate);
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
