/*
 * Shows the insurance failure screen with buttons to go back, return to MainActivity, or open
 * OrderActivity, plus a tappable hotline line. Tapping the hotline runs call(). On API 23 and
 * later, call() first asks for CALL_PHONE and only dials from onRequestPermissionsResult once that
 * permission is granted; older versions dial at once. callPhone builds the tel URI from the
 * hotline text with its dashes removed.
 */
package com.sylarix.EInsurance.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.req.CommonTask;

public class InsuranceFailActivity extends BaseActivity implements View.OnClickListener,CommonTask.Callback {
    public TextView tv_connect;
    private final int PERMS_REQUEST_CODE = 200;
    private String outTradeNo;
    public ImageView ib_back;
    public Button market_btn,vieworder_btn;
    /**
     * Passed to requestPermissions; onRequestPermissionsResult reads only the first result, which
     * matches this single entry.
     */
    private String[] perms = {Manifest.permission.CALL_PHONE};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_fail);
        initview();
    }

    public void initview(){
        ib_back = (ImageButton) findViewById(R.id.back_ib);
        ib_back.setOnClickListener(this);
        market_btn = (Button) findViewById(R.id.market_btn);
        market_btn.setOnClickListener(this);
        vieworder_btn = (Button) findViewById(R.id.vieworder_btn);
        vieworder_btn.setOnClickListener(this);
        tv_connect = (TextView) findViewById(R.id.tv_connect);
        // Html.fromHtml colours and underlines the number, but the click is taken by the whole
        // TextView, not just the number.
        tv_connect.setText(Html.fromHtml("如有需要您可拨打保险公司热线<font color=\"#ff9933\"><u>" + "4000-00-0000"+ "</u></font>进行咨询"));
        tv_connect.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if(v==ib_back){
            finish();
        }else if (v==market_btn){
            // finish() only schedules closing, so the MainActivity launch below still runs, with
            // "to" set to "tolist".
            finish();
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("to", "tolist");
            startActivity(intent);
        }else if (v == vieworder_btn){
            Intent intent = new Intent(this, OrderActivity.class);
            intent.putExtra("order", "12");
            startActivity(intent);
            finish();
        }else if (v == tv_connect){
            call();
        }

    }

    public void call() {
        // SDK_INT above LOLLIPOP_MR1 means API 23 or later, where CALL_PHONE must be granted at
        // runtime.
        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1){
            requestPermissions(perms,PERMS_REQUEST_CODE);
        }else{
            callPhone();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults is empty when the permission dialog is dismissed
        boolean granted = requestCode == PERMS_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (granted) {
            callPhone();
        }
    }

    public void callPhone(){
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // The action is replaced, so the intent sent is ACTION_CALL, which places the call
        // directly and is why CALL_PHONE is needed.
        intent.setAction(Intent.ACTION_CALL);
        String tel = "4000-00-0000";
        // Dashes are stripped so the tel: URI carries digits only.
        tel = tel.replace("-", "");
        intent.setData(Uri.parse("tel:" + tel));
        startActivity(intent);
    }

    @Override
    public void onFail(CommonTask task, Exception e) {

    }

    @Override
    public void onSuccess(CommonTask task) {

    }
}
