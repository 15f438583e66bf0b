/*
 * Lists the banks returned for the WALLET_SUPPORT_BANK code type, sorted by the pinyin of their
 * names and grouped under first letters, with a letter side bar for jumping. initView wires the
 * list, side bar and scroll header, and getBanks then starts the query. onSuccess stores the
 * returned SourceType list, and toViewBankList turns it into SortBankModel rows through
 * filledData, sorts them with BankPinyinComparator and sets a new adapter. The side bar asks the
 * adapter for the first row of a touched letter, and scrolling writes the letter of the first
 * visible row into top_catalog.
 */
package com.sylarix.EInsurance.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.bean.SourceType;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.GetSourceTypeTask;
import com.sylarix.EInsurance.view.SmoothListView.SmoothListView;
import com.sylarix.EInsurance.view.XListView;
import com.sylarix.EInsurance.view.sortlist.BankPinyinComparator;
import com.sylarix.EInsurance.view.sortlist.BankSortAdapter;
import com.sylarix.EInsurance.view.sortlist.CharacterParser;
import com.sylarix.EInsurance.view.sortlist.SideBar;
import com.sylarix.EInsurance.view.sortlist.SortBankModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SurpportBankActivity extends BaseActivity implements View.OnClickListener,CommonTask.Callback,
        XListView.IXListViewListener{
    private GetSourceTypeTask getSourceTypeTask;
    private ImageButton ib_back;
    private XListView bankLv;
    private SideBar sideBar;
    private TextView top_catalog;
    private TextView dialog;
    private BankSortAdapter adapter;
    /**
     * Raw rows from the server, replaced as a whole in onSuccess.
     */
    private List<SourceType> mList = new ArrayList<SourceType>();
    private List sourceTypes = new ArrayList();
    /**
     * Output list of filledData. The scroll listener reads letters from it, and after loading
     * SourceDateList points to this same list object.
     */
    private List<SortBankModel> mSortList = new ArrayList<SortBankModel>();
    private List<SortBankModel> SourceDateList;
    private CharacterParser characterParser;
    private BankPinyinComparator pinyinComparator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banklist_layout);
        initView();
    }

    private void initView() {
        bankLv = (XListView) findViewById(R.id.bank_lv);
        // Pull refresh and load more are both off, which is why onRefresh and onLoadMore stay
        // empty.
        bankLv.setPullRefreshEnable(false);
        bankLv.setPullLoadEnable(false);
        bankLv.setXListViewListener(this);

        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);//只返回
        top_catalog = (TextView) findViewById(R.id.top_catalog);

        characterParser = CharacterParser.getInstance();//得到一个实例
        pinyinComparator = new BankPinyinComparator();//分类的对比
        sideBar = (SideBar) findViewById(R.id.sidebar);
        dialog = (TextView) findViewById(R.id.dialog);//大的字母，如A,B,C...
        sideBar.setTextView(dialog);
        // Built from the still-empty mList, so the adapter shows nothing until data arrives. The
        // side bar listener reads the adapter field at touch time, so it uses the adapter set
        // later in toViewBankList.
        adapter = new BankSortAdapter(SurpportBankActivity.this,filledData(mList));
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // A result of -1 is skipped, leaving the list where it is.
                if (position != -1) {
                    bankLv.setSelection(position);
                }
            }
        });
        bankLv.setOnScrollListener(new SmoothListView.OnSmoothScrollListener() {
            @Override
            public void onSmoothScrolling(View view) {

            }
            @Override
            public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The guard avoids reading from an empty list before data has loaded.
                if(mSortList.size() > 0){
                    top_catalog.setText(""+mSortList.get(firstVisibleItem).getSortLetters());
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }
        });
        getBanks();
    }

    /**
     * 调用接口查询银行数据信息
     */
    public void getBanks() {
        if (getSourceTypeTask == null
                || getSourceTypeTask.getStatus() != AsyncTask.Status.RUNNING) {
            getSourceTypeTask = new GetSourceTypeTask(SurpportBankActivity.this);
            getSourceTypeTask.setMUrl("queryCodeListByType");
            getSourceTypeTask.setCallback(this);
            // Unlike the splash downloads, this query shows a progress dialog while it runs.
            getSourceTypeTask.setShowProgressDialog(true);
            getSourceTypeTask.setType("WALLET_SUPPORT_BANK");
            getSourceTypeTask.execute();
        }
    }

    /**
     * 排序链表
     * @param list
     * @return
     */
    private List<SortBankModel> filledData(List<SourceType> list){
        // For each name, the first letter of its pinyin from CharacterParser becomes the group
        // key. For example, a name whose pinyin starts with "z" gets "Z", while one starting with
        // a digit or other symbol gets "#".
        for(int i=0;i < list.size();i++){
            SortBankModel sortModel = new SortBankModel();
            sortModel.setCodeName(list.get(i).codeName);
            String pinyin = characterParser.getSelling(list.get(i).codeName);
            String letters = pinyin.substring(0,1).toUpperCase();

            //正则表达匹配字母
            if(letters.matches("[A-Z]")){
                sortModel.setSortLetters(letters.toUpperCase());
            }else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;
    }

    public void toViewBankList(){
        // filledData returns mSortList itself, so sorting SourceDateList also reorders mSortList,
        // and the scroll header then reads letters in the sorted row order.
        SourceDateList = filledData(mList);//按a-z排列链表
        Collections.sort(SourceDateList,pinyinComparator);//这个是按a-z的字典排序
        adapter = new BankSortAdapter(SurpportBankActivity.this,SourceDateList);
        // A fresh adapter on every load replaces the empty one built in initView.
        bankLv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onSuccess(CommonTask task) {
        // The returned list replaces mList before it is converted and shown.
        if (task instanceof GetSourceTypeTask) {
            //加载数据成功的
            mList = getSourceTypeTask.getrList();
            toViewBankList();
        }
    }

    @Override
    public void onFail(CommonTask task, Exception e) {
        if(task instanceof GetSourceTypeTask){
            // On failure only a toast appears, and the list stays as it was.
            Toast.makeText(SurpportBankActivity.this,"查询银行失败",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        if(view == ib_back){
            finish();
        }
    }
}
