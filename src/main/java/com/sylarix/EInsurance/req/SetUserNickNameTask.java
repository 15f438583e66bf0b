/*
 * Changes an agent's nickname. process sends agentCode and nickName with the session for mContext,
 * then parses code, resultCode and resultMsg from the reply. Set both inputs before process and
 * read the getters afterwards.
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
 * 设置昵称
 */
public class SetUserNickNameTask extends CommonTask {

    private String agentCode;

    private String nickName;

    private String rCode;

    private String resultCode;

    private String resultMsg;

    private Context mContext;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAgentCode() {
        return agentCode;
    }

    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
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
     * Returns the message getResultMsgByCode maps from resultCode; the parsed resultMsg is stored
     * but not returned here.
     */
    public String getResultMsg() {
        return getResultMsgByCode(resultCode);
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public SetUserNickNameTask(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void process(String url) throws ClientProtocolException, IOException {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("agentCode", agentCode);
        param.put("nickName",nickName);
        String result = initHttpClient(url, param,
                ProfileManager.getInstance().getSession(mContext));
        System.out.println(result);
        JSONObject json = null;
        try {
            json = getJSON(result);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Assignments happen in order, so a missing key stops the later ones: with no res in the
        // reply, only rCode changes.
        try {
            rCode = json.getString("code");
            resultCode = getJSON(json.getString("res")).getString("resultCode");
            resultMsg = getJSON(json.getString("res")).getString("resultMsg");
            // pageData is fetched but discarded. Its absence still raises JSONException, though
            // only after the three result fields are set.
            json.getString("pageData");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject getJSON(String result) throws JSONException {
        return new JSONObject(result);
    }

}
