/*
 * Sends a product code and an order number to the server with the stored session and reads code,
 * resultCode and resultMsg from the reply. Only these status values are taken; pageData is not
 * read here.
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

/**
 * 按产品编码查询产品Task
 */
public class GetProductDetailTask extends CommonTask {
	private Context mContext;
	private String productCode;
	private String orderNumber;
	private String rCode;
	private String resultCode;
	private String resultMsg;

	public GetProductDetailTask(Context context) {
		super(context);
		mContext = context;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	@Override
	protected void process(String url) throws ClientProtocolException, IOException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("productCode", productCode);
		// Either value is null when its setter was not called before process, and HashMap stores a
		// null value as it is.
		params.put("orderNumber", orderNumber);
		String tempResut = initHttpClient(url, params, ProfileManager.getInstance().getSession(mContext));
		JSONObject jsonObject = null;
		try {
			jsonObject = getJSON(tempResut);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// An absent key ends this block at that point, so the fields after it keep the values they
		// had before.
		try {
			rCode = jsonObject.getString("code");
			String tempRes = jsonObject.getString("res");
			resultCode = getJSON(tempRes).getString("resultCode");
			resultMsg = getJSON(tempRes).getString("resultMsg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public JSONObject getJSON(String rtn) throws JSONException {
		return new JSONObject(rtn);
	}
}
