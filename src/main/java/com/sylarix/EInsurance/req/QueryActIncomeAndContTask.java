/*
 * Queries income entries for one agent and date. process posts agentCode and date with the stored
 * session and stores the reply's code, resultCode and resultMsg. It then turns each element of the
 * top-level pageData array into an ItemIncome carrying money and type. Results are read back
 * through the getters once process returns.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;

import com.sylarix.EInsurance.bean.ItemIncome;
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

public class QueryActIncomeAndContTask extends CommonTask{

//	<request>
//	<agentCode>代理人编码</agentCode> 
//	<date>日期</date>
//	</request>
	
	// 代理人编码
    private String agentCode;
    public String getAgentCode() {
		return agentCode;
	}

	public void setAgentCode(String agentCode) {
		this.agentCode = agentCode;
	}
	
	//日期
	private String date ;
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	private Context mContext;

	private String rCode;

	public String getrCode() {
		return rCode;
	}

	public void setrCode(String rCode) {
		this.rCode = rCode;
	}

	private String resultCode;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	private String resultMsg;

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	//pageData
	private List<ItemIncome> rList; 

	public List<ItemIncome> getrList() {
		return rList;
	}

	public void setrList(List<ItemIncome> rList) {
		this.rList = rList;
	}

	public QueryActIncomeAndContTask(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected void process(String url) throws ClientProtocolException,
			IOException {
		// The list is created on first use and never cleared. Running process twice on one task
		// therefore appends the second reply's items after the first ones.
		if (rList == null) {
			rList = new ArrayList<ItemIncome>();
		}

		Map<String, String> params = new HashMap<String, String>();
		// request body
		params.put("agentCode", this.agentCode);
		params.put("date", this.date);

		// set param to http body
		String response = this.initHttpClient(url, params, ProfileManager
				.getInstance().getSession(mContext));
		System.out.println(response);

		// create JSONObject
		JSONObject jObject = null;
		try {
			jObject = getJSON(response);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		try {
			
			// Any JSONException from here on is printed and ends parsing. A reply lacking res, for
			// example, leaves resultCode, resultMsg and the list untouched.
			this.rCode = jObject.getString("code");  // return json data 
			
			String resultData = jObject.getString("res");   
			
			this.resultCode = getJSON(resultData).getString("resultCode");
			
			this.resultMsg = getJSON(resultData).getString("resultMsg");
			
			// pageData sits beside res at the top level, not inside it. If it is absent or not an
			// array, JSONException stops parsing after resultMsg and no items are added.
			JSONArray resultArray = jObject.getJSONArray("pageData");  //只需要循环pageData即可
			for (int i = 0; i < resultArray.length(); i++) {
				JSONObject obj = (JSONObject) resultArray.get(i);

				ItemIncome resItem = new ItemIncome();
				// optString with an empty default means an element missing money or type yields an
				// empty string instead of aborting the loop.
				resItem.setMoney(obj.optString("money", ""));
				resItem.setType(obj.optString("type", ""));

				this.rList.add(resItem);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}


	}

	/**
	 * A plain JSONObject parse; malformed text throws JSONException to the caller.
	 */
	@Override
	public JSONObject getJSON(String jsonstr) throws JSONException {
		return new JSONObject(jsonstr);
	}

}
