/*
 * Loads the list of bank types for the bank-card screens. process posts an empty parameter map
 * with the session, reads "code" and the nested "res" string, then walks the "pageData" array.
 * Each entry becomes one BankCard, which is appended to rList and also indexed in bcs by its
 * codeValue. Callers read the list through getrList or look a bank up by code through getBcs after
 * process has run.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;

import com.sylarix.EInsurance.bean.BankCard;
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

public class GetBankTypeTask extends CommonTask {
	/**
	 * Keyed by the bank's codeValue. A later entry with the same codeValue replaces the earlier
	 * one in this map, while rList keeps both.
	 */
	private Map<String, BankCard> bcs = new HashMap<String, BankCard>();
	private List<BankCard> rList ;
	private String resultCode;
	private String resultMsg;
	private String rCode;
	private Context mContext;
	public GetBankTypeTask(Context context) {
		super(context);
		mContext = context;
		
	}
	
	public Map<String, BankCard> getBcs() {
		return bcs;
	}
	public void setBcs(Map<String, BankCard> bcs) {
		this.bcs = bcs;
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
	/**
	 * Created lazily so that callers always get a list, even before process has run.
	 */
	public List<BankCard> getrList() {
		if(rList==null){
			rList = new ArrayList<BankCard>();
		}
		return rList;
	}
	public void setrList(List<BankCard> rList) {
		this.rList = rList;
	}

	@Override
	protected void process(String url) throws ClientProtocolException,
			IOException {
		// rList is only created when it is absent, whereas bcs is cleared below. So running
		// process twice on the same task appends the banks to rList a second time.
		if(rList==null){
			rList = new ArrayList<BankCard>();
		}
		//初始化请求参数
			Map<String, Object> m1 = new HashMap<String, Object>();
		// The request carries no parameters; the session is its only input.
		String resultStr = initHttpClient(url, m1,ProfileManager.getInstance().getSession(mContext));
		System.out.println(resultStr);
		JSONObject json= null;
		try {
			json = getJSON(resultStr);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			rCode = json.getString("code");
			String res = json.getString("res");
			resultCode = getJSON(res).getString("resultCode");
			resultMsg = getJSON(res).getString("resultMsg");
			
			// Here pageData is a JSON array of bank entries, not an object.
			JSONArray jsonArray = json.getJSONArray("pageData");
			bcs.clear();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = (JSONObject) jsonArray.get(i);
				BankCard bc = new BankCard();
				bc.setId(item.getString("id"));//自动编号 
				bc.setCodeName(item.getString("codeName"));//银行名
				bc.setCodeType(item.getString("codeType"));//代码类别
				bc.setCodeValue(item.getString("codeValue"));//银行代码
				bc.setCodePosition(item.getString("codePosition"));//代码位置
				// moreInfo is read with optString, so a missing logo gives "". The other fields
				// use getString, and a missing one throws, ending the loop with only the banks
				// added so far.
				bc.setBankIcon(item.optString("moreInfo"));//银行logo
				rList.add(bc);
				bcs.put(bc.getCodeValue(), bc);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		
	}

	@Override
	public JSONObject getJSON(String resultStr) throws JSONException {
		JSONObject json = new JSONObject(resultStr);
		return json;
	}
}
