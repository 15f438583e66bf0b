/*
 * Shows the detail of one trading record. onCreate reads walletId and transStatus from the
 * launching intent, and initView binds the views and starts a QueryTradingRecordDetailTask. The
 * task's success callback copies the returned fields into this activity's fields, then
 * showIncomeDetail writes them to the screen. The text views are looked up after the task starts,
 * so the display depends on the result arriving after initView returns. A failed query only shows
 * a toast.
 */
package com.sylarix.EInsurance.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.bean.IncomeDetail;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.QueryTradingRecordDetailTask;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 交易明细
 *
 */

public class IncomeDetailActivity extends BaseActivity implements View.OnClickListener,CommonTask.Callback{

	private String walletId;
	private Button btn_todetail;
	private String transStatus;
	private String money,contNo ,prdName,premium,paymentPeriod,insuredTime,
		proportion,withdrawal;
	/**
	 * Groups thousands and keeps two decimals, e.g. 12345.6 is shown as "12,345.60".
	 */
	private DecimalFormat numberFormat = new DecimalFormat("#,##0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_earn_detail);
		// getExtras() is not null-checked, so the launching intent must carry extras; walletId is
		// the key sent with the query.
		walletId = getIntent().getExtras().getString("walletId");
		// Selects the status label and amount style in showIncomeDetail; values other than "3",
		// "4" and "5" leave both the status and amount views unset.
		transStatus = getIntent().getExtras().getString("transStatus");
		initView();
	}

	private ImageButton earndetail_back_ib;
	private IncomeDetail id;
	private TextView tv_title;
	private TextView tv_promote_fee;
	private TextView tv_customer_name;
	private TextView contno_tv;
	private TextView prdname_tv;
	private TextView tv_product;
	private TextView polapplydate_tv;
	private TextView payendyear_tv;
	private TextView prem_tv;
	private TextView promoterate_tv;
	private TextView status_tv;
	private QueryTradingRecordDetailTask queryTradingRecordDetailTask;

	private void initView() {
		id = new IncomeDetail();
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("交易明细");
		btn_todetail = (Button) findViewById(R.id.btn_todetail);
		btn_todetail.setVisibility(View.GONE);
		earndetail_back_ib = (ImageButton) findViewById(R.id.earndetail_back_ib);
		earndetail_back_ib.setOnClickListener(this);
		getEarnDetail();
		tv_customer_name = (TextView) findViewById(R.id.tv_customer_name);
		tv_promote_fee = (TextView) findViewById(R.id.tv_promote_fee);
		contno_tv = (TextView) findViewById(R.id.contno_tv);
		prdname_tv = (TextView) findViewById(R.id.prdname_tv);
		tv_product = (TextView) findViewById(R.id.tv_product);
		polapplydate_tv = (TextView) findViewById(R.id.polapplydate_tv);
		payendyear_tv = (TextView) findViewById(R.id.payendyear_tv);
		prem_tv = (TextView) findViewById(R.id.prem_tv);
		promoterate_tv = (TextView) findViewById(R.id.promoterate_tv);
		status_tv = (TextView) findViewById(R.id.status_tv);
	}

	public void getEarnDetail(){
		// A new task is created unless the previous one is still running, so a repeated call
		// during a query does nothing.
		if (queryTradingRecordDetailTask == null
				|| queryTradingRecordDetailTask.getStatus() != AsyncTask.Status.RUNNING) {
			queryTradingRecordDetailTask = new QueryTradingRecordDetailTask(
					this);
			queryTradingRecordDetailTask.setMUrl("queryTradingRecordDetail");
			queryTradingRecordDetailTask.setShowProgressDialog(true);
			queryTradingRecordDetailTask.setWalletId(walletId);
			queryTradingRecordDetailTask.setAgentCode(ProfileManager.getInstance().getAgentCode(this));
			queryTradingRecordDetailTask.setCallback(this);
			queryTradingRecordDetailTask.execute();
		}
	}

	public void showIncomeDetail() {
		// money must be numeric text, because Double.valueOf throws on null or unparsable input.
		if ("3".equals(transStatus)) {
			status_tv.setText("已结算");
			// Only settled records ("3") get a leading plus sign, e.g. money "1500" shows
			// "+1,500.00".
			tv_promote_fee.setText("+" + numberFormat.format(Double.valueOf(money)));
		} else if ("4".equals(transStatus)) {
			// Pending records show their label in orange through an HTML font tag.
			status_tv.setText(Html.fromHtml("<font color=#FF5E33>" + "待结算" + "</font>"));
			tv_promote_fee.setText("" + numberFormat.format(Double.valueOf(money)));
		} else if ("5".equals(transStatus)) {
			status_tv.setText("结算失败");
			tv_promote_fee.setText("" + numberFormat.format(Double.valueOf(money)));
		}
		tv_customer_name.setText(withdrawal);
		contno_tv.setText(contNo);
		prdname_tv.setText(prdName);
		tv_product.setVisibility(View.VISIBLE);
		tv_product.setText("投保" + "(" +prdName+ ")");
		// insuredTime must match yyyy-MM-dd HH:mm:ss. It is parsed and reformatted with the same
		// pattern, which zero-pads the fields. On a parse failure the stack trace is printed and
		// the date view keeps its previous text.
		if (insuredTime != null) {
			SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date;
			try {
				date = simpleDate.parse(insuredTime);
				simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				polapplydate_tv.setText(simpleDate.format(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		payendyear_tv.setText(paymentPeriod);
		prem_tv.setText(premium + "元");
		// proportion is a decimal fraction. movePointRight(2) turns it into a percentage and
		// intValue truncates, e.g. "0.125" shows "12%". new BigDecimal throws on null or
		// non-numeric text.
		promoterate_tv.setText(new BigDecimal(proportion).movePointRight(2).intValue() + "%");
	}

	@Override
	public void onSuccess(CommonTask task) {
		if (task instanceof QueryTradingRecordDetailTask) {
			// Reads the results from the task stored by getEarnDetail, not from the task
			// parameter.
			withdrawal = queryTradingRecordDetailTask.getWithdrawal();
			money = queryTradingRecordDetailTask.getMoney();
			contNo = queryTradingRecordDetailTask.getContNo();
			prdName = queryTradingRecordDetailTask.getPrdName();
			premium = queryTradingRecordDetailTask.getPremium();
			paymentPeriod = queryTradingRecordDetailTask.getPaymentPeriod();
			insuredTime = queryTradingRecordDetailTask.getInsuredTime();
			proportion = queryTradingRecordDetailTask.getProportion();
			showIncomeDetail();
		}
	}

	@Override
	public void onFail(CommonTask task, Exception e) {
		if (task instanceof QueryTradingRecordDetailTask) {
			// On failure the fields and views are left unchanged.
			Toast.makeText(this, "查询失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view registered with this listener.
		if (v == earndetail_back_ib) {
			finish();
		}
	}
}
