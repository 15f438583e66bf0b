/*
 * Shows the agent's customers returned by GetCustomer3Task in letter-sorted order, with a SideBar
 * that scrolls to the first row for a touched letter. initView wires the views and sets an empty
 * Customer3SortAdapter. onResume fetches each time the screen returns, and onSuccess replaces
 * sourceDateList and the adapter with the new sorted rows. Row taps do nothing, and there is no
 * delete path.
 */
package com.sylarix.EInsurance.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.bean.Customer;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.GetCustomer3Task;
import com.sylarix.EInsurance.view.sortlist.CharacterParser;
import com.sylarix.EInsurance.view.sortlist.Customer3SortAdapter;
import com.sylarix.EInsurance.view.sortlist.PinyinComparator;
import com.sylarix.EInsurance.view.sortlist.SideBar;
import com.sylarix.EInsurance.view.sortlist.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 客户
 */

public class Customer3Activity extends BaseActivity implements CommonTask.Callback, View.OnClickListener {

    private ListView customerLv;
    private ImageButton customer3_back_ib;

    private TextView tv_1,tv_2;
    private ImageView iv_1;

    private GetCustomer3Task getCustomerTask;

    private CharacterParser characterParser;
    private Customer3SortAdapter adapter;
    /**
     * Empty at start so initView can build the first adapter; each fetched list replaces it.
     */
    private List<Customer> mList = new ArrayList<>();
    private PinyinComparator pinyinComparator;

    private SideBar sideBar;
    private TextView dialog;

    /**
     * Null until the first successful fetch; after that it holds the rows the current adapter
     * shows, in sorted order.
     */
    private List<SortModel> sourceDateList;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer3_layout);
        //设置黑色字体
        YCAppBar.setStatusBarLightMode(this, getResources().getColor(R.color.white));
        initView();
    }

    private void initView() {
        customerLv = (ListView) findViewById(R.id.customer3_lv);

        // setEmptyView shows this layout whenever the adapter has no rows, so the placeholder
        // message appears before the first fetch and after an empty one; the second text is
        // blanked.
        View inflate = findViewById(R.id.layout_empty);
        tv_1 = (TextView) inflate.findViewById(R.id.tv_empty);
        tv_2 = (TextView) inflate.findViewById(R.id.tv_tomarket);
        iv_1 = (ImageView) inflate.findViewById(R.id.iv_empty);
        iv_1.setImageResource(R.mipmap.no_client);
        tv_1.setText("暂时还没有已成交客户");
        tv_2.setText("");

        customerLv.setEmptyView(inflate);

        customer3_back_ib = (ImageButton) findViewById(R.id.customer3_back_ib);
        customer3_back_ib.setOnClickListener(this);

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        // This empty adapter is set on the ListView right away, so the empty view appears at once
        // and the SideBar has an adapter to query before any data loads.
        adapter = new Customer3SortAdapter(Customer3Activity.this, filledData(mList));
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
                   @Override
                   public void onTouchingLetterChanged(String s) {
                       // 该字母首次出现的位置
                       int position = adapter.getPositionForSection(s.charAt(0));
                       // adapter is read when the letter is touched, so after a fetch the lookup
                       // uses the current rows; -1 means no row starts with that letter and the
                       // list does not move.
                       if (position != -1) {
                           customerLv.setSelection(position);
                       }

                   }
        });
        customerLv.setAdapter(adapter);

        customerLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Tapping a row has no effect because the listener body is empty.
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
            }
        });
    }

    private void getCustomerListTask() {
        // Built anew each time because an AsyncTask can execute only once; if a fetch is still
        // running, for example when onResume fires again quickly, the call is skipped.
        if (getCustomerTask == null || getCustomerTask.getStatus() != AsyncTask.Status.RUNNING) {
            getCustomerTask = new GetCustomer3Task(this);
            getCustomerTask.setMUrl("queryTransGetCustomerList");
            getCustomerTask.setAgentCode(ProfileManager.getInstance().getAgentCode(this));
            getCustomerTask.setCallback(this);
            getCustomerTask.setShowProgressDialog(true);
            getCustomerTask.execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than in initView reloads the list each time the activity comes back
        // to the foreground, including right after onCreate.
        getCustomerListTask();
    }

    @Override
    public void onClick(View view) {
        if (view == customer3_back_ib) {
            finish();
        }
    }

    @Override
    public void onSuccess(CommonTask task) {
        if (task instanceof GetCustomer3Task) {
            // The result comes from the getCustomerTask field, which, given the running guard, is
            // the task that just finished.
            mList = getCustomerTask.getrList();

            sourceDateList = filledData(mList);

            // 根据a-z进行排序源数据
            Collections.sort(sourceDateList, pinyinComparator);
            // Replacing the adapter field also changes what the SideBar listener searches.
            adapter = new Customer3SortAdapter(this, sourceDateList);
            customerLv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFail(CommonTask task, Exception e) {
        if (task instanceof GetCustomer3Task) {
            // Only a failed fetch is reported; the list keeps whatever rows it had.
            Toast.makeText(this, "获取列表失败", Toast.LENGTH_SHORT).show();
        }
    }

    private List<SortModel> filledData(List<Customer> date) {
        List<SortModel> mSortList = new ArrayList<SortModel>();

        // One SortModel per Customer, keeping input order. The letter key is the uppercased first
        // character of getSelling's result, so "lisi" gives "L", while an empty result or one
        // starting with a digit gives "#".
        for (int i = 0; i < date.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setCustomerName(date.get(i).getName());
            sortModel.setCustomerPhone(date.get(i).getPhone());
            sortModel.setCustomerCode(date.get(i).getManualCusCode());
            sortModel.setCusId(date.get(i).getCusId());
            String pinyin = characterParser.getSelling(date.get(i).getName());
            String sortString = pinyin.isEmpty() ? "" : pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }
}
