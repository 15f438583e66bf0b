/*
 * Fills a fixed summary of a submitted withdrawal from the intent extras, showing the arrival time
 * as an estimate, and then asks the server once whether the money has arrived. onCreate must run
 * initView before queryArrived, because the query's success handler writes into the state and
 * arrival views that initView looks up. A successful answer may replace the state text and switch
 * the arrival label from expected to actual. A failed answer leaves the summary as it was. Every
 * way out (the back key, the back button and the finish button) goes through toWallet.
 */
package com.sylarix.EInsurance.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.QueryWhetherArrivedTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Result of a withdrawal, opened by ExchangeActivity after startWithdrawal. Extras:
 * "disposeNumber" (withdrawal number), "startTime" (yyyy-MM-dd HH:mm:ss), "amt" (amount), "number"
 * (card number) and "bankName". Until the money has arrived the expected arrival is the start time
 * plus 3 hours, as in the trade details; queryWhetherArrived tells whether and when it arrived.
 * Done or back returns to the wallet.
 */
public class CashResultActivity extends BaseActivity implements View.OnClickListener, CommonTask.Callback {
	private ImageButton cashresult_back_ib;
	private TextView tv_cashresult_state, tv_cashresult_amount, tv_cashresult_bankcard,
			tv_cashresult_starttime, tv_cashresult_arrivetime_label, tv_cashresult_arrivetime,
			tv_cashresult_disposenumber;
	private Button btn_cashresult_finish;
	/**
	 * Each of these is null when its extra is absent, and initView shows an empty text in its
	 * place rather than the word null.
	 */
	private String disposeNumber, startTime, amt, number, bankName;
	private QueryWhetherArrivedTask queryWhetherArrivedTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash_result);
		Intent intent = getIntent();
		disposeNumber = intent.getStringExtra("disposeNumber");
		startTime = intent.getStringExtra("startTime");
		amt = intent.getStringExtra("amt");
		number = intent.getStringExtra("number");
		bankName = intent.getStringExtra("bankName");
		initView();
		queryArrived();
	}

	private void initView() {
		cashresult_back_ib = (ImageButton) findViewById(R.id.cashresult_back_ib);
		cashresult_back_ib.setOnClickListener(this);
		tv_cashresult_state = (TextView) findViewById(R.id.tv_cashresult_state);
		tv_cashresult_amount = (TextView) findViewById(R.id.tv_cashresult_amount);
		tv_cashresult_bankcard = (TextView) findViewById(R.id.tv_cashresult_bankcard);
		tv_cashresult_starttime = (TextView) findViewById(R.id.tv_cashresult_starttime);
		tv_cashresult_arrivetime_label = (TextView) findViewById(R.id.tv_cashresult_arrivetime_label);
		tv_cashresult_arrivetime = (TextView) findViewById(R.id.tv_cashresult_arrivetime);
		tv_cashresult_disposenumber = (TextView) findViewById(R.id.tv_cashresult_disposenumber);
		btn_cashresult_finish = (Button) findViewById(R.id.btn_cashresult_finish);
		btn_cashresult_finish.setOnClickListener(this);

		tv_cashresult_state.setText("提现申请已提交");
		tv_cashresult_amount.setText(amt == null ? "" : amt + "元");
		String card = bankName == null ? "" : bankName;
		// Only the last four characters of the card number are shown, so "12345678" gives the bank
		// name followed by 尾号5678. A number shorter than four characters shows the bank name
		// alone.
		if (number != null && number.length() >= 4) {
			card = card + " 尾号" + number.substring(number.length() - 4);
		}
		tv_cashresult_bankcard.setText(card);
		tv_cashresult_starttime.setText(startTime == null ? "" : startTime);
		tv_cashresult_arrivetime_label.setText("预计到账时间");
		tv_cashresult_arrivetime.setText(expectedArrival(startTime));
		tv_cashresult_disposenumber.setText(disposeNumber == null ? "" : disposeNumber);
	}

	/**
	 * A missing or unparseable start time gives an empty text, so the arrival row stays blank
	 * instead of failing the screen.
	 */
	private static String expectedArrival(String start) {
		if (start == null || "".equals(start)) {
			return "";
		}
		try {
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = sDateFormat.parse(start);
			// Adds three hours in milliseconds (10,800,000) and formats with the same pattern, so
			// 10:15:00 becomes 13:15:00 and 22:30:00 rolls over to 01:30:00 on the next day.
			return sDateFormat.format(new Date(date.getTime() + 3 * 60 * 60 * 1000));
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 查询提现是否到账 */
	private void queryArrived() {
		// Without a withdrawal number there is nothing to ask about, so the three-hour estimate
		// remains the only arrival shown.
		if (disposeNumber == null || "".equals(disposeNumber)) {
			return;
		}
		// A new task is built only when none is running, since an AsyncTask can execute only once.
		// A call made while one runs does nothing.
		if (queryWhetherArrivedTask == null || queryWhetherArrivedTask.getStatus() != AsyncTask.Status.RUNNING) {
			queryWhetherArrivedTask = new QueryWhetherArrivedTask(this);
			// The task keeps its own context field for the session; it is not set by the constructor.
			queryWhetherArrivedTask.setmContext(this);
			queryWhetherArrivedTask.setMUrl("queryWhetherArrived");
			queryWhetherArrivedTask.setShowProgressDialog(false);
			queryWhetherArrivedTask.setAgentCode(ProfileManager.getInstance().getAgentCode(this));
			queryWhetherArrivedTask.setDisposeNumber(disposeNumber);
			queryWhetherArrivedTask.setCallback(this);
			queryWhetherArrivedTask.execute();
		}
	}

	private void toWallet() {
		// Back to the wallet already on the stack, which reloads the balance when it resumes.
		Intent intent = new Intent(this, WalletActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so it returns to the wallet the same way the buttons do,
		// instead of falling back to the screen underneath.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toWallet();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v == cashresult_back_ib || v == btn_cashresult_finish) {
			toWallet();
		}
	}

	@Override
	public void onSuccess(CommonTask task) {
		// The result is read from the field rather than the parameter; they are the same object
		// because this screen starts no other task.
		if (task instanceof QueryWhetherArrivedTask) {
			String arrivedTime = queryWhetherArrivedTask.getArrivedTime();
			String msg = queryWhetherArrivedTask.getMsg();
			// An empty message keeps 提现申请已提交, and an empty arrival time keeps the estimate with
			// its 预计到账时间 label.
			if (msg != null && !"".equals(msg)) {
				tv_cashresult_state.setText(msg);
			}
			if (arrivedTime != null && !"".equals(arrivedTime)) {
				tv_cashresult_arrivetime_label.setText("到账时间");
				tv_cashresult_arrivetime.setText(arrivedTime);
			}
		}
	}

	@Override
	public void onFail(CommonTask task, Exception e) {
		// The submitted withdrawal is shown either way; only the arrival state is missing.
	}
}
