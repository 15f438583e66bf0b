/*
 * Runs the password login screen, where the user signs in with a phone number and a password
 * instead of an SMS code. Text watchers on both fields set the enable flag and swap the login
 * button image, and onClick calls login only when the flag is true. login checks the number and
 * the password rule before sending a password-type LoginTask. onSuccess then follows the same path
 * as the code screen: result 44005 fetches the user's details, stores them in the global user list
 * and opens MainActivity, and saved credentials from ProfileManager are put back into the fields
 * on every resume.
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

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.bean.UserInfo;
import com.sylarix.EInsurance.manager.GlobalValueManager;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.GetUserInfoTask;
import com.sylarix.EInsurance.req.LoginTask;
import com.sylarix.EInsurance.view.ToastUtils;

import java.util.List;

/**
 * 密码登录界面
 */
public class LoginByPwActivity extends BaseActivity implements View.OnClickListener, CommonTask.Callback {
    /**
     * 模式 密码
     */
    private static final String MM_PATTERN = "^(?!\\d+$)(?![a-zA-Z]+$)[a-zA-Z\\d]+$";
    /**
     * 忘记密码
     */
    private TextView forget_pwd_tv;
    /**
     * 通过验证码登录
     */
    private TextView login_byyzm_tv;
    /**
     * 手机号
     */
    private EditText accountEt;
    /**
     * 登录密码
     */
    private EditText pwdEt;

    /**
     * 返回键
     */
    private ImageButton ib_back;
    /**
     * 注册text
     */
    private TextView tv_register;
    private Button loginBtn;
    private Button registerBtn;
    private LoginTask loginTask;
    // 登录方式：1代表验证码登录；2代表账户或手机号密码登录
    private int loginType = -1;
    /**
     * The phone number as last read by checkPhone; mPassword is read in login.
     */
    private String mUsername;
    private String mPassword;
    private GetUserInfoTask getUserInfoTask;

    /**
     * True only while both fields hold text; it gates the login button in onClick.
     */
    private boolean enable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so that the layout is inflated with this theme.
        setTheme(R.style.self_top_theme);// 设置自定义主题
        setContentView(R.layout.activity_login_bypw);

        loginBtn = (Button) findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(this);

        accountEt = (EditText) findViewById(R.id.login_account_et);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_register.setOnClickListener(this);
        login_byyzm_tv = (TextView) findViewById(R.id.login_byyzm_tv);
        login_byyzm_tv.setOnClickListener(this);
        forget_pwd_tv = (TextView) findViewById(R.id.forget_pwd_tv);
        forget_pwd_tv.setOnClickListener(this);
        pwdEt = (EditText) findViewById(R.id.login_pwd_et);

        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);


        //安装TextWatcher(用户名和密码都填写后才可登录)
        accountEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,	int aftel) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers compare both fields against "", so editing either one re-evaluates
                // the pair, and spaces alone count as text.
                if(("").equals(accountEt.getText().toString())||("").equals(pwdEt.getText().toString())){
                    loginBtn.setBackgroundResource(R.mipmap.btn_dis);
                    enable= false;
                }else{
                    loginBtn.setBackgroundResource(R.mipmap.btn_en);
                    enable= true;
                }
            }
        });

        pwdEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,	int aftel) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(("").equals(accountEt.getText().toString())||("").equals(pwdEt.getText().toString())){
                    loginBtn.setBackgroundResource(R.mipmap.btn_dis);
                    enable = false;
                }else{
                    loginBtn.setBackgroundResource(R.mipmap.btn_en);
                    enable = true;
                }
            }
        });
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
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        View v = getWindow().peekDecorView();
        if (null != v) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fields are filled only when both a saved username and a saved password exist, and
        // they are overwritten on each resume; neither getter may return null, since length() is
        // called on each result.
        if (ProfileManager.getInstance().getUsername(this).length() > 0 &&
                ProfileManager.getInstance().getPassword(this).length() > 0) {
            accountEt.setText(ProfileManager.getInstance().getUsername(this));
            pwdEt.setText(ProfileManager.getInstance().getPassword(this));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                hideInput();
                this.finish();
                break;
            case R.id.login_byyzm_tv:
                // Starting the code login screen and finishing this one swaps modes without
                // stacking both screens.
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                //跳转后关闭当前Activity
                finish();
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.login_btn:
                // Taps while either field is empty are ignored without a warning.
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
     * 检查手机号格式
     *
     * @return
     */
    public boolean checkPhone() {
        // Also records the login type as password login when the number passes.
        mUsername = accountEt.getText().toString();
        if (isValidPhone(mUsername)) {
            loginType = 2;
            return true;
        }
        return false;
    }


    private void login() {
        InputMethodManager inputManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        if (inputManager != null && inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(accountEt.getWindowToken(), 0);
            inputManager.hideSoftInputFromWindow(pwdEt.getWindowToken(), 0);
        }
        // The phone number is checked first, so its warning is the one shown when both fields are
        // wrong; the password is checked after it.
        mPassword = pwdEt.getText().toString();
        if (!checkPhone()) {
            return ;
        }
        // An empty password and one that breaks MM_PATTERN show the same warning text.
        if ( mPassword.length() <= 0 || !mPassword.matches(MM_PATTERN)) {
            ToastUtils.showIconToast(this, getResources().getString(R.string.account_pwd_not_null), ToastUtils.ToastTime.LENGTH_SHORT, R.mipmap.warn);
            return ;
        }
        // A new login request starts only if none is running, so repeated taps during a request
        // are ignored.
        if (loginTask == null || loginTask.getStatus() != AsyncTask.Status.RUNNING) {
            loginTask = new LoginTask(this);
            // Type "2" is sent with a password, unlike the code screen, which sends type "1" with
            // a code and a code id.
            loginTask.setLoginType("2");
            loginTask.setPhoneNum(accountEt.getText().toString());
            loginTask.setPassword(pwdEt.getText().toString());
            loginTask.setMUrl("login");
            loginTask.setCallback(this);
            loginTask.setShowProgressDialog(true);
            loginTask.execute();
        }
    }

    /**
     * 手机号验证
     *
     * @param str
     * @return 验证通过返回true
     */
    private boolean isValidPhone(String str) {
        // Same rule as the code login screen: 11 characters made of a 1, a second character from
        // the listed class and then nine digits; empty and badly formatted input get different
        // warnings.
        boolean b = false;
        if (TextUtils.isEmpty(str)) {
            ToastUtils.showIconToast(this, getResources().getString(R.string.phone_null), ToastUtils.ToastTime.LENGTH_SHORT, R.mipmap.warn);
            return b;
        } else if (!str.matches("[1]{1}[3,4,5,6,7,8,9]{1}[0-9]{9}")) {
            ToastUtils.showIconToast(this, getResources().getString(R.string.account_user_name_is_wrong), ToastUtils.ToastTime.LENGTH_SHORT, R.mipmap.warn);
            return b;
        } else {
            b = true;
            return b;
        }
    }

    public void getUserInfo() {
        // The agent code is read from ProfileManager at call time and no progress dialog is shown;
        // the call is skipped while a previous info request is running.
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
            // Shows the mapped message for the result code, or the server message when the mapping
            // is empty. After that, 44017 closes this screen, 44005 fetches the user's details,
            // and any other code leaves the user here.
            if ("".equals(loginTask.getResultMsgByCode(loginTask.getResultCode()))) {
                ToastUtils.showIconToast(this, loginTask.getResultMsg(), ToastUtils.ToastTime.LENGTH_SHORT, R.mipmap.toast_tip);
            } else {
                ToastUtils.showIconToast(this, loginTask.getResultMsgByCode(loginTask.getResultCode()), ToastUtils.ToastTime.LENGTH_SHORT, R.mipmap.toast_tip);
            }
            if ("44017".equals(loginTask.getResultCode())) {
                finish();
            }
            if ("44005".equals(loginTask.getResultCode())) {
                getUserInfo();
            }
        } else if (task instanceof GetUserInfoTask) {
            getUserInfoTask.getUserInfo();
            // Replaces the global list's contents with the fetched user alone and calls
            // setUserInfoList, then closes this screen and opens MainActivity.
            List<UserInfo> mUserInfoList = GlobalValueManager.getInstance(this).getUserInfoList();
            mUserInfoList.clear();
            mUserInfoList.add(getUserInfoTask.getUserInfo());
            GlobalValueManager.getInstance(this).setUserInfoList(this);
            finish();
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    @Override
    public void onFail(CommonTask task, Exception exceptionCode) {
        // Only the login and user-info tasks are started from this screen, so only those two get
        // failure warnings.
        if (task instanceof LoginTask) {
            ToastUtils.showIconToast(this, getString(R.string.account_login_error), ToastUtils.ToastTime.LENGTH_SHORT, R.mipmap.warn);
        } else if (task instanceof GetUserInfoTask) {
            ToastUtils.showIconToast(this, getString(R.string.getuserinfo_error), ToastUtils.ToastTime.LENGTH_SHORT, R.mipmap.warn);
        }
    }

}
