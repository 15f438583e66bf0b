/*
 * Queries one agent's income figures for one month: rank, record count and amount. process posts
 * agentCode and date with the stored session, reads the status from res, then rank, record and
 * money from pageData. The three getters return them as the strings the server sent, null until a
 * reply has filled them.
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
 * 查询某月收入排名、记录数和金额Task
 */
public class QueryIncomRankRecordTask extends CommonTask {
	private Context mContext;
	private String agentCode;
	/*月份 yyyy-MM*/
	private String date;
	private String rCode;
	private String resultCode;
	private String resultMsg;
	private String rank;
	private String record;
	private String money;

	public QueryIncomRankRecordTask(Context context) {
		super(context);
		mContext = context;
	}

	public void setAgentCode(String agentCode) {
		this.agentCode = agentCode;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getRank() {
		return rank;
	}

	public String getRecord() {
		return record;
	}

	public String getMoney() {
		return money;
	}

	@Override
	protected void process(String url) throws ClientProtocolException, IOException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("agentCode", agentCode);
		params.put("date", date);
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
			// pageData is taken with getString and parsed again; org.json's getString turns a
			// nested object into its JSON text, so this works whether the server sends pageData as
			// an object or as a string holding one.
			JSONObject pageData = getJSON(jsonObject.getString("pageData"));
			// They are read in this order, so a missing rank leaves record and money unchanged as
			// well.
			rank = pageData.getString("rank");
			record = pageData.getString("record");
			money = pageData.getString("money");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public JSONObject getJSON(String rtn) throws JSONException {
		return new JSONObject(rtn);
	}
}
