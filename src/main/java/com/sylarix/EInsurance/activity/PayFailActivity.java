/*
 * Shown after a failed payment for the order in the "outTradeNo" extra, which the starting intent
 * must supply. Back closes the screen, retry reopens CashierActivity with the same outTradeNo, and
 * view order opens OrderActivity. Each choice also finishes this screen.
 */
package com.sylarix.EInsurance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.req.CommonTask;

/**
 * 支付失败页面
 */
public class PayFailActivity extends BaseActivity implements View.OnClickListener, CommonTask.Callback {
	public Button repay_btn, vieworder_btn;
	public ImageView ib_back;
	public String outTradeNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payfail);
		Bundle b = getIntent().getExtras();
		outTradeNo = b.getString("outTradeNo");
		initview();
	}

	
	public void initview() {
		ib_back = (ImageButton) findViewById(R.id.back_ib);
		ib_back.setOnClickListener(this);
		repay_btn = (Button) findViewById(R.id.repay_btn);
		repay_btn.setOnClickListener(this);
		vieworder_btn = (Button) findViewById(R.id.vieworder_btn);
		vieworder_btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The checks are separate ifs, but a view matches at most one field, so only one branch
		// runs per tap.
		if (v == ib_back) {
			PayFailActivity.this.finish();
		}if (v == repay_btn) {
			Intent intent2cashier = new Intent(PayFailActivity.this, CashierActivity.class);
			intent2cashier.putExtra("outTradeNo", outTradeNo);
			startActivity(intent2cashier);
			PayFailActivity.this.finish();
		}if (v == vieworder_btn) {
			
			Intent intent2order = new Intent(PayFailActivity.this.getApplicationContext(), OrderActivity.class);
			// "12" is neither "21" nor "22", so OrderActivity opens on its first page.
			intent2order.putExtra("order", "12");
			startActivity(intent2order);
			PayFailActivity.this.finish();
		}
	}
	
	@Override
	public void onSuccess(CommonTask task) {

	}

	@Override
	public void onFail(CommonTask task, Exception e) {

	}

}
