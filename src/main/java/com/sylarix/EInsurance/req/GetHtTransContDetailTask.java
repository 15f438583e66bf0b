/*
 * Requests the detail of one contract by contNo and stores the response's pageData, as raw JSON
 * text, in a CustomerCont created anew on each call. The caller sets contNo, gives process the
 * endpoint URL, then reads rCode, resultCode and customerCont. The "res" entry is JSON text parsed
 * a second time for resultCode and resultMsg. getResultMsg reports the message mapped from
 * resultCode, not the parsed one.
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

public class GetHtTransContDetailTask extends CommonTask{
	//上下文
	private Context mContext;
    //保单号
    private String contNo;
    //状态码
	private String rCode;
	//结果码
	private String resultCode;
	//返回信息
	private String resultMsg;
	//合同数据
	private CustomerCont customerCont;
	
	/**
	 * 构造函数
	 * @param context
	 */
	public GetHtTransContDetailTask(Context context) {
		super(context);
		this.mContext = context;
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
	protected void process(String url) throws ClientProtocolException,IOException
	{			
		// Replacing the object before the request means a failed call never hands back the
		// previous contract's data.
		customerCont = new CustomerCont();
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("contNo", contNo);
		String rtn = this.initHttpClient(url,params, ProfileManager.getInstance().getSession(mContext));
		
		System.out.println(rtn);
		
		JSONObject jsonObj = null;
		try {
			jsonObj = this.getJSON(rtn);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Fields are filled in key order. The first missing key throws, is printed, and leaves
		// every later field at its prior value, so setJsonStr may never be called on customerCont.
		try {
			rCode = jsonObj.getString("code");
			String tempRes=jsonObj.getString("res");
			resultCode=getJSON(tempRes).getString("resultCode");
			resultMsg=getJSON(tempRes).getString("resultMsg");
			String pageData=jsonObj.getString("pageData");
			customerCont.setJsonStr(pageData);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	
	@Override
	public JSONObject getJSON(String rtn) throws JSONException {
		return  new JSONObject(rtn);
	}

}
