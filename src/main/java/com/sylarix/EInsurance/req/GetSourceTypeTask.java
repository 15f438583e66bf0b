/*
 * Fetches the code list of one code type and keeps it twice: rList in the server's order and bcs
 * keyed by codeValue for lookup. process posts codeType with the stored session, reads the status
 * from res and rebuilds both collections from pageData.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;

import com.sylarix.EInsurance.bean.SourceType;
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
 * 按类型查询代码列表Task, both as an ordered list and as a map keyed by code value.
 */
public class GetSourceTypeTask extends CommonTask {
	private Context mContext;
	/*代码类别*/
	private String type;
	private Map<String, SourceType> bcs = new HashMap<String, SourceType>();
	private List<SourceType> rList = new ArrayList<SourceType>();
	private String rCode;
	private String resultCode;
	private String resultMsg;

	public GetSourceTypeTask(Context context) {
		super(context);
		mContext = context;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Map<String, SourceType> getBcs() {
		return bcs;
	}

	public List<SourceType> getrList() {
		return rList;
	}

	@Override
	protected void process(String url) throws ClientProtocolException, IOException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("codeType", type);
		String resultStr = initHttpClient(url, params, ProfileManager.getInstance().getSession(mContext));
		JSONObject json = null;
		try {
			json = getJSON(resultStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			rCode = json.getString("code");
			String res = json.getString("res");
			resultCode = getJSON(res).getString("resultCode");
			resultMsg = getJSON(res).getString("resultMsg");
			JSONArray jsonArray = json.getJSONArray("pageData");
			rList.clear();
			bcs.clear();
			// Both collections are cleared first, so a run replaces the earlier result. Entries
			// sharing a codeValue both stay in rList but bcs keeps the later one: (A,1) and (B,1)
			// give rList size 2 and bcs {1=B}.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = (JSONObject) jsonArray.get(i);
				SourceType st = new SourceType();
				// codeName and codeValue use getString, so an entry missing either throws and
				// stops the loop there, keeping only the entries before it; moreInfo is optional
				// and becomes an empty string.
				st.setCodeName(item.getString("codeName"));
				st.setCodeValue(item.getString("codeValue"));
				st.setMoreInfo(item.optString("moreInfo"));
				rList.add(st);
				bcs.put(st.getCodeValue(), st);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public JSONObject getJSON(String resultStr) throws JSONException {
		return new JSONObject(resultStr);
	}
}
