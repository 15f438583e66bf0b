/*
 * Shows a paged list of communication records for one agent and customer, and opens
 * CreateTalkActivity to view an existing record or create a new one. The agent and customer codes
 * come from the starting intent's extras. getCommunication sends pageNo and pageSize along with
 * those codes. Pull to refresh resets pageNo to 1, load more increments it, and onFail steps it
 * back after a failed later page. onSuccess rebuilds the adapter from rList, and a RESULT_REFRESH
 * result carrying refresh "Y" from CreateTalkActivity reloads the first page.
 */
package com.sylarix.EInsurance.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.adapter.CommunicationAdapter;
import com.sylarix.EInsurance.bean.CusCommunication;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.GetCusCommunicationTask;
import com.sylarix.EInsurance.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class TalkListActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, CommonTask.Callback{
	private static final int REQUESTCODE = 110;// 跳转沟通记录页的请求码
	private ImageButton talklist_back_ib;
	private TextView tv_talklisttitle, tv_1,tv_create;
	private ImageView iv_1;
	private String agentCode;
	private String customerCode;
	private String title;
	/**
	 * One-based number of the most recently requested page. onSuccess uses it to choose between
	 * replacing and appending rows.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	private XListView xl_talklist;
	/**
	 * Rows accumulated across the loaded pages; item clicks index into this list.
	 */
	private List<CusCommunication> rList = new ArrayList<CusCommunication>();
	private CommunicationAdapter communicationAdapter = null;
	
	private GetCusCommunicationTask getCusCommunicationTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_talklist);
		// The starting intent must carry extras, otherwise getExtras() returns null here. Both
		// codes are sent with every query.
		agentCode = getIntent().getExtras().getString("agentcode");
		customerCode = getIntent().getExtras().getString("customercode");
		initView();
	}

	private void initView() {
		talklist_back_ib = (ImageButton) findViewById(R.id.talklist_back_ib);
		talklist_back_ib.setOnClickListener(this);
		tv_talklisttitle = (TextView) findViewById(R.id.tv_talklisttitle);
		tv_create = (TextView) findViewById(R.id.tv_createtalk);
		tv_create.setOnClickListener(this);
		xl_talklist = (XListView) findViewById(R.id.xl_talklist);
		xl_talklist.setXListViewListener(this);
		xl_talklist.setPullRefreshEnable(true);
		xl_talklist.setPullLoadEnable(true);

		// The empty view, with its image and text, appears while the list has no rows.
		View emptyView = findViewById(R.id.layout_empty);
		tv_1 = (TextView) emptyView.findViewById(R.id.tv_empty);
		iv_1 = (ImageView) emptyView.findViewById(R.id.iv_empty);
		iv_1.setImageResource(R.mipmap.no_talk);
		tv_1.setText("还没有创建过沟通记录哦");
		xl_talklist.setEmptyView(emptyView);

		xl_talklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				toModify(i);
			}
		});
		getCommunication();

	}

	private void toModify(int position){
		Intent toCreateTalk = new Intent(TalkListActivity.this, CreateTalkActivity.class);
		// position - 1 maps the clicked row to rList, so the row at position 1 opens rList item 0.
		// This assumes exactly one row sits ahead of the data rows.
		toCreateTalk.putExtra("id",rList.get(position-1).getId());
		// "show" opens an existing record by its id. The create button below instead passes
		// customerCode with "create".
		toCreateTalk.putExtra("oper","show");
		startActivityForResult(toCreateTalk, REQUESTCODE);
	}
	
	/**客户沟通记录查询
	 */
	private void getCommunication(){
		 // A request is skipped while another is running. pageNo is read at this moment, so
		 // callers must set it first.
		 if(getCusCommunicationTask == null  || getCusCommunicationTask.getStatus() != AsyncTask.Status.RUNNING){
			 getCusCommunicationTask = new GetCusCommunicationTask(this);
			 getCusCommunicationTask.setMUrl("getCusCommunication");
			 getCusCommunicationTask.setPageSize(pageSize);
			 getCusCommunicationTask.setAgentCode(agentCode);
			 getCusCommunicationTask.setCustomerCode(customerCode);
			 getCusCommunicationTask.setPageNo(pageNo);
			 getCusCommunicationTask.setCallback(this);
			 getCusCommunicationTask.setShowProgressDialog(true);
			 getCusCommunicationTask.execute();
		 }
		
	}
	@Override
	public void onClick(View v) {
		if (v == talklist_back_ib) {
			finish();
		}else if (v == tv_create) {
			Intent toCreateTalk = new Intent(TalkListActivity.this, CreateTalkActivity.class);
			toCreateTalk.putExtra("customerCode",customerCode);
			toCreateTalk.putExtra("oper","create");
			startActivityForResult(toCreateTalk, REQUESTCODE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a refresh result for this request code is handled, and in that case data must carry
		// extras.
		if(resultCode == CreateTalkActivity.RESULT_REFRESH && requestCode == REQUESTCODE){
			String refresh = data.getExtras().getString("refresh");
			if("Y".equals(refresh)){
				// Resetting to page 1 makes onSuccess replace rList rather than append to it.
				pageNo = 1;
				getCommunication();
			}
		}

	}
	@Override
	public void onSuccess(CommonTask task) {
		if (task instanceof GetCusCommunicationTask){
			
			// Both indicators are stopped, whichever gesture started the load.
			xl_talklist.stopRefresh();
            xl_talklist.stopLoadMore();
            // The first page replaces rList; later pages are added to it.
            if(pageNo == 1){
                rList = new ArrayList<CusCommunication>(getCusCommunicationTask.getrList());
            }else{
                rList.addAll(getCusCommunicationTask.getrList());
            }
            // The adapter is always rebuilt so the shown rows match rList.
            communicationAdapter = new CommunicationAdapter(this, rList);
            xl_talklist.setAdapter(communicationAdapter);
		}
		
	}

	@Override
	public void onFail(CommonTask task, Exception e) {
		if (task instanceof GetCusCommunicationTask){
			
			xl_talklist.stopRefresh();
            xl_talklist.stopLoadMore();
            // Undoing the increment from onLoadMore lets the next load more retry the same page.
            // For example, if page 3 fails, pageNo goes back to 2 and the next load more asks for
            // page 3 again. Page 1 is never decremented.
            if (pageNo > 1) {
                pageNo--;
            }
            
		}
	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		getCommunication();
	}

	@Override
	public void onLoadMore() {
		// The increment happens before the request, so onSuccess sees pageNo above 1 and appends
		// the new rows.
		pageNo ++;
		getCommunication();
	}
}
