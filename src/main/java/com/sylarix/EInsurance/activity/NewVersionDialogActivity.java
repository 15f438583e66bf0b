/*
 * Shows a fixed update notice, "温馨提示" with "请更新最新的版本", and switches the dialog from one button row
 * to another. Pressing the OK button opens LoginActivity and closes this screen.
 */
package com.sylarix.EInsurance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.req.CommonTask;

public class NewVersionDialogActivity extends BaseActivity implements View.OnClickListener,CommonTask.Callback{
	private TextView dialog_title,dialog_message;
	private Button dialog_cancel,dialog_confirm,dialog_ok;
	private LinearLayout ll_button,ll_button_0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_dialog_newversion);
                initView();
	}
	
	private void initView(){
		dialog_title=(TextView) findViewById(R.id.dialog_title);
		dialog_message=(TextView) findViewById(R.id.dialog_message);
		dialog_title.setText("温馨提示");
		dialog_message.setText("请更新最新的版本");
		dialog_cancel=(Button) findViewById(R.id.dialog_cancel);
		dialog_cancel.setOnClickListener(this);
		dialog_confirm=(Button) findViewById(R.id.dialog_confirm);
		dialog_confirm.setOnClickListener(this);
		dialog_ok=(Button) findViewById(R.id.dialog_ok);
		dialog_ok.setOnClickListener(this);
		// Hiding ll_button and showing ll_button_0 decides which row of buttons the dialog offers.
		ll_button=(LinearLayout) findViewById(R.id.ll_button);
		ll_button.setVisibility(View.GONE);
		ll_button_0=(LinearLayout) findViewById(R.id.ll_button_0);
		ll_button_0.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v==dialog_cancel){
			
		}else if (v==dialog_confirm){
			
		}else if (v==dialog_ok){
			
			startActivity(new Intent(NewVersionDialogActivity.this, LoginActivity.class));
			// Finishing after starting login removes this dialog from the back stack, so back from
			// login does not return here.
			finish();
		}
	}

	@Override
	public void onSuccess(CommonTask task) {
		
	}

	@Override
	public void onFail(CommonTask task, Exception e) {
		
	}
	
}
