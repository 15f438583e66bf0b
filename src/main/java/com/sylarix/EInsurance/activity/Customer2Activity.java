/*
 * Lists the agent's customers fetched by GetCustomerByStatuTask, sorted by the letter key that
 * filledData derives from each name. A SideBar jumps the list to a letter, a tap opens the
 * customer's detail screen and a left swipe deletes the customer. initView wires the views and
 * starts the fetch, and the shared Callback methods onSuccess and onFail tell the fetch and delete
 * tasks apart by type. onSuccess rebuilds sourceDateList and sets a fresh SortAdapter. The click
 * and swipe handlers index into sourceDateList, so row positions and that list must stay in the
 * same order.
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

/**
 * 客户
 */

public class Customer2Activity extends BaseActivity implements CommonTask.Callback, View.OnClickListener {

    private LeftSlideRemoveListView customerLv;
    private ImageButton customer2_back_ib;

    private TextView tv_1, tv_2;
    private ImageView iv_1;

    private GetCustomerByStatuTask getCustomerTask;
    private DelCustomerTask delCustomerTask;

    private CharacterParser characterParser;
    private SortAdapter adapter;
    /**
     * Starts empty so initView can build an adapter before any data arrives; onSuccess replaces it
     * with the fetched list.
     */
    private List<Customer> mList = new ArrayList<>();
    private PinyinComparator pinyinComparator;

    private SideBar sideBar;
    private TextView dialog;

    /**
     * Null until the first successful fetch; after that it holds the sorted rows on screen, and
     * both the item click and swipe-remove listeners index into it.
     */
    private List<SortModel> sourceDateList;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer2_layout);
        //设置黑色字体
        YCAppBar.setStatusBarLightMode(this, getResources().getColor(R.color.white));
        initView();
    }

    private void initView() {
        customerLv = (LeftSlideRemoveListView) findViewById(R.id.customer2_lv);

        // The empty-state layout is already part of the activity's layout; setEmptyView makes the
        // ListView show it whenever the adapter has no rows, including before the fetch returns.
        View inflate = findViewById(R.id.layout_empty);

        tv_1 = (TextView) inflate.findViewById(R.id.tv_empty);
        tv_2 = (TextView) inflate.findViewById(R.id.tv_tomarket);
        iv_1 = (ImageView) inflate.findViewById(R.id.iv_empty);
        iv_1.setImageResource(R.mipmap.no_client);
        tv_1.setText("您还没有添加意向客户");
        tv_2.setText("快去添加吧");

        customerLv.setEmptyView(inflate);

        customer2_back_ib = (ImageButton) findViewById(R.id.customer2_back_ib);
        customer2_back_ib.setOnClickListener(this);

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        // This adapter over an empty list is not set on customerLv; it only gives the SideBar
        // listener something to query until onSuccess replaces the field.
        adapter = new SortAdapter(Customer2Activity.this, filledData(mList));
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // The listener reads the adapter field at touch time, so after a fetch it searches
                // the new adapter; -1 means no row has that letter and the list stays where it is.
                if (position != -1) {
                    customerLv.setSelection(position);
                }

            }
        });

        customerLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Intent intent = new Intent(getApplicationContext(), CustomerViewActivity.class);
                // arg2 is the row position, and it indexes sourceDateList because the adapter was
                // built from that same sorted list; the customer code and id go to
                // CustomerViewActivity with oper set to show.
                intent.putExtra("customer_code", sourceDateList.get(arg2).getCustomerCode());
                intent.putExtra("cus_id", sourceDateList.get(arg2).getCusId());
                intent.putExtra("oper", "show");
                startActivity(intent);
            }
        });

        customerLv.setOnItemRemoveListener(new LeftSlideRemoveAdapter.OnItemRemoveListener() {
            @Override
            public void onItemRemove(int position) {
                // The delete request is sent with the row's code before the row is taken out of
                // sourceDateList; the server's answer only produces a toast in onSuccess or
                // onFail.
                delCustomer(sourceDateList.get(position).getCustomerCode());
                sourceDateList.remove(position);
            }
        });
        getCustomerListTask();
    }

    public void delCustomer(String customerCode) {
        // A new task is built for each request because an AsyncTask can run only once; while a
        // delete is still running, further calls are ignored.
        if (delCustomerTask == null || delCustomerTask.getStatus() != AsyncTask.Status.RUNNING) {
            delCustomerTask = new DelCustomerTask(Customer2Activity.this);
            delCustomerTask.setShowProgressDialog(true);
            delCustomerTask.setManualCusCode(customerCode);
            delCustomerTask.setMUrl("deleteCusAgentGetCust");
            delCustomerTask.setCallback(Customer2Activity.this);
            delCustomerTask.execute();
        }
    }

    public void getCustomerListTask() {
        // Same single-run guard as delCustomer; the agent code comes from ProfileManager and the
        // status filter is the fixed value "01".
        if (getCustomerTask == null || getCustomerTask.getStatus() != AsyncTask.Status.RUNNING) {
            getCustomerTask = new GetCustomerByStatuTask(this);
            getCustomerTask.setMUrl("showCusByStatus");
            getCustomerTask.setCustomerStatus("01");
            getCustomerTask.setAgentCode(ProfileManager.getInstance().getAgentCode(this));
            getCustomerTask.setCallback(this);
            getCustomerTask.setShowProgressDialog(true);
            getCustomerTask.execute();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == customer2_back_ib) {
            finish();
        }
    }

    @Override
    public void onSuccess(CommonTask task) {
        if (task instanceof GetCustomerByStatuTask) {
            // Reads the result from the getCustomerTask field rather than the task argument;
            // because of the running guard, that field holds the fetch that just finished.
            mList = getCustomerTask.getrList();


            sourceDateList = filledData(mList);

            // 根据a-z进行排序源数据
            Collections.sort(sourceDateList, pinyinComparator);
            // A new SortAdapter is set instead of the old one being updated, so the SideBar
            // listener, which reads the adapter field, now searches these rows.
            adapter = new SortAdapter(this, sourceDateList);
            customerLv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else if (task instanceof DelCustomerTask) {
            // The toast shows whatever result message the delete task stored.
            Toast.makeText(Customer2Activity.this, delCustomerTask.getResultMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFail(CommonTask task, Exception e) {
        if (task instanceof GetCustomerByStatuTask) {
            Toast.makeText(Customer2Activity.this, "获取列表失败", Toast.LENGTH_SHORT).show();
        } else if (task instanceof DelCustomerTask) {
            Toast.makeText(Customer2Activity.this, "删除失败", Toast.LENGTH_SHORT).show();
        }
    }

    private List<SortModel> filledData(List<Customer> date) {
        List<SortModel> mSortList = new ArrayList<SortModel>();

        // Each Customer maps to one SortModel in the same order; an empty input gives an empty
        // list, which is how initView builds its first adapter.
        for (int i = 0; i < date.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setCustomerName(date.get(i).getName());
            sortModel.setCustomerPhone(date.get(i).getPhone());
            sortModel.setCustomerCode(date.get(i).getManualCusCode());
            sortModel.setCusId(date.get(i).getCusId());
            String pinyin = characterParser.getSelling(date.get(i).getName());
            // Takes the first character of the pinyin; an empty name is filed under "#", and a
            // null name depends on getSelling.
            String sortString = pinyin.isEmpty() ? "" : pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                // Example: a name for which getSelling returns "zhangsan" gives "Z" here and the
                // row is filed under Z; toUpperCase changes nothing because sortString is already
                // uppercase.
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                // Anything that is not a single A–Z letter is filed under "#", such as a result
                // starting with a digit like "3abc" or an empty string.
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }
}
