/*
 * Sends a manualCusCode to the given url using the stored session, and keeps the reply's code plus
 * the resultCode and resultMsg nested under res. The code is set with setManualCusCode before
 * process runs, and the three result getters are read afterwards. Here getResultMsg returns the
 * server's message exactly as process stored it.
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

public class OperLabelTask extends CommonTask {

	private String rCode;

	public String getrCode() {
		return rCode;
	}

	public void setrCode(String rCode) {
		this.rCode = rCode;
	}

	private String resultCode;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	private String resultMsg;

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public OperLabelTask(Context context) {
		super(context);
		this.mContext = context;
	}

	private Context mContext;
	
	// 客户编码
	private String manualCusCode;

	public String getManualCusCode() {
		return manualCusCode;
	}

	public void setManualCusCode(String manualCusCode) {
		this.manualCusCode = manualCusCode;
	}

	@Override
	protected void process(String url) throws ClientProtocolException,
			IOException {

		Map<String, String> params = new HashMap<String, String>();
		// request body
		params.put("manualCusCode", this.manualCusCode);
		// set param to http body
		String response = this.initHttpClient(url, params, ProfileManager
				.getInstance().getSession(mContext));
		System.out.println(response);

		JSONObject jsonObject = null;

		try {
			jsonObject = getJSON(response);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			
			// JSON errors are only printed. A missing code, res or resultCode leaves every field
			// after it holding its previous value.
			this.rCode = jsonObject.getString("code"); 

			String resultData = jsonObject.getString("res");   
		
			// res holds a second JSON document, which is parsed here and parsed again for
			// resultMsg.
			this.resultCode = getJSON(resultData).getString("resultCode");
		
			this.resultMsg = getJSON(resultData).getString("resultMsg");
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}

	/**
	 * A plain JSONObject parse; text that is not a JSON object throws JSONException.
	 */
	@Override
	public JSONObject getJSON(String jsonstr) throws JSONException {
		return new JSONObject(jsonstr);
	}

}
