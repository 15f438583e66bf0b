/*
 * Changes the signed-in user's password after verifying a code sent to the phone number stored in
 * the profile. Tapping the code label starts a GetPhoneCodeTask and a 60-second label countdown,
 * and a successful send stores pinCodeId. The save button runs resetpwd, which validates the code,
 * the new password and its confirmation. It then calls to_resetpw, which starts a ChangePwdTask
 * with the user code from ProfileManager, the typed code and that pinCodeId. Results come back
 * through onSuccess and onFail and are shown as toasts.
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
import com.sylarix.EInsurance.req.ChangePwdTask;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.GetPhoneCodeTask;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改密码界面
 *
 */
public class SetPasswordActivity extends BaseActivity implements View.OnClickListener, CommonTask.Callback{
	private ChangePwdTask changePwdTask;
	private Button bt_save;
	private EditText newpwEt;

	private static final String MM_PATTERN = "^(?!\\d+$)(?![a-zA-Z]+$)[a-zA-Z\\d]+$";

	private EditText identify_et;
	private EditText comfirmpwEt;
	private TextView tv_getverifycode;
	private int time = 60;
	private TimerTask task;
	private Timer timer=new Timer();;
	private GetPhoneCodeTask getPhoneCodeTask;	
	/**
	 * Starts as an empty string and is replaced by the id that a successful code request returns.
	 */
	private String pinCodeId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		identify_et = (EditText) findViewById(R.id.identify_et);
		newpwEt = (EditText)findViewById(R.id.input_newpw_et);
		comfirmpwEt = (EditText)findViewById(R.id.input_comfirmpw_et);
		bt_save = (Button) findViewById(R.id.reset_pwd_commit_btn);
		bt_save.setOnClickListener(this);
		tv_getverifycode = (TextView) findViewById(R.id.tv_getverifycode);
		tv_getverifycode.setOnClickListener(this);
	}

	/**
	 * Its single View parameter matches the signature Android uses for click handlers named in a
	 * layout's onClick attribute.
	 */
	public void finish(View v){
		finish();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reset_pwd_commit_btn:
			resetpwd();
			break;

		case R.id.tv_getverifycode:
			getVerifycode();
			break;
		}
	}
	public void getVerifycode(){
		if (getPhoneCodeTask==null || getPhoneCodeTask.getStatus()!=AsyncTask.Status.RUNNING) {
			getPhoneCodeTask = new GetPhoneCodeTask(this);
			// The code goes to the number stored in the profile, not to anything typed on this
			// screen.
			getPhoneCodeTask.setmPhoneNumber(ProfileManager.getInstance().getPhoneNum(this));
			getPhoneCodeTask.setMUrl("sendCheckCode");
			getPhoneCodeTask.setCallback(this);
			// This business code differs from the one on the forgot-password screen, which sends
			// "forgetPwd".
			getPhoneCodeTask.setBusinessCode("resetPwd");
			getPhoneCodeTask.setSource("APP");
			getPhoneCodeTask.setShowProgressDialog(true);
			getPhoneCodeTask.execute();
			tv_getverifycode.setClickable(false);
			task = new TimerTask() {
				@Override
				public void run() {
					// The TimerTask runs on the Timer's thread, so label updates are posted to the
					// UI thread.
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
			// The first tick fires at once and shows 60. The 61st tick sees 0, restores the label,
			// re-enables it and cancels the task.
			time = 60;
			timer.schedule(task, 0, 1000);
		}
	}
	
	/**
	 * Rejects, in order, an empty code, an empty password, a password failing MM_PATTERN, one
	 * outside 6 to 18 characters, and a confirmation that differs. The middle three share one
	 * message, so "123456" and "abc12" show the same toast.
	 */
	public void resetpwd(){
		String newPw = newpwEt.getText().toString();
		String comfirmPw = comfirmpwEt.getText().toString();
		String identifycode = identify_et.getText().toString();
		if (TextUtils.isEmpty(identifycode)) {
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(newPw)) {
			Toast.makeText(this, getString(R.string.account_pwd_not_null), Toast.LENGTH_SHORT).show();
			return;
		}

		if (!newPw.matches(MM_PATTERN)) {
			Toast.makeText(this, getString(R.string.account_pwd_not_null), Toast.LENGTH_SHORT).show();
			return;
		}
		if (newPw.length()<6 || newPw.length()>18) {
			Toast.makeText(this, getString(R.string.account_pwd_not_null), Toast.LENGTH_SHORT).show();
			return;
		}
		if (!newPw.equals(comfirmPw)) {
			Toast.makeText(this, getString(R.string.two_password_differ), Toast.LENGTH_SHORT).show();
			return;
		}
		
		to_resetpw();

	}

	/**
	 * Values are read again from the views, and a tap made while a change request is still running
	 * is ignored.
	 */
	public void to_resetpw(){
		if (changePwdTask==null || changePwdTask.getStatus()!=AsyncTask.Status.RUNNING) {
			changePwdTask = new ChangePwdTask(this);
			changePwdTask.setNewPwd(newpwEt.getText().toString());
			changePwdTask.setUserCode(ProfileManager.getInstance().getUserCode(this));
			changePwdTask.setPinCodeId(pinCodeId);
			changePwdTask.setPinCode(identify_et.getText().toString());
			changePwdTask.setCallback(this);
			changePwdTask.setShowProgressDialog(true);
			changePwdTask.setMUrl("resetPwd");
			changePwdTask.execute();
		}
		
	}


	@Override
	public void onSuccess(CommonTask task) {
		if (task instanceof GetPhoneCodeTask) {
			// The message comes from the field, which holds the most recently started code
			// request.
			Toast.makeText(this, getPhoneCodeTask.getResultMsgByCode(getPhoneCodeTask.getResultCode()), Toast.LENGTH_SHORT).show();
			// Kept for the next ChangePwdTask, which sends it together with the typed code.
			pinCodeId = getPhoneCodeTask.getPinCodeId();
		}else if (task instanceof ChangePwdTask) {
			Toast.makeText(this, changePwdTask.getResultMsgByCode(changePwdTask.getResultCode()), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFail(CommonTask task, Exception e) {
		if (task instanceof GetPhoneCodeTask) {
			Toast.makeText(this, "发送验证码失败！", Toast.LENGTH_SHORT).show();
		}else if (task instanceof ChangePwdTask) {
			Toast.makeText(this, "修改密码失败！", Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Returns false for empty input; otherwise it returns whether the whole string matches the
	 * same 11-character pattern the forgot-password screen uses.
	 */
	private boolean isValidPhone(String phone) {
		if (TextUtils.isEmpty(phone)) {
			return false;
		}
		return phone.matches("[1]{1}[3,4,5,6,7,8,9]{1}[0-9]{9}");
	}

}
