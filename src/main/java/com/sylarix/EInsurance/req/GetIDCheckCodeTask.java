/*
 * Asks the server for a pin code id tied to one insurance flow code and keeps it in pinCodeId. The
 * caller sets insureFlowCode, gives process the URL, then reads rCode, resultCode and pinCodeId.
 * Unlike the other tasks here, getResultMsg returns the resultMsg text the server sent.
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

public class GetIDCheckCodeTask extends CommonTask{
	/*上下文*/
	private Context mContext;
	/*参加投保系列码*/
	private String insureFlowCode;
	/*状态码*/
	private String rCode;
	/*结果码*/
	private String resultCode;
	/*返回信息*/
	private String resultMsg;
	/*封面唯一码*/
	private String pinCodeId;
	
	public String getInsureFlowCode() {
		return insureFlowCode;
	}

	public void setInsureFlowCode(String insureFlowCode) {
		this.insureFlowCode = insureFlowCode;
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
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public String getPinCodeId() {
		return pinCodeId;
	}

	public void setPinCodeId(String pinCodeId) {
		this.pinCodeId = pinCodeId;
	}

	/**
	 * 构造函数
	 */
	public GetIDCheckCodeTask(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void process(String url) throws ClientProtocolException,
			IOException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("insureFlowCode", insureFlowCode);
		
		String tempResut = this.initHttpClient(url, params, ProfileManager
				.getInstance().getSession(mContext));
		
		System.out.println(tempResut);
		
		JSONObject jsonObject = null;
		try {
			jsonObject = this.getJSON(tempResut);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// "res" and "pageData" are both JSON text nested in the response, and getJSON parses each
		// again. pageData must be an object with a pinCodeId key.
		try {
			rCode = jsonObject.getString("code");
			String tempRes=jsonObject.getString("res");
			resultCode=getJSON(tempRes).getString("resultCode");
			resultMsg=getJSON(tempRes).getString("resultMsg");
			String pageData=jsonObject.getString("pageData");
			// If any earlier key is missing, the JSONException skips this line, so pinCodeId keeps
			// its previous value, which is null on a fresh task.
			pinCodeId=getJSON(pageData).getString("pinCodeId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public JSONObject getJSON(String rtn) throws JSONException {
		return  new JSONObject(rtn);
	}

}
