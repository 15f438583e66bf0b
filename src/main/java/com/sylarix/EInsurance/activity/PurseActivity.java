/*
 * Shows the agent's income records in a pull-to-refresh, load-more list, fetching pages of ten
 * with GetIncomeDetailListTask and the agent code stored in ProfileManager. pageNo is the shared
 * cursor: refresh sets it to 1, load-more raises it only while it is below the page count of the
 * last reply, and onFail steps it back. onSuccess replaces or extends mList, the same list the
 * adapter holds, then notifies the adapter. Tapping a row opens EarnDetailActivity with four
 * fields of that record.
 */
package com.sylarix.EInsurance.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.adapter.EarnLvAdapter;
import com.sylarix.EInsurance.bean.Earn;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.GetIncomeDetailListTask;
import com.sylarix.EInsurance.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class PurseActivity extends BaseActivity implements CommonTask.Callback, XListView.IXListViewListener {
    private EarnLvAdapter adapter = null;
    private XListView earn_lv;
    private ImageView iv_empty;
    private GetIncomeDetailListTask getIncomeDetailListTask;
    /**
     * The adapter holds this list, so it is never reassigned, only cleared and filled, and each
     * change is followed by notifyDataSetChanged.
     */
    private List<Earn> mList = new ArrayList<Earn>();
    private int pageNo = 1;
    private int pageSize = 10;// 默认的数据页面大小
    /**
     * It starts at 0, so a load-more before the first reply stops at once: pageNo 1 is not below
     * 0.
     */
    private int totalPages = 0;
    private int totalDatas = 0;
    private boolean lastPage = false;
    private boolean firstPage = false;
    private TextView tv_1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purse_layout);
        initView();
    }

    public void initView() {
        earn_lv = (XListView)findViewById(R.id.earn_lv);
        earn_lv.setXListViewListener(this);
        earn_lv.setPullLoadEnable(true);
        earn_lv.setPullRefreshEnable(true);
        // 空列表提示
        View view = findViewById(R.id.layout_empty);
        tv_1 = (TextView)view.findViewById(R.id.tv_empty);
        iv_empty = (ImageView)view.findViewById(R.id.iv_empty);
        tv_1.setText("暂时还没有收入哦");
        iv_empty.setImageResource(R.mipmap.earn_empty_bk);
        // 适配器
        adapter = new EarnLvAdapter(this,mList);
        // The empty view, with the text and image set above, shows whenever the adapter has no
        // rows.
        earn_lv.setEmptyView(view);
        earn_lv.setAdapter(adapter);
        earn_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                Intent intent = new Intent(getApplication(),
                        EarnDetailActivity.class);
                // Click positions are one ahead of mList: position 1 reads mList.get(0).
                intent.putExtra("contNo", mList.get(position - 1).getContNo());
                intent.putExtra("productCode", mList.get(position - 1).getProductCode());
                intent.putExtra("contType", mList.get(position - 1).getContType());
                intent.putExtra("orderType", mList.get(position - 1).getRiskType());
                startActivity(intent);
            }
        });

        getIncomeDetailList();
    }

    public void getIncomeDetailList() {
        // A new task is started only when none is running; a call made during a request is
        // dropped.
        if (getIncomeDetailListTask == null || getIncomeDetailListTask.getStatus() != AsyncTask.Status.RUNNING) {
            getIncomeDetailListTask = new GetIncomeDetailListTask(this);
            getIncomeDetailListTask.setAgentCode(ProfileManager.getInstance().getAgentCode(this));
            getIncomeDetailListTask.setPageNo(pageNo);
            getIncomeDetailListTask.setPageSize(pageSize);
            getIncomeDetailListTask.setMUrl("queryIncomeDetailList");
            getIncomeDetailListTask.setCallback(this);
            getIncomeDetailListTask.setShowProgressDialog(true);
            getIncomeDetailListTask.execute();
        }
    }

    /**
     * The View parameter lets this act as a click handler; it simply closes the screen.
     */
    public void

    finish(View v) {
        finish();
    }

    @Override
    public void onSuccess(CommonTask task) {
        if (task instanceof GetIncomeDetailListTask) {
            // Both indicators are stopped, because the same callback ends refresh and load-more
            // alike.
            earn_lv.stopLoadMore();
            earn_lv.stopRefresh();
            // The first page replaces the list; later pages are appended to the list already bound
            // to the adapter.
            if (pageNo == 1) {
                mList.clear();
            }
            mList.addAll(getIncomeDetailListTask.getrList());
            // totalPages is what onLoadMore compares pageNo against to decide whether another page
            // exists.
            totalPages = getIncomeDetailListTask.getTotalPages();
            totalDatas = getIncomeDetailListTask.getTotalPages();
            lastPage = getIncomeDetailListTask.isLastPage();
            firstPage = getIncomeDetailListTask.isFirstPage();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFail(CommonTask task, Exception e) {
        // The list is left as it was, so the rows already shown stay on screen; a failed later
        // page is requested again on the next load-more.
        if (task instanceof GetIncomeDetailListTask) {
            if (pageNo > 1) {
                pageNo = pageNo - 1;
            }
            earn_lv.stopLoadMore();
            earn_lv.stopRefresh();
            Toast.makeText(this, "获取列表失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes onSuccess clear mList instead of appending to it.
        pageNo = 1;
        if (getIncomeDetailListTask == null || getIncomeDetailListTask.getStatus() != AsyncTask.Status.RUNNING) {
            getIncomeDetailListTask = new GetIncomeDetailListTask(this);
            getIncomeDetailListTask.setAgentCode(ProfileManager.getInstance().getAgentCode(this));
            getIncomeDetailListTask.setPageNo(pageNo);
            getIncomeDetailListTask.setPageSize(pageSize);
            getIncomeDetailListTask.setMUrl("queryIncomeDetailList");
            getIncomeDetailListTask.setCallback(this);
            getIncomeDetailListTask.setShowProgressDialog(true);
            getIncomeDetailListTask.execute();
        }
    }

    @Override
    public void onLoadMore() {
        // Example: with totalPages 3, pageNo 2 becomes 3 and is fetched, while at pageNo 3 the
        // spinners stop and no request is made.
        if (pageNo < totalPages) {
            pageNo = pageNo + 1;
        } else {
            earn_lv.stopLoadMore();
            earn_lv.stopRefresh();
            return;
        }
        if (getIncomeDetailListTask == null || getIncomeDetailListTask.getStatus() != AsyncTask.Status.RUNNING) {
            getIncomeDetailListTask = new GetIncomeDetailListTask(this);
            getIncomeDetailListTask.setAgentCode(ProfileManager.getInstance().getAgentCode(this));
            getIncomeDetailListTask.setPageNo(pageNo);
            getIncomeDetailListTask.setPageSize(pageSize);
            getIncomeDetailListTask.setMUrl("queryIncomeDetailList");
            getIncomeDetailListTask.setCallback(this);
            getIncomeDetailListTask.setShowProgressDialog(true);
            getIncomeDetailListTask.execute();
        }
    }

}
