/*
 * Shows the registration-success screen, and either of its two buttons closes it. onCreate
 * inflates the layout before initView looks the buttons up and attaches the single click listener.
 */
package com.sylarix.EInsurance.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.sylarix.EInsurance.R;

/**
 * 注册成功
 */
public class RegistSuccessActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton waitcheck_back_ib;
    private Button check_confirm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registersuccess);
        initView();

    }

    private void initView(){
        waitcheck_back_ib = (ImageButton)findViewById(R.id.waitcheck_back_ib);
        waitcheck_back_ib.setOnClickListener(this);
        check_confirm = (Button)findViewById(R.id.check_confirm);
        check_confirm.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // The back and confirm buttons both finish the activity, which returns to the screen
        // beneath it in the back stack.
        if (v==waitcheck_back_ib){
            this.finish();
        }else if (v==check_confirm){
            this.finish();
        }
    }
}
