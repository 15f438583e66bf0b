/*
 * Shows the income detail for one policy. onCreate reads contNo, productCode, orderType and
 * contType from the Intent extras, but GetIncomeDetailTask queries by contNo alone. On success the
 * result replaces the empty IncomeDetail and is written into the text fields; on failure a toast
 * is shown. The detail button forwards all four extras to ContWebDetailActivity.
 */
package com.sylarix.EInsurance.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.bean.IncomeDetail;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.GetIncomeDetailTask;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class EarnDetailActivity extends BaseActivity implements View.OnClickListener, CommonTask.Callback {
	private String contNo, productCode, orderType, contType;
	private Button btn_todetail;
	private TextView tv_customer_name;
	private TextView tv_promote_fee;
	private TextView contno_tv;
	private TextView prdname_tv;
	private TextView polapplydate_tv;
	private TextView payendyear_tv;
	private TextView prem_tv;
	private TextView promoterate_tv;
	private ImageButton earndetail_back_ib;
	/**
	 * Starts as an empty IncomeDetail and is replaced by the task's result in onSuccess.
	 */
	private IncomeDetail id;
	private GetIncomeDetailTask getIncomeDetailTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_earn_detail);
		// All four extras come from the launching Intent, which must carry extras or getExtras()
		// returns null.
		contNo = this.getIntent().getExtras().getString("contNo");
		productCode = this.getIntent().getExtras().getString("productCode");
		orderType = this.getIntent().getExtras().getString("orderType");
		contType = this.getIntent().getExtras().getString("contType");
		initView();
	}

	private void initView() {
		id = new IncomeDetail();//初始化收入详情类
		btn_todetail = (Button) this.findViewById(R.id.btn_todetail);
		btn_todetail.setOnClickListener(this);
		earndetail_back_ib = (ImageButton) this.findViewById(R.id.earndetail_back_ib);
		earndetail_back_ib.setOnClickListener(this);
		getEarnDetail();//查询详情
		tv_customer_name = (TextView) this.findViewById(R.id.tv_customer_name);
		tv_promote_fee = (TextView) this.findViewById(R.id.tv_promote_fee);
		contno_tv = (TextView) this.findViewById(R.id.contno_tv);
		prdname_tv = (TextView) this.findViewById(R.id.prdname_tv);
		polapplydate_tv = (TextView) this.findViewById(R.id.polapplydate_tv);
		payendyear_tv = (TextView) this.findViewById(R.id.payendyear_tv);
		prem_tv = (TextView) this.findViewById(R.id.prem_tv);
		promoterate_tv = (TextView) this.findViewById(R.id.promoterate_tv);

	}

	/*
	 * 查询收入详情
	 */
	public void getEarnDetail() {
		// A running query is not duplicated; a second call while one runs does nothing.
		if (getIncomeDetailTask == null || getIncomeDetailTask.getStatus() != AsyncTask.Status.RUNNING) {
			getIncomeDetailTask = new GetIncomeDetailTask(this);//类初始化
			getIncomeDetailTask.setMUrl("queryIncomeDetail");//URL赋值
			getIncomeDetailTask.setShowProgressDialog(true);//展示进度条
			getIncomeDetailTask.setContNo(contNo);//参数赋值
			getIncomeDetailTask.setCallback(this);
			getIncomeDetailTask.execute();
		}
	}

	// 显示收入详情
	public void showIncomeDetail() {
		tv_customer_name.setText(id.getCustomerName());
		// A promote fee of 12.5 shows as "+12.5元".
		tv_promote_fee.setText("+" + id.getPromoteFee() + "元");
		contno_tv.setText(id.getContNo());
		prdname_tv.setText(id.getPrdName());
		try {
			// The date is parsed and re-formatted with the same pattern, so only text that parses
			// is shown; on a ParseException the field keeps its layout text and the trace is
			// printed.
			polapplydate_tv.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(id.getPolApplyDate())));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		payendyear_tv.setText(id.getPayEndYear());
		prem_tv.setText(id.getPrem() + "元");
		// The rate is shifted two decimal places and cut to an int: 0.055 becomes 5.5 and is shown
		// as "5%".
		promoterate_tv.setText(new BigDecimal(id.getPromoteRate()).movePointRight(2).intValue() + "%");
	}

	@Override
	public void onSuccess(CommonTask task) {
		if (task instanceof GetIncomeDetailTask) {
			// The detail is taken from the task held in the field, then pushed into the views.
			this.id = getIncomeDetailTask.getId();
			showIncomeDetail();
		}
	}

	@Override
	public void onFail(CommonTask task, Exception err) {
		if (task instanceof GetIncomeDetailTask) {
			// The text fields keep their layout contents.
			Toast.makeText(this, "查询失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btn_todetail) {//跳转到保单详情
			Intent intent = new Intent(this, ContWebDetailActivity.class);
			// The same four values received in onCreate are passed on unchanged.
			intent.putExtra("contNo", contNo);
			intent.putExtra("contType", contType);
			intent.putExtra("productCode", productCode);
			intent.putExtra("orderType", orderType);
			startActivity(intent);
		} else if (v == earndetail_back_ib) {//返回
			finish();
		}
	}

}
