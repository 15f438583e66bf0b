/*
 * Loads the home screen data in one request: process sends an empty parameter map with the stored
 * session, parses the reply and fills three lists (headline articles, videos and recommended
 * articles) plus the code, resultCode and resultMsg fields. The reply is read as a top-level
 * object whose code is a string, whose res is a JSON string holding resultCode and resultMsg, and
 * whose pageData object holds the headLine, videoList and articleList arrays. Callers read the
 * results through the getters after process has run. The lists are created in process only when
 * null and are only added to, so running the same task twice appends to what is already there.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;

import com.sylarix.EInsurance.bean.Article;
import com.sylarix.EInsurance.bean.Video;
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

/**
 * 获取首页信息：banner头条信息、头条文章、视频、推荐文章
 */
public class GetIndexInfoTask extends CommonTask {
    /**
     * Top-level code from the reply, stored as given; callers decide what each value means.
     */
    private String rCode;//返回码 再由代码编写对应的返回信息处理结果
    private String resultCode;//系统返回码
    private String resultMsg;//系统返回信息

    private List<Article> rHeadLineList; //banner数据
    private List<Article> rArticleList; //文章数据
    private List<Video> rVideoList; //视频数据

    private Context mContext;

    public GetIndexInfoTask(Context context) {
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
     * Returns the text looked up from resultCode through the inherited getResultMsgByCode, not the
     * resultMsg field that process stores, so a value set through setResultMsg is not what this
     * returns.
     */
    public String getResultMsg() {
        return getResultMsgByCode(resultCode);
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public List<Article> getrHeadLineList() {
        return rHeadLineList;
    }

    public void setrHeadLineList(List<Article> rHeadLineList) {
        this.rHeadLineList = rHeadLineList;
    }

    public List<Article> getrArticleList() {
        return rArticleList;
    }

    public void setrArticleList(List<Article> rArticleList) {
        this.rArticleList = rArticleList;
    }

    public List<Video> getrVideoList() {
        return rVideoList;
    }

    public void setrVideoList(List<Video> rVideoList) {
        this.rVideoList = rVideoList;
    }

    @Override
    protected void process(String url) throws ClientProtocolException, IOException {
        // Lists still null are created here rather than replaced, so a list passed in through a
        // setter receives the parsed items and any items already in it stay.
        if (rHeadLineList == null) {
            rHeadLineList = new ArrayList<>();
        }
        if (rArticleList == null) {
            rArticleList = new ArrayList<>();
        }
        if (rVideoList == null) {
            rVideoList = new ArrayList<>();
        }

        // No request parameters are needed; only the session from ProfileManager goes with the
        // empty map.
        Map<String, String> map = new HashMap<>();
        String res = initHttpClient(url, map, ProfileManager.getInstance().getSession(mContext));
        System.out.println(res);

        JSONObject json = null;
        try {
            json = getJSON(res);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A missing key or wrong type anywhere in this block throws JSONException, which is
        // printed and ends parsing, so items added before that point stay in the lists and later
        // fields keep their previous values.
        try {
            rCode = json.getString("code");
            String codeResponse = json.getString("res");
            // res arrives as a string holding its own JSON, so it is parsed again for each of the
            // two fields it supplies.
            resultCode = getJSON(codeResponse).getString("resultCode");
            resultMsg = getJSON(codeResponse).getString("resultMsg");
            JSONObject jsonData = json.getJSONObject("pageData");
            // All three arrays are fetched before any loop runs, so if one is absent none of the
            // lists gets new items.
            JSONArray headLineArray = jsonData.getJSONArray("headLine");
            JSONArray videoListArray = jsonData.getJSONArray("videoList");
            JSONArray articleListArray = jsonData.getJSONArray("articleList");

            //头条数据
            JSONObject jsonObject;
            Article article;
            // Headline entries take only id and title.
            for (int i = 0; i < headLineArray.length(); i++) {
                jsonObject = (JSONObject) headLineArray.get(i);
                article = new Article();
                article.setId(jsonObject.getString("id"));
                article.setTitle(jsonObject.getString("title"));
                rHeadLineList.add(article);
            }

            //视频数据
            JSONObject videoObject;
            Video video;
            for (int i = 0; i < videoListArray.length(); i++) {
                // Only indexes 0 to 3 are kept: with six videos in the reply the loop still runs
                // six times but adds four.
                if (i < 4) {
                    videoObject = (JSONObject) videoListArray.get(i);
                    video = new Video();
                    video.setId(videoObject.getString("id"));
                    video.setTitle(videoObject.getString("title"));
                    video.setCover(videoObject.getString("cover"));
                    video.setVideoLength(videoObject.getString("videoLength"));
                    video.setReply(videoObject.getString("reply"));
                    video.setPlayNum(videoObject.getString("playNum"));
                    video.setApproveNum(videoObject.getString("approveNum"));
                    rVideoList.add(video);
                }
            }

            //文章数据
            JSONObject articalObject;
            Article artical;
            // Recommended articles carry more fields than headlines, all read with getString, so
            // one entry missing, say, scanNum stops the loop and leaves the remaining articles
            // unread.
            for (int i = 0; i < articleListArray.length(); i++) {
                articalObject = (JSONObject) articleListArray.get(i);
                artical = new Article();
                artical.setId(articalObject.getString("id"));
                artical.setTitle(articalObject.getString("title"));
                artical.setCover(articalObject.getString("cover"));
                artical.setReprintAddress(articalObject.getString("reprintAddress"));
                artical.setApproveNum(articalObject.getString("approveNum"));
                artical.setScanNum(articalObject.getString("scanNum"));
                rArticleList.add(artical);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a reply string into a JSONObject; text that is not a JSON object throws
     * JSONException.
     */
    @Override
    public JSONObject getJSON(String res) throws JSONException {
        return new JSONObject(res);
    }
}
