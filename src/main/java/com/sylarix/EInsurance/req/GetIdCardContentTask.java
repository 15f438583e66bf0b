/*
 * Sends an identity-card image reference to the fixed OCR recognition endpoint and keeps the raw
 * reply text in retStr without parsing it. The caller sets appId, cardType, urlList and signStr
 * before process. signStr is passed to initOcrHttpClient beside the parameter map, not inside it.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title: app</p>
 * <p>Description: 通过图片获取身份证信息
 * </p> 
 */
public class GetIdCardContentTask extends CommonTask{
	/*获取图片地址*/
	private String accessUrl;
	/*处理返回的结果*/
	private String retStr;
	/*签名*/
	private String signStr;
	/*app*/
	private String appId;
	/*身份证类型*/
	private String cardType;
	/*图片地址url*/
	private String urlList;
	/*上下文*/
	private Context mContext;
	
	
	public String getAccessUrl() {
		return accessUrl;
	}

	public void setAccessUrl(String accessUrl) {
		this.accessUrl = accessUrl;
	}

	public String getRetStr() {
		return retStr;
	}

	public void setRetStr(String retStr) {
		this.retStr = retStr;
	}

	public String getSignStr() {
		return signStr;
	}

	public void setSignStr(String signStr) {
		this.signStr = signStr;
	}

	
	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getUrlList() {
		return urlList;
	}

	public void setUrlList(String urlList) {
		this.urlList = urlList;
	}

	/**
	 * 构造函数
	 */
	public GetIdCardContentTask(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void process(String url) throws ClientProtocolException,
			IOException {	
		Map<String, Object> params = new HashMap<String, Object>();
		// The request keys use underscore and lowercase names (appid, card_type, url_list), unlike
		// the camelCase field names.
		params.put("appid", appId);
		params.put("card_type", cardType);
		// url_list is sent as an array, so the single urlList string is wrapped in a one-element
		// array. A null urlList still yields one null element.
		String[] url_list={urlList};
		params.put("url_list", url_list);		
		// 固定调用OCR身份证识别接口，不使用传入的url
		retStr = this.initOcrHttpClient("https://recognition.image.myqcloud.com/ocr/idcard", params, signStr);	
	}
	
	@Override
	public JSONObject getJSON(String rtn) throws JSONException {
		return  new JSONObject(rtn);
	}

}
