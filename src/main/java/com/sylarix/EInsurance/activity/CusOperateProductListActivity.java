/*
 * Lists the operation products for one contact and links to that contact's customer record and
 * conversation list. The intent extras carry agent and contact identifiers, nickname and avatar
 * URL. initView shows the nickname, picks the customer button label and starts a
 * GetCusOperateProductListTask keyed by openId. On success the task's list is bound through a new
 * CusOperateProductLvAdapter that also gets the nickname and avatar; on failure a toast appears.
 * onClick opens CustomerViewActivity or TalkListActivity from the two header buttons.
 */
package com.sylarix.EInsurance.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.adapter.CusOperateProductLvAdapter;
import com.sylarix.EInsurance.bean.CusOperateProduct;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.GetCusOperateProductListTask;
import com.sylarix.EInsurance.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class CusOperateProductListActivity extends BaseActivity implements View.OnClickListener, CommonTask.Callback,
        XListView.IXListViewListener{
    private String agentCode;
    private String nickName;
    private String headPortrait;
    private String cusId;
    private String openId;
    private String customerCode;

    private XListView visit_lv;
    private CusOperateProductLvAdapter adapter=null;
    private List<CusOperateProduct> mList=new ArrayList<>();
    private GetCusOperateProductListTask getCusOperateProductListTask;

    private LinearLayout ll_createclient;
    private LinearLayout ll_talk;
    private TextView tv_operatepl;
    private TextView tv_customer;// 客户详情/创建客户
    private String oper="0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operate_productlist_layout);
        // Each extra is read without a check; if the intent has no extras, getExtras() returns
        // null and this line throws.
        agentCode=getIntent().getExtras().getString("agentCode");
        nickName=getIntent().getExtras().getString("nickName");
        headPortrait=getIntent().getExtras().getString("headPortrait");
        cusId=getIntent().getExtras().getString("cusId");
        openId=getIntent().getExtras().getString("openId");
        customerCode=getIntent().getExtras().getString("customerCode");
        initView();
    }

    public void initView(){
        tv_customer=(TextView)findViewById(R.id.tv_customer);
        ll_createclient=(LinearLayout) findViewById(R.id.ll_createclient);
        ll_talk=(LinearLayout)findViewById(R.id.ll_talk);
        ll_createclient.setOnClickListener(this);
        ll_talk.setOnClickListener(this);
        tv_operatepl=(TextView)findViewById(R.id.tv_operatepl);
        visit_lv=(XListView)findViewById(R.id.visit_lv);
        visit_lv.setPullLoadEnable(false);
        visit_lv.setPullRefreshEnable(false);
        // The adapter also receives the nickname and avatar URL. It starts on the empty mList
        // until onSuccess rebinds it.
        adapter=new CusOperateProductLvAdapter(this,mList,nickName,headPortrait);
        visit_lv.setAdapter(adapter);
        tv_operatepl.setText(nickName);
        // cusId counts as absent when it is empty or the literal text "null". The same test in
        // onClick picks "new" or "show" mode, so the two tests must stay in step. A real Java null
        // fails both equals checks and is treated as present.
        if("null".equals(cusId)||"".equals(cusId)){
            tv_customer.setText("+ 创建客户");
        }else{
            tv_customer.setText("客户详情");
        }
        // The request is keyed by openId, which arrives in the method's customerCode parameter;
        // the customerCode extra is used only by the button handlers.
        getCusOperateProductList(openId,agentCode);
    }

    public void getCusOperateProductList(String customerCode,String agentCode){
        // On the first call the field is null, so the task is created and started.
        if (getCusOperateProductListTask == null || getCusOperateProductListTask.getStatus() == AsyncTask.Status.RUNNING) {
            getCusOperateProductListTask = new GetCusOperateProductListTask(this);
            getCusOperateProductListTask.setMUrl("queryOperateProduct");
            getCusOperateProductListTask.setCustomerCode(customerCode);
            // This is the agentCode extra, whereas the talk button below takes the agent code from
            // ProfileManager.
            getCusOperateProductListTask.setAgentCode(agentCode);
            getCusOperateProductListTask.setCallback(this);
            getCusOperateProductListTask.setShowProgressDialog(true);
            getCusOperateProductListTask.execute();
        }
    }

    public void finish(View view) {
        this.finish();
    }

    @Override
    public void onSuccess(CommonTask task) {
        if(task instanceof GetCusOperateProductListTask){
            // mList is replaced by the task's list, so the adapter is rebuilt around it with the
            // same nickname and avatar, then rebound.
            mList=getCusOperateProductListTask.getrList();
            adapter=new CusOperateProductLvAdapter(this,mList,nickName,headPortrait);
            visit_lv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFail(CommonTask task, Exception e) {
        if(task instanceof GetCusOperateProductListTask){
            // Only a toast is shown; the exception is dropped and the list keeps its previous
            // rows.
            Toast.makeText(this, "获取列表失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_createclient:
                // The same button either creates or shows a customer. CustomerViewActivity gets
                // the oper flag from the cusId test that also chose the label in initView.
                Intent intent=new Intent(this,CustomerViewActivity.class);
                intent.putExtra("customer_code", customerCode);
                intent.putExtra("openId", openId);
                intent.putExtra("cus_id", cusId);
                if("null".equals(cusId)||"".equals(cusId)){
                    intent.putExtra("oper", "new");
                }else{
                    intent.putExtra("oper", "show");
                }
                startActivity(intent);
                break;
            case R.id.ll_talk:
                // The extra keys here are lowercase (customercode, agentcode), unlike
                // customer_code above; each key must match what its target activity reads.
                Intent intent1=new Intent(this, TalkListActivity.class);
                intent1.putExtra("customercode",customerCode);
                intent1.putExtra("agentcode", ProfileManager.getInstance().getAgentCode(this));
                startActivity(intent1);
                break;
        }

    }
}
