/*
 * Asks the server whether one product is on sale. The caller sets product code and source; process
 * posts them with the stored session, takes code, resultCode and resultMsg from the reply and the
 * isShelves flag from pageData, which getIsShelves then returns.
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
 * 查询产品是否在售Task
 */
public class GetPrdStateTask extends CommonTask {
	private Context mContext;
	private String productCode;
	private String source;
	private String rCode;
	private String resultCode;
	private String resultMsg;
	/*是否上架: Y 在售*/
	private String isShelves;

	public GetPrdStateTask(Context context) {
		super(context);
		mContext = context;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getIsShelves() {
		return isShelves;
	}

	@Override
	protected void process(String url) throws ClientProtocolException, IOException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("productCode", productCode);
		params.put("source", source);
		String tempResut = initHttpClient(url, params, ProfileManager.getInstance().getSession(mContext));
		JSONObject jsonObject = null;
		try {
			jsonObject = getJSON(tempResut);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			rCode = jsonObject.getString("code");
			String tempRes = jsonObject.getString("res");
			resultCode = getJSON(tempRes).getString("resultCode");
			resultMsg = getJSON(tempRes).getString("resultMsg");
			// isShelves stays null until a reply that carries pageData has been read; a reply
			// without it still sets resultCode, and a null here compares unequal to Y just like
			// any other value.
			isShelves = getJSON(jsonObject.getString("pageData")).getString("isShelves");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public JSONObject getJSON(String rtn) throws JSONException {
		return new JSONObject(rtn);
	}
}
