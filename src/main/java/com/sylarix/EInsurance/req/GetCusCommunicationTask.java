/*
 * Queries one page of communication records between an agent and a customer and collects them as
 * CusCommunication beans. Callers set agentCode, customerCode, pageNo and pageSize before process
 * runs. customerCode goes out under the key cusCode, and all four values travel with the session
 * from ProfileManager. The records come from the list array inside the pageData object.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;

import com.sylarix.EInsurance.bean.CusCommunication;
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
 * 沟通记录列表查询
 *
 */
public class GetCusCommunicationTask  extends CommonTask{
	private String agentCode;
	private String customerCode;
	private int pageNo;
	private int pageSize;
	private String rCode;
	private String resultCode;
	private String resultMsg;
	private List<CusCommunication> rList;
	private Context context;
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
		// The message comes from resultCode through the inherited lookup, not from the stored
		// resultMsg field.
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
	public String getCustomerCode() {
		return customerCode;
	}
	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}
	
	public int getPageNo() {
		return pageNo;
	}
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}																				
	/**
	 * Null until process runs, because the list is created there.
	 */
	public List<CusCommunication> getrList() {
		return rList;
	}
	public void setrList(List<CusCommunication> rList) {
		this.rList = rList;
	}
	
	
	/**
     *  构造函数
     * @param context	
     */
	public GetCusCommunicationTask(Context context) {
		super(context);
		this.context = context;
	}
	@Override
	protected void process(String url) throws ClientProtocolException,
			IOException {
		// The list is never cleared, so loading page 2 on the same task appends its records after
		// page 1; with pageSize 10 and two full pages, the list ends with 20 entries.
		if(rList==null){
			rList = new ArrayList<>();
		}
		Map<String, Object> params = new HashMap<>();
		params.put("agentCode", this.agentCode);
		params.put("cusCode", this.customerCode);
		// pageNo and pageSize go in as ints and are zero when never set.
		params.put("pageNo", this.pageNo);
		params.put("pageSize", this.pageSize);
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

			JSONArray jsons = obj.getJSONArray("list");
			// getString throws on a missing key, which ends the loop; records added before that
			// element stay in the list and the rest of the array is dropped.
			for (int i = 0; i < jsons.length(); i++) {
				JSONObject json = (JSONObject) jsons.get(i);
			    CusCommunication  cusCommunication=new CusCommunication();	
			    cusCommunication.setTitle(json.getString("communicateTheme"));
			    cusCommunication.setContent(json.getString("communicateContent"));
			    cusCommunication.setCreateDate(json.getString("createDate"));
			    cusCommunication.setImages(json.getString("images"));
			    cusCommunication.setCusCode(json.getString("cusCode"));
			    cusCommunication.setAgentCode(json.getString("agentCode"));
			    cusCommunication.setId(json.getString("id"));
				rList.add(cusCommunication);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public JSONObject getJSON(String jsonStr) throws JSONException {
		return new JSONObject(jsonStr);
	}

}
