package com.sylarix.EInsurance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.sylarix.EInsurance.R;

/**
 * Shown when queryWhetherSign answers 25023: the payment agreement is signed but still in review,
 * so no withdrawal yet. The user can go back or check the state again in SignCheckActivity.
 */
public class SigningActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton signing_back_ib;
	private Button btn_signing_check;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signing_wait);
		initView();
	}

	private void initView() {
		signing_back_ib = (ImageButton) findViewById(R.id.signing_back_ib);
		signing_back_ib.setOnClickListener(this);
		btn_signing_check = (Button) findViewById(R.id.btn_signing_check);
		btn_signing_check.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == signing_back_ib) {
			finish();
		} else if (v == btn_signing_check) {
			// Each check opens a fresh SignCheckActivity and closes this screen, so repeated
			// checks do not pile up waiting screens.
			startActivity(new Intent(this, SignCheckActivity.class));
			finish();
		}
	}
}
