/*
 * Submits an agent check with card number, licence code and phone, then clears the locally stored
 * login. Callers set those three values before process runs with a URL. process posts them with
 * the current session and parses code, resultCode and resultMsg from the reply. Afterwards it
 * wipes the user code, agent code, session and phone number kept by ProfileManager and sets the
 * key_is_login flag to false.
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

public class CheckAgentTask extends CommonTask {

	private String cardNo;
	private String licenceCode;
	private String phone;

	/**
	 * Set only by process: rCode from the top-level code, resultCode and resultMsg from the nested
	 * res text.
	 */
	private String rCode;
	private String resultCode;
	private String resultMsg;

	private Context mContext;
	
	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getLicenceCode() {
		return licenceCode;
	}

	public void setLicenceCode(String licenceCode) {
		this.licenceCode = licenceCode;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getrCode() {
		return rCode;
	}

	public void setrCode(String rCode) {
		this.rCode = rCode;
	}

	/**
	 * Unlike the password and phone tasks, this returns the stored code with no remapping of
	 * 10031.
	 */
	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	/**
	 * The message is derived from resultCode through getResultMsgByCode, so the resultMsg parsed
	 * from the reply is not what callers see.
	 */
	public String getResultMsg() {
		return getResultMsgByCode(resultCode);
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public CheckAgentTask(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected void process(String url) throws ClientProtocolException,
			IOException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cardNo", cardNo);
		params.put("licenceCode", licenceCode);
		params.put("phone", phone);
		// The request still carries the current session, which is cleared only after the reply has
		// been read.
		String json = initHttpClient(url, params, ProfileManager
				.getInstance().getSession(mContext));
		System.out.println(json);

		JSONObject jsonObject = null;
		try {
			jsonObject = getJSON(json);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		try {
			rCode = jsonObject.getString("code");
			String res = jsonObject.getString("res");
			resultCode = getJSON(res).getString("resultCode");
			resultMsg = getJSON(res).getString("resultMsg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Runs whatever the result codes say, so once a reply has been read the device is logged
		// out; these steps are skipped only when an exception escapes earlier, such as an
		// IOException from the request.
		ProfileManager.getInstance().setUserCode(mContext, "");
		ProfileManager.getInstance().setAgentCode(mContext, "");
		ProfileManager.getInstance().setSession(mContext, "");
		GlobalValueManager.getInstance(mContext).setBoolean(mContext, "key_is_login", false);
		ProfileManager.getInstance().setPhoneNum(mContext, "");
		
	}
	
	@Override
	public JSONObject getJSON(String json) throws JSONException {
		return new JSONObject(json);
	}

}
