/*
 * Uploads the file at filePath through the file variant of the HTTP helper, with the session from
 * the inherited mContext, then reads the reply's code, result code, message and the fileUrl found
 * inside pageData. Callers set filePath, run process, then read getFileUrl and the result getters.
 * getResultCode maps 10031 to 10031_2, and getResultMsg looks up text by that mapped code.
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

public class UploadRecordTask extends CommonTask {

    private Context context;
    private String resultCode;
    private String resultMsg;
    private String rCode;
    private String filePath;
    private String fileUrl;


    public String getFilePath() {

        return filePath;
    }

    public void setFilePath(String filePath) {

        this.filePath = filePath;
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
        // A stored "10031" is returned as "10031_2"; other codes pass through.
        if ("10031".equals(result)) {
            result = "10031_2";
        }
        return result;
    }

    public void setResultCode(String resultCode) {

        this.resultCode = resultCode;
    }

    public String getResultMsg() {

        String result = getResultMsgByCode(this.getResultCode());
        return result;
    }

    public void setResultMsg(String resultMsg) {

        this.resultMsg = resultMsg;
    }

    public String getFileUrl() {

        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {

        this.fileUrl = fileUrl;
    }

    public UploadRecordTask(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    protected void process(String params) throws ClientProtocolException,
            IOException {

        Map<String, String> paras = new HashMap<String, String>();
        // The path goes under the key file to initHttpClientFile rather than initHttpClient.
        paras.put("file", filePath);
        String result = this.initHttpClientFile(params,
                paras, ProfileManager.getInstance().getSession(mContext));
        System.out.println(result);
        JSONObject jsonReslt = null;
        try {
            jsonReslt = getJSON(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.setrCode(jsonReslt.getString("code"));
            String res = jsonReslt.getString("res");
            this.setResultCode(getJSON(res).getString("resultCode"));
            this.setResultMsg(getJSON(res).getString("resultMsg"));
            // fileUrl is read only after code, resultCode and resultMsg; if pageData is missing or
            // lacks fileUrl, the earlier three stay set and fileUrl keeps its old value.
            String pageData = jsonReslt.getString("pageData");
            this.setFileUrl(getJSON(pageData).getString("fileUrl"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject getJSON(String data) throws JSONException {

        return new JSONObject(data);
    }

    /**
     * Returns the inherited mContext, not the context field set by the constructor.
     */
    public Context getContext() {

        return mContext;
    }

}
