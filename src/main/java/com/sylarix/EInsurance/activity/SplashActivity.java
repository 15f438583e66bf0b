/*
 * Shows the splash screen, starts two background downloads whose results fill shared lists held by
 * GlobalValueManager, clears saved login values when the stored version differs from the installed
 * one, and moves on after three seconds. onCreate runs initData, which starts the risk-type and
 * company tasks, then clearVersion, then posts the delayed navigation. The tasks report back
 * through onSuccess and onFail on this activity, and onSuccess overwrites the shared lists in
 * place. The stored boolean under key_isnot_first_use_app_string decides whether LogoActivity or
 * MainActivity opens next.
 */
package com.sylarix.EInsurance.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.bean.Company;
import com.sylarix.EInsurance.bean.RiskTypeGroup;
import com.sylarix.EInsurance.manager.GlobalValueManager;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.GetCompanyTask;
import com.sylarix.EInsurance.req.GetRiskTypeTask;

import java.util.List;

public class SplashActivity extends BaseActivity implements CommonTask.Callback{
    /**
     * Kept so that a later call to getRiskType can see whether the earlier task is still running.
     */
    private GetRiskTypeTask getRiskTypeTask;
    private GetCompanyTask getCompanyTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initData();
        clearVersion();
        // 等待时间3秒
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // When the flag is false, LogoActivity opens and the flag is stored as true, so
                // later launches take the MainActivity branch. Both branches finish this activity
                // so that Back does not return to the splash.
                boolean isFirstUse = GlobalValueManager.getInstance(SplashActivity.this).getBoolean(SplashActivity.this, "key_isnot_first_use_app_string");
                if(!isFirstUse){
                    startActivity(new Intent(SplashActivity.this, LogoActivity.class));
                    GlobalValueManager.getInstance(SplashActivity.this).setBoolean(SplashActivity.this, "key_isnot_first_use_app_string", true);
                    finish();
                }else{
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                }


            }
        }, 3000);
    }

    /**
     * Both downloads start without waiting for each other, and their results arrive through
     * onSuccess in whichever order they finish.
     */
    public void initData(){
        //下载险种类型
        getRiskType();
        //下载所有公司
        getCompany();

    }

    public void getRiskType() {
        // A new task is built unless the previous one is RUNNING. A finished or pending task is
        // replaced, because an AsyncTask instance can execute only once.
        if (getRiskTypeTask == null
                || getRiskTypeTask.getStatus() != AsyncTask.Status.RUNNING) {
            getRiskTypeTask = new GetRiskTypeTask(this);
            getRiskTypeTask.setSource("APP");
            getRiskTypeTask.setMUrl("getRiskList");
            getRiskTypeTask.setCallback(this);
            // No progress dialog is shown, so the download stays hidden behind the splash screen.
            getRiskTypeTask.setShowProgressDialog(false);
            getRiskTypeTask.execute();
        }
    }

    
    public void getCompany(){
        // Same reuse rule as getRiskType: a running company task is left alone and any other state
        // gets a fresh task.
        if(getCompanyTask == null || getCompanyTask.getStatus() != AsyncTask.Status.RUNNING){
            getCompanyTask = new GetCompanyTask(this);
            getCompanyTask.setSource("APP");
            getCompanyTask.setMUrl("getCompanyList");
            getCompanyTask.setCallback(this);
            getCompanyTask.setShowProgressDialog(false);
            getCompanyTask.execute();
        }
    }

    /**
     * 清除需要清除的version保存的数据
     */
    public void clearVersion() {
        // versionName is the value saved earlier, while aVersionName below is the installed
        // package's version.
        String versionName = ProfileManager.getInstance().getVersion(this);
        try {
            String aVersionName = getPackageManager().getPackageInfo(
            getPackageName(), 0).versionName;
            /*
             * 判断存储的version是否和本地安装的app版本相同，如果不相同，则清除登录相关的保存值
             */
            if (!aVersionName.equals(versionName)) {
                // A mismatch clears the saved user, agent, session and phone values, marks the
                // user as logged out and blanks the stored version.
                ProfileManager.getInstance().setUserCode(this, "");
		        ProfileManager.getInstance().setAgentCode(this, "");
		        ProfileManager.getInstance().setSession(this,"");
		        GlobalValueManager.getInstance(this).setBoolean(this, "key_is_login", false);
		        ProfileManager.getInstance().setPhoneNum(this, "");
		        ProfileManager.getInstance().setVersion(this, "");
            }
        } catch (Exception e) {
            // A lookup failure, such as the package name not being found, is only printed, and the
            // saved values are left untouched.
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSuccess(CommonTask task) {
        // Each result is copied into the list held by GlobalValueManager in place, clearing it
        // first, so any holder of that same list reference sees the new contents.
        if(task instanceof GetRiskTypeTask){
            List<RiskTypeGroup> riskTypeGroups = GlobalValueManager.getInstance(SplashActivity.this).getRiskType();
            riskTypeGroups.clear();
            riskTypeGroups.addAll(getRiskTypeTask.getrList());
        }else if(task instanceof GetCompanyTask){
            List<Company> companys = GlobalValueManager.getInstance(SplashActivity.this).getCompany();
            companys.clear();
            companys.addAll(getCompanyTask.getrList());
        }

    }

    @Override
    public void onFail(CommonTask task, Exception e) {
        // Failures are ignored, so the shared lists keep whatever they held before.
        if(task instanceof GetRiskTypeTask){

        }else if(task instanceof GetCompanyTask){

        }
    }
}
