/*
 * Runs the SMS-code login screen: the user enters a phone number, requests a verification code and
 * signs in with that code. Two text watchers keep the enable flag and the login button image in
 * step with whether both fields hold text, and onClick calls login only while that flag is true.
 * Requesting a code starts GetPhoneCodeTask and a 60-second countdown on the shared Timer, and the
 * task's success stores pinCodeId, which login later sends with the code. All three request tasks
 * report back to onSuccess and onFail, where a login result code of 44005 leads to
 * GetUserInfoTask, whose success replaces the global user list and opens MainActivity.
 */
package com.sylarix.EInsurance.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.bean.UserInfo;
import com.sylarix.EInsurance.manager.GlobalValueManager;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.GetPhoneCodeTask;
import com.sylarix.EInsurance.req.GetUserInfoTask;
import com.sylarix.EInsurance.req.LoginTask;
import com.sylarix.EInsurance.view.ToastUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, CommonTask.Callback {
    /**
     * 忘记密码
     */
    private TextView tv_forget_pwd;
    /**
     * 通过密码登录
     */
    private TextView tv_login_bymm;
    /**
     * 返回键
     */
    private ImageButton ib_back;
    /**
     * 手机号
     */
    private EditText accountEt;
    /**
     * 验证码输入框
     */
    private EditText yzmEt;

    private Button loginBtn;
    private Button registerBtn;

    private TextView tv_register;
    private TextView tv_getverifycode;
    /**
     * Kept after execute so that a repeated tap can see whether a request is still running, and so
     * that onSuccess can read its result message and code id.
     */
    private GetPhoneCodeTask getPhoneCodeTask;
    private String phoneNum;
    private String pinCode;
    private LoginTask loginTask;
    /**
     * Filled from the code-request result in onSuccess; until a request succeeds it stays null,
     * and login passes it on as null.
     */
    private String pinCodeId;
    private GetUserInfoTask getUserInfoTask;
    // 登录方式：1代表验证码登录；2代表账户或手机号密码登录
    private int loginType = -1;
    /**
     * 获取验证码按钮中的计数显示
     */
    private int time = 60;
    /**
     * One Timer for the activity's lifetime; each code request schedules a new TimerTask on it
     * rather than creating another Timer.
     */
    private Timer timer = new Timer();
    /**
     * Points to the latest countdown task, which cancels itself through this field when the count
     * runs out.
     */
    private TimerTask task;
    /**
     * True only while both the phone field and the code field are non-empty; login button clicks
     * are ignored while it is false.
     */
    private boolean enable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置自定义主题
        setTheme(R.style.self_top_theme);
        setContentView(R.layout.activity_login);

        loginBtn = (Button) findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(this);

        accountEt = (EditText) findViewById(R.id.login_account_et);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_register.setOnClickListener(this);
        tv_login_bymm = (TextView) findViewById(R.id.login_bymm_tv);
        tv_login_bymm.setOnClickListener(this);
        tv_forget_pwd = (TextView) findViewById(R.id.forget_pwd_tv);
        tv_forget_pwd.setOnClickListener(this);
        yzmEt = (EditText) findViewById(R.id.login_yzm_et);
        // 获取验证码button
        tv_getverifycode = (TextView) findViewById(R.id.tv_getverifycode);
        tv_getverifycode.setOnClickListener(this);

        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);

        //安装TextWatcher(手机号和验证码都填写后才可登录)
        accountEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,	int aftel) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Compares against "" so a field holding only spaces counts as filled; the check
                // reads both fields, so typing in either one re-evaluates the pair.
                if(("").equals(accountEt.getText().toString())||("").equals(yzmEt.getText().toString())){
                    loginBtn.setBackgroundResource(R.mipmap.btn_dis);
                    enable= false;
                }else{
                    loginBtn.setBackgroundResource(R.mipmap.btn_en);
                    enable= true;
                }
            }
        });

        // The code field gets its own watcher with the identical check, so the flag also updates
        // when only the code changes.
        yzmEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,	int aftel) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(("").equals(accountEt.getText().toString())||("").equals(yzmEt.getText().toString())){
                    loginBtn.setBackgroundResource(R.mipmap.btn_dis);
                    enable = false;
                }else{
                    loginBtn.setBackgroundResource(R.mipmap.btn_en);
                    enable = true;
                }
            }
        });
    }

    /**
     * 返回上个界面
     *
     * @param view
     */
    public void finish(View view) {
        // Takes a View so it has the shape of a click handler; it only closes the screen.
        finish();
    }

    //跳转到忘记密码界面
    public void forgetPwd(View view) {
        Intent intent = new Intent(this, FindPwdActivity.class);
        startActivity(intent);
    }

    /**
     * 隐藏键盘
     */
    public void hideInput() {
        // peekDecorView returns null when the window has no decor view yet, and in that case there
        // is no token to hide the keyboard from, so nothing is done.
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        View v = getWindow().peekDecorView();
        if (null != v) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a username saved in ProfileManager refills the phone field
        // after returning from another screen and overwrites what was typed; getUsername must not
        // return null here because length() is called on it directly.
        if (ProfileManager.getInstance().getUsername(this).length() > 0) {
            accountEt.setText(ProfileManager.getInstance().getUsername(this));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                hideInput();
                this.finish();
                break;

            case R.id.login_bymm_tv:
                Intent intent = new Intent(this, LoginByPwActivity.class);
                startActivity(intent);
                // This screen is finished after the password screen is started, so switching login
                // modes replaces it rather than stacking both.
                finish();
                break;

            case R.id.tv_getverifycode:
                getVerifycode();
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.login_btn:
                // Taps while either field is empty do nothing, not even a warning.
                if (enable) {
                    login();
                }
                break;
            case R.id.forget_pwd_tv:
                Intent intent1 = new Intent(this, FindPwdActivity.class);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    public void getVerifycode() {
        // A bad or empty number shows a warning from isValidPhone and skips both the request and
        // the countdown.
        if (checkPhone()) {
            // A new request is built only when none is running; the countdown below starts either
            // way.
            if (getPhoneCodeTask == null || getPhoneCodeTask.getStatus() != AsyncTask.Status.RUNNING) {
                getPhoneCodeTask = new GetPhoneCodeTask(this);
                getPhoneCodeTask.setmPhoneNumber(accountEt.getText().toString());// 设置手机号
                // The endpoint name, business code and source are plain strings passed to the
                // request as given.
                getPhoneCodeTask.setMUrl("sendCheckCode");
                getPhoneCodeTask.setCallback(this);
                getPhoneCodeTask.setBusinessCode("login");
                getPhoneCodeTask.setSource("APP");

                getPhoneCodeTask.setShowProgressDialog(true);
                getPhoneCodeTask.execute();
            }
            // 一秒钟调用一次
            tv_getverifycode.setClickable(false);
            task = new TimerTask() {

                @Override
                public void run() {
                    // 调用runOnUiThread，表示方法中的代码始终在UI线程上运行，否则无法更新UI
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // With time reset to 60, the first tick fires at once and shows 60,
                            // the next shows 59, and so on. The 61st tick sees 0, restores the
                            // label, re-enables the button and cancels the task, so the wait lasts
                            // about 60 seconds. The decrement still runs on that last tick and
                            // leaves time at -1.
                            if (time <= 0) {
                                tv_getverifycode.setText("获取验证码");
                                // button设置为可以点击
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
            // Reset before scheduling so that a second request counts down from 60 rather than
            // from the -1 left by the previous run.
            time = 60;
            // Delay 0 and a period of 1000 ms: one tick now, then one every second.
            timer.schedule(task, 0, 1000);
        }
    }

    /**
     * 检查手机号格式
     *
     * @return
     */
    public boolean checkPhone() {
        // Stores the number in phoneNum and marks the login type as code login when it passes.
        phoneNum = accountEt.getText().toString();
        if (isValidPhone(phoneNum)) {
            loginType = 1;
            return true;
        }
        return false;
    }

    /**
     * Hides the keyboard, re-reads both fields and checks the number and that a code was typed. It
     * then sends a type "1" LoginTask with the number, the code and the pinCodeId from the last
     * successful code request, and the result arrives in onSuccess or onFail.
     */
    private void login() {
        InputMethodManager inputManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        if (inputManager != null && inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(accountEt.getWindowToken(), 0);
            inputManager.hideSoftInputFromWindow(yzmEt.getWindowToken(), 0);
        }
        phoneNum = accountEt.getText().toString();
        pinCode = yzmEt.getText().toString();
        if (isValidPhone(phoneNum)) {
            loginType = 1;

            // An empty code shows a warning and sends nothing.
            if (pinCode.length() <= 0) {
                ToastUtils.showIconToast(this, getResources().getString(R.string.yzm_not_null), ToastUtils.ToastTime.LENGTH_SHORT, R.mipmap.warn);
                return ;
            }
            // A tap while a login request is still running is ignored, so only one login request
            // is in flight at a time.
            if (loginTask == null || loginTask.getStatus() != AsyncTask.Status.RUNNING) {
                loginTask = new LoginTask(this);
                loginTask.setLoginType("1");
                loginTask.setPhoneNum(accountEt.getText().toString());
                loginTask.setPinCode(yzmEt.getText().toString());
                loginTask.setPinCodeId(pinCodeId);
                loginTask.setMUrl("login");
                loginTask.setCallback(this);
                loginTask.setShowProgressDialog(true);
                loginTask.execute();
            }

        }
    }


    /**
     * 手机号验证
     *
     * @param str
     * @return 验证通过返回true
     */
    private boolean isValidPhone(String str) {
        // Empty input and badly formatted input get different warnings, and both return false.
        if (TextUtils.isEmpty(str)) {
            ToastUtils.showIconToast(this, getResources().getString(R.string.phone_null), ToastUtils.ToastTime.LENGTH_SHORT, R.mipmap.warn);
            return false;
        } else if (!str.matches("[1]{1}[3,4,5,6,7,8,9]{1}[0-9]{9}")) {
            ToastUtils.showIconToast(this, getResources().getString(R.string.account_user_name_is_wrong), ToastUtils.ToastTime.LENGTH_SHORT, R.mipmap.warn);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 登录请求获取用户信息
     */
    public void getUserInfo() {
        // Skips the call while a previous info request is running; the agent code is read from
        // ProfileManager at call time, and no progress dialog is shown.
        if (getUserInfoTask == null || getUserInfoTask.getStatus() != AsyncTask.Status.RUNNING) {
            getUserInfoTask = new GetUserInfoTask(this);
            getUserInfoTask.setCallback(this);
            getUserInfoTask.setMUrl("getAgentDetail");
            getUserInfoTask.setShowProgressDialog(false);
            getUserInfoTask.setAgentCode(ProfileManager.getInstance().getAgentCode(this));
            getUserInfoTask.execute();
        }
    }

    @Override
    public void onSuccess(CommonTask task) {
        if (task instanceof LoginTask) {
            // Shows the message mapped from the result code, or the server's own result message
            // when that lookup gives an empty string; this toast appears for every successful
            // response, whatever its code.
            if ("".equals(loginTask.getResultMsgByCode(loginTask.getResultCode()))) {
                ToastUtils.showIconToast(this, loginTask.getResultMsg(), ToastUtils.ToastTime.LENGTH_SHORT, R.mipmap.toast_tip);
            } else {
                ToastUtils.showIconToast(this, loginTask.getResultMsgByCode(loginTask.getResultCode()), ToastUtils.ToastTime.LENGTH_SHORT, R.mipmap.toast_tip);
            }
            // Result code 44017 closes the screen and 44005 goes on to fetch the user's details;
            // any other code leaves the user here after the toast.
            if ("44017".equals(loginTask.getResultCode())) {
                finish();
            }
            if ("44005".equals(loginTask.getResultCode())) {
                getUserInfo();
            }
        } else if (task instanceof GetUserInfoTask) {
            getUserInfoTask.getUserInfo();
            // The list returned by GlobalValueManager is cleared and given the fetched user as its
            // only entry before setUserInfoList is called with this context.
            List<UserInfo> mUserInfoList = GlobalValueManager.getInstance(this).getUserInfoList();
            mUserInfoList.clear();
            mUserInfoList.add(getUserInfoTask.getUserInfo());
            GlobalValueManager.getInstance(this).setUserInfoList(this);
            // The login screen is closed and MainActivity is opened only after the user details
            // have been stored.
            finish();
            startActivity(new Intent(this, MainActivity.class));
        } else if (task instanceof GetPhoneCodeTask) {
            Toast.makeText(this, getPhoneCodeTask.getResultMsg(), Toast.LENGTH_SHORT).show();
            // Saved so that the next login sends the id that belongs to this code.
            pinCodeId = getPhoneCodeTask.getPinCodeId();
        }
    }

    @Override
    public void onFail(CommonTask task, Exception exceptionCode) {
        if (task instanceof LoginTask) {
            // Each failed task type gets its own warning; for the user-info failure the message
            // appears both as a plain Toast and as an icon toast.
            ToastUtils.showIconToast(this, getString(R.string.account_login_error), ToastUtils.ToastTime.LENGTH_SHORT, R.mipmap.warn);
        } else if (task instanceof GetUserInfoTask) {
            String mMsg = getString(R.string.getuserinfo_error);
            Toast.makeText(this, mMsg, Toast.LENGTH_SHORT).show();
            ToastUtils.showIconToast(this, mMsg, ToastUtils.ToastTime.LENGTH_SHORT, R.mipmap.warn);
        } else if (task instanceof GetPhoneCodeTask) {
            ToastUtils.showIconToast(this, "发送验证码失败！", ToastUtils.ToastTime.LENGTH_SHORT, R.mipmap.warn);
        }
    }


}
