/*
 * Posts directly to the URL given as result using a new DefaultHttpClient. No parameters and no
 * stored session are sent. On HTTP 200 it reads the body as JSON and walks the "hData" array
 * inside the "rData" string. On any other status it shows a short toast. getUserInfo returns the
 * UserInfo instance created with the task.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;
import android.widget.Toast;

import com.sylarix.EInsurance.bean.UserInfo;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserAccountInfoTask extends CommonTask {
	private String cateGory;
	private UserInfo mUserInfo = new UserInfo();
	private Context mContext;

	public GetUserAccountInfoTask(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void process(String result) throws ClientProtocolException,
			IOException {
		// 创建请求
		HttpPost httpRequest = new HttpPost(result);

		// 发出请求
		HttpResponse httpResponse = new DefaultHttpClient()
				.execute(httpRequest);

		// 获取请求的状态
		int status = httpResponse.getStatusLine().getStatusCode();

		if (status == HttpStatus.SC_OK) {
			HttpEntity entity = httpResponse.getEntity();
			String temp = null;
			try {
				// If reading the body fails, temp becomes an empty string. The getJSON call below
				// then throws a JSONException, which is printed.
				temp = EntityUtils.toString(entity);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				temp = "";
			} catch (IOException e) {
				e.printStackTrace();
				temp = "";
			}

			JSONObject jo = null;
			try {
				jo = getJSON(temp);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				// "rData" is itself a JSON string and needs a second parse to reach "hData".
				String rData = jo.getString("rData");
				JSONObject retData = new JSONObject(rData);
				if (retData.get("hData") != null) {
					JSONArray array = retData.getJSONArray("hData");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = (JSONObject) array.get(i);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Only the status code decides this branch. The body of a non-200 response is not
			// read.
			Toast.makeText(mContext, "POST提交失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public JSONObject getJSON(String json) throws JSONException {
		return new JSONObject(json);
	}

	public UserInfo getUserInfo() {
		return mUserInfo;
	}

}
