/*
 * Polls the server to learn whether the agent has finished signing. Five seconds after the screen
 * opens it runs a sign query. onSuccess then reads the result code and opens the success screen,
 * opens the failure screen, or schedules another query five seconds later. The field repeat counts
 * completed queries and the back button clears again, and together they end the polling chain. A
 * failed query only shows a toast and schedules nothing further.
 */
package com.sylarix.EInsurance.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.QueryWhetherSignTask;

public class SignCheckActivity extends BaseActivity implements View.OnClickListener,CommonTask.Callback{
	
	private LinearLayout ll_all;
	private ImageButton btn_back;
	/**
	 * Counts successful query callbacks. Retries are scheduled only while it is below 7, so at
	 * most seven queries run: the first one plus six retries.
	 */
	private int repeat = 0;
	private boolean again = true;//是否再次查询标志
	
	private QueryWhetherSignTask queryWhetherSignTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signing);
		initView();
	}

	private void initView() {
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		btn_back = (ImageButton) findViewById(R.id.idcard_back_ib);
		btn_back.setOnClickListener(this);
		
		// The first check waits five seconds instead of running straight from onCreate.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				checkSign();
			}
		}, 5000);
	}
	
	private void checkSign(){
		// A new query starts only when none is running, so a delayed check that fires while a
		// query is in flight does nothing.
		if (queryWhetherSignTask == null || queryWhetherSignTask.getStatus() != AsyncTask.Status.RUNNING) {
			queryWhetherSignTask = new QueryWhetherSignTask(this);
			queryWhetherSignTask.setMUrl("queryWhetherSign");
			queryWhetherSignTask.setShowProgressDialog(true);
			queryWhetherSignTask.setCallback(this);
			queryWhetherSignTask.setAgentCode(ProfileManager.getInstance().getAgentCode(this));
			queryWhetherSignTask.execute(new Void[0]);
		}
	}
	
	private void toSucc(){
		Intent intent = new Intent(this,SignSuccActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_back) {
			if(queryWhetherSignTask != null){
				// Clearing the flag keeps a later "25023" result from scheduling more checks once
				// the user has left for the wallet screen.
				again = false;
			}
			Intent intent = new Intent(this,WalletActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onSuccess(CommonTask task) {
		
		boolean isQueryTask = task instanceof QueryWhetherSignTask;
		if(isQueryTask){
			repeat++;
			if (isQueryTask) {
				// The branches read the result code of the field queryWhetherSignTask, not the
				// task parameter. "25024" opens the success screen, "25025" opens the failure
				// screen, and "25023" posts another check when the limit and flag allow. Any other
				// code ends polling without a message.
				if ("25024".equals(queryWhetherSignTask.getResultCode())) {
					Intent intent = new Intent(this, SignSuccActivity.class);
					startActivity(intent);
				} else if ("25025".equals(queryWhetherSignTask.getResultCode())) {
					Intent intent = new Intent(this, SignFailActivity.class);
					startActivity(intent);
				} else if ("25023".equals(queryWhetherSignTask.getResultCode())) {
					if (repeat < 7 && again) {
						new Handler().postDelayed(new Runnable() {
							public void run() {
								checkSign();
							}
						}, 5000);
					}
				}
			}		
		}
	}

	@Override
	public void onFail(CommonTask task, Exception exception) {
		if(task instanceof QueryWhetherSignTask){
			// No retry is scheduled here, so polling stops after the first failed query.
			Toast.makeText(this, "查询失败", Toast.LENGTH_SHORT).show();
		}
	}
}
