/*
 * Lists one customer's personal policies in a paged pull-to-refresh list, filtered by a state code
 * chosen with three radio buttons. Every load builds a GetCustomerEinsuranceTask with the agent
 * code, the customer code from the arguments, the state code, the type Personal, pageNo and
 * pageSize. A load is skipped while the previous one is still running. Resume, refresh and a
 * button click reset pageNo to 1 so the reply replaces the list, while load-more raises it so the
 * reply is appended. onSuccess stores the paging totals that onLoadMore checks and restores the
 * saved scroll position.
 */
package com.sylarix.EInsurance.fragment;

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
import com.sylarix.EInsurance.activity.ContWebDetailActivity;
import com.sylarix.EInsurance.activity.MainActivity;
import com.sylarix.EInsurance.adapter.CustomerEinsuranceLvAdapter;
import com.sylarix.EInsurance.bean.CustomerEinsurance;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.GetCustomerEinsuranceTask;
import com.sylarix.EInsurance.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class CustomerCont1Fragment extends BaseFragment implements View.OnClickListener, CommonTask.Callback, XListView.IXListViewListener {

    private XListView customerLv;
    private CustomerEinsuranceLvAdapter adapter;
    /**
     * Shared with the adapter and read by the item click handler; onSuccess clears or appends to
     * this same list rather than replacing it.
     */
    private List<CustomerEinsurance> mList = new ArrayList<>(); //保单列表
    private String customercode;
    private GetCustomerEinsuranceTask getCustomerEinsuranceTask;
    private TextView dialog;
    private RadioButton rbOne, rbTwo, rbThree;
    /**
     * Sent as the state filter. It is "01", "02" or "03", set from the radio buttons in onResume
     * and onClick.
     */
    private String policyState;
    //当前页数,每次请求数据都需要此参数
    private int pageNo = 1;
    //每页显示10条记录,每次请求数据都需要此参数
    private int pageSize = 10;
    //分页总页数
    private int totalPages = 0;
    //分页查询总记录条数
    private int totalDatas = 0;
    //是否为最后一页
    private boolean lastPage = false;
    //是否为首页
    private boolean firstPage = false;

    /**
     * First visible row, saved before a refresh or load-more and reselected in onSuccess.
     */
    private int position = 0;

    private TextView tv_1, tv_2;
    private ImageView iv_1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_customercont1_layout, container, false);
        // The fragment must be created with an arguments bundle holding "customercode"; it is read
        // as a String and sent with every request.
        customercode = (String) getArguments().get("customercode");
        initView(layout);

        return layout;
    }
    private void initView(View layout) {
        customerLv = (XListView) layout.findViewById(R.id.customer1_lv);
        // The fragment itself handles pull-down through onRefresh and pull-up through onLoadMore.
        customerLv.setXListViewListener(this);
        customerLv.setPullLoadEnable(true);
        customerLv.setPullRefreshEnable(true);

        View emptyView = layout.findViewById(R.id.layout_empty);
        tv_1 = (TextView) emptyView.findViewById(R.id.tv_empty);
        tv_2 = (TextView) emptyView.findViewById(R.id.tv_tomarket);
        iv_1 = (ImageView) emptyView.findViewById(R.id.iv_empty);
        tv_1.setText("暂时没有保障中保单");
        tv_2.setText(Html.fromHtml("再去<font color=\"#e82519\"><u>保险商城</u></font>逛逛"));
        tv_2.setOnClickListener(this);
        iv_1.setImageResource(R.mipmap.no_content);
        // The empty view appears when the list has no rows, and its text changes with the chosen
        // state button.
        customerLv.setEmptyView(emptyView);

        adapter = new CustomerEinsuranceLvAdapter(getContext(), mList);
        customerLv.setAdapter(adapter);

        customerLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ContWebDetailActivity.class);
                // The clicked position is one more than the index in mList, so list position 1
                // opens mList[0]. The policy number, product code, order type and policy type go
                // to the detail screen.
                intent.putExtra("contNo", mList.get(position - 1).getContNo());
                intent.putExtra("productCode", mList.get(position - 1).getProductCode());
                intent.putExtra("orderType", mList.get(position - 1).getOrderType());
                intent.putExtra("contType", mList.get(position - 1).getContType());
                startActivity(intent);
            }
        });
        rbOne = (RadioButton) layout.findViewById(R.id.rb_einsurance_invalid);
        rbOne.setOnClickListener(this);
        rbTwo = (RadioButton) layout.findViewById(R.id.rb_einsurance_valid);
        rbTwo.setOnClickListener(this);
        rbThree = (RadioButton) layout.findViewById(R.id.rb_einsurance_expired);
        rbThree.setOnClickListener(this);

        // Picks the empty-list text to match whichever button the layout starts checked.
        if (rbOne.isChecked() == true) {
            tv_1.setText("暂时没有未生效保单");
        } else if (rbTwo.isChecked() == true) {
            tv_1.setText("暂时没有保障中保单");
        } else if (rbThree.isChecked() == true) {
            tv_1.setText("暂时没有已终止保单");
        }
    }
    private void getCustomerEinsuranceList() {
        // A new task is built each time because an AsyncTask executes only once; if the previous
        // one is still running, this call does nothing.
        if (getCustomerEinsuranceTask == null || getCustomerEinsuranceTask.getStatus() != AsyncTask.Status.RUNNING) {
            getCustomerEinsuranceTask = new GetCustomerEinsuranceTask(getActivity());
            getCustomerEinsuranceTask.setCallback(this);
            getCustomerEinsuranceTask.setShowProgressDialog(true);
            getCustomerEinsuranceTask.setMUrl("transContOptimizationList");
            getCustomerEinsuranceTask.setAgentCode(ProfileManager.getInstance().getAgentCode(getContext()));
            getCustomerEinsuranceTask.setCustomerCode(customercode);
            getCustomerEinsuranceTask.setPolicyState(policyState);
            getCustomerEinsuranceTask.setContType("Personal");
            getCustomerEinsuranceTask.setPageNo(pageNo);
            getCustomerEinsuranceTask.setPageSize(pageSize);
            getCustomerEinsuranceTask.execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment resumes, taking the state from the checked button.
        // pageNo is reset here, so a resume reloads from page 1 and replaces the list.
        pageNo = 1;
        // If no button is checked, policyState keeps its previous value.
        if (rbOne.isChecked() == true) {
            policyState = "01";
        } else if (rbTwo.isChecked() == true) {
            policyState = "02";
        } else if (rbThree.isChecked() == true) {
            policyState = "03";
        }
        getCustomerEinsuranceList();
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        // Saves the scroll position before page 1 is reloaded, so onSuccess can put the list back
        // where it was.
        position = customerLv.getFirstVisiblePosition();
        // This is the same request as getCustomerEinsuranceList; a running task makes the pull do
        // nothing.
        if (getCustomerEinsuranceTask == null || getCustomerEinsuranceTask.getStatus() != AsyncTask.Status.RUNNING) {
            getCustomerEinsuranceTask = new GetCustomerEinsuranceTask(getActivity());
            getCustomerEinsuranceTask.setCallback(this);
            getCustomerEinsuranceTask.setShowProgressDialog(true);
            getCustomerEinsuranceTask.setMUrl("transContOptimizationList");
            getCustomerEinsuranceTask.setAgentCode(ProfileManager.getInstance().getAgentCode(getContext()));
            getCustomerEinsuranceTask.setCustomerCode(customercode);
            getCustomerEinsuranceTask.setPolicyState(policyState);
            getCustomerEinsuranceTask.setContType("Personal");
            getCustomerEinsuranceTask.setPageNo(pageNo);
            getCustomerEinsuranceTask.setPageSize(pageSize);
            getCustomerEinsuranceTask.execute();
        }
    }

    @Override
    public void onLoadMore() {
        // With totalPages 3 and pageNo 2, pageNo becomes 3 and page 3 is requested. At pageNo 3
        // nothing is sent and the indicators stop.
        if (pageNo < totalPages) {
            pageNo++;
            position = customerLv.getFirstVisiblePosition();
            if (getCustomerEinsuranceTask == null || getCustomerEinsuranceTask.getStatus() != AsyncTask.Status.RUNNING) {
                getCustomerEinsuranceTask = new GetCustomerEinsuranceTask(getActivity());
                getCustomerEinsuranceTask.setCallback(this);
                getCustomerEinsuranceTask.setShowProgressDialog(true);
                getCustomerEinsuranceTask.setMUrl("transContOptimizationList");
                getCustomerEinsuranceTask.setAgentCode(ProfileManager.getInstance().getAgentCode(getContext()));
                getCustomerEinsuranceTask.setCustomerCode(customercode);
                getCustomerEinsuranceTask.setPolicyState(policyState);
                getCustomerEinsuranceTask.setContType("Personal");
                getCustomerEinsuranceTask.setPageNo(pageNo);
                getCustomerEinsuranceTask.setPageSize(pageSize);
                getCustomerEinsuranceTask.execute();
            }
        } else {
            // Both indicators are stopped here because no reply will come to stop them.
            customerLv.stopRefresh();
            customerLv.stopLoadMore();
        }
    }

    @Override
    public void onSuccess(CommonTask task) {
        if (task instanceof GetCustomerEinsuranceTask) {
            // The indicators stop first, whichever gesture started the request.
            customerLv.stopLoadMore();
            customerLv.stopRefresh();

            // Page 1 replaces the list and any later page is appended. For example, after page 1
            // and page 2 of 10 rows each, mList holds 20.
            if (pageNo == 1) {
                mList.clear();
                mList.addAll(getCustomerEinsuranceTask.getrList());
            } else {
                mList.addAll(getCustomerEinsuranceTask.getrList());
            }
            // These totals come from the latest reply and decide whether the next onLoadMore sends
            // a request.
            totalPages = getCustomerEinsuranceTask.getTotalPages();
            totalDatas = getCustomerEinsuranceTask.getTotalPages();
            lastPage = getCustomerEinsuranceTask.isLastPage();
            firstPage = getCustomerEinsuranceTask.isFirstPage();
            // Setting a new adapter over the same list returns the list to its top, so
            // setSelection then moves it back to the saved row.
            adapter = new CustomerEinsuranceLvAdapter(getActivity(), mList);
            customerLv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            customerLv.setSelection(position);
        }
    }

    @Override
    public void onFail(CommonTask task, Exception e) {
        if (task instanceof GetCustomerEinsuranceTask) {
            customerLv.stopLoadMore();
            // On failure of a later page pageNo is rolled back, so the next load-more asks for it
            // again.
            if (pageNo > 1) {
                pageNo--;
            }
            customerLv.stopRefresh();
            // The failure is shown only as a toast; the list keeps the rows it already had.
            Toast.makeText(getActivity(), "获取列表失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // The market link finishes the current activity and opens MainActivity with "to" set to
        // "tolist". The switch below has no case for this view's id.
        if (v == tv_2) {
            getActivity().finish();
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra("to", "tolist");
            startActivity(intent);
        }
        switch (v.getId()) {
            // Each button sets its state code, restarts at page 1 so the reply replaces the list,
            // and sets the matching empty text before loading.
            case R.id.rb_einsurance_invalid: {
                //未生效保单
                policyState = "01";
                pageNo = 1;
                tv_1.setText("暂时没有未生效保单");
                getCustomerEinsuranceList();
            }
            break;
            case R.id.rb_einsurance_valid: {
                //保障中保单
                policyState = "02";
                pageNo = 1;
                tv_1.setText("暂时没有保障中保单");
                getCustomerEinsuranceList();
            }
            break;
            case R.id.rb_einsurance_expired: {
                //已终止保单
                policyState = "03";
                pageNo = 1;
                tv_1.setText("暂时没有已终止保单");
                getCustomerEinsuranceList();
            }
            break;
        }
    }
}
