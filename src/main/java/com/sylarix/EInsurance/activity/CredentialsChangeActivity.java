/*
 * Shows the ID type, masked ID number and name passed in by the caller, with a confirm button and
 * a back button that both just close the screen.
 */
package com.sylarix.EInsurance.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.sylarix.EInsurance.R;

public class CredentialsChangeActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private ImageButton ib_back;//后退
    private TextView tv_title;//标题
    private Button btn_change;//确定
    private TextView tv_licence,tv_idcard,tv_name;//证件类型，证件号，姓名
    private String licence,title,cardno,username;//证件类型，标题，证件号，姓名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credentials_change_layout);
        //设置状态栏
        YCAppBar.setStatusBarLightMode(this, getResources().getColor(R.color.white));
        mContext = getApplicationContext();
        //接收传值
        title = getIntent().getStringExtra("title");
        licence = getIntent().getExtras().getString("licence");
        cardno = getIntent().getExtras().getString("cardno");
        username = getIntent().getExtras().getString("username");
        initView();
    }
    //初始化界面控件
    private void initView() {
        //返回
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);

        tv_title=(TextView)findViewById(R.id.tv_title);

        //btn
        btn_change = (Button) findViewById(R.id.btn_change);
        btn_change.setOnClickListener(this);

        //证件类型，证件号
        tv_licence=(TextView) findViewById(R.id.tv_licence);

        tv_idcard=(TextView) findViewById(R.id.tv_idcard);
        tv_name=(TextView) findViewById(R.id.tv_name);

        tv_name.setText(username);

        // Masking only runs for a non-empty licence; cardno must then be non-null and at least 4
        // characters long, or substring throws.
        if(licence !=null && licence.length()>0){//设置证件类型，证件号
            //证件类型
        if( licence.length()<=8){
        tv_licence.setText(licence);
        }else{
            // A licence longer than 8 characters keeps its first and last four, e.g.
            // "ABCD12345678" shows "ABCD******5678".
            tv_licence.setText(licence.substring(0,4)+"******"+licence.substring(licence.length()-4));
        }
        //证件号
        tv_idcard.setText(cardno.substring(0,3)+"******"+cardno.substring(cardno.length()-4));
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Both buttons finish the screen without setting a result.
        if(v== btn_change){
            finish();
        }else if(v== ib_back){
            finish();
        }
    }

}
