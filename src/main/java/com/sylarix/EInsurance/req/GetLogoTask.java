/*
 * Posts to the given url with a bare HttpPost carrying no body, and on HTTP 200 reads the response
 * text, parses it and walks the hData array found inside the rData string. Any other status shows
 * a short toast instead. JSON errors are printed and end the parsing without being reported to the
 * caller.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;
import android.widget.Toast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST请求接口并解析返回的rData中的hData
 */
public class GetLogoTask extends CommonTask {
    private HashMap<String,String> map;
    private Map<String,String> resultMap;

    public GetLogoTask(Context context,HashMap<String,String> map) {
        super(context);
        this.map = map;
    }

    @Override
    protected void process(String url) throws ClientProtocolException, IOException {

        String dataString ="";
        HttpPost post = new HttpPost(url);
        DefaultHttpClient client = new DefaultHttpClient();
        HttpResponse response = client.execute(post);
        // Only a 200 response is read; every other status goes to the toast branch.
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            try {
                // A failure reading the body is printed and leaves dataString empty, which then
                // fails to parse as JSON.
                dataString = EntityUtils.toString(response.getEntity());
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            JSONObject json = null;
            try {
                json = getJSON(dataString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // rData holds its own JSON text, so it is parsed again before hData is looked up.
                String rData = json.getString("rData");
                JSONObject jsonObj = new JSONObject(rData);
                if (jsonObj.get("hData") != null) {
                    JSONArray jsonArray = jsonObj.getJSONArray("hData");
                    JSONObject jsonObject;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = (JSONObject) jsonArray.get(i);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Non-200 responses are reported only through this toast; nothing is stored for the
            // caller.
            Toast.makeText(mContext,"POST提交失败",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Parses the response text into a JSONObject, throwing JSONException for anything else.
     */
    @Override
    public JSONObject getJSON(String res) throws JSONException {
        return new JSONObject(res);
    }


    public Map<String, String> getResultMap() {
        return resultMap;
    }
}
