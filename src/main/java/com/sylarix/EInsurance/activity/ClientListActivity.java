/*
 * Shows the signed-in agent's customers as an alphabetically grouped list, below a header with
 * three customer-stage totals and up to two recent visitor cards. initView builds two header views
 * into ll_head, wires the listeners and starts GetClientInfoTask. The activity is the callback for
 * all three tasks, so every result comes back through onSuccess or onFail, which switch on the
 * task type and refill the shared fields rCustomerList, sourceDateList and adapter. Picking tags
 * in the filter screen returns through onActivityResult, which stores the three filter strings and
 * reloads only the list through GetCustomerListTask. Swiping a row away sends DelCustomerTask for
 * that customer.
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
import android.view.ViewGroup;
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
import com.sylarix.EInsurance.view.sortlist.CharacterParser;
import com.sylarix.EInsurance.view.sortlist.PinyinComparator;
import com.sylarix.EInsurance.view.sortlist.SideBar;
import com.sylarix.EInsurance.view.sortlist.SortAdapter;
import com.sylarix.EInsurance.view.sortlist.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClientListActivity extends BaseActivity implements View.OnClickListener, CommonTask.Callback{
	private CustomScrollView nsv;
    private PopupWindow popupWindow;
    private TextView tv_morevisitor, tv_filter, tv_filter_1, tv_nodata, tv_nickname1, tv_nickname2, tv_visitdate1,
            tv_visitdate2, tv_result1, tv_result2, tv_customercount, tv_customercount_1, tv_nocustomer, tv_nocustomer_1, tv_communication_count,
        tv_transation_count, tv_intention_count, tv_clienttitle;
    private LeftSlideRemoveListView customerLv;
    private LinearLayout ll_transation, ll_intention, ll_communication, ll_c1, ll_c2, ll_head, ll_cusfilter, ll_realfilter;
    private ImageView iv_head1, iv_head2;
    private AddcustomerwaySelectLvAdapter addcustomerwaySelectLvAdapter;
    private List<String> mAddCustomerwayList;
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;
    private CharacterParser characterParser;
    /**
     * Rows after filledData and sorting, in display order; click and swipe positions are used
     * directly as indexes into this list, so it must stay in the same order as the adapter's rows.
     */
    private List<SortModel> sourceDateList;
    private PinyinComparator pinyinComparator;
    private ImageButton client_back_ib, ib_addcustomer;

    private View head, popupWindowView, gap;
    private List<Customer> rCustomerList;
    /**
     * Recent visit records from GetClientInfoTask; only entries 0 and 1 are ever shown, in the
     * ll_c1 and ll_c2 cards.
     */
    private List<CustomerVisit> rCustomerVisitList;
	/**
	 * Pairs the filter screen launch with its result in onActivityResult; the same code is used
	 * from both filter labels.
	 */
	private static final int REQUESTCODE = 300;
	private String communicationNum, interestedNum, buyerNum;

    /**
     * The three filter values start empty, meaning no filter; they are sent to the filter screen
     * as its preselection and to GetCustomerListTask as query terms.
     */
    private String cusCharacteristic = "";	
    private String consumptionLevel = "";   
    private String userCustomTag = "";

    /**
     * Each task field holds the latest instance so its status can be checked before a new request
     * and its results read in onSuccess.
     */
    private GetClientInfoTask getClientInfoTask;
    private GetCustomerListTask getCustomerListTask;
    private DelCustomerTask delCustomerTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_list);

        YCAppBar.setStatusBarLightMode(ClientListActivity.this, getResources().getColor(R.color.white));
        initView();
    }

    private void initView() {
        nsv = (CustomScrollView) findViewById(R.id.nsv_1);
        ll_realfilter = (LinearLayout) findViewById(R.id.ll_realfilter);
        // Sticky filter bar: ll_realfilter is the copy outside the scroll content and is shown
        // once the in-list filter row has scrolled past. For example, with gap at Y=300px on a 3x
        // screen, 10dp is 30px, so the copy shows from scrollY 330 and is hidden (keeping its
        // space) below that.
        nsv.setOnScrollListener(new CustomScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // The listener is attached before gap and ll_cusfilter are assigned further down,
                // so any scroll callback in between just returns.
                if (ll_cusfilter==null || gap==null){
                    return;
                }
                if(scrollY >= (gap.getY() + DisplayUtil.dpToPx(getApplicationContext(), 10.0F))){
                    ll_realfilter.setVisibility(View.VISIBLE);
                } else {
                    ll_realfilter.setVisibility(View.INVISIBLE);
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
        mAddCustomerwayList = new ArrayList<String>();
        mAddCustomerwayList.add(new String("手动添加"));
        mAddCustomerwayList.add(new String("从通讯录导入"));
        
        client_back_ib = (ImageButton) findViewById(R.id.client_back_ib);
        client_back_ib.setOnClickListener(this);
        ib_addcustomer = (ImageButton) findViewById(R.id.ib_addcustomer);
        ib_addcustomer.setOnClickListener(this);
        tv_clienttitle = (TextView) findViewById(R.id.tv_clienttitle);
        tv_clienttitle.setText("客户");

        // Inflated with no parent and added to ll_head by hand, so its child views have to be
        // looked up in head rather than in the activity layout.
        head = View.inflate(this, R.layout.activity_client_head,null);
        gap = head.findViewById(R.id.v_gap);
        ll_transation = (LinearLayout) head.findViewById(R.id.ll_transation);
        ll_transation.setOnClickListener(this);
        ll_intention = (LinearLayout) head.findViewById(R.id.ll_intention);
        ll_intention.setOnClickListener(this);
        ll_communication = (LinearLayout) head.findViewById(R.id.ll_communication);
        ll_communication.setOnClickListener(this);
        tv_communication_count = (TextView) head.findViewById(R.id.tv_communication_count);
        tv_intention_count = (TextView) head.findViewById(R.id.tv_intention_count);
        tv_transation_count = (TextView) head.findViewById(R.id.tv_transation_count);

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
        ll_head.addView(head);

        // Second header holding the in-list filter row; tv_filter_1 and the other _1 views below
        // come from the activity layout instead, and the count and empty labels are written to
        // both copies.
        View view = View.inflate(this, R.layout.activity_client_headview,null);
        ll_cusfilter = (LinearLayout) view.findViewById(R.id.ll_cusfilter);
        tv_filter = (TextView) view.findViewById(R.id.tv_filter);
        tv_filter.setOnClickListener(this);
        tv_customercount = (TextView) view.findViewById(R.id.tv_customercount);
        tv_nocustomer = (TextView) view.findViewById(R.id.tv_nocustomer);
        tv_filter_1 = (TextView) findViewById(R.id.tv_filter_1);
        tv_filter_1.setOnClickListener(this);
        tv_customercount_1 = (TextView) findViewById(R.id.tv_customercount_1);
        tv_nocustomer_1 = (TextView) findViewById(R.id.tv_nocustomer_1);
        ll_head.addView(view);


        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // adapter stays null until the first successful load, so touches on the side bar
                // before then do nothing.
                if (adapter == null) {
                    return;
                }
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                System.out.println("position:" + position);
                if (position != -1) {
                    customerLv.setSelection(position);
                }

            }
        });

        customerLv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the code and id from the same list the adapter was built from, and opens
                // the customer page in "show" mode.
                if (position <= sourceDateList.size()) {
                    Intent intent = new Intent(getApplicationContext(), CustomerViewActivity.class);
                    intent.putExtra("customer_code", sourceDateList.get(position).getCustomerCode());
                    intent.putExtra("cus_id", sourceDateList.get(position).getCusId());
                    intent.putExtra("oper","show");
                    startActivity(intent);
                }
            }
        });

        customerLv.setOnItemRemoveListener(new LeftSlideRemoveAdapter.OnItemRemoveListener() {
            @Override
            public void onItemRemove(int position) {
                // The delete request and the local removal run together; the row leaves
                // sourceDateList at once, without waiting for the task result.
                delCustomer(sourceDateList.get(position).getCustomerCode());
                sourceDateList.remove(position);
            }
        });
        customerLv.setFocusable(false);
        getClientInfo();
        
    }

    /**
     * Starts a delete only if no earlier delete is still running; a second request made meanwhile
     * is dropped without notice. The outcome is shown as a toast in onSuccess or onFail.
     */
    public void delCustomer(String manualCusCode) {
        if(delCustomerTask == null || delCustomerTask.getStatus() != AsyncTask.Status.RUNNING) {
            delCustomerTask = new DelCustomerTask(this);
            delCustomerTask.setShowProgressDialog(true);
            delCustomerTask.setManualCusCode(manualCusCode);
            delCustomerTask.setMUrl("deleteCusAgentGetCust");
            delCustomerTask.setCallback(this);
            delCustomerTask.execute();
        }
    }

    /**
     * Loads the full page data (totals, customer list and visits) for the current agent code; like
     * the other request methods it skips the call while the previous task of its type is running.
     */
    public void getClientInfo(){
        if(getClientInfoTask == null || getClientInfoTask.getStatus() != AsyncTask.Status.RUNNING) {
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
        // Views are matched by reference, so each branch only fires for the exact view object
        // stored in these fields.
        if (v == client_back_ib) {
            finish();
        } else if (v == tv_filter) {
            Intent filterIntent = new Intent(ClientListActivity.this, ClientLabelFilterActivity.class);
            filterIntent.putExtra("cusCharacteristic", cusCharacteristic);
            filterIntent.putExtra("consumptionLevel", consumptionLevel);
            filterIntent.putExtra("userCustomTag", userCustomTag);
            startActivityForResult(filterIntent, REQUESTCODE);
        } else if (v == tv_filter_1) {
            Intent filterIntent = new Intent(ClientListActivity.this, ClientLabelFilterActivity.class);
            filterIntent.putExtra("cusCharacteristic", cusCharacteristic);
            filterIntent.putExtra("consumptionLevel", consumptionLevel);
            filterIntent.putExtra("userCustomTag", userCustomTag);
            startActivityForResult(filterIntent, REQUESTCODE);
        } else if (v == ll_transation) {
            startActivity(new Intent(ClientListActivity.this, Customer3Activity.class));
        } else if (v == ll_intention) {
            startActivity(new Intent(ClientListActivity.this, Customer2Activity.class));
        } else if (v == ll_communication) {
            startActivity(new Intent(ClientListActivity.this, Customer1Activity.class));
        } else if (v == tv_morevisitor) {
            startActivity(new Intent(ClientListActivity.this, VisitorActivity.class));
        } else if (v == ib_addcustomer) {
            addCustomerWay();
        } else if (v == ll_c1){
            // The ll_c1 card is only made visible when at least one visit was loaded, and ll_c2
            // only when there are two, which keeps these index reads in range for taps on visible
            // cards.
            queryCusProductOperate(rCustomerVisitList.get(0).getCusCode(),ProfileManager.getInstance().getAgentCode(this),rCustomerVisitList.get(0).getNickName(),rCustomerVisitList.get(0).getHeadPortrait(),rCustomerVisitList.get(0).getCusId(),rCustomerVisitList.get(0).getOpenId());
        } else if (v == ll_c2){
            queryCusProductOperate(rCustomerVisitList.get(1).getCusCode(),ProfileManager.getInstance().getAgentCode(this),rCustomerVisitList.get(1).getNickName(),rCustomerVisitList.get(1).getHeadPortrait(),rCustomerVisitList.get(1).getCusId(),rCustomerVisitList.get(1).getOpenId());
        }
        // This switch runs after the if chain for every click; only the two popup items have these
        // ids, and popupWindow is always set by then because those items exist only inside the
        // popup built by addCustomerWay.
        switch (v.getId()) {
            //添加新客户
            case R.id.tv_addcustomer1:
                popupWindow.dismiss();
                Intent intent = new Intent(getApplicationContext(), CustomerViewActivity.class);
                intent.putExtra("oper", "create");
                startActivity(intent);
                break;
            //从通讯录导入
            case R.id.tv_addcustomer2:
                popupWindow.dismiss();
                toreadContacts();
                break;
            default:
                break;
        }
    }

    /**
     * 查询客户营销产品
     *
     * @param customerCode 客户code
     */
    private void queryCusProductOperate(String customerCode,String agentCode,String nickName,String headPortrait,String cusId,String openId) {
        Intent intent = new Intent(this, CusOperateProductListActivity.class);
        intent.putExtra("customerCode", customerCode);
        intent.putExtra("agentCode", agentCode);
        intent.putExtra("nickName", nickName);
        intent.putExtra("headPortrait", headPortrait);
        intent.putExtra("cusId", cusId);
        intent.putExtra("openId", openId);
        startActivity(intent);
    }
    
    /**
     * Builds a fresh popup on each call and overwrites popupWindow, so the switch in onClick
     * always dismisses the latest one.
     */
    public void addCustomerWay() {
        //设置contentView
        popupWindowView = LayoutInflater.from(this).inflate(R.layout.addcustomer_select_box_popup_window, null);
        ListView addcustomerSelectLv = (ListView) popupWindowView.findViewById(R.id.addcustomer_select_lv);
        TextView tv_addcustomer1 = (TextView) popupWindowView.findViewById(R.id.tv_addcustomer1);
        TextView tv_addcustomer2 = (TextView) popupWindowView.findViewById(R.id.tv_addcustomer2);

        addcustomerwaySelectLvAdapter = new AddcustomerwaySelectLvAdapter(this, mAddCustomerwayList);
        addcustomerSelectLv.setAdapter(addcustomerwaySelectLvAdapter);
        //创建PopupWindow对象
        popupWindow = new PopupWindow(popupWindowView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        //需要设置一下此参数，点击外边可消失
        popupWindow.setOutsideTouchable(true);
        //设置点击窗口外边窗口消失
        popupWindow.setFocusable(true);
        popupWindow.update();
        popupWindow.showAsDropDown(ib_addcustomer);
        tv_addcustomer1.setOnClickListener(this);
        tv_addcustomer2.setOnClickListener(this);
        //监听触屏事件
        popupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.setFocusable(false);
                popupWindow.dismiss();
                return true;
            }
        });
    }

    /**
     * Opens the contact import screen directly when the read-contacts permission is already
     * granted; otherwise it only asks for it with request code 1 and does not open the screen in
     * this call.
     */
    public void toreadContacts() {
        int hasReadContactPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS);
        if (hasReadContactPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_CONTACTS},
                    1);
        } else {
            tocustomerlist();
        }

    }

    public void tocustomerlist() {
        startActivity(new Intent(ClientListActivity.this, CustomerListActivity.class));
    }

    //填充数据
    private List<SortModel> filledData(List<Customer> inputList) {
        List<SortModel> sortList = new ArrayList<SortModel>();
        for (int i = 0; i < inputList.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setCustomerName(inputList.get(i).getName());
            sortModel.setCustomerPhone(inputList.get(i).getPhone());
            sortModel.setCustomerCode(inputList.get(i).getManualCusCode());
            sortModel.setCusId(inputList.get(i).getCusId());
            String pinyin = characterParser.getSelling(inputList.get(i).getName());
            // The empty check avoids substring(0, 1) throwing on a name whose pinyin comes back
            // empty.
            String firstLetter = pinyin.isEmpty() ? "" : pinyin.substring(0, 1).toUpperCase();
            if ("Y".equals(inputList.get(i).getIsStar())) {
                firstLetter = "@";
            }
            if (firstLetter.matches("[A-Z]")) {
                sortModel.setSortLetters(firstLetter.toUpperCase());
            } else if ("@".equals(firstLetter)) {
                sortModel.setSortLetters("@");
            } else {
                sortModel.setSortLetters("#");
            }
            sortList.add(sortModel);
        }
        return sortList;
    }


    // 按条件查询获取客户信息
    public void getFilterClient(){
        if (getCustomerListTask ==null || getCustomerListTask.getStatus() != AsyncTask.Status.RUNNING) {
            getCustomerListTask = new GetCustomerListTask(this);
            getCustomerListTask.setMUrl("selectMyCusList");
            getCustomerListTask.setAgentCode(ProfileManager.getInstance().getAgentCode(this));
            getCustomerListTask.setConsumptionLevel(consumptionLevel);
            getCustomerListTask.setCusCharacteristic(cusCharacteristic);
            getCustomerListTask.setUserCustomTag(userCustomTag);
            getCustomerListTask.setCallback(this);
            getCustomerListTask.setShowProgressDialog(true);
            getCustomerListTask.execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 301 from the filter screen is handled; any other result, such as
        // backing out, keeps the old filters and list.
        if(301 == resultCode && REQUESTCODE == requestCode){
			Bundle bundle = data.getExtras();
			cusCharacteristic = bundle.getString("cusCharacteristic");
        	consumptionLevel = bundle.getString("consumptionLevel");
			userCustomTag = bundle.getString("userCustomTag");
        	// The filter label shows its plain icon and color only when all three values are
        	// empty; any non-empty value switches it to the red variant.
        	if ("".equals(cusCharacteristic) && "".equals(consumptionLevel)&& "".equals(userCustomTag)){
				tv_filter.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.customer_filter, 0, 0, 0);
				tv_filter.setTextColor(getResources().getColor(R.color.c261f1f));
        	}else{
				tv_filter.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.customer_filter_red, 0, 0, 0);
				tv_filter.setTextColor(getResources().getColor(R.color.ce82519));
        	}
        	// Reloads the list with the new values, even when they were all cleared.
        	getFilterClient();
        	
        }
    }

    /**
     * Results are read from the stored task fields, not from the task argument.
     */
    @Override
    public void onSuccess(CommonTask task) {
        if (task instanceof GetClientInfoTask){
            rCustomerList = getClientInfoTask.getrCustomerList();
            rCustomerVisitList = getClientInfoTask.getrCustomerVisitList();
            communicationNum = getClientInfoTask.getCommunicationNum();
            interestedNum = getClientInfoTask.getInterestedNum();
            buyerNum = getClientInfoTask.getBuyerNum();

            tv_communication_count.setText("(" +communicationNum+")");
            tv_intention_count.setText("("+interestedNum+")");
            tv_transation_count.setText("(" +buyerNum+")");
            // Both count labels show the total loaded, e.g. 12 customers gives "(12人)"; the
            // empty-state labels are shown only at zero.
            tv_customercount.setText("(" +rCustomerList.size()+"人)");
            tv_customercount_1.setText("(" +rCustomerList.size()+"人)");

            if (rCustomerList.size()==0){
                tv_nocustomer.setVisibility(View.VISIBLE);
                tv_nocustomer_1.setVisibility(View.VISIBLE);
            }else {
                tv_nocustomer.setVisibility(View.GONE);
                tv_nocustomer_1.setVisibility(View.GONE);
            }

            sourceDateList = filledData(rCustomerList);
            //根据a-z进行排序源数据
            Collections.sort(sourceDateList, pinyinComparator);
            // A new adapter is created on each load, so the side bar's lookup always uses the
            // latest sorted list.
            adapter = new SortAdapter(this, sourceDateList);
            customerLv.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // Fills the visit cards from the first two records: two or more show both cards,
            // exactly one shows only the first, and none hides both cards and the more link and
            // shows the no-data label.
            if (rCustomerVisitList.size() >= 2){
                ll_c1.setVisibility(View.VISIBLE);
                ll_c2.setVisibility(View.VISIBLE);
                LoadImageUtil.displayRoundImage(rCustomerVisitList.get(0).getHeadPortrait(), iv_head1, this,
                        R.mipmap.personal_portrait, 3);
                tv_nickname1.setText(rCustomerVisitList.get(0).getNickName());
                tv_visitdate1.setText(StringUtil.curTime(rCustomerVisitList.get(0).getVisitDate()));
                tv_result1.setText(rCustomerVisitList.get(0).getAccessContent());

                LoadImageUtil.displayRoundImage(rCustomerVisitList.get(1).getHeadPortrait(), iv_head2, this,
                        R.mipmap.personal_portrait, 3);
                tv_nickname2.setText(rCustomerVisitList.get(1).getNickName());
                tv_visitdate2.setText(StringUtil.curTime(rCustomerVisitList.get(1).getVisitDate()));
                tv_result2.setText(rCustomerVisitList.get(1).getAccessContent());
            }else if (rCustomerVisitList.size() >= 1){
                ll_c1.setVisibility(View.VISIBLE);
                ll_c2.setVisibility(View.GONE);
                LoadImageUtil.displayRoundImage(rCustomerVisitList.get(0).getHeadPortrait(), iv_head1, this,
                        R.mipmap.personal_portrait, 3);
                tv_nickname1.setText(rCustomerVisitList.get(0).getNickName());
                tv_visitdate1.setText(StringUtil.curTime(rCustomerVisitList.get(0).getVisitDate()));
                tv_result1.setText(rCustomerVisitList.get(0).getAccessContent());


            }else{
                ll_c1.setVisibility(View.GONE);
                ll_c2.setVisibility(View.GONE);
                tv_nodata.setVisibility(View.VISIBLE);
                tv_morevisitor.setVisibility(View.GONE);
            }
        } else if (task instanceof DelCustomerTask) {
            Toast.makeText(this, delCustomerTask.getResultMsg(), Toast.LENGTH_SHORT).show();
        } else if (task instanceof GetCustomerListTask) {
            // A filtered reload replaces the list and counts but leaves the totals and visit cards
            // from the first load untouched.
            rCustomerList = getCustomerListTask.getrList();

            tv_customercount.setText("(" +rCustomerList.size()+"人)");
            tv_customercount_1.setText("(" +rCustomerList.size()+"人)");
            if (rCustomerList.size()==0){
                tv_nocustomer.setVisibility(View.VISIBLE);
                tv_nocustomer_1.setVisibility(View.VISIBLE);
            }else{
                tv_nocustomer.setVisibility(View.GONE);
                tv_nocustomer_1.setVisibility(View.GONE);

            }
            sourceDateList = filledData(rCustomerList);
            //根据a-z进行排序源数据
            Collections.sort(sourceDateList, pinyinComparator);
            adapter = new SortAdapter(this, sourceDateList);
            customerLv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFail(CommonTask task, Exception e) {
        if (task instanceof GetClientInfoTask){
            Toast.makeText(this, "获取客户信息失败！", Toast.LENGTH_SHORT).show();

        } else if (task instanceof DelCustomerTask) {
            Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
        } else if (task instanceof GetCustomerListTask) {
            Toast.makeText(this, "查询客户信息失败！", Toast.LENGTH_SHORT).show();
        }
    }
}
