package com.sylarix.EInsurance.manager;

import android.content.Context;
import android.graphics.Typeface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylarix.EInsurance.bean.Company;
import com.sylarix.EInsurance.bean.Insurance;
import com.sylarix.EInsurance.bean.RiskTypeGroup;
import com.sylarix.EInsurance.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Values shared by the whole app.
 * <p>
 * The static fields are the addresses of the environment in use. They start as the production
 * values of GlobalManager and PreLogoActivity.hj_sel rewrites them when another environment is
 * picked, so they are not final; the choice lasts for the rest of the process.
 * <p>
 * The instance holds the cached lists (risk types, companies, products, the logged-in user) and
 * reads and writes the flags kept in the preferences. The user list and the product list are also
 * saved in the preferences, so they are there again after a restart.
 */
public class GlobalValueManager {

    // ---- addresses of the current environment (production by default) ----
    public static String env = GlobalManager.env_pro;
    public static String HOST = GlobalManager.HOST_pro;
    public static String SHAREHOST_REDIRECT = GlobalManager.SHAREHOST_REDIRECT_pro;
    public static String PATH_1 = GlobalManager.PATH_1_pro;
    public static String PATH_2 = GlobalManager.PATH_2_pro;
    public static String PATH_SHARE = GlobalManager.PATH_SHARE_pro;
    public static String PATH_CAR = GlobalManager.PATH_CAR_pro;
    public static String PATH_NEW = GlobalManager.PATH_NEW_pro;
    public static String Zy_mrjyurl = GlobalManager.Zy_mrjyurl_pro;
    public static String Zy_jhsurl = GlobalManager.Zy_jhsurl_pro;
    public static String Zy_cpjxurl = GlobalManager.Zy_cpjxurl_pro;
    public static String Zy_cphburl = GlobalManager.Zy_cphburl_pro;
    public static String Zy_djturl = GlobalManager.Zy_djturl_pro;
    public static String Home_searchurl = GlobalManager.Home_searchurl_pro;
    public static String Earn_searchurl = GlobalManager.Earn_searchurl_pro;
    public static String Zh_pay_url = GlobalManager.Zh_pay_url_pro;
    public static String Ty_pay_url = GlobalManager.Ty_pay_url_pro;
    public static String Cx_Cont_url = GlobalManager.Cx_Cont_url_pro;
    public static String Sx_Cont_url = GlobalManager.Sx_Cont_url_pro;
    public static String Ht_pay_domain = GlobalManager.Ht_pay_domain_pro;
    public static String Zh_pay_domain = GlobalManager.Zh_pay_domain_pro;
    public static String Ht_redirecturl = GlobalManager.Ht_redirecturl_pro;
    public static String ContShare_url = GlobalManager.ContShare_url_pro;
    public static String ContShare_url_icon = GlobalManager.ContShare_url_icon_pro;
    public static String Share_wx = GlobalManager.Share_wx_pro;
    public static String apkUrl = GlobalManager.apkUrl_pro;
    public static String Pdf_url = GlobalManager.Pdf_url_pro;
    public static String Doc_url = GlobalManager.Doc_url_pro;
    public static String Plan_detail_url = GlobalManager.Plan_detail_url_pro;
    public static String Articles_url = GlobalManager.Articles_url_pro;
    public static String Vedios_url = GlobalManager.Vedios_url_pro;
    public static String Vedio_detail_url = GlobalManager.Vedio_detail_url_pro;
    public static String Article_detail_url = GlobalManager.Article_detail_url_pro;
    public static String Fx_payurl = GlobalManager.Fx_payurl_pro;

    /** Light typeface for amounts and labels, a font file in assets. */
    private static final String FONT_PF_L = "fonts/pf_l.ttf";

    /**
     * Keys in the shared preferences file. Renaming one makes the list saved by earlier runs
     * unreachable, and the first read after that gives an empty list.
     */
    private static final String KEY_USERINFO_LIST = "key_userinfo_list";
    private static final String KEY_ALL_INSURANCE_LIST = "key_all_insurance_list";

    /**
     * Created lazily in getInstance, under the class lock.
     */
    private static GlobalValueManager instance;

    /**
     * Null until getInstance gets a non-null context. A list read before that comes back empty and
     * stays cached, because reading happens only once.
     */
    private Context mContext;
    private final Gson gson = new Gson();

    /**
     * Final, so every caller shares the same object and refills it in place.
     */
    private final List<RiskTypeGroup> riskType = new ArrayList<RiskTypeGroup>();
    private final List<Company> company = new ArrayList<Company>();
    /**
     * Null means not read yet; the first getter call fills it from the preferences.
     */
    private List<UserInfo> userInfoList;
    private List<Insurance> allInsuranceList;
    private Typeface pf_l;

    private GlobalValueManager() {
    }

    /**
     * Every call with a non-null context replaces the kept context. A null context keeps the one
     * passed before.
     */
    public static synchronized GlobalValueManager getInstance(Context context) {
        if (instance == null) {
            instance = new GlobalValueManager();
        }
        if (context != null) {
            // Only the application context is kept, so the singleton does not hold an activity.
            instance.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return instance;
    }

    // ---- flags kept in the preferences ----

    /** Returns the stored flag, or false when it was never set. */
    public boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public boolean getBoolean(Context context, String key, boolean defValue) {
        return PreferenceManager.getInstance(context).getBoolean(key, defValue);
    }

    public void setBoolean(Context context, String key, boolean value) {
        PreferenceManager.getInstance(context).putBoolean(key, value);
    }

    /** Returns the stored string, or "" when it was never set. */
    public String getString(Context context, String key) {
        return PreferenceManager.getInstance(context).getString(key, "");
    }

    // ---- cached lists ----

    /**
     * The risk type groups of the product filter. The same list object is always returned; callers
     * clear and refill it in place when getRiskList answers.
     */
    public List<RiskTypeGroup> getRiskType() {
        return riskType;
    }

    /**
     * The insurance companies of the product filter. The same list object is always returned;
     * callers clear and refill it in place when getCompanyList answers.
     */
    public List<Company> getCompany() {
        return company;
    }

    /**
     * The logged-in user, at index 0 when there is one. The same list object is returned each time
     * (first read back from the preferences); callers change it in place and then call
     * setUserInfoList to save it.
     */
    public synchronized List<UserInfo> getUserInfoList() {
        if (userInfoList == null) {
            // Read once per process. Later changes to the preferences made some other way are not
            // picked up.
            userInfoList = readList(KEY_USERINFO_LIST, new TypeToken<List<UserInfo>>() {
            }.getType());
        }
        return userInfoList;
    }

    /** Saves the current content of the user list, so it is there again after a restart. */
    public synchronized void setUserInfoList(Context context) {
        // Saves the whole list as JSON under the same key each time. apply() changes the in-memory
        // preferences at once and writes to disk in the background.
        PreferenceManager.getInstance(context).putString(KEY_USERINFO_LIST, gson.toJson(getUserInfoList()));
    }

    /** The unfiltered product list last received, read back from the preferences after a restart. */
    public synchronized List<Insurance> getAllInsuranceList() {
        if (allInsuranceList == null) {
            allInsuranceList = readList(KEY_ALL_INSURANCE_LIST, new TypeToken<List<Insurance>>() {
            }.getType());
        }
        return allInsuranceList;
    }

    /** Replaces the unfiltered product list and saves it. */
    public synchronized void setAllInsuranceList(Context context, List<Insurance> list) {
        // Copies the caller's list, so later changes to that list do not reach the cache. Null
        // gives an empty list.
        allInsuranceList = list == null ? new ArrayList<Insurance>() : new ArrayList<Insurance>(list);
        PreferenceManager.getInstance(context).putString(KEY_ALL_INSURANCE_LIST, gson.toJson(allInsuranceList));
    }

    /** The light typeface, loaded from assets once and then reused. */
    public synchronized Typeface getPf_l(Context context) {
        if (pf_l == null) {
            // Created on the first call only; the context is used just then.
            pf_l = Typeface.createFromAsset(context.getAssets(), FONT_PF_L);
        }
        return pf_l;
    }

    /**
     * Reads a list saved as JSON under key. Nothing saved, or text that does not parse, gives an
     * empty list.
     */
    private <T> List<T> readList(String key, java.lang.reflect.Type type) {
        List<T> list = null;
        if (mContext != null) {
            String json = PreferenceManager.getInstance(mContext).getString(key, "");
            // A missing key gives the default "", which is treated the same as nothing saved.
            if (json != null && json.length() > 0) {
                try {
                    list = gson.fromJson(json, type);
                } catch (RuntimeException e) {
                    // A parse failure is only printed. The saved text stays in the preferences
                    // until the next set call overwrites it.
                    e.printStackTrace();
                }
            }
        }
        // Always a fresh ArrayList, so callers can change it whatever list type Gson built. A JSON
        // "null" also ends here as an empty list.
        return list == null ? new ArrayList<T>() : new ArrayList<T>(list);
    }
}
