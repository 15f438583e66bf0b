/*
 * Loads the detail of one car order by orderNo. Process sends orderNo with the ProfileManager
 * session through initHttpClient. It takes code, resultCode and resultMsg from the response. It
 * then stores the raw pageData text in a new CarCustomerOrderDetail, which the caller reads
 * through getCustomerOrder.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;

import com.sylarix.EInsurance.bean.CarCustomerOrderDetail;
import com.sylarix.EInsurance.manager.ProfileManager;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCarOrderDetailTask extends CommonTask {
	/**
	 * A new object is assigned at the start of each process call, so a call whose parse fails
	 * leaves an empty detail object, not the earlier one.
	 */
	private CarCustomerOrderDetail customerOrder;
	private String orderNo;
	
	private String rCode;
	private String resultCode;
	private String resultMsg;
	
	private Context mContext;
	public GetCarOrderDetailTask(Context context) {
		super(context);
		mContext = context;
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
		// Returns the text getResultMsgByCode gives for resultCode rather than the parsed
		// resultMsg.
		return getResultMsgByCode(resultCode);
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public CarCustomerOrderDetail getCustomerOrder() {
		return customerOrder;
	}

	public void setCustomerOrder(CarCustomerOrderDetail customerOrder) {
		this.customerOrder = customerOrder;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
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
		
		customerOrder = new CarCustomerOrderDetail();
		HashMap params = new HashMap();		
        // orderNo is the only request parameter.
        params.put("orderNo", orderNo);
        
		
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
        	// The nested "res" text is parsed twice, once per result field.
        	String res = jsons.getString("res");
        	this.resultCode = getJSON(res).getString("resultCode");
        	this.resultMsg = getJSON(res).getString("resultMsg");
        	
        	String pageData= jsons.getString("pageData");     			
            // The pageData text is stored as is, without being parsed here.
            customerOrder.setJsonStr(pageData);
            
        
        }
        catch(JSONException e)
        {
        	// Parsing stops at the first JSONException; the fields already set remain set.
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
