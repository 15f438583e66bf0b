/*
 * Fetches the income detail of one contract by contNo and copies eight pageData fields into a new
 * IncomeDetail held in id. The caller sets contNo, gives process the URL, then reads id with rCode
 * and resultCode. getResultMsg maps resultCode rather than returning the stored resultMsg.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;

import com.sylarix.EInsurance.bean.IncomeDetail;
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
 * Description: 获取收益详情
 * </p>
 */
public class GetIncomeDetailTask extends CommonTask {
	/* reg 字段 */
	// 上下文
	private Context mContext;
	// 保单号
	private String contNo;
	// 状态码
	private String rCode;
	// 结果码
	private String resultCode;
	// 返回信息
	private String resultMsg;
	// 收益详情
	private IncomeDetail id;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public GetIncomeDetailTask(Context context) {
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

	public IncomeDetail getId() {
		return id;
	}

	public void setId(IncomeDetail id) {
		this.id = id;
	}

	@Override
	protected void process(String url) throws ClientProtocolException, IOException {

		// A fresh IncomeDetail on every call keeps one contract's values from showing under
		// another when a later response is incomplete.
		id = new IncomeDetail();

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("contNo", contNo);
		String rtn = this.initHttpClient(url, params, ProfileManager.getInstance().getSession(mContext));

		System.out.println(rtn);

		JSONObject jsonObj = null;
		try {
			jsonObj = this.getJSON(rtn);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			rCode = jsonObj.getString("code");
			String tempRes = jsonObj.getString("res");
			resultCode = getJSON(tempRes).getString("resultCode");
			resultMsg = getJSON(tempRes).getString("resultMsg");
			// pageData is JSON text that getJSON re-parses for each of the eight fields, and every
			// value is taken as a string, including prem, promoteFee and promoteRate. The setters
			// run in order, so if, say, prdName is missing, contNo through polApplyDate are set
			// and the setters for prdName, prem, promoteFee and promoteRate are never called.
			String pageData = jsonObj.getString("pageData");
			id.setContNo(getJSON(pageData).getString("contNo"));
			id.setCustomerName(getJSON(pageData).getString("customerName"));
			id.setPayEndYear(getJSON(pageData).getString("payEndYear"));
			id.setPolApplyDate(getJSON(pageData).getString("polApplyDate"));
			id.setPrdName(getJSON(pageData).getString("prdName"));
			id.setPrem(getJSON(pageData).getString("prem"));
			id.setPromoteFee(getJSON(pageData).getString("promoteFee"));
			id.setPromoteRate(getJSON(pageData).getString("promoteRate"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public JSONObject getJSON(String rtn) throws JSONException {
		return new JSONObject(rtn);
	}

}
