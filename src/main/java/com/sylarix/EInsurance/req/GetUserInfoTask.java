/*
 * Loads the profile of agentCode into mUserInfo. process sends agentCode with the ProfileManager
 * session through initHttpClient and stores the reply's "code" in rCode. Unless that code is
 * "401", it also reads resultCode and resultMsg from "res" and copies fifteen fields from
 * "pageData" into mUserInfo. getUserInfo and getmUserInfo return that same object.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;

import com.sylarix.EInsurance.bean.UserInfo;
import com.sylarix.EInsurance.manager.ProfileManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfoTask extends CommonTask {
	private String agentCode;  
	private String rCode;	
	private String resultMsg;	
	/**
	 * Created with the task and filled in place by process. After setmUserInfo, the caller's own
	 * object receives the parsed fields.
	 */
	private UserInfo mUserInfo = new UserInfo();
	private String resultCode;
	private Context mContext;

	public GetUserInfoTask(Context context) {
		super(context);
		mContext = context;
	}
	
	public String getAgentCode() {
		return agentCode;
	}

	public void setAgentCode(String agentCode) {
		this.agentCode = agentCode;
	}
	public UserInfo getmUserInfo() {
		return mUserInfo;
	}

	public void setmUserInfo(UserInfo mUserInfo) {
		this.mUserInfo = mUserInfo;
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

	@Override
	protected void process(String result) throws ClientProtocolException,
			IOException {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("agentCode", agentCode);		
		String resultAll = "";
		resultAll = initHttpClient(result,param,ProfileManager.getInstance().getSession(mContext));
		System.out.println(resultAll);
		JSONObject jo = null;
		try {
			jo = getJSON(resultAll);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			rCode = jo.getString("code");
			// When rCode is "401", only rCode changes. resultCode keeps its previous value, which
			// is null on a fresh task, and getResultMsg maps that value.
			if(!"401".equals(rCode)){
			String res = jo.getString("res");
			resultCode = getJSON(res).getString("resultCode");
			resultMsg = getJSON(res).getString("resultMsg");
			String pageData = jo.getString("pageData");
			// pageData is reparsed for every field, and each string passes through getValue before
			// reaching the setter. Some keys differ from the setter names: "nickName" goes to
			// setNickname, "qualiFication" to setQualification and "cardNo" to setIdcardno. A
			// missing key makes getString throw and stops the copy. For example, without "sex",
			// the fields up to userName are updated and the rest keep their old values.
			mUserInfo.setHeadPortrait(getValue(getJSON(pageData).getString("headPortrait")));
			mUserInfo.setCompanyName(getValue(getJSON(pageData).getString("companyName")));
			mUserInfo.setNickname(getValue(getJSON(pageData).getString("nickName")));
			mUserInfo.setUserName(getValue(getJSON(pageData).getString("userName")));
			mUserInfo.setSex(getValue(getJSON(pageData).getString("sex")));
			mUserInfo.setQualification(getValue(getJSON(pageData).getString("qualiFication")));
			mUserInfo.setLicenceCode(getValue(getJSON(pageData).getString("licenceCode")));
			mUserInfo.setAccountNo(getValue(getJSON(pageData).getString("accountNo")));
			mUserInfo.setBankCode(getValue(getJSON(pageData).getString("bankCode")));
			mUserInfo.setAccountName(getValue(getJSON(pageData).getString("accountName")));
			mUserInfo.setBankName(getValue(getJSON(pageData).getString("bankName")));
			mUserInfo.setIdcardno(getValue(getJSON(pageData).getString("cardNo")));
			mUserInfo.setPhone(getValue(getJSON(pageData).getString("phone")));
			mUserInfo.setNewMessage(getValue(getJSON(pageData).getString("newMessage")));
			mUserInfo.setAgentNo(getValue(getJSON(pageData).getString("agentNo")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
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
