/*
 * Loads the risk groups for one source and turns them into RiskTypeGroup objects, each holding its
 * RiskType entries. process posts the source with the stored session, reads the status from res,
 * then walks the pageData array. getrList returns the same list object each time, cleared and
 * refilled by each successful run.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;

import com.sylarix.EInsurance.bean.RiskType;
import com.sylarix.EInsurance.bean.RiskTypeGroup;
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
 * 获取险种信息Task: the risk groups, each with its risk types.
 */
public class GetRiskTypeTask extends CommonTask {
	private Context mContext;
	/*险种列表来源*/
	private String source;
	private String rCode;
	private String resultCode;
	private String resultMsg;
	private List<RiskTypeGroup> rList = new ArrayList<RiskTypeGroup>();

	public GetRiskTypeTask(Context context) {
		super(context);
		mContext = context;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public List<RiskTypeGroup> getrList() {
		return rList;
	}

	@Override
	protected void process(String url) throws ClientProtocolException, IOException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("source", source);
		String jsonData = initHttpClient(url, params, ProfileManager.getInstance().getSession(mContext));
		JSONObject jsonObject = null;
		try {
			jsonObject = getJSON(jsonData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			rCode = jsonObject.getString("code");
			String res = jsonObject.getString("res");
			resultCode = getJSON(res).getString("resultCode");
			resultMsg = getJSON(res).getString("resultMsg");
			// pageData must be a JSON array here; if it is absent or of another kind the exception
			// comes before the clear, so the list from an earlier run stays as it was.
			JSONArray groups = jsonObject.getJSONArray("pageData");
			rList.clear();
			for (int i = 0; i < groups.length(); i++) {
				JSONObject item = groups.getJSONObject(i);
				RiskTypeGroup group = new RiskTypeGroup();
				// optString gives an empty string for a missing key, so a group without
				// riskClassName is still added, with an empty name.
				group.setGroupName(item.optString("riskClassName"));
				group.setGroupValue(item.optString("riskClassValue"));
				List<RiskType> riskTypes = new ArrayList<RiskType>();
				JSONArray list = item.optJSONArray("list");
				// A group with no list array gets an empty risk type list, not null: pageData
				// [{riskClassName:A}] yields one group A with zero types.
				for (int j = 0; list != null && j < list.length(); j++) {
					RiskType riskType = new RiskType();
					riskType.setRiskClassName(list.getJSONObject(j).optString("riskClassName"));
					riskType.setRiskClassValue(list.getJSONObject(j).optString("riskClassValue"));
					riskTypes.add(riskType);
				}
				group.setRiskTypes(riskTypes);
				rList.add(group);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public JSONObject getJSON(String rtn) throws JSONException {
		return new JSONObject(rtn);
	}
}
