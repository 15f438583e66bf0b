/*
 * Loads the tag list for one agent. process sends agentCode with the stored session and reads the
 * top-level code and the nested res codes. Each string in pageData's cusTag array becomes an
 * unselected ClLabelEntity appended to rList. getrList creates the list on demand, so it never
 * returns null.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;

import com.sylarix.EInsurance.bean.ClLabelEntity;
import com.sylarix.EInsurance.manager.ProfileManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

    public class GetCustomeLabelTask extends CommonTask{

        /**
         * 请求参数 代理人编码
        */
        private String agentCode;
        /**
         * 远回 请求CODE
         */
        private String rCode;
        /*
        返回码
         */
        private String resultCode;
        /*
            返回消息
             */
        private String resultMsg;
        /*
            请求业务数据
             */
        private List<ClLabelEntity> rList;
        /**
         * Used by process to fetch the session from ProfileManager.
         */
        private Context mContext;

        public GetCustomeLabelTask(Context context) {
            super(context);
            mContext = context;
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
         * 根据返回code转换为返回信息
         * @return
         */
        public String getResultMsg() {
            // Ignores the resultMsg field that process fills; the text comes from resultCode
            // alone.
            return getResultMsgByCode(resultCode);
        }

        public void setResultMsg(String resultMsg) {
            this.resultMsg = resultMsg;
        }

        public String getAgentCode() {
            return agentCode;
        }

        public void setAgentCode(String agentCode) {
            this.agentCode = agentCode;
        }

        public List<ClLabelEntity> getrList() {
            if(rList == null){
                rList = new ArrayList<ClLabelEntity>();
            }
            return rList;
        }

        public void setrList(List<ClLabelEntity> rList) {
            this.rList = rList;
        }

        @Override
        protected void process(String url) throws ClientProtocolException,IOException{
            // The list is created only if absent, so repeated calls accumulate tags, and repeated
            // values are kept as they arrive.
            if(rList == null){
                rList = new ArrayList<ClLabelEntity>();
            }
            Map<String, Object> paramsMap = new HashMap<String, Object>();

            paramsMap.put("agentCode",agentCode);
            //发送请求，获取返回的json结果值
            String responseMsg=initHttpClient(url, paramsMap, ProfileManager.getInstance().getSession(mContext));
            System.out.println(responseMsg);
            //所有信息
            JSONObject json = null;
            try {
                json=getJSON(responseMsg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                rCode = json.getString("code");
                String res=json.getString("res");
                // res is text that is parsed once per field read; both keys must exist or parsing
                // stops here.
                resultCode=getJSON(res).getString("resultCode");
                resultMsg=getJSON(res).getString("resultMsg");

                String data= json.getString("pageData");
                // pageData is parsed as an object whose cusTag array holds plain strings, not
                // objects.
                JSONArray cuslist= getJSON(data).getJSONArray("cusTag");

                for (int i = 0; i < cuslist.length(); i++) {
                    // Each element must be a JSON string; any other type throws
                    // ClassCastException, which the JSONException handler below does not catch.
                    String tag=(String) cuslist.get(i);
                    ClLabelEntity label = new ClLabelEntity();
                    // Every label starts unselected, whatever the reply holds.
                    label.setSelected(false);
                    label.setValue(tag);
                    rList.add(label);
                }
            } catch (JSONException e) {
                // A failure is only printed: tags added before it stay in rList, and the codes
                // keep whatever was read.
                e.printStackTrace();
            }
        }

    /**
     * One parse step shared by the reply, res and pageData.
     */
    @Override
    public JSONObject getJSON(String jsonStr) throws JSONException {
        return new JSONObject(jsonStr);
    }

}
