/*
 * Stores and reads the app's per-user settings as key/value pairs through PreferenceManager,
 * fetched afresh for the Context passed to each accessor. Each setting is a set/get pair that
 * shares one key constant, so a value written by a setter comes back from its getter when both use
 * the same context's store. When nothing has been stored, getters return a fixed default: an empty
 * string for most text values, the string "false" for the refresh flag, false for the logout flag
 * and a built JSON string for image settings. Apart from its single instance the class holds no
 * data.
 */
package com.sylarix.EInsurance.manager;

import android.content.Context;

import com.google.gson.JsonObject;

public class ProfileManager {

	/**
	 * Created lazily and shared. The object has no other fields, so every caller that reaches it
	 * reads and writes the same stored keys.
	 */
	private static ProfileManager instance;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static ProfileManager getInstance() {
		if (instance == null) {
			instance = new ProfileManager();
		}
		return instance;
	}

	/**
	 * Key strings under which each value is stored. If one is changed, values already saved under
	 * the old key are no longer found.
	 */
	private final static String KEY_IMAGESETTING = "key_imagesetting";//图片
	private final static String KEY_VERSION = "key_version";//版本
	private final static String KEY_TOREFRESH = "key_torefresh";
	private final static String KEY_USERCODE = "key_usercode";//用户代码
	private final static String KEY_AGENTCODE = "key_agentcode";//代理代码
	private final static String KEY_PHONENUM = "key_phonenum";//手机号
	private final static String KEY_USERNAME = "key_username";//用户名
	private final static String KEY_PASSWORD = "key_password";//密码
	private final static String KEY_LOGOUT = "key_logout";

	private final static String KEY_SESSION = "key_session";
	private final static String KEY_TYPE = "key_type";
	private final static String KEY_WEIBO_TOKEN = "key_weibo_token";
	private final static String KEY_QQ_TOKEN = "key_qq_token";
	private final static String KEY_QQ_APPID = "key_qq_appid";


	/**
	 * Overwrites the stored image setting string. The getter returns it unchanged, so stored
	 * values are expected to have the same JSON shape as the default.
	 */
	public void setImageSetting(Context context, String imageSetting) {
		PreferenceManager.getInstance(context).putString(KEY_IMAGESETTING, imageSetting);
	}

	/**
	 * The default is used only when nothing has been stored. It serialises to
	 * {"flag":"1","width":"800","height":"600","rate":"50"}, with every value held as a string
	 * rather than a number.
	 */
	public String getImageSetting(Context context) {
		JsonObject imageObj = new JsonObject();
		imageObj.addProperty("flag", "1");
		imageObj.addProperty("width", "800");//设置宽
		imageObj.addProperty("height", "600");//设置高
		imageObj.addProperty("rate", "50");//设置比例
		return PreferenceManager.getInstance(context).getString(KEY_IMAGESETTING, imageObj.toString());
	}

	public void setVersion(Context context, String version) {
		PreferenceManager.getInstance(context).putString(KEY_VERSION, version);
	}

	public String getVersion(Context context) {
		return PreferenceManager.getInstance(context).getString(KEY_VERSION, "");
	}


	/**
	 * Stored as text, not as a boolean, so readers compare strings. With nothing stored the getter
	 * yields "false".
	 */
	public void setToRefresh(Context context, String refresh) {
		PreferenceManager.getInstance(context).putString(KEY_TOREFRESH, refresh);
	}

	public String getToRefresh(Context context) {
		return PreferenceManager.getInstance(context).getString(KEY_TOREFRESH, "false");
	}

	public void setUserCode(Context context, String userCode) {
		PreferenceManager.getInstance(context).putString(KEY_USERCODE, userCode);
	}

	public String getUserCode(Context context) {
		return PreferenceManager.getInstance(context).getString(KEY_USERCODE, "");
	}

	public void setAgentCode(Context context, String agentCode) {
		PreferenceManager.getInstance(context).putString(KEY_AGENTCODE, agentCode);
	}

	public String getAgentCode(Context context) {
		return PreferenceManager.getInstance(context).getString(KEY_AGENTCODE, "");
	}

	public void setPhoneNum(Context context, String phoneNum) {
		PreferenceManager.getInstance(context).putString(KEY_PHONENUM, phoneNum);
	}

	public String getPhoneNum(Context context) {
		return PreferenceManager.getInstance(context).getString(KEY_PHONENUM, "");
	}

	public void setUsername(Context context, String username) {
		PreferenceManager.getInstance(context).putString(KEY_USERNAME, username);
	}

	public String getUsername(Context context) {
		return PreferenceManager.getInstance(context).getString(KEY_USERNAME, "");
	}

	public void setPassword(Context context, String password) {
		PreferenceManager.getInstance(context).putString(KEY_PASSWORD, password);
	}

	public String getPassword(Context context) {
		return PreferenceManager.getInstance(context).getString(KEY_PASSWORD, "");
	}

	/**
	 * Unlike the other values, this one goes through putBoolean/getBoolean, so it must be read
	 * with getLogout and not as a string.
	 */
	public void setLogout(Context context, boolean logout) {
		PreferenceManager.getInstance(context).putBoolean(KEY_LOGOUT, logout);
	}

	public boolean getLogout(Context context) {
		return PreferenceManager.getInstance(context).getBoolean(KEY_LOGOUT, false);
	}

	/**
	 * This is the session string the request tasks attach to each call they make. It is empty
	 * until set.
	 */
	public void setSession(Context context, String session) {
		PreferenceManager.getInstance(context).putString(KEY_SESSION, session);
	}

	public String getSession(Context context) {
		return PreferenceManager.getInstance(context).getString(KEY_SESSION, "");
	}

	public void setWeiboToken(Context context, String token) {
		PreferenceManager.getInstance(context).putString(KEY_WEIBO_TOKEN, token);
	}

	public String getWeiboToken(Context context) {
		return PreferenceManager.getInstance(context).getString(KEY_WEIBO_TOKEN, "");
	}

	public void setQQToken(Context context, String token) {
		PreferenceManager.getInstance(context).putString(KEY_QQ_TOKEN, token);
	}

	public String getQQToken(Context context) {
		return PreferenceManager.getInstance(context).getString(KEY_QQ_TOKEN, "");
	}

	public void setQQAppid(Context context, String appid) {
		PreferenceManager.getInstance(context).putString(KEY_QQ_APPID, appid);
	}

	public String getQQAppid(Context context) {
		return PreferenceManager.getInstance(context).getString(KEY_QQ_APPID, "");
	}


}
