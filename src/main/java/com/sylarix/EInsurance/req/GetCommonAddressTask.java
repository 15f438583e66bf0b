/*
 * Fetches a list of address entries for one level of a place hierarchy, chosen by placeType,
 * salechnlCode and upPlaceCode. Process sends these three fields with the ProfileManager session
 * through initHttpClient. It records the result fields, then turns each entry of pageData's
 * dataList into a YwpAddressBean.AddressItemBean. Each bean is appended to rList, which the caller
 * reads through getrList.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;

import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.view.addr.YwpAddressBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCommonAddressTask extends CommonTask {

	/**
	 * placeType, salechnlCode and upPlaceCode are sent unchanged as request parameters; null
	 * values are sent as null.
	 */
	private String placeType;
	
	private String salechnlCode;

	private String upPlaceCode;

	private String rCode;
	private String resultCode;
	private String resultMsg;

	/**
	 * Never cleared by process, so reusing one instance appends each new result after the previous
	 * one.
	 */
	private List<YwpAddressBean.AddressItemBean> rList;
	private Context mContext;

	public GetCommonAddressTask(Context context) {
		super(context);
		mContext = context;
	}

	public String getPlaceType() {
		return placeType;
	}

	public void setPlaceType(String placeType) {
		this.placeType = placeType;
	}
	
	public String getSalechnlCode() {
		return salechnlCode;
	}

	public void setSalechnlCode(String salechnlCode) {
		this.salechnlCode = salechnlCode;
	}

	public String getUpPlaceCode() {
		return upPlaceCode;
	}

	public void setUpPlaceCode(String upPlaceCode) {
		this.upPlaceCode = upPlaceCode;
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
		// Returns getResultMsgByCode(resultCode) instead of the stored resultMsg.
		return getResultMsgByCode(resultCode);
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	/**
	 * Creates the list on first access, so callers get an empty list rather than null before
	 * process has run.
	 */
	public List<YwpAddressBean.AddressItemBean> getrList() {
		if (rList == null) {
			rList = new ArrayList<YwpAddressBean.AddressItemBean>();
		}
		return rList;
	}

	public void setrList(List<YwpAddressBean.AddressItemBean> rList) {
		this.rList = rList;
	}

	@Override
	protected void process(String url) throws ClientProtocolException,
			IOException {

		if (rList == null) {
			rList = new ArrayList<YwpAddressBean.AddressItemBean>();
		}
		HashMap params = new HashMap();
		params.put("placeType", this.placeType);
		params.put("salechnlCode", this.salechnlCode);
		params.put("upPlaceCode", this.upPlaceCode);


		String responseStr = initHttpClient(url, params, ProfileManager.getInstance().getSession(mContext));
		System.out.println(responseStr);
		JSONObject jsons = null;

		try {
			jsons = this.getJSON(responseStr);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			this.rCode = jsons.getString("code");
			String res = jsons.getString("res");
			// "res" is parsed again as JSON, once for each of the two result keys.
			this.resultCode = getJSON(res).getString("resultCode");
			this.resultMsg = getJSON(res).getString("resultMsg");

			String pageData = jsons.getString("pageData");
			// pageData comes back as text and is parsed through getJSON before dataList is read
			// from it.
			JSONObject pageDataObject = getJSON(pageData);

			JSONArray dataList = pageDataObject.getJSONArray("dataList");				

			for (int i = 0; i < dataList.length(); i++) {
				// Each element must be an object with both addressCode and addressName.
				// addressCode goes to setI and addressName to setN, and a missing key throws and
				// stops the loop.
				JSONObject customerOrderObj = (JSONObject) dataList.get(i);

				YwpAddressBean.AddressItemBean addressItemBean = new YwpAddressBean.AddressItemBean();

				addressItemBean.setI(customerOrderObj.getString("addressCode"));
				addressItemBean.setN(customerOrderObj.getString("addressName"));

				rList.add(addressItemBean);
			}

		} catch (JSONException e) {
			// Entries added before the failing element stay in rList.
			e.printStackTrace();
		}

	}

	@Override
	public JSONObject getJSON(String paramStr) throws JSONException {
		JSONObject j = new JSONObject(paramStr);

		return j;
	}

}
