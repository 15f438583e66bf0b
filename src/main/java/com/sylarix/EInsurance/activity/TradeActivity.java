/*
 * Shows an agent's trade records in a paged pull-to-refresh list with three filter buttons, and
 * opens a detail screen for a tapped record. onCreate starts two lookups, one for bank codes and
 * one for transaction statuses. Only when the bank lookup succeeds does getData load the first
 * page for the "type" extra. Filter taps and list gestures set sign and pageNo, then
 * getTradeRecord sends them to the server. onSuccess merges each page into trs, fills in bank
 * names from bcs and rebuilds the adapter, and all three tasks report back through the shared
 * onSuccess and onFail.
 */
package com.sylarix.EInsurance.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.adapter.TradeRecordLvAdapter;
import com.sylarix.EInsurance.bean.BankCard;
import com.sylarix.EInsurance.bean.SourceType;
import com.sylarix.EInsurance.bean.TradeRecord;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.GetBankTypeTask;
import com.sylarix.EInsurance.req.GetSourceTypeTask;
import com.sylarix.EInsurance.req.GetTradeRecordTask;
import com.sylarix.EInsurance.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TradeActivity extends BaseActivity implements CommonTask.Callback,View.OnClickListener,XListView.IXListViewListener{

	private TextView tv_incomedetail;
	private ImageView iv_1;
	private TextView tv_1;
	private TextView tv_2;//前往交易按钮
	private ImageButton backIb;
	private XListView tradeLv;
	private TradeRecordLvAdapter adapter;
	/**
	 * Replaced by the first page of each query and extended by every later page.
	 */
	private List trs = new ArrayList();
	private GetTradeRecordTask getTradeRecordTask;
	private GetBankTypeTask getBankTypeTask;
	private RadioButton rbOne; 
	private RadioButton rbTwo;
	private RadioButton rbThree;
	private RadioButton[] rbs;
	/**
	 * Page requested by the next getTradeRecord call; it starts at 1, is raised by onLoadMore and
	 * is reset to 1 by freshData and onRefresh.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * Filter sent with each record query: "" for all records, or "0" or "1" for the second or
	 * third button, as set in freshData.
	 */
	private String sign;
	private String type;
	/**
	 * Maps a bank code to a bank card; it is filled by the bank lookup and read in onSuccess to
	 * set each record's bank name.
	 */
	private Map<String,BankCard> bcs = new HashMap<String, BankCard>();
	// 交易状态
	private GetSourceTypeTask getSourceTypeTask;
	/**
	 * Transaction statuses handed to the adapter; reassigning this field reaches the list only
	 * when onSuccess next rebuilds the adapter.
	 */
	private List<SourceType> mList = new ArrayList<SourceType>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade);
		Bundle bundle = getIntent().getExtras();
		// The "type" extra picks the first filter once banks are loaded; getData acts only on "01"
		// and "02", and any other value loads no records.
		type = bundle.getString("type");
		YCAppBar.setStatusBarLightMode(this,getResources().getColor(R.color.white));
		initViews();
		// The bank list is fetched before any trade records, because its success callback is what
		// starts the first record query.
		getBankList();
		getTranceStatus();
	}
	
	protected void initViews(){
		backIb = (ImageButton) findViewById(R.id.trade_back_ib);
		backIb.setOnClickListener(this);
		tv_incomedetail = (TextView) findViewById(R.id.tv_incomedetail);
		tv_incomedetail.setOnClickListener(this);
		rbOne = (RadioButton) findViewById(R.id.rb_trade_all);
		rbOne.setOnClickListener(this);
		rbTwo = (RadioButton) findViewById(R.id.rb_trade_type1);
		rbTwo.setOnClickListener(this);
		rbThree = (RadioButton) findViewById(R.id.rb_trade_type2);
		rbThree.setOnClickListener(this);
		rbs = new RadioButton[]{rbOne,rbTwo,rbThree};
		tradeLv = (XListView) findViewById(R.id.trade_lv);
		tradeLv.setXListViewListener(this);
		tradeLv.setPullRefreshEnable(true);// 设置下拉功能
		tradeLv.setPullLoadEnable(true);// 设置上拉功能
		// 设置空值默认显示的图片文字
		View emptyView = findViewById(R.id.layout_empty);
		tv_1 = (TextView) emptyView.findViewById(R.id.tv_empty);
		tv_2 = (TextView) emptyView.findViewById(R.id.tv_tomarket);
		iv_1 = (ImageView) emptyView.findViewById(R.id.iv_empty);
		iv_1.setImageResource(R.mipmap.no_trade);// 修改图片
		tv_1.setText("暂无交易明细");//修改文本
		tv_2.setText("");//隐藏按钮
		tradeLv.setEmptyView(emptyView);
		adapter = new TradeRecordLvAdapter(this,trs,mList);
		tradeLv.setAdapter(adapter);
		// 点击某个item去各自的详情界面
		tradeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
				toDetail(position);
			}
		});
	}
	
	// 获取数据成功后显示数据
	public void getData(String type){
		if ("01".equals(type)) {
			freshData(0);
			changeViewsState(0);
		}else if ("02".equals(type)) {
			freshData(1);
			changeViewsState(1);
		}
	}
	
	// 查询交易状态
	public void getTranceStatus(){
		if (getSourceTypeTask == null || getSourceTypeTask.getStatus() != AsyncTask.Status.RUNNING) {
			getSourceTypeTask = new GetSourceTypeTask(this);
			getSourceTypeTask.setMUrl("queryCodeListByType");
			getSourceTypeTask.setCallback(this);// 设置回调接口
			getSourceTypeTask.setShowProgressDialog(true);
			getSourceTypeTask.setType("TRANS_STATUS");// 设置参数
			getSourceTypeTask.execute();// 请求数据
		}
	}
	// 查询所有的银行代码
	public void getBankList(){
		if (getBankTypeTask == null || getBankTypeTask.getStatus() != AsyncTask.Status.RUNNING) {
			getBankTypeTask = new GetBankTypeTask(this);
			getBankTypeTask.setMUrl("queryBankList");
			getBankTypeTask.setCallback(this);// 设置回调接口
			getBankTypeTask.setShowProgressDialog(true);// 显示等待框
			getBankTypeTask.execute();// 请求数据
		}
	}
	
	// 去每条记录的详情介绍
	public void toDetail(int position){
		if (position >= 1 ) {
			// Position 0 opens nothing, and every later position maps to trs index position minus
			// 1, so position 1 is the first record.
			TradeRecord tr = (TradeRecord) trs.get(position - 1);
			// Withdrawals open the cash detail screen with the bank name; every other transaction
			// type opens the income detail screen with the transaction status.
			if ("WITHDRAWAL".equals(tr.getTransactionType())) {
				Intent intent = new Intent(TradeActivity.this,CashDetailActivity.class);
				intent.putExtra("walletId", tr.getWalletId());
				intent.putExtra("bankName", tr.getBankName());
				startActivity(intent);
			}else {
				Intent intent = new Intent(TradeActivity.this,IncomeDetailActivity.class);
				intent.putExtra("walletId", tr.getWalletId());
				intent.putExtra("transStatus", tr.getTransStatus());
				startActivity(intent);
			}
		}
	}
	// 查询代理人的交易记录
	public void getTradeRecord(){
		// A request made while the previous record task is still running is skipped, so at most
		// one record query is in flight.
		if (getTradeRecordTask == null || getTradeRecordTask.getStatus() != AsyncTask.Status.RUNNING) {
			getTradeRecordTask = new GetTradeRecordTask(this);
			getTradeRecordTask.setMUrl("queryTradingRecord");
			getTradeRecordTask.setAgentCode(ProfileManager.getInstance().getAgentCode(this));// 设置参数
			getTradeRecordTask.setCallback(this);// 设置回调接口
			getTradeRecordTask.setSign(sign);
			getTradeRecordTask.setPageNo(pageNo);
			getTradeRecordTask.setPageSize(pageSize);
			getTradeRecordTask.setShowProgressDialog(true);
			getTradeRecordTask.execute();// 请求数据
		}
	}
	
	private void changeViewsState(int i){
		// Checks only button i and clears the rest; an index outside 0 to 2 leaves all three
		// unchecked.
		for (int j = 0; j < rbs.length; j++) {
			if (j == i) {
				rbs[j].setChecked(true);
			}else {
				rbs[j].setChecked(false);
			}
		}
	}
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(TradeActivity.this,IncomesDetailActivity.class);
		switch (view.getId()) {
		case R.id.trade_back_ib:
			this.finish();
			break;
		case R.id.tv_incomedetail:
			TradeActivity.this.startActivity(intent);
			break;
		case R.id.rb_trade_all:
			freshData(0);
			changeViewsState(0);
			break;
		case R.id.rb_trade_type1:
			freshData(1);
			changeViewsState(1);
			break;
		case R.id.rb_trade_type2:
			freshData(2);
			changeViewsState(2);
			break;
		default:
			break;
		}
	}
	// 刷新页面数据
	public void freshData(int i){
		// Maps the button index to a filter sign; an index other than 0 to 2 keeps the previous
		// sign.
		if (i == 0) {
			sign = "";
		}else if (i == 1) {
			sign = "0";
		}else if (i == 2) {
			sign = "1";
		}
		// A new filter always restarts from the first page of 10, so onSuccess replaces the list
		// instead of appending to it.
		pageNo = 1;
		pageSize = 10;
		getTradeRecord();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	@Override
	public void onSuccess(CommonTask task) {
		if (task instanceof GetTradeRecordTask) {
			tradeLv.stopRefresh();
			tradeLv.stopLoadMore();
			// The first page replaces the list and a load-more page is appended to it.
			if (pageNo == 1) {
				trs = new ArrayList(getTradeRecordTask.getrList());
			} else {
				trs.addAll(getTradeRecordTask.getrList());
			}
			// After each response, bank names are resolved again for every record in the list, not
			// only for the new page.
			for (int i = 0; i < trs.size(); i++) {
				String bankCode = ((TradeRecord)trs.get(i)).getBankCode();
				// An empty code, or one with no bank in bcs, gets an empty bank name.
				if ("".equals(bankCode) || bcs == null || bcs.get(bankCode) == null) {
					((TradeRecord)trs.get(i)).setBankName("");
				}else {
					((TradeRecord)trs.get(i)).setBankName(bcs.get(bankCode).getCodeName());
				}
			}
			// A fresh adapter is set because trs may have been replaced by a new list, and it also
			// picks up the latest mList.
			adapter = new TradeRecordLvAdapter(this,trs,mList);
			tradeLv.setAdapter(adapter);
			
		}else if (task instanceof GetBankTypeTask) {
			bcs = getBankTypeTask.getBcs();
			// Loading the records waits for the bank map, so names in the first page can be
			// resolved.
			getData(type);
		}else if (task instanceof GetSourceTypeTask) {
			mList = getSourceTypeTask.getrList();
		}
	}
	@Override
	public void onFail(CommonTask task, Exception exception) {
		if (task instanceof GetTradeRecordTask) {
			tradeLv.stopRefresh();
			tradeLv.stopLoadMore();
			// Undoes the increment from onLoadMore so the next load-more asks for the same page
			// again; for example, a failed page 3 sets pageNo back to 2, and the next pull
			// requests 3. Page 1 is left as is.
			if (pageNo > 1) {
				pageNo--;
			}
			Toast.makeText(this, "获取交易列表失败", Toast.LENGTH_SHORT).show();
		}else if (task instanceof GetBankTypeTask) {
			bcs = getBankTypeTask.getBcs();
		}else if (task instanceof GetSourceTypeTask) {
			Toast.makeText(this, "查询交易状态失败", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onRefresh() {
		// Pull-down reloads the first page with the current sign, so the list is replaced rather
		// than extended.
		pageNo = 1;
		getTradeRecord();
	}
	@Override
	public void onLoadMore() {
		// Raised before the request is sent; onFail lowers it again if the page cannot be loaded.
		pageNo++;
		getTradeRecord();
	}
}
