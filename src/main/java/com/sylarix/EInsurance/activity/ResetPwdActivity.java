/*
 * Lets a user reset a forgotten password by proving control of a phone number. Tapping the code
 * label sends a code to the typed number and runs a 60-second countdown on the label, and a
 * successful send stores the returned pinCodeId. The commit button validates the fields in order,
 * then starts a ChangeByPhoneNumberTask with the typed values and that pinCodeId. Both tasks
 * report back through onSuccess and onFail, which tell them apart by type and show a toast.
 */
package com.sylarix.EInsurance.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.req.ChangeByPhoneNumberTask;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.GetPhoneCodeTask;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 找回密码界面
 *
 */
public class ResetPwdActivity extends BaseActivity implements CommonTask.Callback,View.OnClickListener{

	

	private EditText resetPwdEt;

	private Button commitBtn;


	/**
	 * Rejects input made only of digits or only of letters, and allows only ASCII letters and
	 * digits. For example "abc123" matches, "123456" and "abcdef" each fail a lookahead, and
	 * "abc_12" fails the character class.
	 */
	private static final String MM_PATTERN = "^(?!\\d+$)(?![a-zA-Z]+$)[a-zA-Z\\d]+$";

	private ChangeByPhoneNumberTask changeByPhoneTask;

	private EditText phone_number_et;

	private EditText identify_et;

	private ImageButton ib_resetpwd_back;

	private TextView tv_getverifycode;
	private int time = 60;
	private TimerTask task;
	private Timer timer=new Timer();;
	private GetPhoneCodeTask getPhoneCodeTask;	
	/**
	 * Stays null until a code request succeeds; commit sends whatever value it holds alongside the
	 * typed code.
	 */
	private String pinCodeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pwd);

		resetPwdEt = (EditText)findViewById(R.id.reset_pwd_et);


		phone_number_et = (EditText)findViewById(R.id.phone_number_et);
		identify_et = (EditText)findViewById(R.id.identify_et);

		tv_getverifycode = (TextView) findViewById(R.id.tv_getverifycode);
		tv_getverifycode.setOnClickListener(this);
		commitBtn = (Button)findViewById(R.id.reset_pwd_commit_btn);

		commitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commit();
			}
		});


		ib_resetpwd_back = (ImageButton) findViewById(R.id.ib_resetpwd_back);
		ib_resetpwd_back.setOnClickListener(this);

	}

	/**
	 * The checks run in a fixed order, and the first failure shows its toast and returns, so each
	 * tap shows at most one message.
	 */
	private void commit(){
		String phone_number = phone_number_et.getText().toString();
		String newPwd = resetPwdEt.getText().toString();
		String identify = identify_et.getText().toString();
		if (TextUtils.isEmpty(phone_number)) {
			Toast.makeText(this, R.string.phone_null, Toast.LENGTH_SHORT).show();
			return;
		}

		// Requires exactly 11 characters: a leading 1, one character from the bracketed class,
		// then nine digits. So "13812345678" passes and "12812345678" fails.
		if (!phone_number.matches("[1]{1}[3,4,5,6,7,8,9]{1}[0-9]{9}")) {
			Toast.makeText(this, R.string.account_user_name_is_wrong, Toast.LENGTH_SHORT).show();
			return;
		}
		if(TextUtils.isEmpty(identify)){
			Toast.makeText(this, R.string.yzm_null, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(newPwd)) {
			Toast.makeText(this, R.string.mm_null, Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (!newPwd.matches(MM_PATTERN)) {
			Toast.makeText(this, getString(R.string.account_pwd_not_null), Toast.LENGTH_SHORT).show();
			return;
		}
		// Length is checked after the pattern, so "abc12" passes the pattern but fails here with
		// the same message; 6 to 18 characters are accepted.
		if (newPwd.length()<6 || newPwd.length()>18) {
			Toast.makeText(this, getString(R.string.account_pwd_not_null), Toast.LENGTH_SHORT).show();
			return;
		}

		changeByPhoneTask = new ChangeByPhoneNumberTask(this);
		changeByPhoneTask.setNewPwd(resetPwdEt.getText().toString());
		changeByPhoneTask.setPhoneNum(phone_number_et.getText().toString());
		changeByPhoneTask.setPinCode(identify_et.getText().toString());
		changeByPhoneTask.setPinCodeId(pinCodeId);
		changeByPhoneTask.setCallback(this);
		changeByPhoneTask.setShowProgressDialog(true);
		changeByPhoneTask.execute();
	}


	@Override
	public void onSuccess(CommonTask task) {
		if(task instanceof ChangeByPhoneNumberTask){
			Toast.makeText(this, changeByPhoneTask.getResultMsgByCode(changeByPhoneTask.getResultCode()), Toast.LENGTH_SHORT).show();
		}else if(task instanceof GetPhoneCodeTask){
			Toast.makeText(this, getPhoneCodeTask.getResultMsgByCode(getPhoneCodeTask.getResultCode()), Toast.LENGTH_SHORT).show();
			// Kept for the next reset request, which sends it with the code the user types.
			pinCodeId = getPhoneCodeTask.getPinCodeId();
		}
	}

	@Override
	public void onFail(CommonTask task, Exception e) {
		if(task instanceof ChangeByPhoneNumberTask){
			Toast.makeText(this, R.string.update_pwd_failed, Toast.LENGTH_SHORT).show();
		}else if(task instanceof GetPhoneCodeTask){
			Toast.makeText(this, "发送验证码失败！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		if(v == tv_getverifycode){
			getVerifycode();
		}else if(v == ib_resetpwd_back){
			finish();
		}
	}

	public void getVerifycode(){
		// A new request starts only when none is still running; otherwise the tap does nothing.
		if (getPhoneCodeTask==null || getPhoneCodeTask.getStatus()!=AsyncTask.Status.RUNNING) {
			getPhoneCodeTask = new GetPhoneCodeTask(this);
			getPhoneCodeTask.setmPhoneNumber(phone_number_et.getText().toString());
			getPhoneCodeTask.setMUrl("sendCheckCode");
			getPhoneCodeTask.setCallback(this);
			getPhoneCodeTask.setBusinessCode("forgetPwd");
			getPhoneCodeTask.setSource("APP");
			getPhoneCodeTask.setShowProgressDialog(true);
			getPhoneCodeTask.execute();
			tv_getverifycode.setClickable(false);
			task = new TimerTask() {
				@Override
				public void run() {
					// A TimerTask runs on the Timer's background thread, so the label is changed
					// on the UI thread.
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
			// With no initial delay, the first tick shows 60 and each later tick shows one less.
			// The 61st tick sees 0, restores the label and cancels the task, leaving time at -1
			// until the next request resets it.
			time = 60;
			timer.schedule(task, 0, 1000);
		}

	}
}
