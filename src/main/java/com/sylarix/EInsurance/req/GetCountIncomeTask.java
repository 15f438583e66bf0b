/*
 * Requests an agent's monthly income totals and collects them as MonthIncome beans in rList.
 * Callers set agentCode before process runs, and it is posted with the session from
 * ProfileManager. Each element of the pageData array supplies a money string and a dates string,
 * both kept as text.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;

import com.sylarix.EInsurance.bean.MonthIncome;
import com.sylarix.EInsurance.manager.ProfileManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *	获取总见费收入报表 
 */
public class GetCountIncomeTask extends CommonTask{

	private Context mContext;
	private String agentCode;
	private String rCode;
	private String resultCode;
	private String resultMsg;
	private List<MonthIncome> rList;	public String getAgentCode() {
		return agentCode;
	}

	public void setAgentCode(String agentCode) {
		this.agentCode = agentCode;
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

	/**
	 * Returns the resultMsg field parsed from the response directly, whereas the sibling tasks
	 * derive their message from resultCode.
	 */
	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	/**
	 * Null until process runs, because the list is created there and not here.
	 */
	public List<MonthIncome> getrList() {
		return rList;
	}

	public void setrList(List<MonthIncome> rList) {
		this.rList = rList;
	}

	/**
	 *  构造函数
	 * @param context	
	 */
	public GetCountIncomeTask(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected void process(String url) throws ClientProtocolException,
			IOException {
		// The list is created once and never cleared, so running the same task twice appends the
		// second response's months after the first.
		if(rList==null){
			rList = new ArrayList<>();
		}
		Map<String, Object> params = new HashMap<>();
		params.put("agentCode", this.agentCode);	
		String jsonData = initHttpClient(url, params, ProfileManager.getInstance().getSession(mContext));
		System.out.println(jsonData);
		JSONObject jsonObject = null;
		try {
			jsonObject = getJSON(jsonData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.rCode=jsonObject.getString("code");
			String res = jsonObject.getString("res");
			this.resultCode = getJSON(res).getString("resultCode");
			this.resultMsg = getJSON(res).getString("resultMsg");
			JSONArray jsons = jsonObject.getJSONArray("pageData");
			Random random = new Random();
			for (int i = 0; i < jsons.length(); i++) {
				JSONObject json = (JSONObject) jsons.get(i);
				MonthIncome monthIncome = new MonthIncome();
				// optString gives "" for a missing key instead of throwing, so an element without
				// money or dates still yields an entry.
				monthIncome.setMoney(json.optString("money"));
				monthIncome.setDates(json.optString("dates"));
				rList.add(monthIncome);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public JSONObject getJSON(String jsonStr) throws JSONException {
		return new JSONObject(jsonStr);
	}

}
