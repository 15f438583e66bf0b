/*
 * Fragment that loads customer visit records from the "interactCusList" request with isCreateCus
 * "0" and shows them in a pull-to-refresh list. Tapping a row opens CusOperateProductListActivity
 * with that customer's identifiers. onResume and onRefresh reload page 1 through
 * getCustomerListTask. onLoadMore advances pageNo and issues its own request. The getCustomerTask
 * field is shared across these paths to prevent a second request while one is RUNNING. onSuccess
 * replaces mList and the adapter together, which keeps row positions and list indices aligned.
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

public class Visitor3Fragment extends BaseFragment implements View.OnClickListener,CommonTask.Callback,XListView.IXListViewListener{
    private XListView customerLv;

    private TextView tv_1,tv_2,tv_customer_count;
    private ImageView iv_1;


    /**
     * Holds the current or last request; used for the RUNNING check and read in onSuccess for its
     * result list.
     */
    private GetCustomer2Task getCustomerTask;

    /**
     * Data behind both the adapter and the tap handler; reassigned on every successful response.
     */
    private List<CustomerVisit> mList = new ArrayList<CustomerVisit>();
    private Customer2LvAdapter adapter;

    /**
     * Page number sent with each request, reset to 1 on resume and refresh; ten records are asked
     * for per page.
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
        View view = inflater.inflate(R.layout.fragment_customer3_layout,container,false);
        initView(view);
        return view;
    }

    private void initView(View v){
        customerLv = (XListView) v.findViewById(R.id.customer3_lv);
        customerLv.setXListViewListener(this);
        customerLv.setPullRefreshEnable(true);
        // Pull-to-refresh is on and pull-to-load is off for this list.
        customerLv.setPullLoadEnable(false);


        View emptyView = v.findViewById(R.id.layout_empty);
        tv_1 = (TextView)emptyView.findViewById(R.id.tv_empty);
        tv_2 = (TextView)emptyView.findViewById(R.id.tv_tomarket);
        iv_1 = (ImageView)emptyView.findViewById(R.id.iv_empty);

        iv_1.setImageResource(R.mipmap.no_client);
        tv_1.setText("暂时还没有未创建过客户呢");
        tv_2.setText("");
        // Taps on the second empty-state text are routed to this fragment's onClick.
        tv_2.setOnClickListener(this);

        // Displayed instead of rows while the adapter reports no items.
        customerLv.setEmptyView(emptyView);
        adapter=new Customer2LvAdapter(getContext(),mList);
        customerLv.setAdapter(adapter);
        customerLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses position minus one as the index into mList, so position 2 opens the record
                // at index 1.
                queryCusProductOperate(mList.get(position-1).getCustomerCode(), ProfileManager.getInstance().getAgentCode(getContext()),
                        mList.get(position-1).getNickName(),mList.get(position-1).getHeadPortrait(),mList.get(position-1).getCusId(),
                        mList.get(position-1).getOpenId());

            }
        });

    }
    /**
     * Builds the Intent for CusOperateProductListActivity with six string extras; those key names
     * form the contract with that activity.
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
        // Refuses to start while a request is RUNNING; otherwise a new task is built, since a used
        // AsyncTask cannot be run again.
        if (getCustomerTask == null || getCustomerTask.getStatus() != AsyncTask.Status.RUNNING) {
            getCustomerTask = new GetCustomer2Task(getActivity());
            getCustomerTask.setMUrl("interactCusList");
            // This fragment filters with isCreateCus "0"; the other visitor fragments send "2" and
            // "1".
            getCustomerTask.setIsCreateCus("0");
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

        // Reloading from page 1 on each resume refreshes the list after coming back from a
        // customer's screen.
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
        // The page count rises before the RUNNING check, and the request is sent with isCreateCus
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
            // The response list replaces mList and a new adapter is set, because the old adapter
            // still refers to the list it was built with.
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
            // Stops both refresh and load-more indicators, since either could have triggered the
            // request, and keeps the existing rows.
            customerLv.stopLoadMore();
            customerLv.stopRefresh();
            Toast.makeText(getActivity(),"获取客户列表失败",Toast.LENGTH_SHORT).show();
        }
    }
}
