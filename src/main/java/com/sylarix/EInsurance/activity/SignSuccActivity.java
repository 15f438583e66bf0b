package com.sylarix.EInsurance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.sylarix.EInsurance.R;

/**
 * Shown after a successful sign check; counterpart of SignFailActivity. Back returns to the
 * wallet, the button goes on to the withdrawal the signing was needed for.
 */
public class SignSuccActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton btn_back;
	private Button btn_tocash;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signsucc);
		initView();
	}

	private void initView() {
		btn_back = (ImageButton) findViewById(R.id.signsucc_back_ib);
		btn_back.setOnClickListener(this);
		btn_tocash = (Button) findViewById(R.id.btn_tocash);
		btn_tocash.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_back) {
			// Back does not return to the signing screens. It opens the wallet afresh and closes
			// this screen.
			Intent intent = new Intent(this, WalletActivity.class);
			startActivity(intent);
			this.finish();
		} else if (v == btn_tocash) {
			// finish only marks this screen for closing, so the withdrawal screen still starts and
			// this one is not left beneath it.
			this.finish();
			Intent intent = new Intent(this, ExchangeActivity.class);
			startActivity(intent);
		}
	}
}
