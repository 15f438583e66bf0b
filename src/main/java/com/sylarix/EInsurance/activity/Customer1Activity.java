/*
 * Shows the agent's customers with status code "02" in a list sorted by the first pinyin letter of
 * each name. A letter side bar jumps through the list, and a left swipe deletes a row. initView
 * wires the empty-state view, side bar, click and remove listeners, then starts a
 * GetCustomerByStatuTask. On success filledData turns each Customer into a SortModel with a sort
 * letter, and the list is sorted with PinyinComparator and bound through a new SortAdapter. A
 * removed row also starts a DelCustomerTask, whose result appears as a toast.
 */
package com.sylarix.EInsurance.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.bean.Customer;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.DelCustomerTask;
import com.sylarix.EInsurance.req.GetCustomerByStatuTask;
import com.sylarix.EInsurance.view.LeftSlideRemoveListView;
import com.sylarix.EInsurance.view.adapter.LeftSlideRemoveAdapter;
import com.sylarix.EInsurance.view.sortlist.CharacterParser;
import com.sylarix.EInsurance.view.sortlist.PinyinComparator;
import com.sylarix.EInsurance.view.sortlist.SideBar;
import com.sylarix.EInsurance.view.sortlist.SortAdapter;
import com.sylarix.EInsurance.view.sortlist.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Customer1Activity extends BaseActivity implements View.OnClickListener, CommonTask.Callback {
    private ImageButton customer1_back_ib;
    private LeftSlideRemoveListView customerLv;
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;
    private CharacterParser characterParser;
    /**
     * Sorted list the bound adapter was built from; row positions from the click and remove
     * listeners index into it. It stays null until the first successful load.
     */
    private List<SortModel> sourceDateList;
    private PinyinComparator pinyinComparator;
    private GetCustomerByStatuTask getCustomerTask;
    private DelCustomerTask delCustomerTask;
    private List<Customer> mList = new ArrayList<>();
    private TextView tv_1;
    private TextView tv_2;
    private ImageView iv_1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer1_layout);
        YCAppBar.setStatusBarLightMode(this, getResources().getColor(R.color.white));
        initView();
    }
    /**
     * 初始化View
     */
    private void initView() {
        customerLv = (LeftSlideRemoveListView) findViewById(R.id.customer1_lv);
        View emptyView = this.findViewById(R.id.layout_empty);
        tv_1=(TextView)emptyView.findViewById(R.id.tv_empty);
        tv_2=(TextView)emptyView.findViewById(R.id.tv_tomarket);
        iv_1=(ImageView)emptyView.findViewById(R.id.iv_empty);
        iv_1.setImageResource(R.mipmap.no_client);
        tv_1.setText("您还没有添加客户哦");
        tv_2.setText("快去添加吧");
        // When the adapter has no rows, the list view shows this layout, with the no-client image
        // and the two prompt texts, in place of the list.
        customerLv.setEmptyView(emptyView);
        customer1_back_ib = (ImageButton) findViewById(R.id.customer1_back_ib);
        customer1_back_ib.setOnClickListener(this);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        // This first adapter wraps an empty list and is not bound to the list view. The side bar
        // listener reads whichever adapter the field holds, and onSuccess replaces it.
        adapter = new SortAdapter(this, filledData(mList));
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // A position of -1 is ignored, so the list stays where it is.
                if (position != -1) {
                    customerLv.setSelection(position);
                }

            }
        });
        customerLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getApplicationContext(), CustomerViewActivity.class);
                // Position i indexes sourceDateList, the sorted list the adapter was built from,
                // so a tap opens that row's customer in show mode.
                intent.putExtra("customer_code", sourceDateList.get(i).getCustomerCode());
                intent.putExtra("cus_id", sourceDateList.get(i).getCusId());
                intent.putExtra("oper", "show");
                startActivity(intent);
            }
        });
        // 删除Item回调
        customerLv.setOnItemRemoveListener(new LeftSlideRemoveAdapter.OnItemRemoveListener() {
            @Override
            public void onItemRemove(int position) {
                // The code must be read before the row is removed: after remove, the same position
                // holds the next customer.
                delCustomer(sourceDateList.get(position).getCustomerCode());
                sourceDateList.remove(position);
            }
        });
        // The list loads once here; a delete does not reload it.
        getCustomerListTask();
    }
    public void delCustomer(String customerCode){
        // A delete starts only when no task exists yet or the last one is not in the RUNNING
        // state; a call made while one is running does nothing.
        if (delCustomerTask == null || delCustomerTask.getStatus() != AsyncTask.Status.RUNNING) {
            delCustomerTask = new DelCustomerTask(this);
            delCustomerTask.setShowProgressDialog(true);
            delCustomerTask.setManualCusCode(customerCode);
            // The task sends the customer code as the manual customer code to the
            // deleteCusAgentGetCust endpoint.
            delCustomerTask.setMUrl("deleteCusAgentGetCust");
            delCustomerTask.setCallback(this);
            delCustomerTask.execute();
        }
    }

    public void getCustomerListTask() {
        // Same guard as delCustomer: a load that is still running blocks a second one.
        if (getCustomerTask == null || getCustomerTask.getStatus() != AsyncTask.Status.RUNNING) {
            getCustomerTask = new GetCustomerByStatuTask(this);
            getCustomerTask.setMUrl("showCusByStatus");
            // Only customers with status code "02" for the profile's agent code are requested.
            getCustomerTask.setCustomerStatus("02");
            getCustomerTask.setAgentCode(ProfileManager.getInstance().getAgentCode(this));
            getCustomerTask.setCallback(this);
            getCustomerTask.setShowProgressDialog(true);
            getCustomerTask.execute();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, and it closes the screen.
        if (v == customer1_back_ib) {
            finish();
        }
    }

    @Override
    public void onSuccess(CommonTask task) {
        if (task instanceof GetCustomerByStatuTask) {
            mList = getCustomerTask.getrList();
            // Converting first and then sorting in place before the adapter is built keeps adapter
            // rows and sourceDateList positions in line.
            sourceDateList = filledData(mList);
            // 根据a-z进行排序源数据
            Collections.sort(sourceDateList, pinyinComparator);
            adapter = new SortAdapter(this, sourceDateList);
            customerLv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }else if(task instanceof DelCustomerTask){
            // A successful delete only shows the server's message; the row was already removed
            // locally.
            Toast.makeText(this, delCustomerTask.getResultMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFail(CommonTask task, Exception e) {
        if (task instanceof GetCustomerByStatuTask) {
            Toast.makeText(this, "获取列表失败", Toast.LENGTH_SHORT).show();
        }else if(task instanceof DelCustomerTask){
            // A failed delete only shows a toast; the row removed in onItemRemove is not put back.
            Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 为ListView填充数据
     * 这里就是将实体类Customer中的数据存入到SortModel中
     */
    private List<SortModel> filledData(List<Customer> date) {
        // Keeps the input order; sorting happens in onSuccess.
        List<SortModel> mSortList = new ArrayList<SortModel>();
        for (int i = 0; i < date.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setCustomerName(date.get(i).getName());
            sortModel.setCustomerPhone(date.get(i).getPhone());
            // The row's customer code is the customer's manual customer code, which the click and
            // delete handlers pass on.
            sortModel.setCustomerCode(date.get(i).getManualCusCode());
            sortModel.setCusId(date.get(i).getCusId());
            //汉字转换为拼音字符串
            String pinyin = characterParser.getSelling(date.get(i).getName());
            // An empty pinyin gives an empty key, which fails the [A-Z] test below and files the
            // row under #.
            String sortNum = pinyin.isEmpty() ? "" : pinyin.substring(0, 1).toUpperCase();
            //正则表达式，判断首字母是否是英文字母
            if (sortNum.matches("[A-Z]")) {
                sortModel.setSortLetters(sortNum.toUpperCase());
            } else {
                //非英文字母的处理方式
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }
}
