package com.sylarix.EInsurance.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key/value store: one SharedPreferences file shared by ProfileManager (session, user
 * and agent codes, phone number, version ...) and GlobalValueManager (login and display flags,
 * cached lists). Values survive restarts of the app.
 */
public class PreferenceManager {

	/**
	 * Renaming the file loses every stored session, code, flag and cached list.
	 */
	private static final String PREFERENCE_NAME = "einsurance_preferences";

	private static PreferenceManager instance;

	private Context mContext;

	private PreferenceManager() {
	}

	/**
	 * Lazily created under the class lock.
	 */
	public static synchronized PreferenceManager getInstance(Context context) {
		if (instance == null) {
			instance = new PreferenceManager();
		}
		// Only the application context is kept, so holding the singleton does not leak an
		// activity. Callers without a context (several tasks pass null) use the one kept before.
		if (context != null) {
			instance.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
		return instance;
	}

	/**
	 * mContext is set only by a getInstance call with a non-null context, so at least one such
	 * call must come before the first read or write.
	 */
	private SharedPreferences getPreferences() {
		// Android caches the file per name, so this lookup is cheap.
		return mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public void putString(String key, String value) {
		// apply() makes the value readable at once; the disk write happens later in the
		// background.
		getPreferences().edit().putString(key, value).apply();
	}

	public String getString(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).apply();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}
}
