/*
 * Fragment that lists customer visit records from the "interactCusList" request with isCreateCus
 * "1", and opens CusOperateProductListActivity for a tapped customer. onResume and onRefresh reset
 * pageNo to 1 and call getCustomerListTask, and onLoadMore increments the page and builds its own
 * request. Results come back through onSuccess and onFail. The getCustomerTask field is shared by
 * all paths and blocks a new request while one is RUNNING. mList is swapped on each success, so
 * the click handler indexes the same list the adapter displays.
 */
package com.sylarix.EInsurance.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.activity.CusOperateProductListActivity;
import com.sylarix.EInsurance.activity.VisitorActivity;
import com.sylarix.EInsurance.adapter.Customer2LvAdapter;
import com.sylarix.EInsurance.bean.CustomerVisit;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.GetCustomer2Task;
import com.sylarix.EInsurance.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class Visitor2Fragment extends BaseFragment implements View.OnClickListener,CommonTask.Callback,XListView.IXListViewListener{

    private XListView customerLv;

    private TextView tv_1,tv_2,tv_customer_count;
    private ImageView iv_1;


    /**
     * Most recent request; it guards against overlapping requests and supplies the result list to
     * onSuccess.
     */
    private GetCustomer2Task getCustomerTask;

    /**
     * Rows shown by the adapter and read by the click handler; it starts empty and is replaced on
     * each successful load.
     */
    private List<CustomerVisit> mList = new ArrayList<CustomerVisit>();
    private Customer2LvAdapter adapter;

    /**
     * Page requested next, starting at 1; pageSize asks for ten records per page.
     */
    private int pageNo=1;
    private int pageSize=10;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof VisitorActivity){
            VisitorActivity visitorActivity = (VisitorActivity) context;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer2_layout,container,false);
        initView(view);
        return view;
    }

    private void initView(View v){
        customerLv = (XListView) v.findViewById(R.id.customer2_lv);
        customerLv.setXListViewListener(this);
        customerLv.setPullRefreshEnable(true);
        // Only pull-to-refresh is enabled; pull-to-load is switched off for this list.
        customerLv.setPullLoadEnable(false);

        View emptyView = v.findViewById(R.id.layout_empty);
        tv_1 = (TextView)emptyView.findViewById(R.id.tv_empty);
        tv_2 = (TextView)emptyView.findViewById(R.id.tv_tomarket);
        iv_1 = (ImageView)emptyView.findViewById(R.id.iv_empty);

        iv_1.setImageResource(R.mipmap.no_client);
        tv_1.setText("还没有创建过客户呢");
        tv_2.setText("");

        // Shown by the list in place of rows while the adapter is empty.
        customerLv.setEmptyView(emptyView);
        adapter=new Customer2LvAdapter(getContext(),mList);
        customerLv.setAdapter(adapter);
        customerLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes mList at position minus one, so position 1 selects the first record. The
                // agent code is taken from ProfileManager for the current user.
                queryCusProductOperate(mList.get(position-1).getCustomerCode(), ProfileManager.getInstance().getAgentCode(getContext()),
                        mList.get(position-1).getNickName(),mList.get(position-1).getHeadPortrait(),mList.get(position-1).getCusId(),
                        mList.get(position-1).getOpenId());

            }
        });

    }
    /**
     * Copies the customer's identifiers into named extras for CusOperateProductListActivity; the
     * keys must match what that activity reads.
     */
    private void queryCusProductOperate(String customerCode,String agentCode,String nickName,
                                        String headPortrait,String cusId,String openId){
        Intent intent = new Intent(getContext(), CusOperateProductListActivity.class);
        intent.putExtra("customerCode",customerCode);
        intent.putExtra("agentCode",agentCode);
        intent.putExtra("nickName",nickName);
        intent.putExtra("headPortrait",headPortrait);
        intent.putExtra("cusId",cusId);
        intent.putExtra("openId",openId);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {

    }
    private void getCustomerListTask(){
        // A new task is created only when none exists or the last one is no longer RUNNING,
        // because an AsyncTask instance can be executed once.
        if (getCustomerTask == null || getCustomerTask.getStatus() != AsyncTask.Status.RUNNING) {
            getCustomerTask = new GetCustomer2Task(getActivity());
            getCustomerTask.setMUrl("interactCusList");
            // This fragment requests isCreateCus "1"; the first visitor fragment uses "2" and the
            // third "0".
            getCustomerTask.setIsCreateCus("1");
            getCustomerTask.setAgentCode(ProfileManager.getInstance().getAgentCode(getActivity()));
            getCustomerTask.setPageNo(pageNo);
            getCustomerTask.setPageSize(pageSize);
            getCustomerTask.setCallback(this);
            getCustomerTask.setShowProgressDialog(true);
            getCustomerTask.execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resuming always restarts at page 1 so the list is reloaded after returning from the
        // detail screen.
        pageNo=1;
        getCustomerListTask();
    }

    @Override
    public void onRefresh() {
        pageNo=1;
        getCustomerListTask();
    }

    @Override
    public void onLoadMore() {
        // Advances the page, then builds a request like getCustomerListTask but with isCreateCus
        // "2".
        pageNo=pageNo+1;
        if (getCustomerTask == null || getCustomerTask.getStatus() != AsyncTask.Status.RUNNING) {
            getCustomerTask = new GetCustomer2Task(getActivity());
            getCustomerTask.setMUrl("interactCusList");
            getCustomerTask.setIsCreateCus("2");
            getCustomerTask.setAgentCode(ProfileManager.getInstance().getAgentCode(getActivity()));
            getCustomerTask.setPageNo(pageNo);
            getCustomerTask.setPageSize(pageSize);
            getCustomerTask.setCallback(this);
            getCustomerTask.setShowProgressDialog(true);
            getCustomerTask.execute();
        }
    }

    @Override
    public void onSuccess(CommonTask task) {
        if(task instanceof GetCustomer2Task){
            // Takes the list from the task stored in getCustomerTask and rebuilds the adapter
            // around it; updating mList first keeps the click handler in step with the displayed
            // rows.
            mList= getCustomerTask.getrList();
            customerLv.stopLoadMore();
            customerLv.stopRefresh();
            adapter=new Customer2LvAdapter(getContext(),mList);
            customerLv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFail(CommonTask task, Exception e) {
        if(task instanceof GetCustomer2Task){
            // Ends whichever indicator was active and shows a short failure toast; mList keeps its
            // previous contents.
            customerLv.stopLoadMore();
            customerLv.stopRefresh();
            Toast.makeText(getActivity(),"获取客户列表失败",Toast.LENGTH_SHORT).show();
        }
    }
}
