/*
 * Sends the agent code from the profile store and urlHead as headPic with the session, and records
 * the reply's code, result code and message. Two contexts are in play: context, set by the
 * constructor, is used for the agent code, while the session lookup and getContext use the
 * inherited mContext. Code 10031 is mapped to 10031_2, and that mapped code is also what the
 * message lookup uses.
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

public class UploadHeadPortraitTask extends CommonTask {

    private Context context;
    private String rCode;
    private String resultCode;
    private String resultMsg;
    private String urlHead;

    public String getUrlHead() {

        return urlHead;
    }

    public void setUrlHead(String urlHead) {

        this.urlHead = urlHead;
    }

    public String getrCode() {

        return rCode;
    }

    public void setrCode(String rCode) {

        this.rCode = rCode;
    }

    public String getResultCode() {

        // code 10031 is reported under a task-specific variant
        String result = this.resultCode;
        // e.g. a stored "10031" yields "10031_2"; null or any other code is returned as is.
        if ("10031".equals(result)) {
            result = "10031_2";
        }
        return result;
    }

    public void setResultCode(String resultCode) {

        this.resultCode = resultCode;
    }

    public String getResultMsg() {

        // Uses getResultCode, so "10031" is looked up as "10031_2" rather than as the raw code.
        String result = getResultMsgByCode(this.getResultCode());
        return result;
    }

    public void setResultMsg(String resultMsg) {

        this.resultMsg = resultMsg;
    }

    public UploadHeadPortraitTask(Context context) {

        super(context);
        this.context = context;
    }


    @Override
    protected void process(String params) throws ClientProtocolException,
            IOException {

        Map<String, String> paras = new HashMap<String, String>();
        paras.put("agentCode", ProfileManager.getInstance().getAgentCode(
                context));
        paras.put("headPic", urlHead);
        String result = this.initHttpClient(params,
                paras, ProfileManager.getInstance().getSession(mContext));
        System.out.println(result);
        JSONObject jsonReslt = null;
        try {
            jsonReslt = getJSON(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A reply lacking res keeps only rCode updated.
        try {
            this.setrCode(jsonReslt.getString("code"));
            String res = jsonReslt.getString("res");
            this.setResultCode(getJSON(res).getString("resultCode"));
            this.setResultMsg(getJSON(res).getString("resultMsg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public JSONObject getJSON(String data) throws JSONException {

        return new JSONObject(data);
    }

    public Context getContext() {

        return mContext;
    }

    /**
     * Returns the same urlHead value as getUrlHead.
     */
    public String getUrl() {

        return urlHead;
    }

}
