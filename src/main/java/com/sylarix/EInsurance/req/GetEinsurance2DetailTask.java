/*
 * Requests the detail of one contract, identified by contNo, and keeps the server's pageData as
 * raw JSON text inside a fresh CustomerCont. The caller sets contNo, gives process the endpoint
 * URL, then reads rCode, resultCode and customerCont. The response's "res" value is itself JSON
 * text holding resultCode and resultMsg, so that text is parsed a second time. getResultMsg does
 * not return the parsed resultMsg; it maps resultCode through the inherited getResultMsgByCode.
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

/**
 * <p>
 * Title: app
 * </p>
 * <p>
 * Description: 得到二代电子保单详情
 * </p>
 */
public class GetEinsurance2DetailTask extends CommonTask{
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
	public GetEinsurance2DetailTask(Context context) {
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
		// A new CustomerCont replaces the previous one on every call, so a failed parse never
		// leaves the previous contract's data behind.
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
		// Keys are read in order. A missing key throws JSONException, which is printed, and every
		// field after it keeps its earlier value.
		try {
			rCode = jsonObj.getString("code");
			String tempRes=jsonObj.getString("res");
			resultCode=getJSON(tempRes).getString("resultCode");
			resultMsg=getJSON(tempRes).getString("resultMsg");
			// getString on an object value returns its JSON text, which setJsonStr stores
			// unparsed.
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
