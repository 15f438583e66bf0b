/*
 * Fetches feedback tags of one tagType, filtered by pcode, and turns each element of the
 * response's pageData array into a Tag appended to rList. The caller sets tagType and pcode, gives
 * process the endpoint URL, then reads rList together with rCode and resultCode. Both request
 * values are put into the parameter map even when null. The response's "res" entry is JSON text
 * that is parsed again for resultCode and resultMsg. getResultMsg ignores the stored resultMsg and
 * maps resultCode instead.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;

import com.sylarix.EInsurance.bean.Tag;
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
 * <p>Title: app</p>
 * <p>Description: 意见反馈类型获取
 * </p> 
 */
public class GetFeedbackTypeTask extends CommonTask{
	/*reg 字段*/
	//上下文
	private Context mContext;
	//标签类型
	private String tagType;
	//标签名称
	private String pcode;
	//标签list
	private List<Tag> rList;
	//回执code码
	private String rCode;
	//结果码
	private String resultCode;
	//返回信息
	private String resultMsg;
	
	public String getTagType() {
		return tagType;
	}

	public void setTagType(String tagType) {
		this.tagType = tagType;
	}

	public String getPcode() {
		return pcode;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}

	public List<Tag> getrList() {
		return rList;
	}

	public void setrList(List<Tag> rList) {
		this.rList = rList;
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

	public String getResultMsg() {
		return getResultMsgByCode(resultCode);
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	/**
	 * 构造函数
	 * @param context
	 */
	public GetFeedbackTypeTask(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void process(String url) throws ClientProtocolException,IOException
	{
		//初始化变量
		if(rList==null){
			rList = new ArrayList<Tag>();
		}
		
		Map<String,Object> params=new HashMap<String,Object>();
		params.put("tagType", tagType);
		params.put("pcode", pcode);
		String rtn=this.initHttpClient(url,params, ProfileManager.getInstance().getSession(mContext));
		
		System.out.println(rtn);
		
		JSONObject jsonObj = null;
		try {
			jsonObj = getJSON(rtn);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}		
		try {
			rCode = jsonObj.getString("code");
			String tempRes=jsonObj.getString("res");
			resultCode=getJSON(tempRes).getString("resultCode");
			resultMsg=getJSON(tempRes).getString("resultMsg");
			
			// A missing key inside any element stops the loop, and tags built before it stay in
			// rList.
			JSONArray jsonArray = jsonObj.getJSONArray("pageData");
			for (int i = 0; i < jsonArray.length(); ++i) {
				//得到json对象
				JSONObject item = (JSONObject) (jsonArray.get(i));
				Tag temp=new Tag();
				temp.setTagCode(item.getString("tagCode"));
				temp.setTagName(item.getString("tagName"));
				// The level is read from the key "tagLeavel" exactly as spelled; any other
				// spelling in the response makes getString throw here.
				temp.setTagLevel(item.getString("tagLeavel"));
				rList.add(temp);
			}			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	
	@Override
	public JSONObject getJSON(String rtn) throws JSONException {
		return  new JSONObject(rtn);
	}

}
