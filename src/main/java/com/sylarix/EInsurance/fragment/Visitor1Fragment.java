/*
 * Fragment that shows a paged list of customer visit records fetched from the "interactCusList"
 * request with isCreateCus "2", and opens a customer's product screen on tap. onResume and
 * pull-to-refresh reset pageNo to 1 and start a GetCustomer2Task, and onLoadMore advances the page
 * first. The task reports back through onSuccess or onFail. onSuccess replaces mList and the
 * adapter, so the item click handler always indexes the list currently on screen. The
 * getCustomerTask field is shared by every request path and keeps a second request from starting
 * while one is running.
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

public class Visitor1Fragment extends BaseFragment implements View.OnClickListener,CommonTask.Callback,XListView.IXListViewListener{

    private XListView customerLv;

    private TextView tv_1,tv_2,tv_customer_count;
    private ImageView iv_1;


    /**
     * Last request started; its status decides whether a new request may start, and onSuccess
     * reads its result list.
     */
    private GetCustomer2Task getCustomerTask;

    /**
     * Backing list for the adapter and the click handler; onSuccess replaces it with each
     * response's list.
     */
    private List<CustomerVisit> mList = new ArrayList<CustomerVisit>();
    private Customer2LvAdapter adapter;

    /**
     * 1-based page index sent with each request; pageSize fixes ten records per page.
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
        View view = inflater.inflate(R.layout.fragment_customer1_layout,container,false);
        initView(view);
        return view;
    }

    private void initView(View v){
        customerLv = (XListView) v.findViewById(R.id.customer1_lv);
        customerLv.setXListViewListener(this);
        customerLv.setPullRefreshEnable(true);
        // Pull-to-load is turned off here, so only pull-to-refresh is offered by this list.
        customerLv.setPullLoadEnable(false);


        View emptyView = v.findViewById(R.id.layout_empty);
        tv_1 = (TextView)emptyView.findViewById(R.id.tv_empty);
        tv_2 = (TextView)emptyView.findViewById(R.id.tv_tomarket);
        iv_1 = (ImageView)emptyView.findViewById(R.id.iv_empty);

        iv_1.setImageResource(R.mipmap.no_client);
        tv_1.setText("暂时还没有客户呢");
        tv_2.setText("");

        // The list shows this view with the no-customer image and message whenever the adapter has
        // no rows.
        customerLv.setEmptyView(emptyView);
        adapter=new Customer2LvAdapter(getContext(),mList);
        customerLv.setAdapter(adapter);
        customerLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted by one before indexing mList: tapping position 1 reads
                // element 0 and position 3 reads element 2. The agent code comes from
                // ProfileManager, not from the record.
                queryCusProductOperate(mList.get(position-1).getCustomerCode(), ProfileManager.getInstance().getAgentCode(getContext()),
                        mList.get(position-1).getNickName(),mList.get(position-1).getHeadPortrait(),mList.get(position-1).getCusId(),
                        mList.get(position-1).getOpenId());


            }
        });

    }
    /**
     * Packs the chosen customer's fields into an Intent under fixed keys and starts
     * CusOperateProductListActivity; the receiving screen must read the same key names.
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
        // Skips the request if the previous task is still RUNNING; a finished or never-created
        // task lets a fresh one start, since each task object is executed once.
        if (getCustomerTask == null || getCustomerTask.getStatus() != AsyncTask.Status.RUNNING) {
            getCustomerTask = new GetCustomer2Task(getActivity());
            getCustomerTask.setMUrl("interactCusList");
            // Each visitor fragment sends its own value here: "2" in this one, "1" and "0" in the
            // other two.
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
    public void onResume() {
        super.onResume();

        // Every return to the fragment reloads from the first page, so the list reflects changes
        // made on the screen opened from a tap.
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
        // The page is advanced before the running check and the same request is built with the new
        // page number.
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
            customerLv.stopLoadMore();
            customerLv.stopRefresh();

            // The result is read from the getCustomerTask field, not from the task argument. A new
            // adapter is built because reassigning mList does not change the list the old adapter
            // was given.
            mList = getCustomerTask.getrList();
            adapter=new Customer2LvAdapter(getContext(),mList);
            customerLv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFail(CommonTask task, Exception e) {
        if(task instanceof GetCustomer2Task){
            // Both indicators are stopped, since either gesture may have started the failed
            // request; the current list is left as it was.
            customerLv.stopLoadMore();
            customerLv.stopRefresh();
            Toast.makeText(getActivity(),"获取客户列表失败",Toast.LENGTH_SHORT).show();
        }
    }
}
