/*
 * Posts outTradeNo and type, with the session ProfileManager holds for mContext, to the path given
 * to process through the inherited initHttpClient. It then unpacks the JSON reply into fields that
 * callers read through the getters after process returns. The reply's res member is JSON text
 * carrying resultCode and resultMsg, and pageData is kept as raw text.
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

public class UploadTask extends CommonTask{

	private Context mContext;
	
	private String outTradeNo;
	private String type;
	
	private String rCode;
	private String resultCode;
	private String resultMsg;
	private String pageData;
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOutTradeNo() {
		return outTradeNo;
	}

	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}

	public String getrCode() {
		return rCode;
	}

	public void setrCode(String rCode) {
		this.rCode = rCode;
	}

	public String getResultCode() {
		// A stored code of "10031" is reported as "10031_1"; every other value, including null, is
		// returned unchanged.
		if("10031".equals(resultCode)){
			return "10031_1";
		}
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMsg() {
		// Returns what the inherited getResultMsgByCode gives for the raw resultCode, not the
		// resultMsg field parsed from the reply.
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

	public UploadTask(Context context) {
		super(context);
		mContext = context;
	}


	@Override
	protected void process(String path) throws ClientProtocolException,
			IOException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("outTradeNo", outTradeNo);
		params.put("type", type);
		String result = initHttpClient(path, params,ProfileManager.getInstance().getSession(mContext));
		System.out.println(result);
		JSONObject jsonObject1 = null;
		try {
			jsonObject1 = getJSON(result);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			// Fields are assigned in this order, so a missing key stops the sequence with a caught
			// JSONException and the fields after it keep whatever they held before.
			rCode = jsonObject1.getString("code");
			String res = jsonObject1.getString("res");
			// res is read as text and parsed again by getJSON, once for each of the two keys.
			resultCode = getJSON(res).getString("resultCode");
			resultMsg = getJSON(res).getString("resultMsg");
			pageData = jsonObject1.getString("pageData");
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
