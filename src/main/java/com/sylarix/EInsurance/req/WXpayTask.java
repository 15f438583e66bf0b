/*
 * Posts an order's details under snake_case keys: out_trade_no, total_fee, body, spbill_create_ip
 * and a fixed trade_type of APP. The session ProfileManager holds for mContext goes with them. The
 * reply's res text supplies resultCode and resultMsg, and its pageData text supplies eight values
 * such as appId, prepayId, nonceStr, timeStamp and paySign, each stored in its own field and read
 * through getters. Callers set outTradeNo, totalFee, body and IP before process and read the
 * fields after it returns.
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

public class WXpayTask extends CommonTask{
	
	private Context mContext;
	
	private String outTradeNo;
	private String totalFee;
	private String body;
	private String IP;
	private String rCode;
	private String resultCode;
	private String resultMsg;
	private String pageData;
	private String appId;
	private String nonceStr;
	private String prepayId;
	private String signType;
	private String timeStamp;
	private String paySign;
	private String mchId;
	private String packAge;
	
	public String getOutTradeNo() {
		return outTradeNo;
	}

	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}

	public String getIP() {
		return IP;
	}

	public void setIP(String iP) {
		IP = iP;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	
	
	public String getrCode() {
		return rCode;
	}

	public void setrCode(String rCode) {
		this.rCode = rCode;
	}

	public String getResultCode() {
		// A stored code of "10031" is reported as "10031_1"; other codes, and null, are returned
		// unchanged.
		if("10031".equals(resultCode)){
			return "10031_1";
		}
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMsg() {
		// Looks the message up through getResultMsgByCode using the raw code, before the "10031"
		// remapping, and leaves the parsed resultMsg field unused.
		return getResultMsgByCode(resultCode);
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public String getPageData() {
		return pageData;
	}
	
	
	
	

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public void setNonceStr(String nonceStr) {
		this.nonceStr = nonceStr;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public void setPrepayId(String prepayId) {
		this.prepayId = prepayId;
	}

	public String getSignType() {
		return signType;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getPaySign() {
		return paySign;
	}

	public void setPaySign(String paySign) {
		this.paySign = paySign;
	}

	public String getMchId() {
		return mchId;
	}

	public void setMchId(String mchId) {
		this.mchId = mchId;
	}

	public String getPackAge() {
		return packAge;
	}

	public void setPackAge(String packAge) {
		this.packAge = packAge;
	}

	public void setPageData(String pageData) {
		this.pageData = pageData;
	}

	public WXpayTask(Context context) {
		super(context);
		mContext = context;
	}


	@Override
	protected void process(String path) throws ClientProtocolException,
			IOException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("out_trade_no", outTradeNo);
		// Only an env of exactly "1" sends the caller's amount. With env "1" and totalFee "2500"
		// the request carries "2500", while any other env, including null, sends "1" whatever
		// totalFee holds.
		if("1".equals(GlobalValueManager.env))
		{
			params.put("total_fee",totalFee);
			
		}
		else
		{
			params.put("total_fee","1");
			
		}
		params.put("body", body);
		params.put("spbill_create_ip", IP);
		params.put("trade_type", "APP");
		
		String result = initHttpClient(path, params,ProfileManager.getInstance().getSession(mContext));
		System.out.println(result);
		JSONObject jsonObject1 = null;
		try {
			jsonObject1 = getJSON(result);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			// Assignments run in order, and the first missing key throws a JSONException that is
			// caught and printed. The fields after it keep their previous values, so if pageData
			// is absent none of the eight pageData values are updated.
			rCode = jsonObject1.getString("code");
			String res = jsonObject1.getString("res");
			resultCode = getJSON(res).getString("resultCode");
			resultMsg = getJSON(res).getString("resultMsg");
			// The raw pageData text is stored before it is parsed, so getPageData still returns it
			// if one of the keys below is missing.
			pageData = jsonObject1.getString("pageData");
			
			// Each line parses pageData again, and all eight keys must be present for packAge, the
			// last one, to be set.
			appId = getJSON(pageData).getString("appId");
			nonceStr = getJSON(pageData).getString("nonceStr");
			prepayId = getJSON(pageData).getString("prepayId");
			signType = getJSON(pageData).getString("signType");
			timeStamp = getJSON(pageData).getString("timeStamp");
			paySign = getJSON(pageData).getString("paySign");
			mchId = getJSON(pageData).getString("mchId");
			packAge = getJSON(pageData).getString("packAge");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public JSONObject getJSON(String value) throws JSONException {
		JSONObject jsonObject = new JSONObject(value);
		return jsonObject;
	}

}
