/*
 * Shows one customer's property policies as a paged pull-to-refresh list, filtered by a policy
 * state picked with three radio buttons. Every request goes through a GetCustomerEinsuranceTask
 * built from the shared fields customercode, policyState, pageNo and pageSize. onResume, a radio
 * click, a pull-down and a pull-up each set pageNo and then start a task, and a new task is
 * created only when no earlier one is still running. The task reports back through onSuccess,
 * which replaces or extends mList depending on pageNo and rebuilds the adapter, or through onFail,
 * which steps pageNo back. Tapping a row opens ContWebDetailActivity with keys read from mList.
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

/**
 * 客户保单列表 Fragment
 */
public class CustomerCont2Fragment extends BaseFragment implements View.OnClickListener,CommonTask.Callback, XListView.IXListViewListener{
    private XListView customerLv;
    private CustomerEinsuranceLvAdapter adapter;
    /**
     * Backing list that every adapter instance is built over; it is cleared for page 1 results and
     * appended to for later pages.
     */
    private List<CustomerEinsurance> mList=new ArrayList<>();
    /**
     * Page the next or in-flight request asks for, starting at 1. onSuccess uses it to choose
     * between replacing and appending, and onFail decrements it after a failed load-more.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Copied from the last successful response. onLoadMore asks for another page only while pageNo
     * is below it, so before any response arrives (value 0) a pull-up just stops the indicators.
     */
    private int totalPages = 0;
    private int totalDatas = 0;
    private boolean lastPage = false;
    private boolean firstPage = false;
    private String customercode;
    private TextView dialog;
    private RadioButton rbOne;
    private RadioButton rbTwo;
    private RadioButton rbThree;
    private GetCustomerEinsuranceTask getCustomerEinsuranceTask;
    private TextView tv_1;
    private TextView tv_2;
    private ImageView iv_1;
    /**
     * Filter sent with each request. It stays null if no radio button is checked when onResume
     * runs.
     */
    private String policyState;
    /**
     * First visible row, saved before a refresh or load-more and restored with setSelection after
     * the adapter is replaced, so the list does not jump back to the top.
     */
    private int position=0;
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_customercont2_layout,container,false);
        // getArguments() must hold a "customercode" entry. With no arguments bundle at all, the
        // get call throws a NullPointerException.
        customercode=(String) getArguments().get("customercode");
        initView(view);
        return view;
    }

    private void initView(View view){
        customerLv=(XListView)view.findViewById(R.id.customer1_lv);
        customerLv.setXListViewListener( this);
        customerLv.setPullLoadEnable(true);
        customerLv.setPullRefreshEnable(true);
        View empView=view.findViewById(R.id.layout_empty);
        tv_1 = (TextView) empView.findViewById(R.id.tv_empty);
        tv_2= (TextView) empView.findViewById(R.id.tv_tomarket);
        iv_1=(ImageView)empView.findViewById(R.id.iv_empty);
        // Default empty text. The radio checks at the end of initView overwrite it when one of the
        // buttons starts checked.
        tv_1.setText("暂时没有保障中保单");
        // Html.fromHtml renders the red, underlined link text; taps on it are handled in onClick.
        tv_2.setText(Html.fromHtml("再去<font color=\"#e82519\"><u>保险商城</u></font>逛逛"));
        tv_2.setOnClickListener(this);
        iv_1.setImageResource(R.mipmap.no_content);
        // The list shows this view in place of rows whenever the adapter is empty.
        customerLv.setEmptyView(empView);
        adapter=new CustomerEinsuranceLvAdapter(getContext(),mList);
        customerLv.setAdapter(adapter);
        customerLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // 列表第 0 项为下拉刷新头部
                Intent intent=new Intent(getActivity(), ContWebDetailActivity.class);
                // Row positions include the header, so tapping the first policy gives i=1 and
                // reads mList.get(0).
                intent.putExtra("contNo",mList.get(i-1).getContNo());
                intent.putExtra("productCode",mList.get(i-1).getProductCode());
                intent.putExtra("orderType",mList.get(i-1).getOrderType());
                intent.putExtra("contType",mList.get(i-1).getContType());
                startActivity(intent);
            }
        });

        rbOne = (RadioButton) view.findViewById(R.id.rb_einsurance_invalid);
        rbOne.setOnClickListener(this);
        rbTwo = (RadioButton) view.findViewById(R.id.rb_einsurance_valid);
        rbTwo.setOnClickListener(this);
        rbThree = (RadioButton) view.findViewById(R.id.rb_einsurance_expired);
        rbThree.setOnClickListener(this);

        // The initial empty text follows whichever button the layout starts checked.
        if (rbOne.isChecked()) {
            tv_1.setText("暂时没有未生效保单");
        } else if (rbTwo.isChecked()) {
            tv_1.setText("暂时没有保障中保单");

        } else if (rbThree.isChecked()) {
            tv_1.setText("暂时没有已终止保单");

        }

    }

    //获取客户保单列表
    private void getCustomerEinsuranceList() {
        // A trigger that arrives while the previous task is RUNNING is dropped. AsyncTask can
        // execute only once, so a fresh instance is built for every request.
        if(getCustomerEinsuranceTask==null||getCustomerEinsuranceTask.getStatus()!= AsyncTask.Status.RUNNING){
            getCustomerEinsuranceTask=new GetCustomerEinsuranceTask(getActivity());
            getCustomerEinsuranceTask.setCallback(this);
            getCustomerEinsuranceTask.setShowProgressDialog(true);
            getCustomerEinsuranceTask.setMUrl("transContOptimizationList");
            getCustomerEinsuranceTask.setAgentCode(ProfileManager.getInstance().getAgentCode(getContext()));
            getCustomerEinsuranceTask.setCustomerCode(customercode);
            getCustomerEinsuranceTask.setPolicyState(policyState);
            getCustomerEinsuranceTask.setContType("Property");
            getCustomerEinsuranceTask.setPageNo(pageNo);
            getCustomerEinsuranceTask.setPageSize(pageSize);
            getCustomerEinsuranceTask.execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-derives the filter from the checked button and reloads from page 1 on every resume,
        // including when the user comes back from the detail screen.
        if (rbOne.isChecked()) {
            policyState="01";
        } else if (rbTwo.isChecked()) {
            policyState="02";
        } else if (rbThree.isChecked()) {
            policyState="03";
        }
        pageNo=1;
        getCustomerEinsuranceList();
    }

    @Override
    public void onRefresh() {
        pageNo=1;
        // Saves the scroll position for onSuccess. The request below is the same one that
        // getCustomerEinsuranceList builds.
        position=customerLv.getFirstVisiblePosition();

        if(getCustomerEinsuranceTask==null||getCustomerEinsuranceTask.getStatus()!= AsyncTask.Status.RUNNING) {
            getCustomerEinsuranceTask = new GetCustomerEinsuranceTask(getActivity());
            getCustomerEinsuranceTask.setCallback(this);
            getCustomerEinsuranceTask.setShowProgressDialog(true);
            getCustomerEinsuranceTask.setMUrl("transContOptimizationList");
            getCustomerEinsuranceTask.setAgentCode(ProfileManager.getInstance().getAgentCode(getContext()));
            getCustomerEinsuranceTask.setCustomerCode(customercode);
            getCustomerEinsuranceTask.setPolicyState(policyState);
            getCustomerEinsuranceTask.setContType("Property");
            getCustomerEinsuranceTask.setPageNo(pageNo);
            getCustomerEinsuranceTask.setPageSize(pageSize);
            getCustomerEinsuranceTask.execute();
        }
    }

    @Override
    public void onLoadMore() {
        // Example: with totalPages 3 and pageNo 2, pageNo becomes 3 and page 3 is requested. With
        // pageNo 3, no request is sent and both indicators are stopped.
        if (pageNo<totalPages){
            position=customerLv.getFirstVisiblePosition();
            pageNo+=1;
            if(getCustomerEinsuranceTask==null||getCustomerEinsuranceTask.getStatus()!= AsyncTask.Status.RUNNING) {
                getCustomerEinsuranceTask = new GetCustomerEinsuranceTask(getActivity());
                getCustomerEinsuranceTask.setCallback(this);
                getCustomerEinsuranceTask.setShowProgressDialog(true);
                getCustomerEinsuranceTask.setMUrl("transContOptimizationList");
                getCustomerEinsuranceTask.setAgentCode(ProfileManager.getInstance().getAgentCode(getContext()));
                getCustomerEinsuranceTask.setCustomerCode(customercode);
                getCustomerEinsuranceTask.setPolicyState(policyState);
                getCustomerEinsuranceTask.setContType("Property");
                getCustomerEinsuranceTask.setPageNo(pageNo);
                getCustomerEinsuranceTask.setPageSize(pageSize);
                getCustomerEinsuranceTask.execute();
            }
        }else{
            customerLv.stopRefresh();
            customerLv.stopLoadMore();
        }
    }

    @Override
    public void onSuccess(CommonTask result) {
        if (result instanceof GetCustomerEinsuranceTask) {
            // Both indicators are stopped because the result may come from either a pull-down or a
            // pull-up.
            customerLv.stopLoadMore();
            customerLv.stopRefresh();
            // pageNo 1 means a fresh load (resume, radio click or pull-down), so the old rows are
            // dropped first. The rows come from the field task, which is the one that just
            // finished, because a new task is only created when none is running.
            if (pageNo == 1) {
                mList.clear();
                mList.addAll(getCustomerEinsuranceTask.getrList());
            }else {
                mList.addAll(getCustomerEinsuranceTask.getrList());
            }
            // Paging state from the response; onLoadMore reads totalPages to decide whether
            // another page exists.
            totalPages=getCustomerEinsuranceTask.getTotalPages();
            totalDatas=getCustomerEinsuranceTask.getTotalPages();
            lastPage=getCustomerEinsuranceTask.isLastPage();
            firstPage=getCustomerEinsuranceTask.isFirstPage();
            // A new adapter over the same mList is set each time. setAdapter resets the scroll,
            // and setSelection(position) then puts it back.
            adapter=new CustomerEinsuranceLvAdapter(getActivity(),mList);
            customerLv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            customerLv.setSelection(position);
        }
    }

    @Override
    public void onFail(CommonTask task, Exception e) {
        if (task instanceof GetCustomerEinsuranceTask) {
            customerLv.stopLoadMore();
            // A failed load-more undoes the increment from onLoadMore, so the same page is asked
            // for again next time. A failure on page 1 leaves pageNo at 1.
            if (pageNo > 1) {
                pageNo--;
            }
            customerLv.stopRefresh();
            Toast.makeText(getActivity(), "获取列表失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        // The market link closes the hosting activity and opens MainActivity with the "to" extra
        // set to "tolist".
        if(view==tv_2){
            getActivity().finish();
            Intent intent=new Intent(getActivity(),MainActivity.class);
            intent.putExtra("to","tolist");
            startActivity(intent);
        }
        // Each button sets the same state code that onResume maps it to, resets to page 1 and
        // updates the empty text before reloading.
        switch (view.getId()){
            case R.id.rb_einsurance_invalid:
                policyState="01";
                pageNo=1;
                tv_1.setText("暂时没有未生效保单");
                getCustomerEinsuranceList();
                break;
            case R.id.rb_einsurance_valid:
                policyState="02";
                pageNo=1;
                tv_1.setText("暂时没有保障中保单");
                getCustomerEinsuranceList();
                break;
            case R.id.rb_einsurance_expired:
                policyState="03";
                pageNo=1;
                tv_1.setText("暂时没有已终止保单");
                getCustomerEinsuranceList();
                break;
        }
    }
}
