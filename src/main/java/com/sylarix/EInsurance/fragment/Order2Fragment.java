/*
 * Shows a paged, pull-to-refresh list of the agent's car insurance orders, split by two radio
 * buttons into order state "01" (first button) and "02" (second button). onResume, the radio
 * clicks, pull-to-refresh, load-more and the adapters' RefreshData callback all request a page
 * through a GetCarCustomerOrderTask built from the shared pageNo, orderState and orderType, and a
 * new request is started only while no earlier one is running. onSuccess either replaces mList
 * (page 1) or appends to it, then installs a fresh adapter chosen by the checked button and
 * restores the saved scroll position. onFail rolls pageNo back, and the host OrderActivity's type
 * decides which button starts checked.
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
import com.sylarix.EInsurance.adapter.CxOrder1LvAdapter;
import com.sylarix.EInsurance.adapter.CxOrder2LvAdapter;
import com.sylarix.EInsurance.bean.CustomerOrder;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.GetCarCustomerOrderTask;
import com.sylarix.EInsurance.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to both adapters' RefreshData, so either list style can ask for a reload through
 * onModifyData.
 */
public class Order2Fragment extends BaseFragment implements View.OnClickListener, CommonTask.Callback, XListView.IXListViewListener, CxOrder2LvAdapter.RefreshData, CxOrder1LvAdapter.RefreshData {
    private XListView customerLv;
    private CxOrder2LvAdapter adapter2;
    private CxOrder1LvAdapter adapter1;
    private GetCarCustomerOrderTask getCustomerOrderTask;
    /**
     * Backing list shared with whichever adapter is installed; onSuccess changes it in place, and
     * each new adapter is given this same reference.
     */
    private List<CustomerOrder> mList = new ArrayList<CustomerOrder>();

    private RadioButton rbOne;
    private RadioButton rbTwo;
    private RadioButton[] rbs;

    /**
     * 1-based page sent with the next request; set to 1 to replace the list and raised by
     * onLoadMore to append to it.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Page count from the last successful response; it is 0 until then, so onLoadMore fetches
     * nothing before the first result arrives.
     */
    private int totalPages = 0;
    private int totalDatas = 0;
    private boolean lastPage = false;
    private boolean firstPage = false;
    /**
     * Sent unchanged with every request.
     */
    private String orderType = "Property";

    private TextView tv_empty;
    private TextView tv_tomarket;
    private ImageView iv_empty;
    private TextView dialog;
    /**
     * First visible row saved by onRefresh and onLoadMore; onSuccess scrolls back to it after
     * swapping adapters, and it stays 0 until one of them runs.
     */
    private int position = 0;
    /**
     * State code "01" or "02" sent with each request; set by changeViewsState, onResume and the
     * radio clicks.
     */
    private String orderState;
    /**
     * Mode string from the host OrderActivity; "21" and "22" preselect the first or second button
     * in onResume, and other values leave the buttons as they are.
     */
    private String type;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an OrderActivity host supplies a type; under any other host type stays null.
        if (context instanceof OrderActivity) {
            type = ((OrderActivity) context).getType();
        }
    }

    /**
     * Checks only the button at index and unchecks the rest. orderState ends with the value from
     * the last loop pass, so with the two buttons index 0 leaves "01" and index 1 leaves "02";
     * onResume reassigns it right afterwards anyway. rbs must already be built by initView.
     */
    private void changeViewsState(int index) {
        for (int i = 0; i < rbs.length; i++) {
            if (i == index) {
                rbs[i].setChecked(true);
                orderState = "02";
            } else {
                rbs[i].setChecked(false);
                orderState = "01";
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_order2_layout, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View v) {
        customerLv = (XListView) v.findViewById(R.id.customerorder2_lv);
        customerLv.setXListViewListener(this);
        // Both gestures are enabled; they arrive at onRefresh and onLoadMore.
        customerLv.setPullLoadEnable(true);
        customerLv.setPullRefreshEnable(true);
        View empView = v.findViewById(R.id.layout_empty);
        tv_empty = (TextView) empView.findViewById(R.id.tv_empty);
        tv_tomarket = (TextView) empView.findViewById(R.id.tv_tomarket);
        iv_empty = (ImageView) empView.findViewById(R.id.iv_empty);
        iv_empty.setImageResource(R.mipmap.no_content);
        tv_empty.setText("暂时没有已完成订单");
        tv_tomarket.setText(Html.fromHtml("再去<font color=\"#e82519\"><u>保险商城</u></font>逛逛"));
        tv_tomarket.setOnClickListener(this);
        // The empty layout shows while the adapter has no rows; its text is changed per button in
        // onResume and onClick.
        customerLv.setEmptyView(empView);
        // First adapter over the still-empty mList; onSuccess replaces it with a new one on every
        // response.
        adapter2 = new CxOrder2LvAdapter(getContext(), mList);
        adapter2.setmRefreshData(this);
        customerLv.setAdapter(adapter2);

        rbOne = (RadioButton) v.findViewById(R.id.rb_life_insurance);
        rbOne.setOnClickListener(this);
        rbTwo = (RadioButton) v.findViewById(R.id.rb_property_insurance);
        rbTwo.setOnClickListener(this);

        // Order matches the indexes used by changeViewsState: 0 is the first button, 1 the second.
        rbs = new RadioButton[]{rbOne, rbTwo};

        customerLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header; the footer lies past the last item
                if (position < 1 || position > mList.size()) {
                    return;
                }
                // Only rows whose order type is "02" open a detail screen. position - 1 turns the
                // list position into an mList index, so position 1 reads mList.get(0).
                if ("02".equals(mList.get(position - 1).getOrderType())) {
                    Intent intent = new Intent(getActivity(), CarOrderDetailActivity.class);
                    intent.putExtra("orderNo", mList.get(position - 1).getOrderNo());
                    intent.putExtra("type", "15");
                    intent.putExtra("ownerType", mList.get(position - 1).getOwnerAttribute());
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Starts a page request unless one is still running; a new task object is built each time
     * because an AsyncTask instance can execute only once. pageNo and orderState are read at call
     * time, so callers set them first.
     */
    private void getCustomerListTask() {
        if (getCustomerOrderTask == null || getCustomerOrderTask.getStatus() != AsyncTask.Status.RUNNING) {
            //获取车险订单列表
            getCustomerOrderTask = new GetCarCustomerOrderTask(getActivity());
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
        // type "21" checks the first button and "22" the second; both calls rely on initView
        // having built rbs.
        if ("21".equals(type)) {
            changeViewsState(0);
        }
        if ("22".equals(type)) {
            changeViewsState(1);

        }

        // The checked button decides the state sent and the empty text, overriding whatever
        // changeViewsState left.
        if (rbOne.isChecked()) {
            orderState = "01";
            tv_empty.setText("暂时没有已完成财产保险订单");
        } else {
            orderState = "02";
            tv_empty.setText("暂时没有未完成财产保险订单");
        }
        // pageNo is reset here, so the result replaces the existing list rather than being
        // appended to it.
        pageNo = 1;
        getCustomerListTask();
    }

    @Override
    public void onRefresh() {
        // Same request as getCustomerListTask, but the first visible row is saved first so
        // onSuccess can scroll back to it; pageNo 1 makes the result replace the list.
        pageNo = 1;
        position = customerLv.getFirstVisiblePosition();
        if (getCustomerOrderTask == null || getCustomerOrderTask.getStatus() != AsyncTask.Status.RUNNING) {
            //获取车险订单列表
            getCustomerOrderTask = new GetCarCustomerOrderTask(getActivity());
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
        // Fetches the next page only while pages remain: with totalPages 3, pageNo 2 becomes 3 and
        // is requested, while pageNo 3 only stops the indicators.
        if (pageNo < totalPages) {
            pageNo++;
            position = customerLv.getFirstVisiblePosition();
            if (getCustomerOrderTask == null || getCustomerOrderTask.getStatus() != AsyncTask.Status.RUNNING) {
                //获取车险订单列表
                getCustomerOrderTask = new GetCarCustomerOrderTask(getActivity());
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
            // Both indicators are stopped here, since no response will arrive to stop them.
            customerLv.stopLoadMore();
            customerLv.stopRefresh();

        }
    }

    @Override
    public void onSuccess(CommonTask task) {
        if (task instanceof GetCarCustomerOrderTask) {
            customerLv.stopLoadMore();
            customerLv.stopRefresh();
            // Page 1 means a fresh load: clearing first keeps repeated resumes or refreshes from
            // duplicating rows.
            if (pageNo == 1) {
                mList.clear();
                mList.addAll(getCustomerOrderTask.getrList());
            } else {
                mList.addAll(getCustomerOrderTask.getrList());
            }

            totalPages = getCustomerOrderTask.getTotalPages();
            totalDatas = getCustomerOrderTask.getTotalPages();
            lastPage = getCustomerOrderTask.isLastPage();
            firstPage = getCustomerOrderTask.isFirstPage();
            // A new adapter of the style matching the checked button is set on every response,
            // bound to the same mList; setSelection then restores the saved row.
            if (rbOne.isChecked()) {
                adapter1 = new CxOrder1LvAdapter(getActivity(), mList);
                adapter1.setmRefreshData(this);
                customerLv.setAdapter(adapter1);
                adapter1.notifyDataSetChanged();
                customerLv.setSelection(position);
            } else {
                adapter2 = new CxOrder2LvAdapter(getActivity(), mList);
                adapter2.setmRefreshData(this);
                customerLv.setAdapter(adapter2);
                adapter2.notifyDataSetChanged();
                customerLv.setSelection(position);
            }

        }
    }

    @Override
    public void onFail(CommonTask task, Exception e) {
        if (task instanceof GetCarCustomerOrderTask) {
            customerLv.stopLoadMore();
            // Undoes onLoadMore's increment so the next scroll retries the same page: a failed
            // request for page 3 leaves pageNo at 2. Page 1 is never decremented.
            if (pageNo > 1) {
                pageNo--;
            }
            customerLv.stopRefresh();
            Toast.makeText(getActivity(), "获取列表失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // The link in the empty view closes this screen and opens MainActivity with "to" set to
        // "tolist".
        if (v == tv_tomarket) {
            getActivity().finish();
            Intent intent1 = new Intent(getActivity(), MainActivity.class);
            intent1.putExtra("to", "tolist");
            startActivity(intent1);
        }
        // Each button click resets to page 1 with its own state, so the response replaces the list
        // instead of being appended.
        switch (v.getId()) {
            case R.id.rb_life_insurance:
                pageNo = 1;
                tv_empty.setText("暂时没有已完成财产保险订单");
                orderState = "01";
                getCustomerListTask();
                break;

            case R.id.rb_property_insurance:
                pageNo = 1;
                tv_empty.setText("暂时没有未完成财产保险订单");
                orderState = "02";
                getCustomerListTask();
                break;
        }
    }

    @Override
    public void onModifyData() {
        getCustomerListTask();
    }
}
