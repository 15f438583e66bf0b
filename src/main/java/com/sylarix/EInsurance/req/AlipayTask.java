/*
 * Requests payment data for an order, sending the trade number, amount, body text and subject with
 * the saved session. process stores the reply's top-level code, the resultCode and resultMsg from
 * the nested "res" text, and the "pageData" string, which is left unparsed for the caller. The
 * amount sent depends on GlobalValueManager.env as read when process runs.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;

import com.sylarix.EInsurance.manager.GlobalValueManager;
import com.sylarix.EInsurance.manager.ProfileManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class AlipayTask extends CommonTask {
	
	private String rCode;
	private String resultCode;
	private String resultMsg;
	private String pageData;
	
	private String outTradeNo;
	private String totalAmount;
	private String body;
	private String subjecy;

	private Context mContext;
	public AlipayTask(Context context) {
		super(context);
		this.mContext = context;
	}

	public String getOutTradeNo() {
		return outTradeNo;
	}

	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getSubjecy() {
		return subjecy;
	}

	public void setSubjecy(String subjecy) {
		this.subjecy = subjecy;
	}

	public String getrCode() {
		return rCode;
	}

	public void setrCode(String rCode) {
		this.rCode = rCode;
	}

	/**
	 * Reports the server code "10031" as "10031_1". Every other code passes through unchanged.
	 */
	public String getResultCode() {
		if("10031".equals(resultCode)){
			return "10031_1";
		}
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	/**
	 * Looks up the message from the stored resultCode, not from getResultCode. A server code of
	 * 10031 is therefore looked up as "10031", not "10031_1".
	 */
	public String getResultMsg() {
		return getResultMsgByCode(resultCode);
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}
	
	public String getPageData() {
		return pageData;
	}

	public void setPageData(String pageData) {
		this.pageData = pageData;
	}

	@Override
	protected void process(String url) throws ClientProtocolException, IOException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("outTradeNo", outTradeNo);
		// For example, with env "1" and totalAmount "128.00" the request carries "128.00". With
		// any other env value, including null, it carries "0.01" whatever totalAmount holds.
		params.put("totalAmount", "1".equals(GlobalValueManager.env) ? totalAmount : "0.01");//env不为"1"时，金额固定为0.01元
		params.put("body", body);
		// The parameter name "subjecy" is sent exactly as spelled, so it must match the name the
		// server reads.
		params.put("subjecy", subjecy);
		
		String responseStr = initHttpClient(url, params, ProfileManager.getInstance().getSession(mContext));
		System.out.println(responseStr);
		JSONObject jsonObject = null;
		try {
			jsonObject = getJSON(responseStr);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			rCode = jsonObject.getString("code");
			String resStr = jsonObject.getString("res");
			resultCode = getJSON(resStr).getString("resultCode");
			resultMsg = getJSON(resStr).getString("resultMsg");
			
			// pageData is kept as the raw JSON text of that field, and the caller parses it.
			pageData = jsonObject.getString("pageData");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public JSONObject getJSON(String responseStr) throws JSONException {
		return new JSONObject(responseStr);
	}
}
