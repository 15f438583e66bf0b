/*
 * Fetches the detail of one wallet transaction. process posts agentCode and walletId with the
 * stored session and copies the reply into this task's fields. The top-level code goes to rCode,
 * the res document supplies resultCode and resultMsg, and the pageData document supplies nineteen
 * record fields. These run from transaction status, type and amounts through withdrawal and
 * payment details to bank card, description, policy number and underwriting time. Callers read
 * them through the getters after process returns. getResultMsg maps resultCode through the
 * inherited getResultMsgByCode instead of returning the stored message.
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

public class QueryTradingRecordDetailTask extends CommonTask {

	// <request>
	// <agentCode>代理人编码</agentCode> 
	// <walletId>交易流水号</walletId>
	// </request>

	private String rCode;

	public String getInsuredTime() {
		return insuredTime;
	}

	public void setInsuredTime(String insuredTime) {
		this.insuredTime = insuredTime;
	}

	public String getContNo() {
		return contNo;
	}

	public void setContNo(String contNo) {
		this.contNo = contNo;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getTransDescription() {
		return transDescription;
	}

	public void setTransDescription(String transDescription) {
		this.transDescription = transDescription;
	}

	public String getAgentCode() {
		return agentCode;
	}

	public void setAgentCode(String agentCode) {
		this.agentCode = agentCode;
	}

	private String agentCode;
	
	private String bankCode;  //银行卡卡号
	private String transDescription;   //交易描述
	private String contNo;  //保单号
	private String insuredTime;  //保单承保时间
	
	/**
	 * Only this setter assigns mContext, which process passes to getSession; the constructor hands
	 * its context to the superclass alone.
	 */
	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	public String getrCode() {
		return rCode;
	}

	public void setrCode(String rCode) {
		this.rCode = rCode;
	}

	private String resultCode;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	private String resultMsg;

	public String getResultMsg() {
		// The text comes from resultCode via the inherited getResultMsgByCode. The resultMsg field
		// that process fills is not what this returns.
		return getResultMsgByCode(resultCode);
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}
	
	//交易流水号
	private String walletId;
	public String getWalletId() {
		return walletId;
	}

	public void setWalletId(String walletId) {
		this.walletId = walletId;
	}


	// 成功pageData
	private String transStatus;
	/**
	 * This field and the ones below it all come from the pageData object. They are held as
	 * strings, with any number in the reply coerced to text by getString.
	 */
	private String transactionType;
	private String withdrawal;
	private String prdName;
	private String startDate;
	private String sign;

	// pageData
	private String money;
	private String transChannel;
	private String withdrawalAccount;
	private String withdrawalNumber;
	private String arriveTime;
	private String paymentPeriod;
	private String premium;
	private String proportion;
	private String disposeNumber;
	

	public String getTransStatus() {
		return transStatus;
	}

	public void setTransStatus(String transStatus) {
		this.transStatus = transStatus;
	}

	public String getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}

	public String getWithdrawal() {
		return withdrawal;
	}

	public void setWithdrawal(String withdrawal) {
		this.withdrawal = withdrawal;
	}

	public String getPrdName() {
		return prdName;
	}

	public void setPrdName(String prdName) {
		this.prdName = prdName;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getTransChannel() {
		return transChannel;
	}

	public void setTransChannel(String transChannel) {
		this.transChannel = transChannel;
	}

	public String getWithdrawalAccount() {
		return withdrawalAccount;
	}

	public void setWithdrawalAccount(String withdrawalAccount) {
		this.withdrawalAccount = withdrawalAccount;
	}

	public String getWithdrawalNumber() {
		return withdrawalNumber;
	}

	public void setWithdrawalNumber(String withdrawalNumber) {
		this.withdrawalNumber = withdrawalNumber;
	}

	public String getArriveTime() {
		return arriveTime;
	}

	public void setArriveTime(String arriveTime) {
		this.arriveTime = arriveTime;
	}

	public String getPaymentPeriod() {
		return paymentPeriod;
	}

	public void setPaymentPeriod(String paymentPeriod) {
		this.paymentPeriod = paymentPeriod;
	}


	
	
	public String getPremium() {
		return premium;
	}

	public void setPremium(String premium) {
		this.premium = premium;
	}

	public String getProportion() {
		return proportion;
	}

	public void setProportion(String proportion) {
		this.proportion = proportion;
	}

	public String getDisposeNumber() {
		return disposeNumber;
	}

	public void setDisposeNumber(String disposeNumber) {
		this.disposeNumber = disposeNumber;
	}

	public QueryTradingRecordDetailTask(Context context) {
		super(context);
	}

	private Context mContext;

	@Override
	protected void process(String url) throws ClientProtocolException,
			IOException {

		Map<String, String> params = new HashMap<String, String>();
		// request body
		params.put("agentCode", this.agentCode);
		// A new map is built on each call, so the request carries whatever the setters last
		// stored.
		params.put("walletId", this.walletId);
		// set param to http body
		String response = this.initHttpClient(url, params, ProfileManager
				.getInstance().getSession(mContext));
		System.out.println(response);

		JSONObject jsonObject = null;

		try {
			jsonObject = getJSON(response);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			
			// Every key in this block is read with getString, so any absent key throws
			// JSONException. The exception is only printed: fields before the missing key hold the
			// new reply, and every field after it keeps its previous value.
			this.rCode = jsonObject.getString("code"); 

			String resultData = jsonObject.getString("res");   
		
			this.resultCode = getJSON(resultData).getString("resultCode");
		
			this.resultMsg = getJSON(resultData).getString("resultMsg");
		
			// pageData is taken as text and reparsed for each field, which means nineteen parses
			// of the same string. If the value is not a JSON object, the first getJSON throws and
			// every record field stays unchanged.
			String pagerData = jsonObject.getString("pageData"); 
			
			this.transStatus = getJSON(pagerData).getString("transStatus");
			this.transactionType  = getJSON(pagerData).getString("transactionType");
			this.withdrawal  = getJSON(pagerData).getString("withdrawal");
			this.prdName  = getJSON(pagerData).getString("prdName");
			this.startDate  = getJSON(pagerData).getString("startDate");
			this.sign = getJSON(pagerData).getString("sign");
			this.money = getJSON(pagerData).getString("money");
			this.transChannel = getJSON(pagerData).getString("transChannel");
			this.withdrawalAccount = getJSON(pagerData).getString("withdrawalAccount");
			this.withdrawalNumber = getJSON(pagerData).getString("withdrawalNumber");
			this.arriveTime = getJSON(pagerData).getString("arriveTime");
			this.paymentPeriod = getJSON(pagerData).getString("paymentPeriod");
			this.premium = getJSON(pagerData).getString("premium");
			this.proportion = getJSON(pagerData).getString("proportion");
			this.disposeNumber = getJSON(pagerData).getString("disposeNumber");
			// The last four fields follow the same rule. A reply without bankCode, for example,
			// also leaves transDescription, contNo and insuredTime untouched.
			this.bankCode = getJSON(pagerData).getString("bankCode");      //卡号
			this.transDescription = getJSON(pagerData).getString("transDescription"); //交易描述
			this.contNo = getJSON(pagerData).getString("contNo");           //保单号
			this.insuredTime = getJSON(pagerData).getString("insuredTime"); //承保时间
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A plain JSONObject parse; text that is not an object throws JSONException.
	 */
	@Override
	public JSONObject getJSON(String jsonstr) throws JSONException {
		return new JSONObject(jsonstr);
	}

}
