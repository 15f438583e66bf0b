/*
 * Fetches a signature string for a cloud storage service with a plain GET to the given URL and
 * stores the raw body in retStr. Unlike the other tasks here, it builds its own DefaultHttpClient
 * and sends no parameters and no session.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCosSignTask extends CommonTask{

	private Context mContext;
	private String accessUrl;
	private String retStr;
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
	
	/**
	 * 获取云计算签名
	 * @param context
	 */
	public GetCosSignTask(Context context) {
		super(context);
		this.mContext = context;
	}
	
	@Override
	protected void process(String url) throws ClientProtocolException,
			IOException {
		HttpGet httpGet = new HttpGet(url);
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpResponse response = httpclient.execute(httpGet);
		// Only a 200 status updates retStr; any other status leaves the previous value, which is
		// null on a new task.
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
			// UTF-8 is used only when the response declares no charset of its own.
			String result = EntityUtils.toString(response.getEntity(),"UTF-8");
			retStr = result;
		}
	}

	@Override
	public JSONObject getJSON(String jsonStr) throws JSONException {
		return new JSONObject(jsonStr);
	}

}
