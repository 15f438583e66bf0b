/*
 * Loads the list of hot-selling insurance products and maps each pageData element to an Insurance
 * added to rList. An empty parameter map is passed together with the session from ProfileManager.
 * The top-level keys code, res and pageData must be present. Each product field is read through
 * getStringValue, which turns a missing or unreadable key into an empty string, so one absent
 * field does not drop the product. getResultMsg returns the message mapped from resultCode rather
 * than the stored resultMsg.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;

import com.sylarix.EInsurance.bean.Insurance;
import com.sylarix.EInsurance.manager.ProfileManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Title: app
 * </p>
 * <p>
 * Description: 获取热销保险产品
 * </p>
 */
public class GetHotInsuranceTask extends CommonTask {
	/* req 字段 */
	private Context mContext;
	private String rCode;
	private String resultCode;// 结果码
	private String resultMsg;// 返回信息
	private List<Insurance> rList = new ArrayList<Insurance>();// 接收热销保险产品对象

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public GetHotInsuranceTask(Context context) {
		super(context);
		this.mContext = context;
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

	public List<Insurance> getrList() {
		return rList;
	}

	public void setrList(List<Insurance> rList) {
		this.rList = rList;
	}

	@Override
	protected void process(String url) throws ClientProtocolException, IOException {

		// 初始化变量
		if (rList == null) {
			rList = new ArrayList<Insurance>();
		}

		Map<String, Object> params = new HashMap<String, Object>();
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
			JSONArray jsonArray = jsonObj.getJSONArray("pageData");
			for (int i = 0; i < jsonArray.length(); ++i) {
				// 得到json对象
				JSONObject item = (JSONObject) (jsonArray.get(i));
				Insurance temp = new Insurance();
				// 保险code
				temp.setProductCode(getStringValue(item, "productCode"));
				// 保险名称
				temp.setProductName(getStringValue(item, "prdName"));
				// 推荐人佣金方式
				String promoteRate = getStringValue(item, "promoteRate");
				// getString renders a JSON null as the text "null", which is turned into "0". A
				// missing key gives "" from getStringValue, and that is stored unchanged as "".
				if("null".equals(promoteRate)){
					promoteRate = "0";
				}
				temp.setPromoteRate(promoteRate);
				// 保险特点
				temp.setProductfetures(getStringValue(item, "productFetures"));
				// 产品的图片
				temp.setWechatShareImg(getStringValue(item, "wechatShareImg"));
				//icName
				temp.setIcName(getStringValue(item,"compName"));
				//sImg
				temp.setsImg(getStringValue(item, "image"));
				//主险类型
				temp.setType(getStringValue(item, "type"));
				rList.add(temp);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public JSONObject getJSON(String rtn) throws JSONException {
		return new JSONObject(rtn);
	}
	
	/**
	 * Returns the value as text, or "" when the key is missing or reading it throws. The exception
	 * is printed, not rethrown.
	 */
	public String getStringValue(JSONObject jsonObject,String param){
		String result = "";
		try {
			result = jsonObject.getString(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
