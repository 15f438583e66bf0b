/*
 * Loads the insurance companies for a given source and keeps them two ways: in arrival order in
 * rList and keyed by icName in bcs. Callers set source before process runs, and the request
 * carries it with the session from ProfileManager. Each element of the pageData array becomes a
 * Company holding its name and code.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;

import com.sylarix.EInsurance.bean.Company;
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
 * 获取保险公司列表Task
 *
 */
public class GetCompanyTask extends CommonTask{

	
	/**
	 * 保险公司列表来源
	 */
	private String source;

	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public Map<String, Company> getBcs() {
		return bcs;
	}
	public void setBcs(Map<String, Company> bcs) {
		this.bcs = bcs;
	}

	private Map<String,Company> bcs = new HashMap<>();
	private Context mContext;
	private String rCode;
	private String resultCode;
	private String resultMsg;
	private List<Company> rList;
	
	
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
		return getResultMsgByCode(this.resultCode);
	}
	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}
	/**
	 * Creates the list on first access, so callers never get null, even before process has run.
	 */
	public List<Company> getrList() {
		if(rList ==null){
			rList = new ArrayList<Company>();
		}
		return rList;
	}
	public void setrList(List<Company> rList) {
		this.rList = rList;
	}
	
	/**
	 * @param mContext
	 */
	public GetCompanyTask(Context mContext) {
		super(mContext);
		this.mContext = mContext;
	}
	@Override
	protected void process(String url) throws ClientProtocolException,
			IOException {
		// rList is created only when absent and is never cleared, so each run of process appends
		// to the companies from earlier runs.
		if(rList==null){
			rList = new ArrayList<>();
		}
		Map<String, Object> params = new HashMap<>();
		params.put("source", this.source);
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
			// Unlike rList, the map is emptied first, so it holds only this response's companies.
			bcs.clear();
			for (int i = 0; i < jsons.length(); i++) {
				JSONObject json = (JSONObject) jsons.get(i);
				Company company = new Company();
				company.setIcName(json.optString("icName"));
				// optString yields "null" for a JSON null and "" for a missing key, so both cases
				// end as an empty icCode; for example {"icName":"A","icCode":null} gives a code of
				// "".
				if("null".equals(json.optString("icCode"))){
					company.setIcCode("");
				}else{
					company.setIcCode(json.optString("icCode"));
				}
				rList.add(company);
				// Companies that share an icName overwrite each other here, with the later array
				// element winning, while rList keeps both.
				bcs.put(company.getIcName(), company);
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
