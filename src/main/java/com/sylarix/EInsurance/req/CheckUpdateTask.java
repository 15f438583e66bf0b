/*
 * Asks the server whether a newer Android build exists. The caller sets the installed version
 * name. process sends it as versionNumber together with the fixed operatingSystem value Android.
 * It then fills rCode, resultCode and resultMsg from the reply, and isUpdate and the latest
 * versionNumber from its pageData part.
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
 * 检查更新接口
 *
 */
public class CheckUpdateTask extends CommonTask {

    /**
     * The installed version name, which is the only caller-supplied input to the request.
     */
    private String mVersionName;//安装包版本名
	private String rCode;
	private String resultCode;
	private String resultMsg;
	
	private String isUpdate;
	private String versionNumber;//版本号(最新的)
	
	public CheckUpdateTask(Context context) {
		// The constructor keeps no context of its own; process relies on the inherited mContext
		// for the session lookup.
		super(context);
	}
	
	public String getmVersionName() {
        return mVersionName;
    }

    public void setmVersionName(String mVersionName) {
        this.mVersionName = mVersionName;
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
	 * Returns the server's own message as parsed, unlike the other tasks, which look the text up
	 * by code.
	 */
	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public String getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(String isUpdate) {
		this.isUpdate = isUpdate;
	}

	public String getVersionNumber() {
		return versionNumber;
	}

	public void setVersionNumber(String versionNumber) {
		this.versionNumber = versionNumber;
	}

	@Override
	protected void process(String url) throws ClientProtocolException,	IOException {
		Map<String, String> params = new HashMap<String, String>();
		// The request key versionNumber carries the installed version name, while the field
		// versionNumber later holds the latest one from the reply.
		params.put("versionNumber", mVersionName);
		params.put("operatingSystem", "Android");
		
		String json = initHttpClient(url, params, ProfileManager
				.getInstance().getSession(mContext));
		System.out.println(json);

		JSONObject jsonObject = null;
		try {
			jsonObject = getJSON(json);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		try {
			rCode = jsonObject.getString("code");
			String res = jsonObject.getString("res");
			resultCode = getJSON(res).getString("resultCode");
			resultMsg = getJSON(res).getString("resultMsg");
			// pageData is read in the same try block after res, so if res or either of its fields
			// is missing, isUpdate and versionNumber keep their earlier values.
			String pageData = jsonObject.getString("pageData");
			isUpdate = getJSON(pageData).getString("isUpdate");
			versionNumber = getJSON(pageData).getString("versionNumber");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public JSONObject getJSON(String json) throws JSONException {
		return new JSONObject(json);
	}
}
