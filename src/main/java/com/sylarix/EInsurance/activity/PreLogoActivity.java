/*
 * Clears any stored login state, then has the user pick one of three server environments before
 * moving on to SplashActivity. Picking a radio button calls hj_sel, which rewrites the static URL
 * and key fields of GlobalValueManager for that environment, and a system property can then swap
 * the host of three download URLs. On create, two background tasks fetch the insurance-type list
 * and the company list; their callbacks only toast the row count or the error message. The enter
 * button refuses to go on until a button in the group is checked.
 */
package com.sylarix.EInsurance.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.manager.GlobalValueManager;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.GetCompanyTask;
import com.sylarix.EInsurance.req.GetRiskTypeTask;

/**
 * Acts as the callback for both list tasks and as the click listener for the enter button, so
 * onSuccess, onFail and onClick tell their sources apart by type or by view.
 */
public class PreLogoActivity extends BaseActivity implements CommonTask.Callback, View.OnClickListener {
    /**
     * Each task field holds the last task started, so the guard in its getter can tell whether a
     * request is still running before starting another.
     */
    private GetCompanyTask getCompanyTask;
    private GetRiskTypeTask getRiskTypeTask;
    private RadioGroup rg_hj;
    private RadioButton rb_sit,rb_uat,rb_pro;
    private TextView tv_enter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there looks in it.
        setContentView(R.layout.activity_prelogo);
        initView();
        // Both requests start here, before the user has chosen an environment, since hj_sel only
        // runs from the radio listener.
        initData();
    }

    private void
    initView() {
        // Runs first, so every pass through this screen leaves the app logged out before an
        // environment is chosen.
        clear();
        rg_hj = (RadioGroup)findViewById(R.id.rg_hj);
        // Maps each radio id to the key string hj_sel compares against; any other id matches no
        // branch and nothing is changed.
        rg_hj.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_sit){
                    hj_sel("sit");
                }
                else if (checkedId == R.id.rb_uat){
                    hj_sel("uat");
                }
                else if (checkedId == R.id.rb_pro){
                    hj_sel("pro");
                }
            }
        });
        rb_sit = (RadioButton)findViewById(R.id.rb_sit);
        rb_uat = (RadioButton)findViewById(R.id.rb_uat);
        rb_pro = (RadioButton)findViewById(R.id.rb_pro);
        tv_enter = (TextView)findViewById(R.id.tv_enter);
        // The activity itself is the listener, and onClick reacts only when the clicked view is
        // this one.
        tv_enter.setOnClickListener(this);
    }

    public void initData() {
        getRiskType();
        getCompany();
    }
    /**
     * 获取险种信息
     */
    public void getRiskType() {
        // An AsyncTask can be executed only once, so a finished or never-started task is replaced
        // by a new instance, while a call made while one is running is dropped.
        if (getRiskTypeTask == null || getRiskTypeTask.getStatus() != AsyncTask.Status.RUNNING) {
            getRiskTypeTask = new GetRiskTypeTask(this);
            getRiskTypeTask.setSource("APP");
            getRiskTypeTask.setMUrl("getRiskList");
            getRiskTypeTask.setCallback(this);
            // No progress dialog is shown, so the environment picker stays usable while the list
            // loads.
            getRiskTypeTask.setShowProgressDialog(false);
            getRiskTypeTask.execute();
        }
    }

    /**
     * 获取保险公司信息
     */
    public void getCompany() {
        // Same guard as getRiskType but on its own field, so the two requests can be in flight at
        // the same time.
        if (getCompanyTask == null || getCompanyTask.getStatus() != AsyncTask.Status.RUNNING) {
            getCompanyTask = new GetCompanyTask(this);
            getCompanyTask.setSource("APP");
            getCompanyTask.setMUrl("getCompanyList");
            getCompanyTask.setCallback(this);
            getCompanyTask.setShowProgressDialog(false);
            getCompanyTask.execute();
        }
    }


   /**
    * Resets the profile by writing empty strings and a false login flag rather than removing the
    * keys.
    */
   public void clear() {
        ProfileManager.getInstance().setUserCode(this,"");
        ProfileManager.getInstance().setAgentCode(this,"");
        ProfileManager.getInstance().setSession(this,"");
        GlobalValueManager.getInstance(this).setBoolean(this, "key_is_login", false);
        ProfileManager.getInstance().setPhoneNum(this,"");
    }

    /**
     * Every branch assigns the same set of fields. Sit and uat differ only in the portal host
     * inside the URLs; pro also changes Share_wx and both pay domains. apkUrl, the PATH_ values,
     * the two share images and Pdf_url are the same in all three. A value matching no branch
     * leaves every field as it was, though the property rewrite at the end still applies.
     */
    public void hj_sel(String value){
       if (value.equals("sit")){
           GlobalValueManager.apkUrl= "https://agent-assets.example/app/Android/app-release(1).apk";
           // HOST and SHAREHOST_REDIRECT get the same value in every branch.
           GlobalValueManager.HOST="https://sit.agent-portal.example";
           GlobalValueManager.SHAREHOST_REDIRECT="https://sit.agent-portal.example";
           // Unlike the full URLs below, the PATH_ values carry no scheme or host, only a path.
           GlobalValueManager.PATH_1="/static/agent/page/life/view/product/";
           GlobalValueManager.PATH_NEW="/static/agent/page/insuremall/index.html#/";

           GlobalValueManager.PATH_2="/static/agent/page/life/view/perfect_info/";
           GlobalValueManager.PATH_SHARE="/static/agent/page/life/connect/index.html";
           GlobalValueManager.PATH_CAR="/static/agent/page/auto/html/";
           GlobalValueManager.Share_wx="WX_APP_ID_TEST";
           GlobalValueManager.Fx_payurl="https://sit.agent-portal.example/static/agent/page/insuremall/index.html#/wechatandbankpay";
           GlobalValueManager.Ht_redirecturl="https://sit.agent-portal.example/static/agent/page/insuremall/index.html#/result";
           GlobalValueManager.Zy_mrjyurl="https://sit.agent-portal.example/static/agent/page/insuremall/index.html#/dailyMsg";
           GlobalValueManager.Zy_cpjxurl="https://sit.agent-portal.example/static/agent/page/insuremall/index.html#/prdParse";
           GlobalValueManager.Zy_cphburl="https://sit.agent-portal.example/static/agent/page/insuremall/index.html#/poster";
           GlobalValueManager.Zy_jhsurl="https://sit.agent-portal.example/static/agent/page/insuremall/index.html#/planList";
           GlobalValueManager.Zy_djturl="https://sit.agent-portal.example/static/agent/page/insuremall/index.html#/index";
           GlobalValueManager.ContShare_url="https://agent-assets.example/images/product/BaoDanGuanJiaHB.png";

           GlobalValueManager.ContShare_url_icon="https://agent-assets.example/images/product/%E4%BF%9D%E5%8D%95%E7%AE%A1%E5%AE%B6%E7%95%A5%E7%BC%A9%E5%9B%BE.png";


           GlobalValueManager.Home_searchurl="https://sit.agent-portal.example/static/agent/page/insuremall/index.html#/historySearch";
           GlobalValueManager.Earn_searchurl="https://sit.agent-portal.example/static/agent/page/insuremall/index.html#/bonusSearch";
           // These URLs end in an open query parameter or a bare "?", so a caller has to append
           // the value, for example the agent code.
           GlobalValueManager.Articles_url="https://sit.agent-portal.example/static/agent/page/insuremall/index.html#/index?type=artical&agentCode=";
           GlobalValueManager.Vedios_url="https://sit.agent-portal.example/static/agent/page/insuremall/index.html#/index?type=video&agentCode=";
           GlobalValueManager.Article_detail_url="https://sit.agent-portal.example/static/agent/page/insuremall/index.html#/articalDetail?";
           GlobalValueManager.Vedio_detail_url="https://sit.agent-portal.example/static/agent/page/insuremall/index.html#/videoDetail?videoId=";
           GlobalValueManager.Plan_detail_url="https://sit.agent-portal.example/static/agent/page/insuremall/index.html#/planShow?planId=";

           // The two pay domains are hosts of their own, not the portal host; sit and uat set
           // identical values here.
           GlobalValueManager.Ht_pay_domain="https://test-mobile.pay-partner.example";
           GlobalValueManager.Zh_pay_domain="https://uat-channel.pay-gateway.example";
           GlobalValueManager.Zh_pay_url="https://sit.agent-portal.example/static/agent/page/insuremall/index.html#/zhwechatandbankpay?";
           GlobalValueManager.Pdf_url="https://agent-assets.example/app/image/DFDDDaiLiHeTong_20190506094155.pdf";
       }
       else if (value.equals("uat")){
           GlobalValueManager.apkUrl= "https://agent-assets.example/app/Android/app-release(1).apk";
           GlobalValueManager.HOST="https://uat.agent-portal.example";
           GlobalValueManager.SHAREHOST_REDIRECT="https://uat.agent-portal.example";
           GlobalValueManager.PATH_1="/static/agent/page/life/view/product/";
           GlobalValueManager.PATH_NEW="/static/agent/page/insuremall/index.html#/";
           GlobalValueManager.PATH_2="/static/agent/page/life/view/perfect_info/";
           GlobalValueManager.PATH_SHARE="/static/agent/page/life/connect/index.html";
           GlobalValueManager.PATH_CAR="/static/agent/page/auto/html/";
           GlobalValueManager.Share_wx="WX_APP_ID_TEST";
           GlobalValueManager.Fx_payurl="https://uat.agent-portal.example/static/agent/page/insuremall/index.html#/wechatandbankpay";
           GlobalValueManager.Ht_redirecturl="https://uat.agent-portal.example/static/agent/page/insuremall/index.html#/result";
           GlobalValueManager.Zy_mrjyurl="https://uat.agent-portal.example/static/agent/page/insuremall/index.html#/dailyMsg";
           GlobalValueManager.Zy_cpjxurl="https://uat.agent-portal.example/static/agent/page/insuremall/index.html#/prdParse";
           GlobalValueManager.Zy_cphburl="https://uat.agent-portal.example/static/agent/page/insuremall/index.html#/poster";
           GlobalValueManager.Zy_jhsurl="https://uat.agent-portal.example/static/agent/page/insuremall/index.html#/planList";
           GlobalValueManager.Zy_djturl="https://uat.agent-portal.example/static/agent/page/insuremall/index.html#/index";
           GlobalValueManager.ContShare_url="https://agent-assets.example/images/product/BaoDanGuanJiaHB.png";
           GlobalValueManager.ContShare_url_icon="https://agent-assets.example/images/product/%E4%BF%9D%E5%8D%95%E7%AE%A1%E5%AE%B6%E7%95%A5%E7%BC%A9%E5%9B%BE.png";

           GlobalValueManager.Home_searchurl="https://uat.agent-portal.example/static/agent/page/insuremall/index.html#/historySearch";
           GlobalValueManager.Earn_searchurl="https://uat.agent-portal.example/static/agent/page/insuremall/index.html#/bonusSearch";
           GlobalValueManager.Articles_url="https://uat.agent-portal.example/static/agent/page/insuremall/index.html#/index?type=artical&agentCode=";
           GlobalValueManager.Vedios_url="https://uat.agent-portal.example/static/agent/page/insuremall/index.html#/index?type=video&agentCode=";
           GlobalValueManager.Article_detail_url="https://uat.agent-portal.example/static/agent/page/insuremall/index.html#/articalDetail?";
           GlobalValueManager.Vedio_detail_url="https://uat.agent-portal.example/static/agent/page/insuremall/index.html#/videoDetail?videoId=";
           GlobalValueManager.Plan_detail_url="https://uat.agent-portal.example/static/agent/page/insuremall/index.html#/planShow?planId=";

           GlobalValueManager.Ht_pay_domain="https://test-mobile.pay-partner.example";
           GlobalValueManager.Zh_pay_domain="https://uat-channel.pay-gateway.example";
           GlobalValueManager.Zh_pay_url="https://uat.agent-portal.example/static/agent/page/insuremall/index.html#/zhwechatandbankpay?";
           GlobalValueManager.Pdf_url="https://agent-assets.example/app/image/DFDDDaiLiHeTong_20190506094155.pdf";

       }

       else if (value.equals("pro")){
           GlobalValueManager.apkUrl= "https://agent-assets.example/app/Android/app-release(1).apk";
           // Production branch: the portal host changes in HOST and in every page URL built on it.
           GlobalValueManager.HOST="https://api.agent-portal.example";
           GlobalValueManager.SHAREHOST_REDIRECT="https://api.agent-portal.example";
           GlobalValueManager.PATH_1="/static/agent/page/life/view/product/";
           GlobalValueManager.PATH_NEW="/static/agent/page/insuremall/index.html#/";
           GlobalValueManager.PATH_2="/static/agent/page/life/view/perfect_info/";
           GlobalValueManager.PATH_SHARE="/static/agent/page/life/connect/index.html";
           GlobalValueManager.PATH_CAR="/static/agent/page/auto/html/";
           // The only branch that gives Share_wx a different value.
           GlobalValueManager.Share_wx="WX_APP_ID_PROD";
           GlobalValueManager.Fx_payurl="https://api.agent-portal.example/static/agent/page/insuremall/index.html#/wechatandbankpay";
           GlobalValueManager.Ht_redirecturl="https://api.agent-portal.example/static/agent/page/insuremall/index.html#/result";
           GlobalValueManager.Zy_mrjyurl="https://api.agent-portal.example/static/agent/page/insuremall/index.html#/dailyMsg";
           GlobalValueManager.Zy_cpjxurl="https://api.agent-portal.example/static/agent/page/insuremall/index.html#/prdParse";
           GlobalValueManager.Zy_cphburl="https://api.agent-portal.example/static/agent/page/insuremall/index.html#/poster";
           GlobalValueManager.Zy_jhsurl="https://api.agent-portal.example/static/agent/page/insuremall/index.html#/planList";
           GlobalValueManager.Zy_djturl="https://api.agent-portal.example/static/agent/page/insuremall/index.html#/index";
           GlobalValueManager.ContShare_url="https://agent-assets.example/images/product/BaoDanGuanJiaHB.png";
           GlobalValueManager.ContShare_url_icon="https://agent-assets.example/images/product/%E4%BF%9D%E5%8D%95%E7%AE%A1%E5%AE%B6%E7%95%A5%E7%BC%A9%E5%9B%BE.png";

           GlobalValueManager.Home_searchurl="https://api.agent-portal.example/static/agent/page/insuremall/index.html#/historySearch";
           GlobalValueManager.Earn_searchurl="https://api.agent-portal.example/static/agent/page/insuremall/index.html#/bonusSearch";
           GlobalValueManager.Articles_url="https://api.agent-portal.example/static/agent/page/insuremall/index.html#/index?type=artical&agentCode=";
           GlobalValueManager.Vedios_url="https://api.agent-portal.example/static/agent/page/insuremall/index.html#/index?type=video&agentCode=";
           GlobalValueManager.Article_detail_url="https://api.agent-portal.example/static/agent/page/insuremall/index.html#/articalDetail?";
           GlobalValueManager.Vedio_detail_url="https://api.agent-portal.example/static/agent/page/insuremall/index.html#/videoDetail?videoId=";
           GlobalValueManager.Plan_detail_url="https://api.agent-portal.example/static/agent/page/insuremall/index.html#/planShow?planId=";

           // Here the pay domains switch to their non-test hosts, unlike sit and uat.
           GlobalValueManager.Ht_pay_domain="https://mobile.pay-partner.example";
           GlobalValueManager.Zh_pay_domain="https://channel.pay-gateway.example";
           GlobalValueManager.Zh_pay_url="https://api.agent-portal.example/static/agent/page/insuremall/index.html#/zhwechatandbankpay?";

           GlobalValueManager.Pdf_url="https://agent-assets.example/app/image/DFDDDaiLiHeTong_20190506094155.pdf";

       }
       // The setting einsurance.host (read by CommonTask for every request) also takes the files the
       // app downloads itself: the update apk and the two policy-manager share images.
       String host = System.getProperty("einsurance.host");
       // The pattern matches the scheme and authority, so the property must include its own
       // scheme. For example, with the property set to H, the apk URL becomes H followed by
       // /app/Android/app-release(1).apk. Pdf_url and all portal URLs keep their hosts.
       if (host != null) {
           GlobalValueManager.apkUrl = GlobalValueManager.apkUrl.replaceFirst("^https?://[^/]+", host);
           GlobalValueManager.ContShare_url = GlobalValueManager.ContShare_url.replaceFirst("^https?://[^/]+", host);
           GlobalValueManager.ContShare_url_icon = GlobalValueManager.ContShare_url_icon.replaceFirst("^https?://[^/]+", host);
       }
    }

    @Override
    public void onClick(View v) {
        if (v == tv_enter){
            // getCheckedRadioButtonId returns -1 while no button in the group is checked, so the
            // toast asks the user to choose an environment.
            if (rg_hj.getCheckedRadioButtonId() == -1){
                Toast.makeText(PreLogoActivity.this, "请选择一个环境", Toast.LENGTH_SHORT).show();
            }
            else {
                startActivity(new Intent(this,SplashActivity.class));
                // The screen is finished after starting SplashActivity, so going back from there
                // does not return to the picker.
                finish();
            }
        }
    }

    @Override
    public void onSuccess(CommonTask task) {
        // A success only toasts the entry count, read from the activity's own task field; the
        // lists are not kept here.
        if(task instanceof GetRiskTypeTask){
            Toast.makeText(PreLogoActivity.this, String.valueOf(getRiskTypeTask.getrList().size()), Toast.LENGTH_SHORT).show();
        }else if(task instanceof GetCompanyTask){
            Toast.makeText(PreLogoActivity.this, String.valueOf(getCompanyTask.getrList().size()), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFail(CommonTask task, Exception e) {
        // Both failure branches show the exception message the same way, and the lists are not
        // retried.
        if(task instanceof GetRiskTypeTask){
            Toast.makeText(PreLogoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }else if(task instanceof GetCompanyTask){
            Toast.makeText(PreLogoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
