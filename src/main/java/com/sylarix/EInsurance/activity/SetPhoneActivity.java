/*
 * Changes the account's phone number: the user types a new number, requests a code to it, then
 * saves. The code label validates the number before starting a GetPhoneCodeTask and a 60-second
 * label countdown, and a successful send stores pinCodeId. The save button validates the number
 * and the code. Then reset_phone starts a ChangePhoneNumberTask with the new number, the typed
 * code, the user code from ProfileManager and that pinCodeId. Both tasks answer through onSuccess
 * and onFail.
 */
package com.sylarix.EInsurance.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.req.ChangePhoneNumberTask;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.GetPhoneCodeTask;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改手机号界面
 *
 */
public class SetPhoneActivity extends BaseActivity implements View.OnClickListener, CommonTask.Callback{
	/**
	 * Accepts any digit as the second character, so "12012345678" passes here while the
	 * forgot-password screen rejects it. Length is still exactly 11.
	 */
	private static final String PHONE_PATTERN = "[1]{1}[1,2,3,4,5,6,7,8,9,0]{1}[0-9]{9}";
	private EditText accountEt;
	private EditText getVerifyCodeEt;
	private ChangePhoneNumberTask changePhoneNumberTask;
	/**
	 * Set from the field when a code is requested; the request itself reads the field view again.
	 */
	private String phoneNum;
	private Button reset_phone_commit_btn;
	private TextView tv_getverifycode;
	private int time = 60;
	private TimerTask task;
	private Timer timer=new Timer();;
	private GetPhoneCodeTask getPhoneCodeTask;	
	private String pinCodeId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_phone);
		accountEt = (EditText) findViewById(R.id.phone_number_et);
		getVerifyCodeEt = (EditText) findViewById(R.id.identify_et);
		tv_getverifycode = (TextView) findViewById(R.id.tv_getverifycode);
		tv_getverifycode.setOnClickListener(this);
		reset_phone_commit_btn = (Button) findViewById(R.id.reset_phone_commit_btn);
		reset_phone_commit_btn.setOnClickListener(this);
	}

	public void finish(View v){
		finish();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_getverifycode:
			phoneNum = accountEt.getText().toString();
			// The number is validated before getVerifycode runs, so an invalid number neither
			// sends a request nor starts the countdown.
			if (!isValidPhone(phoneNum))  {
				Toast.makeText(this, getString(R.string.account_user_name_is_wrong), Toast.LENGTH_SHORT).show();
				return;
			}
			getVerifycode();
			break;

		case R.id.reset_phone_commit_btn:
			do_save();
			break;

		}
	}

	public void getVerifycode(){
		if (getPhoneCodeTask==null || getPhoneCodeTask.getStatus()!=AsyncTask.Status.RUNNING) {
			getPhoneCodeTask = new GetPhoneCodeTask(this);
			getPhoneCodeTask.setmPhoneNumber(accountEt.getText().toString());
			getPhoneCodeTask.setMUrl("sendCheckCode");
			getPhoneCodeTask.setCallback(this);
			getPhoneCodeTask.setBusinessCode("resetPhone");
			getPhoneCodeTask.setSource("APP");
			getPhoneCodeTask.setShowProgressDialog(true);
			getPhoneCodeTask.execute();
		}
		// This runs whether or not a new request started above, so every call disables the label
		// and schedules a fresh countdown from 60.
		tv_getverifycode.setClickable(false);
		task = new TimerTask() {
			@Override
			public void run() {
				// The TimerTask runs off the UI thread, so label changes are posted back to it.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (time<=0) {
							tv_getverifycode.setText("获取验证码");
							tv_getverifycode.setClickable(true);
							task.cancel();
						}else {
							tv_getverifycode.setText(time+"秒后可重新获取");
						}
						time--;
					}
				});
			}
		};
		time = 60;
		timer.schedule(task, 0, 1000);
	}

	/**
	 * Checks the number first, then that a code was typed; the first failure shows its toast and
	 * returns.
	 */
	private void do_save() {
		String account = accountEt.getText().toString();
		String pin_code = getVerifyCodeEt.getText().toString();
		if (!isValidPhone(account)) {
			Toast.makeText(this, getString(R.string.account_user_name_is_wrong), Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (TextUtils.isEmpty(pin_code)) {
    		Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		reset_phone();
	}

	public void reset_phone(){

		// A tap made while a change request is still running is ignored.
		if (changePhoneNumberTask==null || changePhoneNumberTask.getStatus()!=AsyncTask.Status.RUNNING) {
			changePhoneNumberTask = new ChangePhoneNumberTask(this);
			changePhoneNumberTask.setPhoneNum(accountEt.getText().toString());
			changePhoneNumberTask.setPinCode(getVerifyCodeEt.getText().toString());
			changePhoneNumberTask.setUserCode(ProfileManager.getInstance().getUserCode(this));
			changePhoneNumberTask.setPinCodeId(pinCodeId);
			changePhoneNumberTask.setCallback(this);
			changePhoneNumberTask.setShowProgressDialog(true);
			changePhoneNumberTask.setMUrl("resetUName");
			changePhoneNumberTask.execute();
		}
		
	}


	@Override
	public void onSuccess(CommonTask task) {
		if (task instanceof GetPhoneCodeTask) {
			Toast.makeText(this, getPhoneCodeTask.getResultMsgByCode(getPhoneCodeTask.getResultCode()), Toast.LENGTH_SHORT).show();
			pinCodeId = getPhoneCodeTask.getPinCodeId();
		}else if (task instanceof ChangePhoneNumberTask) {
			// The message comes from the field, which holds the latest started change request.
			Toast.makeText(this, changePhoneNumberTask.getResultMsgByCode(changePhoneNumberTask.getResultCode()), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFail(CommonTask task, Exception e) {
		if (task instanceof GetPhoneCodeTask) {
			// A failed send shows the task's own result message here, while the other two screens
			// show fixed text.
			Toast.makeText(this, getPhoneCodeTask.getResultMsg(), Toast.LENGTH_SHORT).show();
			
		}else if (task instanceof ChangePhoneNumberTask) {
			Toast.makeText(this, "修改手机号失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns false for empty input; otherwise String.matches must match the whole string against
	 * PHONE_PATTERN.
	 */
	private boolean isValidPhone(String phone) {
		if (TextUtils.isEmpty(phone)) {
			return false;
		}
		return phone.matches(PHONE_PATTERN);
	}
}
