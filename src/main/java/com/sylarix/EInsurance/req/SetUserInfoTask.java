/*
 * Posts a UserInfo object to the given URL as a fastjson-serialized body. It uses its own
 * DefaultHttpClient instead of the inherited initHttpClient and adds no session from
 * ProfileManager. On HTTP 200 it reads the body and walks rData and its hData array; any other
 * status shows a short toast on the stored context.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sylarix.EInsurance.bean.UserInfo;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetUserInfoTask extends CommonTask {

    private Context mContext;
    private UserInfo mUserInfo;

    public SetUserInfoTask(Context context, UserInfo userInfo) {
        super(context);
        this.mContext = context;
        this.mUserInfo = userInfo;
    }

    @Override
    protected void process(String url) throws ClientProtocolException, IOException {
        HttpPost httpPost = new HttpPost(url);
        // The body is the user info to save, as JSON.
        httpPost.addHeader("Content-type", "application/json;charset=utf-8");
        // fastjson serializes the UserInfo object held by reference since construction, so changes
        // made to it before process runs are included.
        httpPost.setEntity(new StringEntity(JSON.toJSONString(mUserInfo), "utf-8"));
        DefaultHttpClient httpClient = new DefaultHttpClient();
        final HttpResponse response = httpClient.execute(httpPost);
        // 验证是否响应成功
        if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
            String data = "";
            try {
                // 得到返回的字符串
                data = EntityUtils.toString(response.getEntity());
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            JSONObject json = null;
            try {
                json = getJSON(data);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            try {
                // rData is a JSON string inside the reply, parsed again into its own object before
                // hData is read.
                String rData = json.getString("rData");
                JSONObject jsonObj = new JSONObject(rData);
                // org.json's get throws JSONException when hData is absent, so that case goes to
                // the catch and never reaches a false result from the null check.
                if (jsonObj.get("hData") != null) {
                    JSONArray jsonArray = jsonObj.getJSONArray("hData");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(mContext, "POST提交失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public JSONObject getJSON(String result) throws JSONException {
        return new JSONObject(result);
    }

}
