/*
 * Loads the detail of one car-insurance contract, chosen by contNo and contType. Process sends
 * both fields with the ProfileManager session through initHttpClient. It records the code,
 * resultCode and resultMsg from the response. It then stores the raw pageData text in a fresh
 * CarCustomerCont, which the caller reads through getCarCustomerCont.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;

import com.sylarix.EInsurance.bean.CarCustomerCont;
import com.sylarix.EInsurance.manager.ProfileManager;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCarEinsuranceDetailTask extends CommonTask {
	/**
	 * Replaced by a new object at the start of every process call, so after a failed parse the
	 * getter returns an empty CarCustomerCont rather than the previous result.
	 */
	private CarCustomerCont customerCont;
	private String contNo;
	private String contType;
	
	private String rCode;
	private String resultCode;
	private String resultMsg;
	
	private Context mContext;
	public GetCarEinsuranceDetailTask(Context context) {
		super(context);
		mContext = context;
	}
	
	public String getContNo() {
		return contNo;
	}

	public void setContNo(String contNo) {
		this.contNo = contNo;
	}

	public String getContType() {
		return contType;
	}

	public void setContType(String contType) {
		this.contType = contType;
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
		// Maps resultCode through getResultMsgByCode and ignores the stored resultMsg field.
		return getResultMsgByCode(resultCode);
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public CarCustomerCont getCarCustomerCont() {
		return customerCont;
	}

	public void setCarCustomerCont(CarCustomerCont customerCont) {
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
		
		customerCont = new CarCustomerCont();
		HashMap params = new HashMap();		
		// Both keys are sent even when null.
		params.put("contNo", contNo);
		params.put("contType", contType);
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
        	// "res" holds a second JSON document that is parsed again for each of the two result
        	// fields.
        	String res = jsons.getString("res");
        	this.resultCode = getJSON(res).getString("resultCode");
        	this.resultMsg = getJSON(res).getString("resultMsg");
        	
        	String pageData= jsons.getString("pageData");     			
            // pageData is passed on as unparsed text; no part of it is read here.
            customerCont.setJsonStr(pageData);
            
        
        }
        catch(JSONException e)
        {
        	// After a JSONException, fields not yet reached keep their earlier values, and the
        	// caller is not told of the error.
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
