/*
 * A form for entering an account, prefilled from the intent extra "zfbaccount". The back button
 * closes the screen. The commit button's branch has no statements yet. The task failure callback
 * shows a toast, and checkInfo returns true whatever the input.
 */
package com.sylarix.EInsurance.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.req.CommonTask;

public class ZfbBindActivity extends BaseActivity implements CommonTask.Callback,View.OnClickListener {
    private ImageButton ib_back;//返回按钮
    private Button zfb_commit_btn;//提交按钮
    private InputMethodManager manager;//软键盘管理类
    private EditText et_zfb_account;
    private String zfbAccount;//支付宝账号
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindzfb_layout);
        YCAppBar.setStatusBarLightMode(this, getResources().getColor(R.color.white));
        // The extras must be present, or getExtras() returns null and this call throws.
        zfbAccount = getIntent().getExtras().getString("zfbaccount");//获取上部界面传来的支付宝账号
        // The application context is kept here, not the activity.
        mContext = getApplicationContext();
        initView();
    }

    private void initView() {
        ib_back = (ImageButton)findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);

        et_zfb_account = (EditText)findViewById(R.id.et_zfb_account);
        et_zfb_account.setText(zfbAccount);//填写支付宝账号

        zfb_commit_btn = (Button)findViewById(R.id.zfb_commit_btn);
        zfb_commit_btn.setOnClickListener(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        if(v == ib_back){
            ZfbBindActivity.this.finish();
        }
        else if(v == zfb_commit_btn){

        }
    }

    //判断输入的是否真为数字
    private boolean isNumeric(String str){
        // Scans from the last character towards the first and stops at the first character that is
        // neither a digit nor '.'. Examples: "12.5" gives true, "1a" false, "1..2" true, and ""
        // true because the index goes below 0 at once. A null input throws.
        int i = str.length();
        do {
            if (--i < 0) {
                return true;
            }
        } while (Character.isDigit(str.charAt(i)) || str.charAt(i) == '.');
        return false;
    }
    @Override
    public void onSuccess(CommonTask task) {

    }

    @Override
    public void onFail(CommonTask task, Exception ex) {
        // The toast text is the one used for a failed bank card bind.
        Toast.makeText(ZfbBindActivity.this, "绑定银行卡失败", Toast.LENGTH_SHORT).show();
    }


    private boolean checkInfo(){
        return true;
    }
}
