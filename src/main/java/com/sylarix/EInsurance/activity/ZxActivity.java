/*
 * A product menu screen where only the back button and the fourth item have click listeners.
 * toShareWeb maps the keys "1" to "4" to a set of extras (purl, productName, productContent,
 * index) and opens ShareWebActivity. toInsurance opens WebActivity with fixed product extras,
 * whatever argument it gets. The task callbacks are empty.
 */
package com.sylarix.EInsurance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.manager.GlobalValueManager;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.req.CommonTask;

public class ZxActivity extends BaseActivity implements CommonTask.Callback, View.OnClickListener{
    private TextView tv_item1, tv_item2, tv_item3, tv_item4;
    private ImageButton ib_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zx);
        initView();
    }

    private  void initView(){
        ib_back = (ImageButton)findViewById(R.id.back_ib);
        ib_back.setOnClickListener(this);

        tv_item4 = (TextView)findViewById(R.id.tv_item4);
        tv_item4.setOnClickListener(this);
    }



    /**
     * Any key other than "1" to "4" builds the intent but starts nothing.
     */
    public void toShareWeb(String i){
        Intent intent1 = new Intent(this, ShareWebActivity.class);
        if ("1".equals(i)) {
            intent1.putExtra("purl", "http://app.insurer.example/esales/index.html#/zxinsure?productName=CXK&source=TKVHom0V");
            intent1.putExtra("productName","泰康畅卡");
            intent1.putExtra("productContent","有车一族,出行必备");
            intent1.putExtra("index","1");
            startActivity(intent1);
        } else if ("2".equals(i)){
            intent1.putExtra("purl", "http://app.insurer.example/esales/index.html#/zxinsure?productName=LXWY&source=TKVHom0V");
            intent1.putExtra("productName","泰康乐行无忧综合交通意外险");
            intent1.putExtra("productContent","商旅人士,家庭旅游");
            intent1.putExtra("index","2");

            startActivity(intent1);
        } else if ("3".equals(i)){
            intent1.putExtra("purl", "http://app.insurer.example/esales/index.html#/zxinsure?productName=JJYW&source=TKVHom0V");
            intent1.putExtra("productName","泰康居家意外伤害");
            intent1.putExtra("productContent","全面抵御各种居家意外风险");
            intent1.putExtra("index","3");
            startActivity(intent1);
        } else if ("4".equals(i)) {
            // The link is the share host plus the path plus "leKang?agentCode=", then the agent
            // code, then "&isShare=APP". For agent code "A001" it ends in
            // "leKang?agentCode=A001&isShare=APP". The code is appended without URL encoding.
            intent1.putExtra("purl", GlobalValueManager.SHAREHOST_REDIRECT + GlobalValueManager.PATH_NEW + "leKang?agentCode="  + ProfileManager.getInstance().getAgentCode(this) + "&isShare=APP");
            intent1.putExtra("productName","泰康e顺重大疾病赠险");
            intent1.putExtra("productContent","守护您和家人的健康");
            intent1.putExtra("index","4");
            startActivity(intent1);
        }
    }

    /**
     * Every extra is a fixed literal. Note the trailing space in "productname" and the zero rate
     * and fee.
     */
    public void toInsurance(String i){//一见倾心
            Intent intent2 = new Intent(this,WebActivity.class);
            intent2.putExtra("productname", "一见倾心重疾保险 ");
            intent2.putExtra("productcode", "PROD00430082");
            intent2.putExtra("productfetures", "一见倾心重疾保险");
            intent2.putExtra("promoterate", "0");
            intent2.putExtra("promotionfee", "0");
            intent2.putExtra("wechatimg","https://agent-app.cos.example/product-clause/fuxing/img/share/%E4%B8%80%E8%A7%81%E5%80%BE%E6%98%9F%E7%BC%A9%E7%95%A5%E5%9B%BE.png");
            startActivity(intent2);
    }

    @Override
    public void onClick(View v) {
        // The switch uses view IDs. Clicks on views without a matching case are ignored.
        switch (v.getId()){
            case R.id.back_ib:
                this.finish();
                break;
            case R.id.tv_item4:
                toShareWeb("4");
                break;
        }
    }

    @Override
    public void onSuccess(CommonTask task) {

    }

    @Override
    public void onFail(CommonTask task, Exception ex) {

    }
}
