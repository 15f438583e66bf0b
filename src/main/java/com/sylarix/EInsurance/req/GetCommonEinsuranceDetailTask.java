/*
 * Loads the detail of one contract by contNo. Process sends contNo with the ProfileManager session
 * through initHttpClient. It records code, resultCode and resultMsg, then stores the raw pageData
 * text in a new CustomerCont that getCustomerCont returns.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;

import com.sylarix.EInsurance.bean.CustomerCont;
import com.sylarix.EInsurance.manager.ProfileManager;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCommonEinsuranceDetailTask extends CommonTask {
	/**
	 * Reassigned to a new CustomerCont at the start of each process call, so a failed parse leaves
	 * an empty object in place of the earlier one.
	 */
	private CustomerCont customerCont;
	private String contNo;
	
	private String rCode;
	private String resultCode;
	private String resultMsg;
	
	private Context mContext;
	public GetCommonEinsuranceDetailTask(Context context) {
		super(context);
		mContext = context;
	}
	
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
		// The message comes from getResultMsgByCode applied to resultCode, not from the resultMsg
		// field.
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

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}


	@Override
	protected void process(String url) throws ClientProtocolException,
			IOException {
		
		customerCont = new CustomerCont();
		HashMap params = new HashMap();		
		// contNo is the only parameter, sent even when null.
		params.put("contNo", contNo);

		
		String responseStr = initHttpClient(url, params, ProfileManager.getInstance().getSession(mContext));
        System.out.println(responseStr);
        JSONObject jsons = null;
        try {
			jsons = this.getJSON(responseStr);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
        
        try
        {        	
        	this.rCode = jsons.getString("code");
        	String res = jsons.getString("res");
        	// The nested "res" document is parsed once per result field.
        	this.resultCode = getJSON(res).getString("resultCode");
        	this.resultMsg = getJSON(res).getString("resultMsg");
        	
        	String pageData= jsons.getString("pageData");     			
            // pageData is stored as text and is not parsed here.
            customerCont.setJsonStr(pageData);
            
        
        }
        catch(JSONException e)
        {
        	// The exception is printed and swallowed; fields past the failure point keep their
        	// previous values.
        	e.printStackTrace();
        }
        


	}
	
	@Override
	public JSONObject getJSON(String paramStr) throws JSONException
	{
		 JSONObject j = new JSONObject(paramStr);
		
		   return j;
	}
	
}
