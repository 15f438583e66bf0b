/*
 * Drives the customer screen: onResume starts GetClientInfoTask, and its onSuccess fills three
 * status counts, up to two recent-visit rows and a letter-grouped customer list built by
 * filledData and sorted with pinyinComparator. Label filters picked in ClientLabelFilterActivity
 * come back through onActivityResult and are kept in three string fields. A change in those fields
 * starts GetCustomerListTask, whose result replaces only the list and its counts. Swipe refresh,
 * left-slide delete and the add popup start further tasks or screens. All three tasks report back
 * to the shared onSuccess and onFail callbacks, which branch on the task's type. A scroll listener
 * shows the activity-level filter bar once the header scrolls past its gap view.
 */
package com.sylarix.EInsurance.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.adapter.AddcustomerwaySelectLvAdapter;
import com.sylarix.EInsurance.bean.Customer;
import com.sylarix.EInsurance.bean.CustomerVisit;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.DelCustomerTask;
import com.sylarix.EInsurance.req.GetClientInfoTask;
import com.sylarix.EInsurance.req.GetCustomerListTask;
import com.sylarix.EInsurance.util.DisplayUtil;
import com.sylarix.EInsurance.util.LoadImageUtil;
import com.sylarix.EInsurance.util.StringUtil;
import com.sylarix.EInsurance.view.LeftSlideRemoveListView;
import com.sylarix.EInsurance.view.adapter.LeftSlideRemoveAdapter;
import com.sylarix.EInsurance.view.customScrollView.CustomScrollView;
import com.sylarix.EInsurance.view.refresh.OnRefreshListener;
import com.sylarix.EInsurance.view.refresh.SwipeToLoadLayout;
import com.sylarix.EInsurance.view.sortlist.CharacterParser;
import com.sylarix.EInsurance.view.sortlist.PinyinComparator;
import com.sylarix.EInsurance.view.sortlist.SideBar;
import com.sylarix.EInsurance.view.sortlist.SortAdapter;
import com.sylarix.EInsurance.view.sortlist.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 客户页面
 */
public class ClientActivity extends BaseActivity implements View.OnClickListener,
        CommonTask.Callback, OnRefreshListener {
    private ImageButton client_back_ib;
    private LinearLayout ll_transation, ll_intention, ll_communication;
    private TextView tv_communication_count, tv_intention_count, tv_transation_count;
    private TextView tv_clienttitle;

    /**
     * Holds the last info task. onSuccess reads the results from this field rather than from its
     * task argument, so the field must hold the task that just finished.
     */
    private GetClientInfoTask getClientInfoTask;
    /**
     * Replaced whole by either the full load or the filtered query. Its size drives both count
     * labels and both empty-customer notices.
     */
    private List<Customer> rCustomerList;
    /**
     * Recent visits. Clicks on ll_c1 and ll_c2 read entries 0 and 1, and onSuccess shows each row
     * only when the list holds that many entries.
     */
    private List<CustomerVisit> rCustomerVisitList;
    /**
     * Counts as received from the task, shown inside parentheses on the three status tabs.
     */
    private String communicationNum, interestedNum, buyerNum;

    /**
     * Rebuilt on every successful load. The side bar listener returns early while it is still
     * null, before the first load.
     */
    private SortAdapter adapter;
    private GetCustomerListTask getCustomerListTask;
    private DelCustomerTask delCustomerTask;
    private CharacterParser characterParser;
    /**
     * Sorted rows behind the adapter. Item-click and slide-remove positions are used directly as
     * indexes into this list.
     */
    private List<SortModel> sourceDateList;

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;

    private SideBar sideBar;
    private TextView dialog;
    private LeftSlideRemoveListView customerLv;

    private TextView tv_customercount, tv_nodata;
    private LinearLayout ll_customer_filter;
    /**
     * The _1 views come from the activity layout and mirror the header's filter bar, so counts and
     * empty notices are written to both sets.
     */
    private TextView tv_filter, tv_customercount_1,
            tv_nocustomer_1, tv_filter_1;
    private TextView tv_nocustomer, tv_morevisitor;
    private LinearLayout ll_c1, ll_c2;
    private ImageView iv_head1, iv_head2;
    private TextView tv_nickname1, tv_nickname2, tv_visitdate1, tv_visitdate2, tv_result1, tv_result2;
    /**
     * ll_cusfilter is used only as a readiness check in the scroll listener. ll_head receives both
     * inflated header layouts.
     */
    private LinearLayout ll_cusfilter,ll_realfilter,ll_head;
    private CustomScrollView nsv;
    /**
     * head is the first header. gap inside it is the reference point the scroll and side-bar logic
     * measure from.
     */
    private View head,gap;


    // 手动添加方式
    private List<String> mAddCustomerwayList;
    /**
     * Recreated on every tap of the add button. onClick dismisses it when either of its two
     * entries is chosen.
     */
    private PopupWindow popupWindow;
    private View popupWindowView;

    private ImageButton ib_add;
    private AddcustomerwaySelectLvAdapter addcustomerwaySelectLvAdapter;
    //标签
    private String cusCharacteristic = "";       //客户性格ID
    private String consumptionLevel  = "";       //消费水平ID
    private String userCustomTag     = "";       //自定义标签ID

    /**
     * Swipe-refresh container. Its refresh gesture is enabled only while the scroll view sits at
     * the very top.
     */
    private SwipeToLoadLayout wr_fresh;
    /**
     * Request code for the label filter screen. onActivityResult also needs result code 301 before
     * it reads the returned extras.
     */
    private static final int REQUESTCODE = 300;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client);
        //状态栏沉浸设置
        YCAppBar.setStatusBarLightMode(this, getResources().getColor(R.color.white));
        // Only views and listeners are set up here. Data loading waits until onResume.
        initView();
    }

    // 初始化布局
    private void initView() {
        nsv = (CustomScrollView) findViewById(R.id.nsv_1);
        ll_realfilter = (LinearLayout) findViewById(R.id.ll_realfilter);
        ll_customer_filter = (LinearLayout) findViewById(R.id.ll_customer_filter);
        nsv.setOnScrollListener(new CustomScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // Pull-to-refresh is allowed only at scrollY 0, so a downward drag in mid-list
                // scrolls instead of reloading.
                if (scrollY==0&&wr_fresh!=null){
                    wr_fresh.setRefreshEnabled(true);
                }else {
                    wr_fresh.setRefreshEnabled(false);
                }
                System.out.println("scrollY:" + scrollY);
                // Both references are assigned later in initView, after this listener is
                // installed, so this check skips work until they exist.
                if (ll_cusfilter!=null && gap!=null) {
                    // The threshold is gap's Y plus the value DisplayUtil.dpToPx returns for 10.
                    // For example, with gap at 400 and that value 30, the bar shows from scrollY
                    // 430 up; below that it is INVISIBLE, which keeps its layout space.
                    if (scrollY >= (gap.getY()+ DisplayUtil.dpToPx(getApplicationContext(),10))) {
                        ll_customer_filter.setVisibility(View.VISIBLE);
                        ll_realfilter.setVisibility(View.VISIBLE);
                    } else {
                        ll_realfilter.setVisibility(View.INVISIBLE);
                        ll_customer_filter.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        customerLv = (LeftSlideRemoveListView) findViewById(R.id.customer1_lv);
        ll_head = (LinearLayout) findViewById(R.id.ll_head);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        // Labels for the add popup's list, displayed through AddcustomerwaySelectLvAdapter.
        mAddCustomerwayList = new ArrayList<>();
        mAddCustomerwayList.add(new String("手动添加"));
        mAddCustomerwayList.add(new String("从通讯录导入"));
        client_back_ib = (ImageButton) findViewById(R.id.client_back_ib);
        client_back_ib.setOnClickListener(this);
        ib_add = (ImageButton) findViewById(R.id.ib_addcustomer);
        ib_add.setOnClickListener(this);
        tv_clienttitle = (TextView) findViewById(R.id.tv_clienttitle);
        tv_clienttitle.setText("客户");
        //listview头布局
        head = View.inflate(this, R.layout.activity_client_head, null);
        gap             = head.findViewById(R.id.v_gap);
        ll_transation   = (LinearLayout) head.findViewById(R.id.ll_transation);
        ll_transation.setOnClickListener(this);
        ll_intention    = (LinearLayout) head.findViewById(R.id.ll_intention);
        ll_intention.setOnClickListener(this);
        ll_communication= (LinearLayout) head.findViewById(R.id.ll_communication);
        ll_communication.setOnClickListener(this);
        tv_communication_count = (TextView) head.findViewById(R.id.tv_communication_count);
        tv_intention_count     = (TextView) head.findViewById(R.id.tv_intention_count);
        tv_transation_count    = (TextView) head.findViewById(R.id.tv_transation_count);
        tv_morevisitor = (TextView) head.findViewById(R.id.tv_morevisitor);
        tv_morevisitor.setOnClickListener(this);
        tv_nodata = (TextView) head.findViewById(R.id.tv_nodata);
        ll_c1 = (LinearLayout) head.findViewById(R.id.ll_c1);
        ll_c1.setOnClickListener(this);
        ll_c2 = (LinearLayout) head.findViewById(R.id.ll_c2);
        ll_c2.setOnClickListener(this);
        iv_head1 = (ImageView) head.findViewById(R.id.iv_headportrait1);
        iv_head2 = (ImageView) head.findViewById(R.id.iv_headportrait2);
        tv_nickname1 = (TextView) head.findViewById(R.id.tv_nickname1);
        tv_nickname2 = (TextView) head.findViewById(R.id.tv_nickname2);
        tv_visitdate1 = (TextView) head.findViewById(R.id.tv_visitdate1);
        tv_visitdate2 = (TextView) head.findViewById(R.id.tv_visitdate2);
        tv_result1 = (TextView) head.findViewById(R.id.tv_result1);
        tv_result2 = (TextView) head.findViewById(R.id.tv_result2);
        // The first header goes in before the second one below, so their order inside ll_head
        // follows these addView calls.
        ll_head.addView(head);
        //第二个头布局
        View view = View.inflate(this,R.layout.activity_client_headview,null);
        ll_cusfilter = (LinearLayout)view.findViewById(R.id.ll_cusfilter);
        tv_filter = (TextView)view.findViewById(R.id.tv_filter);
        tv_filter.setOnClickListener(this);
        tv_customercount = (TextView)view.findViewById(R.id.tv_customercount);
        tv_nocustomer = (TextView)view.findViewById(R.id.tv_nocustomer);
        // These three come from the activity layout, not from the inflated header, and duplicate
        // its filter control, count and empty notice.
        tv_filter_1 = (TextView)findViewById(R.id.tv_filter_1);
        tv_filter_1.setOnClickListener(this);
        tv_customercount_1 = (TextView)findViewById(R.id.tv_customercount_1);
        tv_nocustomer_1 = (TextView)findViewById(R.id.tv_nocustomer_1);
        ll_head.addView(view);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (adapter == null) {
                    return;
                }
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // A position of -1 means no row has that letter. Otherwise the scroll target is
                // that row's Y plus gap's Y plus the same dp-based margin the scroll listener
                // uses, and getChildAt needs a row view at that index.
                if (position != -1) {
                    nsv.scrollTo(0,(int)(customerLv.getChildAt(position).getY()+gap.getY()+DisplayUtil.dpToPx(getApplicationContext(),10)));
                }
            }
        });
        customerLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes sourceDateList directly. The detail screen receives
                // the customer code, the cus id and oper "show".
                if(position <= sourceDateList.size()){
                    Intent intent = new Intent(getApplicationContext(), CustomerViewActivity.class);
                    intent.putExtra("customer_code", sourceDateList.get(position).getCustomerCode());
                    intent.putExtra("cus_id", sourceDateList.get(position).getCusId());
                    intent.putExtra("oper", "show");
                    startActivity(intent);
                }
            }
        });
        customerLv.setOnItemRemoveListener(new LeftSlideRemoveAdapter.OnItemRemoveListener() {
            @Override
            public void onItemRemove(int pos) {
                //点击进行删除客户
                delCustomer(sourceDateList.get(pos).getCustomerCode());
                // The row is removed locally right after the delete request is started, without
                // waiting for the task's result.
                sourceDateList.remove(pos);
            }
        });
        customerLv.setFocusable(false);
        wr_fresh = (SwipeToLoadLayout) findViewById(R.id.wr_fresh);
        wr_fresh.setOnRefreshListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume refreshes counts and the list after returning from the detail,
        // add or filter screens. A filter change starts the filtered query in onActivityResult,
        // and this load then runs too; its onSuccess restarts the filtered query when a filter is
        // set.
        getClientInfo();
    }

    //删除分配给自己的客户
    public void delCustomer(String manualCusCode){
        // A fresh task is built per call because an AsyncTask instance can execute only once. A
        // call made while the previous delete is still RUNNING does nothing.
        if (delCustomerTask == null || delCustomerTask.getStatus() != AsyncTask.Status.RUNNING) {
            delCustomerTask = new DelCustomerTask(this);
            delCustomerTask.setShowProgressDialog(true);
            delCustomerTask.setManualCusCode(manualCusCode);
            delCustomerTask.setMUrl("deleteCusAgentGetCust");
            delCustomerTask.setCallback(this);
            delCustomerTask.execute();
        }
    }

    // 获取 客户信息
    public void getClientInfo() {
        // Same single-run guard as delCustomer, so a resume or refresh during a RUNNING load
        // starts nothing new. The agent code from ProfileManager is sent with the request.
        if (getClientInfoTask == null || getClientInfoTask.getStatus() != AsyncTask.Status.RUNNING) {
            getClientInfoTask = new GetClientInfoTask(this);
            getClientInfoTask.setMUrl("selectMyCusToApp");
            getClientInfoTask.setAgentCode(ProfileManager.getInstance().getAgentCode(this));
            getClientInfoTask.setCallback(this);
            getClientInfoTask.setShowProgressDialog(true);
            getClientInfoTask.execute();
        }
    }

    @Override
    public void onClick(View v) {
        // Both this if-chain and the switch below run for every click. The popup's two entries
        // have no fields, so they are matched by view id in the switch.
        if(v==client_back_ib){
            finish();
        }else if(v==tv_filter){                //标签筛选
            Intent intent = new Intent(this,ClientLabelFilterActivity.class);
            intent.putExtra("cusCharacteristic",cusCharacteristic);
            intent.putExtra("consumptionLevel",consumptionLevel);
            intent.putExtra("userCustomTag",userCustomTag);
            startActivityForResult(intent,REQUESTCODE);
        }else if(v==tv_filter_1){                //标签筛选
            Intent intent = new Intent(this,ClientLabelFilterActivity.class);
            intent.putExtra("cusCharacteristic",cusCharacteristic);
            intent.putExtra("consumptionLevel",consumptionLevel);
            intent.putExtra("userCustomTag",userCustomTag);
            startActivityForResult(intent,REQUESTCODE);
        }else if(v==ll_transation){             //成交
            startActivity(new Intent(this, Customer3Activity.class));
        }else if(v==ll_intention){              //意向
            startActivity(new Intent(this, Customer2Activity.class));
        }else if(v==ll_communication){          //准备
            startActivity(new Intent(this, Customer1Activity.class));
        }else if(v==tv_morevisitor){            //更多拜访者
            startActivity(new Intent(this, VisitorActivity.class));
        }else if(v==ib_add){             //手动添加客户
            addCustomerWay();
        }else if(v==ll_c1){
            // onSuccess shows ll_c1 only when there is at least one recent visit and ll_c2 only
            // when there are two, which matches the get(0) and get(1) lookups here.
            queryCusProductOperate(rCustomerVisitList.get(0).getCusCode(),
                    ProfileManager.getInstance().getAgentCode(this),
                    rCustomerVisitList.get(0).getNickName(),
                    rCustomerVisitList.get(0).getHeadPortrait(),
                    rCustomerVisitList.get(0).getCusId(),
                    rCustomerVisitList.get(0).getOpenId());
        }else if(v==ll_c2){
            queryCusProductOperate(rCustomerVisitList.get(1).getCusCode(),
                    ProfileManager.getInstance().getAgentCode(this),
                    rCustomerVisitList.get(1).getNickName(),
                    rCustomerVisitList.get(1).getHeadPortrait(),
                    rCustomerVisitList.get(1).getCusId(),
                    rCustomerVisitList.get(1).getOpenId());
        }
        switch (v.getId()) {
            case R.id.tv_addcustomer1:
                // The popup is closed first. The detail screen then opens with oper "create" and
                // no customer code, for entering a customer by hand.
                popupWindow.dismiss();
                Intent intent = new Intent(getApplicationContext(), CustomerViewActivity.class);
                intent.putExtra("oper", "create");
                startActivity(intent);
                break;
            case R.id.tv_addcustomer2:
                popupWindow.dismiss();
                // Goes through the READ_CONTACTS permission check before the contact list is
                // opened.
                toreadContacts();
                break;
            default:
                break;
        }
    }
    private void queryCusProductOperate(String cusCode,String agentCode,String nickname,
                                            String headportrait,String cusId, String openId){
        // Passes one recent visitor's codes, nickname and portrait, plus the current agent code,
        // to the product-operation list screen.
        Intent intent =  new Intent(this,CusOperateProductListActivity.class);
        intent.putExtra("customerCode",cusCode);
        intent.putExtra("agentCode",agentCode);
        intent.putExtra("nickName",nickname);
        intent.putExtra("headPortrait",headportrait);
        intent.putExtra("cusId",cusId);
        intent.putExtra("openId",openId);
        startActivity(intent);

    }
    // 手动添加客户
    public void addCustomerWay() {
        // Inflates a new popup on each call. The adapter lists the two labels from
        // mAddCustomerwayList, while the two TextViews in the same layout carry the ids that
        // onClick acts on.
        popupWindowView = LayoutInflater.from(this).inflate(R.layout.addcustomer_select_box_popup_window, null);
        ListView addcustomer_select_lv = (ListView) popupWindowView.findViewById(R.id.addcustomer_select_lv);
        TextView tv_addcustomer1 = (TextView) popupWindowView.findViewById(R.id.tv_addcustomer1);
        TextView tv_addcustomer2 = (TextView) popupWindowView.findViewById(R.id.tv_addcustomer2);
        addcustomerwaySelectLvAdapter = new AddcustomerwaySelectLvAdapter(ClientActivity.this, mAddCustomerwayList);
        addcustomer_select_lv.setAdapter(addcustomerwaySelectLvAdapter);
        // Built as non-focusable, then setFocusable(true) and update() apply focus before the
        // popup is shown below the add button. Outside touches also close it.
        popupWindow = new PopupWindow(popupWindowView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.update();
        popupWindow.showAsDropDown(ib_add);
        tv_addcustomer1.setOnClickListener(this);
        tv_addcustomer2.setOnClickListener(this);
        // A touch that reaches the content view clears focus, dismisses the popup and consumes the
        // event.
        popupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.setFocusable(false);
                popupWindow.dismiss();
                return true;
            }
        });
    }

    public void toreadContacts() {
        if (ContextCompat.checkSelfPermission(ClientActivity.this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is passed here; onRequestPermissionsResult opens the contacts screen
            // once the user grants the permission.
            ActivityCompat.requestPermissions(ClientActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
        } else {
            tocustomerlist();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The list opens only for request code 1 with the first result granted. A denial or an
        // empty result array leaves the user on this screen.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            tocustomerlist();
        }
    }

    public void tocustomerlist() {
        Intent intent = new Intent(ClientActivity.this, CustomerListActivity.class);
        startActivity(intent);
    }
    private List<SortModel> filledData(List<Customer> date) {
        // Maps each Customer to a SortModel holding name, phone, manual customer code and cus id,
        // then picks its section letter. Output order matches input until the caller sorts it.
        List<SortModel> mSortList = new ArrayList<>();
        for (int i = 0; i < date.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setCustomerName(date.get(i).getName());
            sortModel.setCustomerPhone(date.get(i).getPhone());
            sortModel.setCustomerCode(date.get(i).getManualCusCode());
            sortModel.setCusId(date.get(i).getCusId());
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(date.get(i).getName());
            // An empty conversion result leaves sortString empty, and that falls through to "#"
            // below.
            String sortString = pinyin.isEmpty() ? "" : pinyin.substring(0, 1).toUpperCase();
            String is_true = "Y";
            // A starred customer (isStar "Y") gets section "@" whatever its name, because this
            // override comes before the letter test.
            if(is_true.equals(date.get(i).getIsStar())){
                sortString = "@";
            }
            //正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else if("@".equals(sortString)) {
                sortModel.setSortLetters("@");
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }
    public void getFilterClient(){     //筛选条件查询
        // Sends the three current tag ids with the agent code. It uses the same single-run guard
        // as the other tasks, so it does nothing while a filtered query is RUNNING.
        if (getCustomerListTask == null || getCustomerListTask.getStatus() != AsyncTask.Status.RUNNING) {
            getCustomerListTask = new GetCustomerListTask(this);
            getCustomerListTask.setMUrl("selectMyCusList");
            getCustomerListTask.setAgentCode(ProfileManager.getInstance().getAgentCode(this));
            getCustomerListTask.setConsumptionLevel(consumptionLevel);    //消费水平ID
            getCustomerListTask.setCusCharacteristic(cusCharacteristic);  //客户性格ID
            getCustomerListTask.setUserCustomTag(userCustomTag);    //自定义标签ID
            getCustomerListTask.setCallback(this);
            getCustomerListTask.setShowProgressDialog(true);
            getCustomerListTask.execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the filter screen with result code 301 is read. Any other return,
        // such as pressing back, keeps the previous filter.
        if(resultCode==301 && requestCode==REQUESTCODE){
            cusCharacteristic = data.getExtras().getString("cusCharacteristic");
            consumptionLevel  = data.getExtras().getString("consumptionLevel");
            userCustomTag = data.getExtras().getString("userCustomTag");
            // All three values empty means no filter, so tv_filter goes back to the default icon
            // and text colour. Any set id switches it to the red icon and colour.
            if("".equals(cusCharacteristic) && "".equals(consumptionLevel) && "".equals(userCustomTag)){
                tv_filter.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.customer_filter, 0, 0, 0);
                tv_filter.setTextColor(getResources().getColor(R.color.c261f1f));
            }else {
                tv_filter.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.customer_filter_red, 0, 0, 0);
                tv_filter.setTextColor(getResources().getColor(R.color.ce82519));
            }
            getFilterClient();
        }
    }

    @Override
    public void onSuccess(CommonTask task) {
        // Branches on the task's runtime type but reads results from the fields. Those hold the
        // same instances, because each guard stores the task before executing it.
        if (task instanceof GetClientInfoTask) {
            rCustomerList = getClientInfoTask.getrCustomerList();
            rCustomerVisitList = getClientInfoTask.getrCustomerVisitList();
            communicationNum = getClientInfoTask.getCommunicationNum();
            interestedNum    = getClientInfoTask.getInterestedNum();
            buyerNum         = getClientInfoTask.getBuyerNum();
            tv_communication_count.setText("(" + communicationNum + ")");
            tv_intention_count.setText("(" + interestedNum + ")");
            tv_transation_count.setText("(" + buyerNum + ")");
            // The header and pinned-bar copies of the count label and empty notice are kept in
            // step.
            tv_customercount.setText("(" + rCustomerList.size() + "人)");
            tv_customercount_1.setText("(" + rCustomerList.size() + "人)");
            if(rCustomerList.size()==0){
                tv_nocustomer.setVisibility(View.VISIBLE);
                tv_nocustomer_1.setVisibility(View.VISIBLE);
            }else {
                tv_nocustomer.setVisibility(View.GONE);
                tv_nocustomer_1.setVisibility(View.GONE);
            }
            // The list is rebuilt from scratch each time: new SortModels, sorted by
            // pinyinComparator, and a new adapter set on the list view.
            sourceDateList = filledData(rCustomerList);
            //排序
            Collections.sort(sourceDateList, pinyinComparator);
            adapter = new SortAdapter(this, sourceDateList);
            customerLv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // Ends the swipe-refresh animation on success. onFail ends it through
            // setFailStopRefreshing instead.
            wr_fresh.setSuccStopRefreshing();
            // Two or more visits fill both rows, and exactly one fills the first row and hides the
            // second. With none, both rows and the "more" link are hidden and tv_nodata is shown.
            // Only the first two entries are ever displayed.
            if (rCustomerVisitList.size() >= 2) {   //最近拜访
                ll_c1.setVisibility(View.VISIBLE);
                ll_c2.setVisibility(View.VISIBLE);
                LoadImageUtil.displayRoundImage(rCustomerVisitList.get(0).getHeadPortrait(), iv_head1, this, R.mipmap.personal_portrait,3);
                tv_nickname1.setText(rCustomerVisitList.get(0).getNickName());
                tv_visitdate1.setText(StringUtil.curTime(rCustomerVisitList.get(0).getVisitDate()));
                tv_result1.setText(rCustomerVisitList.get(0).getAccessContent());
                LoadImageUtil.displayRoundImage(rCustomerVisitList.get(1).getHeadPortrait(), iv_head2, this, R.mipmap.personal_portrait,3);
                tv_nickname2.setText(rCustomerVisitList.get(1).getNickName());
                tv_visitdate2.setText(StringUtil.curTime(rCustomerVisitList.get(1).getVisitDate()));
                tv_result2.setText(rCustomerVisitList.get(1).getAccessContent());
            } else if (rCustomerVisitList.size() >= 1) {
                ll_c1.setVisibility(View.VISIBLE);
                ll_c2.setVisibility(View.GONE);
                LoadImageUtil.displayRoundImage(rCustomerVisitList.get(0).getHeadPortrait(), iv_head1, this, R.mipmap.personal_portrait,3);
                tv_nickname1.setText(rCustomerVisitList.get(0).getNickName());
                tv_visitdate1.setText(StringUtil.curTime(rCustomerVisitList.get(0).getVisitDate()));
                tv_result1.setText(rCustomerVisitList.get(0).getAccessContent());
            } else {
                ll_c1.setVisibility(View.GONE);
                ll_c2.setVisibility(View.GONE);
                tv_nodata.setVisibility(View.VISIBLE);
                tv_morevisitor.setVisibility(View.GONE);
            }
            if (!("".equals(cusCharacteristic) && "".equals(consumptionLevel) && "".equals(userCustomTag))) {
                getFilterClient(); // a set filter keeps the list filtered after the full reload
            }
        } else if (task instanceof DelCustomerTask) {
            // Shows the delete task's result message. The list is not reloaded here because the
            // row was already removed locally.
            Toast.makeText(this,delCustomerTask.getResultMsg(),Toast.LENGTH_SHORT).show();
        } else if (task instanceof GetCustomerListTask) {
            // The filtered result replaces only the list and its counts. Status counts and recent
            // visits keep the values from the last full load, and the refresh indicator is left
            // alone.
            rCustomerList = getCustomerListTask.getrList();
            tv_customercount.setText("(" + rCustomerList.size() + "人)");
            tv_customercount_1.setText("(" + rCustomerList.size() + "人)");
            if(rCustomerList.size() == 0){
                tv_nocustomer.setVisibility(View.VISIBLE);
                tv_nocustomer_1.setVisibility(View.VISIBLE);
            }else {
                tv_nocustomer.setVisibility(View.GONE);
                tv_nocustomer_1.setVisibility(View.GONE);
            }
            sourceDateList = filledData(rCustomerList);
            //排序
            Collections.sort(sourceDateList, pinyinComparator);
            adapter = new SortAdapter(this, sourceDateList);
            customerLv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFail(CommonTask task, Exception e) {
        if (task instanceof GetClientInfoTask) {
            // Only the full load stops the refresh indicator, since it is the task onPageRefresh
            // starts. The other two failures just show a toast.
            wr_fresh.setFailStopRefreshing();
            Toast.makeText(this,"获取客户信息失败！",Toast.LENGTH_SHORT).show();
        } else if (task instanceof DelCustomerTask) {
            Toast.makeText(this,"删除失败",Toast.LENGTH_SHORT).show();
        } else if (task instanceof GetCustomerListTask) {
            Toast.makeText(this,"查询客户信息失败！",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPageRefresh() {
        // Pull-to-refresh reuses the full load, whose success re-applies any active filter.
        getClientInfo();
    }
}
