/*
 * Shows one customer's operation records for a single product. The intent extras supply the
 * customer and product codes, plus the name and avatar URL shown in the header. initView fills the
 * header and starts a GetCusOperateDetailTask, which reports back through the CommonTask.Callback
 * methods. On success the task's list replaces mList and a fresh CusOperateLvAdapter is bound; on
 * failure a short toast says the list could not be fetched.
 */
package com.sylarix.EInsurance.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.adapter.CusOperateLvAdapter;
import com.sylarix.EInsurance.bean.CusOperate;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.GetCusOperateDetailTask;
import com.sylarix.EInsurance.view.XListView;
import com.sylarix.EInsurance.view.circlecorner.CircleImage;

import java.util.ArrayList;
import java.util.List;

public class CusOperateDetailActivity extends BaseActivity implements CommonTask.Callback,
        XListView.IXListViewListener{
    private XListView visit_lv;
    private CusOperateLvAdapter adapter=null;
    /**
     * Starts empty so the first adapter has a list before the request returns; onSuccess replaces
     * this reference rather than adding to it.
     */
    private List<CusOperate> mList=new ArrayList<>();
    private GetCusOperateDetailTask getCusOperateDetailTask;

    private CircleImage iv_headportrait;
    private TextView tv_nickname;
    private TextView tv_productname;
    private String customerCode;
    private String productCode;
    private String productName;
    private String nickName;
    private String headPortrait;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operate_layout);
        // The launching intent must carry extras: getExtras() returns null when it has none, and
        // each read here would then throw. A missing key just leaves its field null.
        customerCode=getIntent().getExtras().getString("customerCode");
        productCode=getIntent().getExtras().getString("productCode");
        productName=getIntent().getExtras().getString("productName");
        nickName=getIntent().getExtras().getString("nickName");
        headPortrait=getIntent().getExtras().getString("headPortrait");
        // initView must run after these reads, since it displays the names and sends the codes
        // with the request.
        initView();
    }

    public void initView(){
        visit_lv=(XListView)findViewById(R.id.visit_lv);
        // Both pull gestures are switched off, so the list is filled only by the request started
        // at the end of this method.
        visit_lv.setPullRefreshEnable(false);
        visit_lv.setPullLoadEnable(false);
        // Bound to the still-empty mList, so no rows show until onSuccess rebinds.
        adapter=new CusOperateLvAdapter(this,mList);
        visit_lv.setAdapter(adapter);

        tv_nickname=(TextView)findViewById(R.id.tv_nickname);
        iv_headportrait=(CircleImage)findViewById(R.id.iv_headportrait);
        tv_productname=(TextView)findViewById(R.id.tv_productname);

        showProductInfo();
        showUserInfo();

        getCusOperateDetailList();
    }

    public void showProductInfo(){
        tv_productname.setText(productName);
    }

    public void showUserInfo(){
        tv_nickname.setText(nickName);
        // The avatar is loaded only for a non-empty URL; otherwise the image view keeps what its
        // layout gives it.
        if(headPortrait!=null&&headPortrait.length()>0&&!TextUtils.isEmpty(headPortrait)){
            // 创建默认的ImageLoader配置参数
            ImageLoaderConfiguration configuration = ImageLoaderConfiguration
                    .createDefault(this);
            // Initialize ImageLoader with configuration.
            ImageLoader.getInstance().init(configuration);
            // Options: cache the image in memory and on disk, stretch it to the view's exact size,
            // and show home_loading while the download runs.
            DisplayImageOptions.Builder builder=new DisplayImageOptions.Builder();
            builder.cacheInMemory(true);
            builder.cacheOnDisc(true);
            builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
            builder.showImageOnLoading(R.mipmap.home_loading);
            ImageLoader.getInstance().displayImage(headPortrait,iv_headportrait,builder.build());
        }
    }

    public void getCusOperateDetailList() {
        // On the first call the field is null, so a task is built and started.
        if (getCusOperateDetailTask == null || getCusOperateDetailTask.getStatus() == AsyncTask.Status.RUNNING) {
            getCusOperateDetailTask = new GetCusOperateDetailTask(this);
            // The agent code comes from the saved profile, not from the intent extras.
            getCusOperateDetailTask.setAgentCode(ProfileManager.getInstance().getAgentCode(this));
            getCusOperateDetailTask.setMUrl("queryOperateRute");
            getCusOperateDetailTask.setProductCode(productCode);
            getCusOperateDetailTask.setCustomerCode(customerCode);
            // Registering this activity routes the task's result to onSuccess or onFail below.
            getCusOperateDetailTask.setCallback(this);
            getCusOperateDetailTask.setShowProgressDialog(true);
            getCusOperateDetailTask.execute();
        }
    }

    /**
     * Variant of finish that takes a View, for use as a click handler; it just closes the screen.
     */
    public void finish(View view) {
        this.finish();
    }

    @Override
    public void onSuccess(CommonTask task) {
        if(task instanceof GetCusOperateDetailTask){
            // The result is read from the field that holds the started task. mList is replaced,
            // not filled, so a new adapter is built around the new list and bound, which makes the
            // rows appear.
            mList=getCusOperateDetailTask.getrList();
            adapter=new CusOperateLvAdapter(this,mList);
            visit_lv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFail(CommonTask task, Exception e) {
        if(task instanceof GetCusOperateDetailTask){
            // The exception itself is not shown, and the list keeps what it had.
            Toast.makeText(this, "获取列表失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
