/*
 * Lets a user reset a forgotten password by phone number in two steps: request an SMS code, then
 * submit the code with a new password. onClick either sends the code request or runs resetpw,
 * which checks the inputs before starting a reset request. Both requests report back through
 * onSuccess and onFail. The code request's success stores pinCodeId, which the later reset request
 * sends along with the code. Requesting a code also starts a 60-second countdown on the shared
 * Timer, and the request link stays disabled until the countdown ends.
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
import com.sylarix.EInsurance.req.ChangeByPhoneNumberTask;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.GetPhoneCodeTask;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 找回密码界面
 */
public class FindPwdActivity extends BaseActivity implements View.OnClickListener, CommonTask.Callback {

    private EditText accountEt, identify_et, new_pwd_et;
    private TextView tv_getverifycode;
    private Button sureBtn;
    private String phoneNum;
    private GetPhoneCodeTask mPhoneTask;
    private ChangeByPhoneNumberTask changeByPhoneNumberTask;
    /**
     * Stays "" until a code request succeeds, so a reset submitted before any code is sent carries
     * an empty id.
     */
    private String pinCodeId = ""; // 验证码编号
    private String pinCode;// 验证码
    /**
     * matches() must cover the whole string: "1", one character from the bracket class, then nine
     * digits, so 11 characters in all (e.g. "13812345678").
     */
    private static final String PHONE_PATTERN = "[1]{1}[3,4,5,6,7,8,9]{1}[0-9]{9}";
    /**
     * The two lookaheads reject input made only of digits or only of letters, and the body allows
     * nothing but ASCII letters and digits: "abc123" passes, while "123456", "abcdef" and "abc_12"
     * fail.
     */
    private static final String MM_PATTERN = "^(?!\\d+$)(?![a-zA-Z]+$)[a-zA-Z\\d]+$";
    /**
     * Seconds left in the countdown; written by onClick and by the timer task.
     */
    private int time = 60;
    private TimerTask task;
    /**
     * One Timer serves every countdown; each code request schedules a new TimerTask on it.
     */
    private Timer timer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        accountEt = (EditText) findViewById(R.id.login_account_et);
        new_pwd_et = (EditText) findViewById(R.id.new_pwd_et);
        identify_et = (EditText) findViewById(R.id.verifycode_et);
        tv_getverifycode = (TextView) findViewById(R.id.tv_getverifycode);
        tv_getverifycode.setOnClickListener(this);
        sureBtn = (Button) findViewById(R.id.find_btn);
        sureBtn.setOnClickListener(this);
    }

    /**
     * 返回
     *
     * @param v 视图
     */
    public void finish(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_btn:
                // 点击重置密码
                resetpw();
                break;
            case R.id.tv_getverifycode:
                // 获取验证码
                phoneNum = accountEt.getText().toString();
                if (TextUtils.isEmpty(phoneNum)) {
                    Toast.makeText(this, R.string.phone_null, Toast.LENGTH_SHORT).show();
                    return;
                } else if (!phoneNum.matches(PHONE_PATTERN)) {
                    Toast.makeText(this, getString(R.string.account_user_name_is_wrong), Toast.LENGTH_SHORT)
                            .show();
                    return;
                } else {
                    // An AsyncTask instance can run only once, so a fresh task is built unless the
                    // previous one is still running.
                    if (mPhoneTask == null || mPhoneTask.getStatus() != AsyncTask.Status.RUNNING) {
                        mPhoneTask = new GetPhoneCodeTask(this);
                        mPhoneTask.setmPhoneNumber(accountEt.getText().toString());
                        mPhoneTask.setMUrl("sendCheckCode");
                        mPhoneTask.setCallback(this);
                        mPhoneTask.setBusinessCode("forgetPwd");
                        mPhoneTask.setSource("APP");
                        mPhoneTask.setShowProgressDialog(true);
                        mPhoneTask.execute();
                    }
                }
                // Reached only after the phone number passes both checks; the link stays
                // unclickable until the countdown finishes.
                tv_getverifycode.setClickable(false);
                // 定时器使获取验证码按钮60秒内不可点击
                task = new TimerTask() {
                    @Override
                    public void run() {
                        // Timer tasks run on the Timer's background thread, so the view updates
                        // are posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The first tick fires at once and shows 60. The count then drops
                                // by one each second, and the 61st tick, at time 0, restores the
                                // label, re-enables the link and cancels this task.
                                if (time <= 0) {
                                    tv_getverifycode.setText("获取验证码");
                                    tv_getverifycode.setClickable(true);
                                    task.cancel();
                                } else {
                                    tv_getverifycode.setText(time + "秒后可重新获取");
                                }
                                time--;
                            }
                        });
                    }
                };
                // Reset before scheduling so every new countdown starts at 60, even if an earlier
                // one was cut short.
                time = 60;
                timer.schedule(task, 0, 1000);
        }
    }

    /**
     * 校验用户输入信息，并提交重置密码请求
     */
    private void resetpw() {
        String phone = accountEt.getText().toString();
        String code = identify_et.getText().toString();
        String newPwd = new_pwd_et.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, R.string.phone_null, Toast.LENGTH_SHORT).show();
        } else if (!phone.matches(PHONE_PATTERN)) {
            Toast.makeText(this, getString(R.string.account_user_name_is_wrong), Toast.LENGTH_SHORT)
                    .show();
        } else if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, R.string.yzm_null, Toast.LENGTH_SHORT).show();
        } else if (newPwd.length() <= 0) {
            Toast.makeText(this, R.string.mm_null, Toast.LENGTH_SHORT).show();
        } else if (!newPwd.matches(MM_PATTERN)) {
            Toast.makeText(this, getString(R.string.account_pwd_not_null), Toast.LENGTH_SHORT).show();
        } else if (newPwd.length() < 6 || newPwd.length() > 18) {
            Toast.makeText(this, getString(R.string.account_pwd_not_null), Toast.LENGTH_SHORT).show();
        } else {
            if (changeByPhoneNumberTask == null || changeByPhoneNumberTask.getStatus() != AsyncTask.Status.RUNNING) {
                changeByPhoneNumberTask = new ChangeByPhoneNumberTask(this);
                changeByPhoneNumberTask.setMUrl("forgetPwd");
                changeByPhoneNumberTask.setCallback(this);
                changeByPhoneNumberTask.setShowProgressDialog(true);
                changeByPhoneNumberTask.setPhoneNum(accountEt.getText().toString());
                changeByPhoneNumberTask.setPinCode(identify_et.getText().toString());
                changeByPhoneNumberTask.setNewPwd(new_pwd_et.getText().toString());
                // Sends the id saved by the last successful code request.
                changeByPhoneNumberTask.setPinCodeId(pinCodeId);
                changeByPhoneNumberTask.execute();
            }
        }
    }

    @Override
    public void onFail(CommonTask task, Exception e) {
        // The task's class tells which request failed, since both requests share this callback.
        if (task instanceof GetPhoneCodeTask) {
            Toast.makeText(this, "发送验证码失败！", Toast.LENGTH_SHORT).show();
        } else if (task instanceof ChangeByPhoneNumberTask) {
            Toast.makeText(this, "重置密码失败！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(CommonTask task) {
        if (task instanceof GetPhoneCodeTask) {
            Toast.makeText(this, mPhoneTask.getResultMsg(), Toast.LENGTH_SHORT).show();
            // Keeps the id for the reset request that follows.
            pinCodeId = mPhoneTask.getPinCodeId();
        } else if (task instanceof ChangeByPhoneNumberTask) {
            Toast.makeText(this, changeByPhoneNumberTask.getResultMsg(), Toast.LENGTH_SHORT).show();
            // The server message is always shown, but only result code "10031_1" closes the
            // screen.
            if ("10031_1".equals(changeByPhoneNumberTask.getResultCode())) {
                finish();
            }
        }
    }
}
