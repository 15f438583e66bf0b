/*
 * Shows the signing-failed screen with two exits. The back button opens the wallet screen. The
 * resign button closes this screen and opens the first signing step so the user can sign again.
 */
package com.sylarix.EInsurance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.sylarix.EInsurance.R;

public class SignFailActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout ll_all;
	private ImageButton btn_back;
	private Button btn_resign;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signfail);
		initView();
	}

	private void initView() {
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		btn_back = (ImageButton) findViewById(R.id.idcard_back_ib);
		btn_back.setOnClickListener(this);
		
		btn_resign = (Button) findViewById(R.id.btn_resign);
		btn_resign.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		if (v == btn_back) {
			Intent intent = new Intent(this,WalletActivity.class);
			startActivity(intent);
		} else if (v == btn_resign) {
			// Finishing before opening SignPartOneActivity takes this screen off the back stack,
			// so backing out of the restarted flow does not land here again. The back-button path
			// leaves it in place.
			this.finish();
			Intent intent = new Intent(this,SignPartOneActivity.class);
			startActivity(intent);
		}
	}
}
