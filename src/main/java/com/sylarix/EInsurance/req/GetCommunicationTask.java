/*
 * Fetches one customer communication record by id and turns it into a CusCommunication bean.
 * Callers set id before process runs; process posts it with the session from ProfileManager, then
 * reads code, the nested res object and the pageData object. The bean is read through
 * getCusCommunication once process ends.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;

import com.sylarix.EInsurance.bean.CusCommunication;
import com.sylarix.EInsurance.manager.ProfileManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCommunicationTask  extends CommonTask{

	private Context  context;
	private CusCommunication cusCommunication;
	private String id;
	private String rCode;
	private String resultCode;
	private String resultMsg;
	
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
	 * The message comes from resultCode through the inherited lookup; the parsed resultMsg field
	 * is not returned.
	 */
	public String getResultMsg() {
		return getResultMsgByCode(resultCode);
	}
	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	 public CusCommunication getCusCommunication() {
		return cusCommunication;
	}
	public void setCusCommunication(CusCommunication cusCommunication) {
		this.cusCommunication = cusCommunication;
	}
	/**
     *  构造函数
     * @param context	
     */
	public GetCommunicationTask(Context context) {
		super(context);
		this.context = context;
	}
	@Override
	protected void process(String url) throws ClientProtocolException,
			IOException {

		// Replaces any earlier bean up front, so if parsing fails later the getter returns an
		// empty CusCommunication rather than the previous record.
		cusCommunication = new CusCommunication();	
		Map<String, Object> params = new HashMap<>();
		params.put("id", this.id);
		String jsonData = initHttpClient(url, params, ProfileManager.getInstance().getSession(context));
		System.out.println(jsonData);
		JSONObject jsonObject = null;
		try {
			jsonObject = getJSON(jsonData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			rCode=jsonObject.getString("code");
			String res = jsonObject.getString("res");
			this.resultCode = getJSON(res).getString("resultCode");
			this.resultMsg = getJSON(res).getString("resultMsg");
			String pageData = jsonObject.getString("pageData");
			JSONObject obj=new JSONObject(pageData);
			    // This local bean is filled completely before it replaces the field. A missing key
			    // in pageData therefore leaves the empty bean from the top of process in place,
			    // not a half-filled one.
			    CusCommunication  cusCommunication=new CusCommunication();	
			    cusCommunication.setTitle(obj.getString("communicateTheme"));
			    cusCommunication.setContent(obj.getString("communicateContent"));
			    cusCommunication.setCreateDate(obj.getString("createDate"));
			    cusCommunication.setImages(obj.getString("images"));
			    cusCommunication.setCusCode(obj.getString("cusCode"));
			    cusCommunication.setAgentCode(obj.getString("agentCode"));
			    cusCommunication.setId(obj.getString("id"));
			    this.cusCommunication=cusCommunication;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public JSONObject getJSON(String jsonStr) throws JSONException {
		return new JSONObject(jsonStr);
	}

}
