/*
 * Downloads the banner ads for the home screen. process posts to the URL with a new
 * DefaultHttpClient, sending no parameters and no session. On HTTP 200 it parses the "rData"
 * string, then its "hData" array, into AdsInfo objects, rewriting each image path into a URL on
 * GlobalValueManager.HOST. Any other status shows a Toast and leaves rList unchanged. Callers read
 * the ads through getrList.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;
import android.widget.Toast;

import com.sylarix.EInsurance.bean.AdsInfo;
import com.sylarix.EInsurance.manager.GlobalValueManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBannerTask extends CommonTask {

	private String cateGory;
	private Context mContext;
	private List<AdsInfo> rList;//返回数据json数组
	
	public GetBannerTask(Context context) {
		super(context);
		mContext = context;
	}

	public String getCateGory() {
		return cateGory;
	}

	public void setCateGory(String cateGory) {
		this.cateGory = cateGory;
	}
   
	/**
	 * Created lazily so that the getter never returns null, even before a successful download.
	 */
	public List<AdsInfo> getrList() {
		if (rList == null) {
			rList = new ArrayList<AdsInfo>();
		}
		return rList;
	}

	public void setrList(List<AdsInfo> rList) {
		this.rList = rList;
	}

	@Override
	protected void process(String url) throws ClientProtocolException,
			IOException {
		HttpPost request = new HttpPost(url);// 设置 POST的地址
		DefaultHttpClient httpclient = new DefaultHttpClient(); // 实例化DefaultHttpClient
		HttpResponse response = httpclient.execute(request); // 获取response对象
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { // 如果状态码为200 ,就是正常返回
			// Starting from "" means a failed body read leaves an empty string, which then fails
			// JSON parsing and is only printed.
			String result = "";
			try { // EntityUtils自带的toString方法转String
				result = EntityUtils.toString(response.getEntity());
			} catch (IllegalStateException e) {
			
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			JSONObject json = null;
			
			try { // 现将json字符串转为json对象
				json = getJSON(result);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// The list is replaced on every 200 response, so a parse failure leaves it empty
			// rather than holding the previous ads.
			rList = new ArrayList<AdsInfo>();
			try { // 通过json对象来去数据
				String rData = json.getString("rData");
			
				JSONObject rDataJson = new JSONObject(rData);
				// get throws JSONException when "hData" is absent; the catch below handles that,
				// leaving rList empty.
				if(rDataJson.get("hData")!=null)
				{
					JSONArray jsonArray = rDataJson.getJSONArray("hData");
			
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item = (JSONObject) jsonArray.get(i);
						AdsInfo adsInfo = new AdsInfo();
						adsInfo.link_url = item.getString("LINKURL");
						adsInfo.content = item.getString("CONTENT");
						adsInfo.data_id = item.getString("DATAID");
						adsInfo.id = item.getString("ID");
						String image_url = item.getString("IMAGEURL");
						image_url = image_url.replace("\\", "/");
						image_url = image_url.replace("C:/uploadfile/file", GlobalValueManager.HOST+"/xnms/uploadfile");
						adsInfo.image_url = image_url;
						adsInfo.type = item.getString("TYPE");
						rList.add(adsInfo);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Only a non-200 status is shown to the user; JSON and read errors are printed and
			// nothing more.
			Toast.makeText(mContext, "POST提交失败", Toast.LENGTH_SHORT).show();
		}

		
	}

	@Override
	public JSONObject getJSON(String resultStr) throws JSONException {
		JSONObject json = new JSONObject(resultStr);
		return json;
	}

}
