/*
 * Shows the insurance waiting screen, reading the "outTradeNo" extra, with a back button that
 * closes it and a button that opens OrderActivity and then closes.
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

public class InsuranceWaitActivity extends BaseActivity implements View.OnClickListener,CommonTask.Callback {
    private String outTradeNo;
    public ImageView ib_back;
    public Button  vieworder_btn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_wait);
        // The launching intent must carry extras, since getExtras() is used directly without a
        // null check.
        outTradeNo = getIntent().getExtras().getString("outTradeNo");
        initview();
    }

    public void initview(){
        ib_back = (ImageButton) findViewById(R.id.back_ib);
        ib_back.setOnClickListener(this);

        vieworder_btn = (Button) findViewById(R.id.vieworder_btn);
        vieworder_btn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if(v==ib_back){
            finish();
        }else if (v == vieworder_btn){
            // OrderActivity is started before finish(), so this screen is not left beneath it in
            // the back stack.
            Intent intent = new Intent(this, OrderActivity.class);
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
