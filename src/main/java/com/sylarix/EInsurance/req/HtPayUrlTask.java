/*
 * Asks the server for payment data for one insurance order. Callers set insuOrderNo and
 * redirectUrl, then process sends both with the ProfileManager session through initHttpClient. It
 * stores the reply's code, the resultCode and resultMsg held in "res", and the "pageData" value as
 * a string that callers read through getPageData. getResultMsg maps resultCode through
 * getResultMsgByCode.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;

import com.sylarix.EInsurance.manager.ProfileManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class HtPayUrlTask extends CommonTask {
	private String insuOrderNo;
	private String resultMsg;
	private String rCode;
	private String resultCode;
	/**
	 * Kept as the unparsed string from the reply, so any structure inside it is left for the
	 * caller to read.
	 */
	private String pageData;
	private String redirectUrl;
	private Context mContext;

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	public String getInsuOrderNo() {
		return insuOrderNo;
	}

	public void setInsuOrderNo(String insuOrderNo) {
		this.insuOrderNo = insuOrderNo;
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

	public String getPageData() {
		return pageData;
	}

	public void setPageData(String pageData) {
		this.pageData = pageData;
	}

	public HtPayUrlTask(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void process(String result) throws ClientProtocolException,
			IOException {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("insuOrderNo", insuOrderNo);
		// redirectUrl is sent as a plain request parameter. The reply does not change it.
		param.put("redirectUrl", redirectUrl);
		String resultAll = "";
		resultAll = initHttpClient(result, param, ProfileManager.getInstance()
				.getSession(mContext));
		System.out.println(resultAll);
		JSONObject jo = null;
		try {
			jo = getJSON(resultAll);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			rCode = jo.getString("code");
			String res = jo.getString("res");
			resultCode = getJSON(res).getString("resultCode");
			resultMsg = getJSON(res).getString("resultMsg");
			// Assigned last. If "code" or "res" is missing, pageData keeps its previous value,
			// which is null on a fresh task.
			pageData = jo.getString("pageData");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public JSONObject getJSON(String json) throws JSONException {
		return new JSONObject(json);
	}

}
