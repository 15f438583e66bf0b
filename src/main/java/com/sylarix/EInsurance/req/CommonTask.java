/*
 * Runs the app's HTTP requests on a background thread and reports each outcome to a callback. A
 * subclass sets its path with setMUrl, optionally a Callback and dialog flags, then executes the
 * task. onPreExecute shows a progress dialog, doInBackground calls the subclass's process with the
 * full URL, and onPostExecute notifies the callback and closes the dialog. Inside process,
 * subclasses call one of the init* helpers, which share requrl and tk, and which clear stored
 * login data and open a dialog activity when the server reports an expired session or particular
 * result codes.
 */
package com.sylarix.EInsurance.req;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.activity.CheckFailActivity;
import com.sylarix.EInsurance.activity.NewVersionDialogActivity;
import com.sylarix.EInsurance.activity.SimpleDialogActivity;
import com.sylarix.EInsurance.manager.GlobalValueManager;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.util.EncryptTool;
import com.sylarix.EInsurance.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * AsyncTask with no input and no progress values; the Integer result is STATUS_SUCCESS or
 * STATUS_FAIL, decided only by whether process threw.
 */
public abstract class CommonTask extends AsyncTask<Void, Void, Integer> {
    protected static final String CONTENT_TYPE_TEXT_JSON = "text/json";
    protected static final String APPLICATION_JSON = "application/json";
    /**
     * Whether touching outside the progress dialog cancels it; it is read in onPreExecute, so set
     * it before execute().
     */
    private boolean isPdCancle = true;
    /**
     * Cancelling the dialog cancels the task with interruption; AsyncTask then calls onCancelled
     * instead of onPostExecute, so the callback gets neither onSuccess nor onFail.
     */
    private DialogInterface.OnCancelListener mOnCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            CommonTask.this.cancel(true);
        }
    };
    public static final int TYPE_PHONE = 0;
    public static final int TYPE_NORMAL = 1;
    private static final int STATUS_SUCCESS = 1;
    private static final int STATUS_FAIL = 0;
    /**
     * The trailing slash is added here, so paths given to setMUrl should not start with one:
     * "login" becomes base + "/login". If the einsurance.host property is not set,
     * GlobalValueManager.HOST is used.
     */
    private String HOST_URL = System.getProperty("einsurance.host", GlobalValueManager.HOST) + "/"; // the setting points every request at a stand-in backend

    protected Context mContext;
    private boolean isShowProgressDialog;
    private ProgressDialog mProgressDialog;
    /**
     * Set by doInBackground when process throws and passed to onFail; it stays null after a
     * success.
     */
    private Exception mCurrentException;
    private String mUrl;
    private Callback mCallback;
    /**
     * Authorization header value copied from the response of a "login" request by the init*
     * helpers; it stays empty until then.
     */
    public String tk = "";

    public void setShowProgressDialog(boolean isShowProgressDialog) {
        this.isShowProgressDialog = isShowProgressDialog;
    }

    /**
     * The progress dialog is shown by default; call setShowProgressDialog(false) before execute()
     * to suppress it.
     */
    public CommonTask(Context context) {
        mContext = context;
        isShowProgressDialog = true;

    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setProgressDialogCancle(boolean isCancle) {
        isPdCancle = isCancle;
    }

    /**
     * Bare path as passed to setMUrl, kept so the helpers can recognise the "login" request.
     */
    private String requrl;

    /**
     * Must be called before execute(); otherwise doInBackground passes a null mUrl to process.
     */
    public void setMUrl(String url) {
        mUrl = HOST_URL + url;
        requrl = url;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // onPreExecute runs on the UI thread, so the dialog can be created and shown here.
        if (isShowProgressDialog) {
            String text = mContext.getString(R.string.dialog_net_progress);
            mProgressDialog = new ProgressDialog(mContext, R.style.processdialog);

            mProgressDialog.setMessage(text);
            mProgressDialog.setOnCancelListener(mOnCancelListener);
            mProgressDialog.show();
            // Applied after show(); mOnCancelListener handles both back-key and outside-touch
            // cancellation.
            mProgressDialog.setCanceledOnTouchOutside(isPdCancle);
        }
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        // Auto-unboxing compares the int value: 1 calls notifySuccess, anything else calls
        // notifyFail with the stored exception.
        if (integer == STATUS_SUCCESS) {
            notifySuccess();
        } else {
            notifyFail(mCurrentException);
        }
        // The dialog is closed only after the callback has run; an exception from cancel is logged
        // and swallowed.
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing())
                mProgressDialog.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected Integer doInBackground(Void... voids) {
        // Any exception from process, checked or runtime, becomes STATUS_FAIL. The init* helpers
        // catch their own errors and return null, so such failures reach this point only if the
        // subclass then throws.
        try {
            process(mUrl);
        } catch (Exception e) {

            mCurrentException = e;
            return STATUS_FAIL;
        }
        return STATUS_SUCCESS;
    }

    private void notifySuccess() {
        if (mCallback != null) {
            mCallback.onSuccess(this);
        }
    }

    private void notifyFail(Exception e) {
        if (mCallback != null) {
            mCallback.onFail(this, e);
        }
    }

    /**
     * Runs synchronously on the background thread and stores parsed results in subclass fields;
     * throwing marks the task as failed.
     */
    protected abstract void process(String url) throws ClientProtocolException,
            IOException, JSONException;

    /**
     * Both methods are called on the UI thread from onPostExecute.
     */
    public interface Callback {
        void onSuccess(CommonTask task);

        void onFail(CommonTask task, Exception e);
    }

    /**
     * Posts param as plain JSON, without encryption or app headers, and returns the raw body, or
     * null if building or sending the request fails. The getJSON call only logs a parse failure
     * and does not change the returned value.
     */
    public String initOcrHttpClient(String urls, Map param,
                                    String authorization) {
        String response = "";
        HttpClient client = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(urls);
        httpPost.addHeader("Content-Type", "application/json");
        httpPost.addHeader("Authorization", authorization);
        httpPost.addHeader("Host", "recognition.image.myqcloud.com");
        try {

            String strentity = JSONObject.toJSONString(param);

            httpPost.setEntity(new StringEntity(strentity, "utf-8"));
            HttpResponse httpResponse = client.execute(httpPost);
            HttpEntity entity = httpResponse.getEntity();
            response = EntityUtils.toString(entity);
            try {
                getJSON(response);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return response;
    }

    /**
     * Uploads the single file at the path in param's "file" entry as a multipart part named
     * "file", with the same client headers as initHttpClient. Returns the body, or null on any
     * error or when a 401 or 45001 session case is handled.
     */
    public String initHttpClientFile(String url, Map param,
                                     String Authorization) {
        String response = "";
        HttpClient client = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        httpPost.setHeader("Authorization", Authorization);
        // These headers identify the client: a fixed appId, device model, manufacturer and OS
        // version; versionId is left out if the package lookup throws.
        httpPost.setHeader("appId", "APP");
        httpPost.setHeader("deviceModel", Util.getPhoneModel());
        httpPost.setHeader("machineBrand", Util.getPhoneProducer());
        httpPost.setHeader("systemVersion", Util.getSystemVersion());
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    mContext.getPackageName(), 0);
            httpPost.setHeader("versionId", packageInfo.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println(url);
        MultipartEntity mpEntity = new MultipartEntity();
        // The "file" entry must be a String path; a missing entry makes new File throw
        // NullPointerException outside any try, so the exception propagates to doInBackground.
        File file = new File((String) param.get("file"));
        FileBody fileBody = new FileBody(file);
        mpEntity.addPart("file", fileBody);
        try {
            httpPost.setEntity(mpEntity);
            HttpResponse httpResponse = client.execute(httpPost);
            HttpEntity entity = httpResponse.getEntity();
            // Only for the "login" path: headers are compared case-sensitively, and if several are
            // named Authorization the last one ends up in tk.
            if ("login".equals(requrl)) {
                Header[] headers = httpResponse.getAllHeaders();
                for (int i = 0; i < headers.length; i++) {
                    String name = headers[i].getName();
                    if ("Authorization".equals(name)) {
                        tk = headers[i].getValue();
                    }
                }
            }
            response = EntityUtils.toString(entity);
            org.json.JSONObject jsonObject;
            try {
                jsonObject = getJSON(response);
            } catch (JSONException e) {
                e.printStackTrace();
                jsonObject = null;
            }
            // getString throws when "code" is missing, and the outer catch turns that into null. A
            // "401" code is treated as an expired session only while key_is_login is true: the
            // task is cancelled, so onPostExecute never runs. User, agent, session, phone and
            // version are cleared, and SimpleDialogActivity opens. When not logged in, the flow
            // continues.
            if ("401".equals(jsonObject.getString("code"))) {
                if (GlobalValueManager.getInstance(mContext).getBoolean(
                        mContext, "key_is_login")) {
                    cancel(true);
                    ProfileManager.getInstance().setUserCode(mContext, "");
                    ProfileManager.getInstance().setAgentCode(mContext, "");
                    ProfileManager.getInstance().setSession(mContext, "");
                    GlobalValueManager.getInstance(mContext).setBoolean(
                            mContext, "key_is_login", false);
                    ProfileManager.getInstance().setPhoneNum(mContext, "");
                    ProfileManager.getInstance().setVersion(mContext, "");
                    Intent intent_brand = new Intent(mContext,
                            SimpleDialogActivity.class);
                    mContext.startActivity(intent_brand);
                    return null;
                }
            }
            // "res" holds a nested JSON string; a missing res or resultCode leads to a null
            // return. 44021 clears the profile and opens CheckFailActivity but still returns the
            // response; 45001 clears it, opens NewVersionDialogActivity and returns null.
            if (jsonObject.getString("res") != null) {
                if ("44021".equals(getJSON(jsonObject.getString("res")).getString(
                        "resultCode"))) {
                    ProfileManager.getInstance().setUserCode(mContext, "");
                    ProfileManager.getInstance().setAgentCode(mContext, "");
                    ProfileManager.getInstance().setSession(mContext, "");
                    GlobalValueManager.getInstance(mContext).setBoolean(mContext,
                            "key_is_login", false);
                    ProfileManager.getInstance().setPhoneNum(mContext, "");
                    ProfileManager.getInstance().setVersion(mContext, "");
                    Intent intent_brand = new Intent(mContext, CheckFailActivity.class);
                    mContext.startActivity(intent_brand);
                } else if ("45001".equals(getJSON(jsonObject.getString("res")).getString(
                        "resultCode"))) {
                    ProfileManager.getInstance().setUserCode(mContext, "");
                    ProfileManager.getInstance().setAgentCode(mContext, "");
                    ProfileManager.getInstance().setSession(mContext, "");
                    GlobalValueManager.getInstance(mContext).setBoolean(mContext,
                            "key_is_login", false);
                    ProfileManager.getInstance().setPhoneNum(mContext, "");
                    ProfileManager.getInstance().setVersion(mContext, "");
                    Intent intent_brand = new Intent(mContext, NewVersionDialogActivity.class);
                    mContext.startActivity(intent_brand);
                    return null;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return response;
    }

    /**
     * Serialises param with fastjson, encrypts that text with EncryptTool and sends {"data":
     * ciphertext} as a UTF-8 body. The response comes back undecrypted and goes through the same
     * session checks as initHttpClientFile, except that the stored version is not cleared.
     */
    public String initHttpClient(String url, Map param,
                                 String Authorization) {
        String response = "";
        HttpClient client = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        httpPost.addHeader("Content-type", "application/json;charset=utf-8");
        httpPost.setHeader("Accept", "application/json;charset=utf-8");
        httpPost.setHeader("Authorization", Authorization);
        httpPost.setHeader("appId", "APP");
        httpPost.setHeader("deviceModel", Util.getPhoneModel());
        httpPost.setHeader("machineBrand", Util.getPhoneProducer());
        httpPost.setHeader("systemVersion", Util.getSystemVersion());
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    mContext.getPackageName(), 0);
            httpPost.setHeader("versionId", packageInfo.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println(url);
        try {
            String sk = "AES_KEY_16_CHARS";
            EncryptTool encryptTool = new EncryptTool(sk);
            String strentity = JSONObject.toJSONString(param);
            System.out.println(strentity);
            // Only the encrypted text is sent, under the single key "data".
            String s = encryptTool.Encrypt(strentity);
            JSONObject paramNew = new JSONObject();
            paramNew.put("data", s);
            httpPost.setEntity(new StringEntity(paramNew.toString(), "utf-8"));
            HttpResponse httpResponse = client.execute(httpPost);
            HttpEntity entity = httpResponse.getEntity();
            if ("login".equals(requrl)) {
                Header[] headers = httpResponse.getAllHeaders();
                for (int i = 0; i < headers.length; i++) {
                    String name = headers[i].getName();
                    if ("Authorization".equals(name)) {
                        tk = headers[i].getValue();
                    }
                }
            }
            response = EntityUtils.toString(entity);
            org.json.JSONObject jsonObject;
            try {
                jsonObject = getJSON(response);
            } catch (JSONException e) {
                e.printStackTrace();
                jsonObject = null;
            }
            if ("401".equals(jsonObject.getString("code"))) {
                if (GlobalValueManager.getInstance(mContext).getBoolean(
                        mContext, "key_is_login")) {
                    cancel(true);
                    ProfileManager.getInstance().setUserCode(mContext, "");
                    ProfileManager.getInstance().setAgentCode(mContext, "");
                    ProfileManager.getInstance().setSession(mContext, "");
                    GlobalValueManager.getInstance(mContext).setBoolean(
                            mContext, "key_is_login", false);
                    ProfileManager.getInstance().setPhoneNum(mContext, "");
                    Intent intent_brand = new Intent(mContext,
                            SimpleDialogActivity.class);
                    mContext.startActivity(intent_brand);
                    return null;
                }
            }
            if (jsonObject.getString("res") != null) {
                if ("44021".equals(getJSON(jsonObject.getString("res")).getString(
                        "resultCode"))) {
                    ProfileManager.getInstance().setUserCode(mContext, "");
                    ProfileManager.getInstance().setAgentCode(mContext, "");
                    ProfileManager.getInstance().setSession(mContext, "");
                    GlobalValueManager.getInstance(mContext).setBoolean(mContext,
                            "key_is_login", false);
                    ProfileManager.getInstance().setPhoneNum(mContext, "");
                    Intent intent_brand = new Intent(mContext, CheckFailActivity.class);
                    mContext.startActivity(intent_brand);
                } else if ("45001".equals(getJSON(jsonObject.getString("res")).getString(
                        "resultCode"))) {
                    ProfileManager.getInstance().setUserCode(mContext, "");
                    ProfileManager.getInstance().setAgentCode(mContext, "");
                    ProfileManager.getInstance().setSession(mContext, "");
                    GlobalValueManager.getInstance(mContext).setBoolean(mContext,
                            "key_is_login", false);
                    ProfileManager.getInstance().setPhoneNum(mContext, "");
                    Intent intent_brand = new Intent(mContext, NewVersionDialogActivity.class);
                    mContext.startActivity(intent_brand);
                    return null;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return response;
    }

    /**
     * Multipart upload of several files plus text fields. param "files" is a semicolon-separated
     * list of paths, each becoming its own "imgUrls" part, and "types", "content" and "agentCode"
     * are added as UTF-8 text parts. The response is handled like initHttpClient's.
     */
    public String initHttpClientFiles(String url, Map param,
                                      String Authorization) {
        String response = "";
        HttpClient client = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        httpPost.setHeader("Authorization", Authorization);
        httpPost.setHeader("appId", "APP");
        httpPost.setHeader("deviceModel", Util.getPhoneModel());
        httpPost.setHeader("machineBrand", Util.getPhoneProducer());
        httpPost.setHeader("systemVersion", Util.getSystemVersion());
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    mContext.getPackageName(), 0);
            httpPost.setHeader("versionId", packageInfo.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println(url);
        MultipartEntity mpEntity = new MultipartEntity();
        String files = (String) param.get("files");
        // split drops trailing empty strings, so "a.jpg;b.jpg;" gives two parts, not three.
        for (int i = 0; i < files.split(";").length; i++) {
            File file = new File(files.split(";")[i]);
            FileBody fileBody = new FileBody(file);
            mpEntity.addPart("imgUrls", fileBody);
        }
        try {
            // If a StringBody throws UnsupportedEncodingException, the remaining text parts are
            // skipped and the upload still goes out.
            mpEntity.addPart("types", new StringBody((String) param.get("types"),
                    Charset.forName("UTF-8")));
            mpEntity.addPart("content", new StringBody((String) param.get("content"),
                    Charset.forName("UTF-8")));
            mpEntity.addPart("agentCode", new StringBody((String) param.get("agentCode"),
                    Charset.forName("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            httpPost.setEntity(mpEntity);
            HttpResponse httpResponse = client.execute(httpPost);
            HttpEntity entity = httpResponse.getEntity();
            if ("login".equals(requrl)) {
                Header[] headers = httpResponse.getAllHeaders();
                for (int i = 0; i < headers.length; i++) {
                    String name = headers[i].getName();
                    if ("Authorization".equals(name)) {
                        tk = headers[i].getValue();
                    }
                }
            }
            response = EntityUtils.toString(entity);
            org.json.JSONObject jsonObject;
            try {
                jsonObject = getJSON(response);
            } catch (JSONException e) {
                e.printStackTrace();
                jsonObject = null;
            }
            if ("401".equals(jsonObject.getString("code"))) {
                if (GlobalValueManager.getInstance(mContext).getBoolean(
                        mContext, "key_is_login")) {
                    cancel(true);
                    ProfileManager.getInstance().setUserCode(mContext, "");
                    ProfileManager.getInstance().setAgentCode(mContext, "");
                    ProfileManager.getInstance().setSession(mContext, "");
                    GlobalValueManager.getInstance(mContext).setBoolean(
                            mContext, "key_is_login", false);
                    ProfileManager.getInstance().setPhoneNum(mContext, "");
                    Intent intent_brand = new Intent(mContext,
                            SimpleDialogActivity.class);
                    mContext.startActivity(intent_brand);
                    return null;
                }
            }
            if (jsonObject.getString("res") != null) {
                if ("44021".equals(getJSON(jsonObject.getString("res")).getString(
                        "resultCode"))) {
                    ProfileManager.getInstance().setUserCode(mContext, "");
                    ProfileManager.getInstance().setAgentCode(mContext, "");
                    ProfileManager.getInstance().setSession(mContext, "");
                    GlobalValueManager.getInstance(mContext).setBoolean(mContext,
                            "key_is_login", false);
                    ProfileManager.getInstance().setPhoneNum(mContext, "");
                    Intent intent_brand = new Intent(mContext, CheckFailActivity.class);
                    mContext.startActivity(intent_brand);
                } else if ("45001".equals(getJSON(jsonObject.getString("res")).getString(
                        "resultCode"))) {
                    ProfileManager.getInstance().setUserCode(mContext, "");
                    ProfileManager.getInstance().setAgentCode(mContext, "");
                    ProfileManager.getInstance().setSession(mContext, "");
                    GlobalValueManager.getInstance(mContext).setBoolean(mContext,
                            "key_is_login", false);
                    ProfileManager.getInstance().setPhoneNum(mContext, "");
                    Intent intent_brand = new Intent(mContext, NewVersionDialogActivity.class);
                    mContext.startActivity(intent_brand);
                    return null;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return response;
    }

    /**
     * Looks up a string resource named "m" + code in the app package, for example "44021" maps to
     * m44021. A null code gives a fixed message. An unknown code makes getIdentifier return 0,
     * getString(0) then throws, and "" is returned.
     */
    public String getResultMsgByCode(String code) {
        if (code == null) {
            return "未登录，请先登录";
        }
        try {
            String resId = "m" + code;
            int resid = mContext.getResources().getIdentifier(resId, "string",
                    "com.sylarix.EInsurance");
            String resultmsg = mContext.getResources().getString(resid);
            return resultmsg;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Parses with org.json rather than fastjson; the subclasses override this with the same
     * behaviour.
     */
    public org.json.JSONObject getJSON(String value) throws JSONException {
        return new org.json.JSONObject(value);
    }

    /**
     * Returns the MD5 digest encoded as Base64 rather than hex. Base64.DEFAULT appends a newline,
     * so the 16-byte digest becomes 24 characters plus "\n". Null text or any failure returns
     * null.
     */
    public static String md5(String text) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            return Base64.encodeToString(
                    messageDigest.digest(text.getBytes("utf-8")),
                    Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Both null and the literal text "null" become an empty string; any other value is returned
     * unchanged.
     */
    public String getValue(String value) {
        if ("null".equals(value)) {
            return "";
        }
        return value == null ? "" : value;
    }
}
