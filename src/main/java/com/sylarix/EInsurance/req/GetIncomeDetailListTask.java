/*
 * Fetches one page of an agent's income records and exposes both the records and the server's
 * paging state. The caller sets agentCode, pageNo and pageSize, gives process the URL, then reads
 * rList along with totalDatas, totalPages, lastPage and firstPage. pageData is a JSON object
 * holding the paging numbers and a "list" array, and each element becomes an Earn read through
 * StringUtil.getStringValue. Because rList is only created when null, successive calls append
 * pages to one list, and setrList(null) starts a fresh one.
 */
package com.sylarix.EInsurance.req;

import android.content.Context;

import com.sylarix.EInsurance.bean.Earn;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.util.StringUtil;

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
 * <p>Description: 收益明细列表查询
 * </p> 
 */
public class GetIncomeDetailListTask extends CommonTask{
	/*Task字段*/
	//上下文
	private Context context;
	//状态码
	private String rCode;
	//结果码
	private String resultCode;
	//返回信息
	private String resultMsg;
	//代理人code
	private String agentCode;
	//每页记录数 
	private int pageSize;
	//第几页
	private int pageNo;
    //保单数据
	private List<Earn> rList;
	//总记录数
	private int totalDatas;
	//总页数
	private int totalPages;
	//是否最后一页
	private boolean lastPage;
	//是否第一页
	private boolean firstPage;
	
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

	public String getAgentCode() {
		return agentCode;
	}

	public void setAgentCode(String agentCode) {
		this.agentCode = agentCode;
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

	public List<Earn> getrList() {
		return rList;
	}

	public void setrList(List<Earn> rList) {
		this.rList = rList;
	}

	public int getTotalDatas() {
		return totalDatas;
	}

	public void setTotalDatas(int totalDatas) {
		this.totalDatas = totalDatas;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public boolean isLastPage() {
		return lastPage;
	}

	public void setLastPage(boolean lastPage) {
		this.lastPage = lastPage;
	}

	public boolean isFirstPage() {
		return firstPage;
	}

	public void setFirstPage(boolean firstPage) {
		this.firstPage = firstPage;
	}

	/**
	 * 构造函数
	 * @param context
	 */
	public GetIncomeDetailListTask(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void process(String url) throws ClientProtocolException,IOException
	{
		//初始化变量
		if(rList==null){
			rList = new ArrayList<Earn>();
		}
		
		Map<String,Object> params=new HashMap<String,Object>();
		params.put("agentCode", agentCode);
		// pageSize and pageNo are autoboxed to Integer in the parameter map. agentCode is put in
		// even when null.
		params.put("pageSize", pageSize);
		params.put("pageNo", pageNo);

		String rtn=this.initHttpClient(url,params,ProfileManager.getInstance().getSession(context));
		
		System.out.println(rtn);
		
		JSONObject jsonObj = null;
		try {
			jsonObj = getJSON(rtn);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}		
		try {
			// The "res" entry is JSON text parsed again for resultCode and resultMsg. getResultMsg
			// reports the message mapped from resultCode, not the parsed one.
			rCode = jsonObj.getString("code");
			String tempRes=jsonObj.getString("res");
			resultCode=getJSON(tempRes).getString("resultCode");
			resultMsg=getJSON(tempRes).getString("resultMsg");
			
			String pageData=jsonObj.getString("pageData");   // DataList包含LIst
			JSONObject pageJo = new JSONObject(pageData);
			// The server's pageNum and pageSize overwrite the values the caller sent, so before
			// loading the next page the caller must set pageNo again, for example to getPageNo() +
			// 1. If pageData lacks these keys, getInt throws and the request values stay.
			pageNo = pageJo.getInt("pageNum");
			pageSize = pageJo.getInt("pageSize");
			totalDatas = pageJo.getInt("total");
			totalPages = pageJo.getInt("pages");
			// isLastPage and isFirstPage are read as booleans. A missing one throws and skips the
			// whole list below, so this page adds nothing to rList.
			lastPage = pageJo.getBoolean("isLastPage");
			firstPage = pageJo.getBoolean("isFirstPage");
			
			// A missing "list" key throws before the loop. An error inside an element stops the
			// loop, with the earlier records of this page already added.
			JSONArray jsonArray = pageJo.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); ++i) {
				//得到json对象
				JSONObject item = (JSONObject) (jsonArray.get(i));
				// Each field is copied from its JSON key, and customerName goes into the appntName
				// property.
				Earn ern=new Earn();
				//佣金比例							
				ern.setPromoteRate(StringUtil.getStringValue(item, "promoteRate"));						
				//客户姓名
				ern.setAppntName(StringUtil.getStringValue(item, "customerName"));
				//产品名称
				ern.setPrdName(StringUtil.getStringValue(item, "prdName"));
				//保单生效日期
				ern.setPolApplyDate(StringUtil.getStringValue(item, "polApplyDate"));//保单生效日期
				//保单号
				ern.setContNo(StringUtil.getStringValue(item, "contNo"));//保单号
				//客户code
				ern.setCustomerCode(StringUtil.getStringValue(item, "customerCode"));
				//产品code
				ern.setProductCode(StringUtil.getStringValue(item, "productCode"));
				//保险类型
				ern.setRiskType(StringUtil.getStringValue(item, "riskType"));
				ern.setContType(StringUtil.getStringValue(item, "contType"));
				rList.add(ern);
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
