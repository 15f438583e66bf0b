/*
 * Fetches the detail of one contract by contNo and keeps the reply's pageData as raw JSON text
 * inside a CustomerCont. process posts contNo with the stored session, reads the code/res/pageData
 * envelope, and leaves the parsing of the detail itself to whoever reads CustomerCont.
 * getResultMsg derives its text from resultCode.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;

import com.sylarix.EInsurance.bean.CustomerCont;
import com.sylarix.EInsurance.manager.ProfileManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEinsurance1DetailTask extends CommonTask {
	private Context mContext;
	
	public GetEinsurance1DetailTask(Context context) {
		super(context);
		this.mContext = context;
	}
	
	private String contNo;
	private String rCode;
	private String resultCode;
	private String resultMsg;
	private CustomerCont customerCont;
	public String getContNo() {
		return contNo;
	}

	public void setContNo(String contNo) {
		this.contNo = contNo;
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

	public CustomerCont getCustomerCont() {
		return customerCont;
	}

	public void setCustomerCont(CustomerCont customerCont) {
		this.customerCont = customerCont;
	}

	/**
	 * Replacing mContext changes the context that process uses to look up the session, while the
	 * context passed to the superclass constructor is unaffected.
	 */
	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	protected void process(String url) throws ClientProtocolException,
			IOException {
		// A new CustomerCont on every call, so after a failed reply it holds no JSON text instead
		// of the previous contract.
		customerCont = new CustomerCont();
		Map<String, Object> parmap = new HashMap<String, Object>();
		parmap.put("contNo", contNo);
        String jsonStr = initHttpClient(url, parmap, ProfileManager.getInstance().getSession(mContext));
		System.out.println(jsonStr);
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
			pageData = jsonObject.getString("pageData");
			// The detail is stored unparsed; if code, res or pageData is missing, the block throws
			// before this line and jsonStr stays unset.
			customerCont.setJsonStr(pageData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public JSONObject getJSON(String jsonStr) throws JSONException {
		return new JSONObject(jsonStr);
	}

}
