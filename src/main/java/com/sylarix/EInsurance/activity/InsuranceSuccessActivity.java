/*
 * Shows the insurance success screen, reading the "outTradeNo" extra, with buttons to close it,
 * return to MainActivity with "to" set to "tolist", or open OrderActivity and then close.
 */
package com.sylarix.EInsurance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.req.CommonTask;

public class InsuranceSuccessActivity extends BaseActivity implements View.OnClickListener,CommonTask.Callback {
    private String outTradeNo;
    public ImageView ib_back;
    public Button market_btn,vieworder_btn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_success);
        // getExtras() returns null when the intent has no extras, so this screen must be started
        // with a bundle.
        outTradeNo = getIntent().getExtras().getString("outTradeNo");
        initview();
    }

    public void initview(){
        ib_back = (ImageButton) findViewById(R.id.back_ib);
        ib_back.setOnClickListener(this);
        market_btn = (Button) findViewById(R.id.market_btn);
        market_btn.setOnClickListener(this);
        vieworder_btn = (Button) findViewById(R.id.vieworder_btn);
        vieworder_btn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if(v==ib_back){
            finish();
        }else if (v==market_btn){
            // finish() only marks the activity to close, so the launch below still happens.
            finish();
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("to", "tolist");
            startActivity(intent);
        }else if (v == vieworder_btn){
            Intent intent = new Intent(this, OrderActivity.class);
            // Passes the same "order" extra value as the failure and wait screens.
            intent.putExtra("order", "12");
            startActivity(intent);
            finish();
        }

    }

    @Override
    public void onFail(CommonTask task, Exception e) {

    }

    @Override
    public void onSuccess(CommonTask task) {

    }
}
