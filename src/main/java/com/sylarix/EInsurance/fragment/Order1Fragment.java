/*
 * Lists the agent's orders of type "Personal" as a paged pull-to-refresh list, split by an order
 * state chosen with two radio buttons. The hosting OrderActivity's type is read in onAttach and
 * picks the checked button on each resume. The checked button then sets orderState and the
 * empty-list text. Requests go through GetCustomerOrderTask, built from the agent code, pageNo,
 * pageSize, orderState and orderType, and a new task starts only when none is running. onSuccess
 * replaces or extends mList depending on pageNo and shows it with SxOrder1LvAdapter when the first
 * button is checked, or SxOrder2LvAdapter otherwise; the second adapter calls back onModifyData to
 * reload.
 */
package com.sylarix.EInsurance.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.activity.CarOrderDetailActivity;
import com.sylarix.EInsurance.activity.MainActivity;
import com.sylarix.EInsurance.activity.OrderActivity;
import com.sylarix.EInsurance.adapter.SxOrder1LvAdapter;
import com.sylarix.EInsurance.adapter.SxOrder2LvAdapter;
import com.sylarix.EInsurance.bean.CustomerOrder;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.GetCustomerOrderTask;
import com.sylarix.EInsurance.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 人身保险订单列表 Fragment
 */
public class Order1Fragment extends BaseFragment implements View.OnClickListener,CommonTask.Callback, XListView.IXListViewListener, SxOrder2LvAdapter.RefreshData{
    private XListView customerLv;
    private SxOrder1LvAdapter adapter1;
    private SxOrder2LvAdapter adapter2;
    /**
     * Backing list shared by whichever adapter is current; it is cleared for page 1 results and
     * appended to for later pages.
     */
    private List<CustomerOrder> mList=new ArrayList<>();
    private int pageNo = 1;
    private int pageSize = 10;
    private int totalPages = 0;
    private int totalDatas = 0;
    private boolean lastPage = false;
    private boolean firstPage = false;
    private String orderState;
    /**
     * Fixed value sent with every request from this fragment.
     */
    private String orderType="Personal";    //订单类型
    private TextView dialog;
    private RadioButton rbOne;
    private RadioButton rbTwo;
    /**
     * Both buttons in index order, used by changeViewsState. It is filled at the end of initView,
     * so it is null before onCreateView runs.
     */
    private RadioButton[] rbs;
    private GetCustomerOrderTask getCustomerOrderTask;
    /**
     * Copied from OrderActivity in onAttach. It stays null when the host is another activity, and
     * then onResume leaves the buttons as they are.
     */
    private String type;
    private TextView tv_empty;
    private TextView tv_tomarket;
    private ImageView iv_empty;
    private int position=0;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OrderActivity) {
            OrderActivity orderActivity = (OrderActivity) context;
            type=orderActivity.getType();
        }
    }

    /**
     * Checks the button at index and unchecks the other. An index outside 0..1 unchecks both.
     */
    private void changeViewsState(int index) {
        for (int i = 0; i < rbs.length; i++) {
            if (i == index)
                rbs[i].setChecked(true);
            else
                rbs[i].setChecked(false);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_order1_layout,container,false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        customerLv = (XListView) view.findViewById(R.id.customerorder1_lv);
        customerLv.setXListViewListener(this);
        customerLv.setPullLoadEnable(true);
        customerLv.setPullRefreshEnable(true);
        View empView=view.findViewById(R.id.layout_empty);
        tv_empty = (TextView) empView.findViewById(R.id.tv_empty);
        tv_tomarket= (TextView) empView.findViewById(R.id.tv_tomarket);
        iv_empty=(ImageView)empView.findViewById(R.id.iv_empty);
        iv_empty.setImageResource(R.mipmap.no_content);
        // Placeholder text that onResume replaces before the first request.
        tv_empty.setText("暂时没有已完成订单");
        tv_tomarket.setText(Html.fromHtml("再去<font color=\"#e82519\"><u>保险商城</u></font>逛逛"));
        tv_tomarket.setOnClickListener(this);
        customerLv.setEmptyView(empView);
        adapter1=new SxOrder1LvAdapter(getContext(),mList);
        customerLv.setAdapter(adapter1);
        customerLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // 列表第 0 项为下拉刷新头部
                if("02".equals(mList.get(i-1).getOrderType())) {
                    Intent intent = new Intent(getActivity(), CarOrderDetailActivity.class);
                    intent.putExtra("orderNo", mList.get(i-1).getOrderNo());
                    // The detail screen receives the fixed type "15" along with the order number
                    // and the owner attribute.
                    intent.putExtra("type","15");
                    intent.putExtra("ownerType",mList.get(i-1).getOwnerAttribute());
                    startActivity(intent);
                }
            }
        });

        rbOne = (RadioButton) view.findViewById(R.id.rb_life_insurance);
        rbOne.setOnClickListener(this);
        rbTwo = (RadioButton) view.findViewById(R.id.rb_property_insurance);
        rbTwo.setOnClickListener(this);

        rbs = new RadioButton[]{rbOne,rbTwo};
    }

    //获取客户订单列表
    private void getCustomerListTask() {
        // A trigger during a RUNNING task is dropped. A fresh task is built each time because an
        // AsyncTask executes only once.
        if(getCustomerOrderTask==null||getCustomerOrderTask.getStatus()!= AsyncTask.Status.RUNNING) {
            getCustomerOrderTask = new GetCustomerOrderTask(getActivity());
            getCustomerOrderTask.setMUrl("transOptimizationOrder");
            getCustomerOrderTask.setAgentCode(ProfileManager.getInstance().getAgentCode(getContext()));
            getCustomerOrderTask.setPageNo(pageNo);
            getCustomerOrderTask.setPageSize(pageSize);
            getCustomerOrderTask.setOrderState(orderState);
            getCustomerOrderTask.setOrderType(orderType);
            getCustomerOrderTask.setCallback(this);
            getCustomerOrderTask.setShowProgressDialog(true);
            getCustomerOrderTask.execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // type "11" checks the first button and "12" the second, and any other value keeps the
        // current check. This runs on every resume, so the host's type overrides a button the user
        // picked earlier.
        if ("11".equals(type)) {
            changeViewsState(0);
        }
        if ("12".equals(type)) {
            changeViewsState(1);
        }
        // Any state other than the first button being checked, including neither button checked,
        // maps to "02".
        if (rbOne.isChecked()) {
            orderState="01";
            tv_empty.setText("暂时没有已完成人身保险订单");
        } else  {
            tv_empty.setText("暂时没有未完成人身保险订单");
            orderState="02";
        }
        // Every resume reloads from page 1 with the state just derived.
        pageNo=1;
        getCustomerListTask();
    }

    @Override
    public void onRefresh() {
        pageNo=1;
        // Saves the scroll position so onSuccess can restore it after the adapter is replaced.
        position=customerLv.getFirstVisiblePosition();
        if(getCustomerOrderTask==null||getCustomerOrderTask.getStatus()!= AsyncTask.Status.RUNNING) {
            getCustomerOrderTask = new GetCustomerOrderTask(getActivity());
            getCustomerOrderTask.setMUrl("transOptimizationOrder");
            getCustomerOrderTask.setAgentCode(ProfileManager.getInstance().getAgentCode(getContext()));
            getCustomerOrderTask.setPageNo(pageNo);
            getCustomerOrderTask.setPageSize(pageSize);
            getCustomerOrderTask.setOrderState(orderState);
            getCustomerOrderTask.setOrderType(orderType);
            getCustomerOrderTask.setCallback(this);
            getCustomerOrderTask.setShowProgressDialog(true);
            getCustomerOrderTask.execute();
        }
    }

    @Override
    public void onLoadMore() {
        // Before any response arrives, totalPages is 0, so a pull-up only stops the indicators.
        // With totalPages 2 and pageNo 1, page 2 is requested.
        if (pageNo < totalPages) {
            pageNo++;
            position=customerLv.getFirstVisiblePosition();
            if(getCustomerOrderTask==null||getCustomerOrderTask.getStatus()!= AsyncTask.Status.RUNNING) {
                getCustomerOrderTask = new GetCustomerOrderTask(getActivity());
                getCustomerOrderTask.setMUrl("transOptimizationOrder");
                getCustomerOrderTask.setAgentCode(ProfileManager.getInstance().getAgentCode(getContext()));
                getCustomerOrderTask.setPageNo(pageNo);
                getCustomerOrderTask.setPageSize(pageSize);
                getCustomerOrderTask.setOrderState(orderState);
                getCustomerOrderTask.setOrderType(orderType);
                getCustomerOrderTask.setCallback(this);
                getCustomerOrderTask.setShowProgressDialog(true);
                getCustomerOrderTask.execute();
            }
        } else {
            customerLv.stopLoadMore();
            customerLv.stopRefresh();
        }
    }

    @Override
    public void onSuccess(CommonTask result) {
        if (result instanceof GetCustomerOrderTask) {
            customerLv.stopLoadMore();
            customerLv.stopRefresh();
            // pageNo 1 marks a fresh load, so old rows are dropped. The rows are read from the
            // field task, which is the one that just finished.
            if (pageNo == 1) {
                mList.clear();
                mList.addAll(getCustomerOrderTask.getrList());
            } else {
                mList.addAll(getCustomerOrderTask.getrList());
            }
            // Paging state from the response; onLoadMore reads totalPages to decide whether
            // another page exists.
            totalPages = getCustomerOrderTask.getTotalPages();
            totalDatas = getCustomerOrderTask.getTotalPages();
            lastPage = getCustomerOrderTask.isLastPage();
            firstPage = getCustomerOrderTask.isFirstPage();
            // The adapter is chosen by the button checked when the response arrives, not when the
            // request was made. setAdapter resets the scroll, and setSelection(position) restores
            // it.
            if (rbOne.isChecked()) {
                adapter1=new SxOrder1LvAdapter(getActivity(),mList);
                customerLv.setAdapter(adapter1);
                adapter1.notifyDataSetChanged();
                customerLv.setSelection(position);
            }else {
                adapter2=new SxOrder2LvAdapter(getActivity(),mList);
                // Lets SxOrder2LvAdapter call onModifyData through RefreshData.
                adapter2.setmRefreshData(this);
                customerLv.setAdapter(adapter2);
                adapter2.notifyDataSetChanged();
                customerLv.setSelection(position);
            }

        }
    }

    @Override
    public void onFail(CommonTask task, Exception e) {
        if (task instanceof GetCustomerOrderTask) {
            customerLv.stopLoadMore();
            // A failed load-more undoes the increment from onLoadMore so that page is retried. A
            // failure on page 1 leaves pageNo at 1.
            if (pageNo > 1) {
                pageNo--;
            }
            customerLv.stopRefresh();
            Toast.makeText(getActivity(), "获取列表失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        // The market link closes the hosting activity and opens MainActivity with "to" set to
        // "tolist".
        if(view==tv_tomarket){
            getActivity().finish();
            Intent intent=new Intent(getActivity(),MainActivity.class);
            intent.putExtra("to","tolist");
            startActivity(intent);
        }
        // Each button resets to page 1 and sets the same state and empty text that onResume would
        // derive for it, then reloads.
        switch (view.getId()) {
            case R.id.rb_life_insurance:
                pageNo=1;
                tv_empty.setText("暂时没有已完成人身保险订单");
                orderState="01";
                getCustomerListTask();
                break;
            case R.id.rb_property_insurance:
                pageNo=1;
                tv_empty.setText("暂时没有未完成人身保险订单");
                orderState="02";
                getCustomerListTask();
                break;

        }

    }

    @Override
    public void onModifyData() {
        // Reloads with the current pageNo and orderState without resetting them, so on page 1 the
        // list is replaced.
        getCustomerListTask();
    }
}
