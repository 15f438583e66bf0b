/*
 * Shows an agent's income report: the last and current month's earnings, the balance and the
 * total, plus an order count and commission for a chosen period. onCreateView binds the views and
 * works out the period from the checked radio button. Each onResume labels the two months, selects
 * "today" and either starts both report tasks or shows a login popup. The task callbacks store the
 * server strings in fields and redraw from them, and onHiddenChanged reuses those fields. Every
 * amount is drawn or masked by an icon depending on the shared "showinfo" preference.
 */
package com.sylarix.EInsurance.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.activity.LoginActivity;
import com.sylarix.EInsurance.activity.MainActivity;
import com.sylarix.EInsurance.activity.OrderActivity;
import com.sylarix.EInsurance.activity.PurseActivity;
import com.sylarix.EInsurance.activity.RegisterActivity;
import com.sylarix.EInsurance.activity.WalletActivity;
import com.sylarix.EInsurance.bean.UserInfo;
import com.sylarix.EInsurance.manager.GlobalValueManager;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.GetCommonIncomeReportTask;
import com.sylarix.EInsurance.req.GetMonthIncomeReportTask;
import com.sylarix.EInsurance.view.CheckLoginPopup;
import com.sylarix.EInsurance.view.GuideView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ReportFragment extends BaseFragment implements View.OnClickListener, CommonTask.Callback, RadioGroup.OnCheckedChangeListener {
    /**
     * The host activity, captured in onCreateView and used for preferences, toasts and intents.
     */
    private Context mContext;
    /**
     * The report values keep the server's text. They start as "0" so a redraw before any response
     * formats zero, and a literal "null" string is drawn as "0".
     */
    private String lastmonth = "0";
    private String themonth = "0";
    private String total = "0";
    private String orderNum = "0";
    private String preIncome = "0";
    private String income = "0";
    private String balance = "0";
    private String withdrawal = "0";
    private String isBankCard;
    private String canWithdrawal;
    private String ispay;
    /**
     * Both are in yyyy-MM-dd form, set by initDate and read only when queryCommonIncomeReort
     * builds its task.
     */
    private String beginTime, endTime;
    private boolean isLogin = false;
    private GlobalValueManager globalValueManager;
    private List<UserInfo> userInfos;
    private TextView tab_lastmonthearn_tv, left_earn_value_tv;
    private ImageView iv_coin;
    private TextView total_income_value_tv, tab_themonthearn_tv;
    private TextView all_order_lable_tv, tv_ordernum_value_tv, tv_order_earn_value;
    private ImageView tv_order_earn_value_hide, total_income_value_tv_hide, tab_lastmonthearn_tv_hide,
            tab_themonthearn_tv_hide, left_earn_value_tv_hide, tv_ordernum_value_tv_hide;
    private TextView tv_incomedetail;
    private ImageButton ib_setting;
    /**
     * Copy of the "showinfo" preference. Each redraw reads it again, so a change made elsewhere
     * takes effect on the next draw.
     */
    private boolean showInfo = false;
    private LinearLayout ll_notice, ll_rf;
    private TextView tv_pay_count, tv_pay_amount;
    private TextView tv_lastmonth, tv_themonth;
    private TextView tv_lastmonth_earn_lable, tv_themonth_earn_lable;
    private CheckLoginPopup popup;
    private GetCommonIncomeReportTask getCommonIncomeReportTask;
    private GetMonthIncomeReportTask getMonthIncomeReportTask;
    private SwipeRefreshLayout wr_fresh;
    private ScrollView sv_data;
    /**
     * Two decimals with thousands grouping: 1234.5 becomes "1,234.50" and 0 becomes "0.00".
     */
    private DecimalFormat numberFormat = new DecimalFormat("#,##0.00");
    private boolean showed = false;
    private boolean isFirst = false;
    private GuideView guideView2;
    private boolean self;
    private RadioGroup rg;
    private RadioButton rb_time1, rb_time2, rb_time3, rb_time4;
    private TextView tv1_jump, tv1_next;
    private Typeface typeFace;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // Loaded before initViews, which applies it to the six amount views.
        typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/din_bold.otf");
        View view = inflater.inflate(R.layout.fragment_report_layout, container, false);
        // Must run before initDate, which reads the radio buttons' checked state. The refresh
        // listener set in here uses globalValueManager only when it fires, which is after the
        // assignment below.
        initViews(view);
        globalValueManager = GlobalValueManager.getInstance(getContext());
        // The login flag is read here, on pull-to-refresh and again on every resume.
        isLogin = globalValueManager.getBoolean(mContext, "key_is_login");
        initDate();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment becomes visible again after a hide. It redraws from the
        // stored fields without querying the server.
        if (!hidden) {
            showInfo = GlobalValueManager.getInstance(mContext).getBoolean(getContext(), "showinfo");
            if (showInfo) {
                // For example, lastmonth "1234.5" is parsed by Double.valueOf and shown as
                // "1,234.50".
                tab_lastmonthearn_tv.setText("null".equals(lastmonth) ? "0" : numberFormat.format(Double.valueOf(lastmonth)));
                tab_themonthearn_tv.setText("null".equals(themonth) ? "0" : numberFormat.format(Double.valueOf(themonth)));
                // The order count is shown as received, with no number formatting.
                tv_ordernum_value_tv.setText("null".equals(orderNum) ? "0" : orderNum);
                tv_order_earn_value.setText("null".equals(preIncome) ? "0" : numberFormat.format(Double.valueOf(preIncome)));
                left_earn_value_tv.setText("null".equals(balance) ? "0" : numberFormat.format(Double.valueOf(balance)));
                total_income_value_tv.setText("null".equals(income) ? "0" : numberFormat.format(Double.valueOf(income)));
            } else {
                tab_lastmonthearn_tv.setVisibility(View.GONE);
                tab_lastmonthearn_tv_hide.setVisibility(View.VISIBLE);
                tab_themonthearn_tv.setVisibility(View.GONE);
                tab_themonthearn_tv_hide.setVisibility(View.VISIBLE);
                total_income_value_tv.setVisibility(View.GONE);
                total_income_value_tv_hide.setVisibility(View.VISIBLE);
                left_earn_value_tv.setVisibility(View.GONE);
                left_earn_value_tv_hide.setVisibility(View.VISIBLE);
                tv_ordernum_value_tv.setVisibility(View.GONE);
                tv_ordernum_value_tv_hide.setVisibility(View.VISIBLE);
                tv_order_earn_value.setVisibility(View.GONE);
                tv_order_earn_value_hide.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initViews(View view) {
        // Read first because the show-or-mask branch below depends on it.
        showInfo = GlobalValueManager.getInstance(mContext).getBoolean(getContext(), "showinfo");
        ll_rf = (LinearLayout) view.findViewById(R.id.ll_rf);
        tv_incomedetail = (TextView) view.findViewById(R.id.tv_incomedetail);
        tv_incomedetail.setOnClickListener(this);
        all_order_lable_tv = (TextView) view.findViewById(R.id.all_order_lable_tv);
        all_order_lable_tv.setOnClickListener(this);

        //切换显示金额
        tab_lastmonthearn_tv = (TextView) view.findViewById(R.id.tab_lastmonthearn_tv);
        tab_lastmonthearn_tv.setTypeface(typeFace);
        tab_lastmonthearn_tv_hide = (ImageView) view.findViewById(R.id.tab_lastmonthearn_tv_hide);
        tab_themonthearn_tv = (TextView) view.findViewById(R.id.tab_themonthearn_tv);
        tab_themonthearn_tv.setTypeface(typeFace);
        tab_themonthearn_tv_hide = (ImageView) view.findViewById(R.id.tab_themonthearn_tv_hide);
        total_income_value_tv = (TextView) view.findViewById(R.id.total_income_value_tv);
        total_income_value_tv.setTypeface(typeFace);
        total_income_value_tv_hide = (ImageView) view.findViewById(R.id.total_income_value_tv_hide);
        left_earn_value_tv = (TextView) view.findViewById(R.id.left_earn_value_tv);
        left_earn_value_tv.setTypeface(typeFace);
        left_earn_value_tv_hide = (ImageView) view.findViewById(R.id.left_earn_value_tv_hide);

        //本期累计佣金（立即付款）
        rg = (RadioGroup) view.findViewById(R.id.time_earn_rg);
        rg.setOnCheckedChangeListener(this);
        rb_time1 = (RadioButton) view.findViewById(R.id.rb_time1);
        rb_time2 = (RadioButton) view.findViewById(R.id.rb_time2);
        rb_time3 = (RadioButton) view.findViewById(R.id.rb_time3);
        rb_time4 = (RadioButton) view.findViewById(R.id.rb_time4);
        tv_ordernum_value_tv = (TextView) view.findViewById(R.id.tv_ordernum_value_tv);//有效订单数量金额
        tv_ordernum_value_tv.setTypeface(typeFace);
        tv_ordernum_value_tv_hide = (ImageView) view.findViewById(R.id.tv_ordernum_value_tv_hide);
        tv_order_earn_value = (TextView) view.findViewById(R.id.tv_order_earn_value);//本期累计佣金（立即付款）数量金额
        tv_order_earn_value.setTypeface(typeFace);
        tv_order_earn_value_hide = (ImageView) view.findViewById(R.id.tv_order_earn_value_hide);

        // When amounts are shown, each view starts at "0" until a response replaces it.
        if (showInfo) {
            tab_lastmonthearn_tv.setVisibility(View.VISIBLE);
            tab_lastmonthearn_tv_hide.setVisibility(View.GONE);
            tab_lastmonthearn_tv.setText("0");

            tab_themonthearn_tv.setVisibility(View.VISIBLE);
            tab_themonthearn_tv_hide.setVisibility(View.GONE);
            tab_themonthearn_tv.setText("0");

            total_income_value_tv.setVisibility(View.VISIBLE);
            total_income_value_tv_hide.setVisibility(View.GONE);
            total_income_value_tv.setText("0");

            left_earn_value_tv.setVisibility(View.VISIBLE);
            left_earn_value_tv_hide.setVisibility(View.GONE);
            left_earn_value_tv.setText("0");

            tv_ordernum_value_tv.setVisibility(View.VISIBLE);
            tv_ordernum_value_tv_hide.setVisibility(View.GONE);
            tv_ordernum_value_tv.setText("0");

            tv_order_earn_value.setVisibility(View.VISIBLE);
            tv_order_earn_value_hide.setVisibility(View.GONE);
            tv_order_earn_value.setText("0");
        } else {
            tab_lastmonthearn_tv.setVisibility(View.GONE);
            tab_lastmonthearn_tv_hide.setVisibility(View.VISIBLE);

            tab_themonthearn_tv.setVisibility(View.GONE);
            tab_themonthearn_tv_hide.setVisibility(View.VISIBLE);

            total_income_value_tv.setVisibility(View.GONE);
            total_income_value_tv_hide.setVisibility(View.VISIBLE);

            left_earn_value_tv.setVisibility(View.GONE);
            left_earn_value_tv_hide.setVisibility(View.VISIBLE);

            tv_ordernum_value_tv.setVisibility(View.GONE);
            tv_ordernum_value_tv_hide.setVisibility(View.VISIBLE);

            tv_order_earn_value.setVisibility(View.GONE);
            tv_order_earn_value_hide.setVisibility(View.VISIBLE);
        }

        ll_notice = (LinearLayout) view.findViewById(R.id.ll_notice);
        tv_lastmonth = (TextView) view.findViewById(R.id.tv_lastmonth);
        tv_lastmonth.setTypeface(GlobalValueManager.getInstance(mContext).getPf_l(mContext));
        tv_themonth = (TextView) view.findViewById(R.id.tv_themonth);
        tv_themonth.setTypeface(GlobalValueManager.getInstance(mContext).getPf_l(mContext));

        tv_lastmonth_earn_lable = (TextView) view.findViewById(R.id.tv_lastmonth_earn_lable);
        tv_lastmonth_earn_lable.setTypeface(GlobalValueManager.getInstance(mContext).getPf_l(getContext()));
        tv_themonth_earn_lable = (TextView) view.findViewById(R.id.tv_themonth_earn_lable);
        tv_themonth_earn_lable.setTypeface(GlobalValueManager.getInstance(mContext).getPf_l(getContext()));
        tv_pay_count = (TextView) view.findViewById(R.id.tv_pay_count);
        tv_pay_count.setTypeface(GlobalValueManager.getInstance(mContext).getPf_l(getContext()));
        tv_pay_amount = (TextView) view.findViewById(R.id.tv_pay_amount);
        tv_pay_amount.setTypeface(GlobalValueManager.getInstance(mContext).getPf_l(getContext()));
        iv_coin = (ImageView) view.findViewById(R.id.iv_coin);
        iv_coin.setOnClickListener(this);
        wr_fresh = (SwipeRefreshLayout) view.findViewById(R.id.wr_fresh);
        wr_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reads login again and recomputes the range from the current radio button before
                // querying. When logged in, the spinner is stopped by the month task's onSuccess
                // or onFail.
                isLogin = globalValueManager.getBoolean(mContext, "key_is_login");
                initDate();
                if (isLogin) {
                    queryCommonIncomeReort();
                    queryMonthIncomReport();
                } else {
                    // No task is started when logged out, so nothing else would stop the spinner.
                    wr_fresh.setRefreshing(false);
                }

            }
        });
        sv_data = (ScrollView) view.findViewById(R.id.sv_data);
        if (sv_data != null) {
            sv_data.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (wr_fresh != null) {
                        // Pull-to-refresh is enabled only while the scroll view is at its top.
                        // This lets a downward drag scroll the content instead of starting a
                        // refresh.
                        wr_fresh.setEnabled((sv_data.getScrollY() == 0) ? true : false);
                    }
                }
            });
        }
    }

    /**
     * 当前月份和上一个月份
     */
    private void initTime() {
        // Both labels use yyyy.MM, so only the year and month of the previous-month date matter.
        String lastDate = new SimpleDateFormat("yyyy.MM").format(getLastDate(new Date()));
        String thisDate = new SimpleDateFormat("yyyy.MM").format(new Date());

        tv_lastmonth.setText(lastDate);
        tv_themonth.setText(thisDate);
    }

    /**
     * 获得上一个月的时间
     * 如果现在是12月，上一个月是11月
     * 如果现在是八月，上一个月是七月
     */
    private Date getLastDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add carries into the year, so January gives December of the previous year. A
        // day such as the 31st is clamped to the end of the shorter month.
        calendar.add(Calendar.MONTH, -1);
        return calendar.getTime();
    }

    /**
     * 今日，昨日，近七日，近三十日
     */
    private void initDate() {
        // The first checked button in this order sets the range and is drawn bold while the others
        // are drawn plain. If none is checked, the range keeps its previous values, which start as
        // null.
        if (rb_time1.isChecked()) {
            beginTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            endTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            rb_time1.setTypeface(Typeface.DEFAULT_BOLD);
            rb_time2.setTypeface(Typeface.DEFAULT);
            rb_time3.setTypeface(Typeface.DEFAULT);
            rb_time4.setTypeface(Typeface.DEFAULT);
        } else if (rb_time2.isChecked()) {
            // "Yesterday" is a one-day range, because both ends are moved back by one day.
            beginTime = new SimpleDateFormat("yyyy-MM-dd").format(getDateBefore(new Date(), 1));
            endTime = new SimpleDateFormat("yyyy-MM-dd").format(getDateBefore(new Date(), 1));
            rb_time2.setTypeface(Typeface.DEFAULT_BOLD);
            rb_time1.setTypeface(Typeface.DEFAULT);
            rb_time3.setTypeface(Typeface.DEFAULT);
            rb_time4.setTypeface(Typeface.DEFAULT);
        } else if (rb_time3.isChecked()) {
            // Begins seven days back and ends today.
            beginTime = new SimpleDateFormat("yyyy-MM-dd").format(getDateBefore(new Date(), 7));
            endTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            rb_time3.setTypeface(Typeface.DEFAULT_BOLD);
            rb_time2.setTypeface(Typeface.DEFAULT);
            rb_time1.setTypeface(Typeface.DEFAULT);
            rb_time4.setTypeface(Typeface.DEFAULT);
        } else if (rb_time4.isChecked()) {
            // Begins thirty days back and ends today.
            beginTime = new SimpleDateFormat("yyyy-MM-dd").format(getDateBefore(new Date(), 30));
            endTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            rb_time4.setTypeface(Typeface.DEFAULT_BOLD);
            rb_time2.setTypeface(Typeface.DEFAULT);
            rb_time3.setTypeface(Typeface.DEFAULT);
            rb_time1.setTypeface(Typeface.DEFAULT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The popup is dismissed when the fragment pauses, and onResume builds a new one if the
        // user is still logged out.
        if (popup != null) {
            popup.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initTime();
        // If this changes the checked button, onCheckedChanged runs initDate and starts the period
        // query. That task is then RUNNING, so the call below does not start a second one.
        rb_time1.setChecked(true);
        isLogin = globalValueManager.getBoolean(mContext, "key_is_login");
        if (isLogin) {
            queryCommonIncomeReort();
            queryMonthIncomReport();
        }

        if (!isLogin) {
            // The popup is anchored to ll_rf. Its flag "0" opens registration and "1" opens login,
            // each dismissing the popup first.
            popup = new CheckLoginPopup(getActivity());
            popup.showPopup(ll_rf);
            popup.setOnClickFlagDialogListener(new CheckLoginPopup.OnClickFlagDialogListener() {
                @Override
                public void oper(String flag) {
                    if ("0".equals(flag)) {
                        popup.dismiss();
                        startActivity(new Intent(getContext(), RegisterActivity.class));
                    } else if ("1".equals(flag)) {
                        popup.dismiss();
                        startActivity(new Intent(getContext(), LoginActivity.class));
                    }
                }
            });
        }
    }

    private void setGuideView() {
        // Builds a guide overlay aimed at the all-orders label. The overlay uses a centre view, a
        // custom view, a "next" bottom view and a "skip" top view, and this fragment is the click
        // listener for the last two.
        ImageView imageTarget = new ImageView(mContext);
        ImageView imageHot = new ImageView(mContext);
        ImageView imageCustom = new ImageView(mContext);
        imageTarget.setImageResource(R.mipmap.lock);
        imageHot.setImageResource(R.mipmap.point_right);
        imageCustom.setImageResource(R.mipmap.zjj_tip);
        LayoutInflater inflater = getLayoutInflater();
        LinearLayout center = (LinearLayout) inflater.inflate(R.layout.activity_tra_tip2_view, null);
        LinearLayout guideview1 = (LinearLayout) inflater.inflate(R.layout.activity_tip2_view, null);
        //自定义布局，这里使用了线性布局，代表点击提示 下一步,并设置点击事件
        LinearLayout bottomView = (LinearLayout) inflater.inflate(R.layout.activity_tip_bottomview, null);
        tv1_next = (TextView) bottomView.findViewById(R.id.tv1_next);
        tv1_next.setOnClickListener(this);
        //自定义布局，这里使用了线性布局，代表跳过,并设置点击事件
        LinearLayout topView = (LinearLayout) inflater.inflate(R.layout.activity_tip_topview, null);
        tv1_jump = (TextView) topView.findViewById(R.id.tv1_jump);
        tv1_jump.setOnClickListener(this);
        guideView2 = GuideView.Builder.newInstance(mContext)
                .setTargetView(all_order_lable_tv)
                .setNextView(bottomView)
                .setJumpView(topView)
                .setGuideView(center)
                .setCustomGuideView(guideview1)
                .setDistance(76)
                .setDistance1(-84)
                .setDistance2(-15)
                .setBgColor(getResources().getColor(R.color.e0_transparent_white))
                .build();
        guideView2.show();
    }

    @Override
    public void onClick(View v) {
        MainActivity activity = (MainActivity) getActivity();
        // Dispatch compares the clicked view by identity with the stored view fields.
        if (v == tv_incomedetail) {
            startActivity(new Intent(mContext, PurseActivity.class));
        } else if (v == all_order_lable_tv) {
            startActivity(new Intent(mContext, OrderActivity.class));
        } else if (v == iv_coin) {
            // The wallet screen receives the stored strings as extras, so it shows whatever the
            // last report left, or "0" before any response.
            Intent intent=new Intent(mContext, WalletActivity.class);
            intent.putExtra("income",income);
            intent.putExtra("balance",balance);
            intent.putExtra("withdrawal",withdrawal);
            intent.putExtra("isBankCard",isBankCard);
            intent.putExtra("canWithdrawal",canWithdrawal);
            startActivity(intent);
        }
    }

    private void queryMonthIncomReport() {
        // A new request starts only when none exists or the previous one is no longer RUNNING.
        // Calls made while one runs are dropped.
        if (getMonthIncomeReportTask == null || getMonthIncomeReportTask.getStatus() != AsyncTask.Status.RUNNING) {
            // A new task object is built each time, because an AsyncTask can be executed only
            // once.
            getMonthIncomeReportTask = new GetMonthIncomeReportTask(getContext());
            getMonthIncomeReportTask.setMUrl("queryMonthIncomeReport");
            getMonthIncomeReportTask.setAgentCode(ProfileManager.getInstance().getAgentCode(getContext()));
            // The progress dialog is turned off here; the swipe spinner is the only busy indicator
            // that this code sets.
            getMonthIncomeReportTask.setShowProgressDialog(false);
            getMonthIncomeReportTask.setCallback(this);
            getMonthIncomeReportTask.execute();
        }
    }

    private void queryCommonIncomeReort() {
        // The same guard applies here. While a period query runs, a radio change does not send its
        // new range until a later call.
        if (getCommonIncomeReportTask == null || getCommonIncomeReportTask.getStatus() != AsyncTask.Status.RUNNING) {
            getCommonIncomeReportTask = new GetCommonIncomeReportTask(getContext());
            getCommonIncomeReportTask.setMUrl("queryCommonIncomeReport");
            getCommonIncomeReportTask.setAgentCode(ProfileManager.getInstance().getAgentCode(getContext()));
            // The range is copied when the task is built, so later changes to beginTime and
            // endTime do not affect a running request.
            getCommonIncomeReportTask.setStartTime(beginTime);
            getCommonIncomeReportTask.setEndTime(endTime);
            getCommonIncomeReportTask.setShowProgressDialog(false);
            getCommonIncomeReportTask.setCallback(this);
            getCommonIncomeReportTask.execute();
        }

    }

    /**
     * Redraws the month figures. Here an empty, null or "null" value is shown as "0".
     * Total is shown in the total income view, while onHiddenChanged uses the income field for
     * that view.
     */
    public void viewReport() {
        showInfo = GlobalValueManager.getInstance(mContext).getBoolean(getContext(), "showinfo");
        if (showInfo) {
            // The two month figures map only the literal "null" to "0". Balance and total also map
            // Java null and the empty string to "0".
            tab_lastmonthearn_tv.setText("null".equals(lastmonth) ? "0" : numberFormat.format(Double.valueOf(lastmonth)));
            tab_themonthearn_tv.setText("null".equals(themonth) ? "0" : numberFormat.format(Double.valueOf(themonth)));
            left_earn_value_tv.setText(balance == null || "".equals(balance) || "null".equals(balance) ? "0" : numberFormat.format(Double.valueOf(balance)));
            total_income_value_tv.setText(total == null || "".equals(total) || "null".equals(total) ? "0" : numberFormat.format(Double.valueOf(total)));
        } else {
            tab_lastmonthearn_tv.setVisibility(View.GONE);
            tab_themonthearn_tv.setVisibility(View.GONE);
            left_earn_value_tv.setVisibility(View.GONE);
            total_income_value_tv.setVisibility(View.GONE);
            tab_lastmonthearn_tv_hide.setVisibility(View.VISIBLE);
            tab_themonthearn_tv_hide.setVisibility(View.VISIBLE);
            left_earn_value_tv_hide.setVisibility(View.VISIBLE);
            total_income_value_tv_hide.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获得N天前的日期
     */
    public Date getDateBefore(Date d, int day) {
        // Setting DATE to a value at or below zero is resolved by the lenient Calendar into the
        // previous month. On the 3rd, 3 − 7 = −4 gives the 26th of a previous month that has 30
        // days.
        Calendar now = Calendar.getInstance();
        now.setTime(d);
        now.set(Calendar.DATE, now.get(Calendar.DATE) - day);
        return now.getTime();
    }

    @Override
    public void onSuccess(CommonTask task) {
        // Task type selects the branch. The values are read from the field, which holds the same
        // task object that called back.
        if (task instanceof GetMonthIncomeReportTask) {
            lastmonth = getMonthIncomeReportTask.getLastPreIncome();
            themonth = getMonthIncomeReportTask.getThisPreIncome();
            total = getMonthIncomeReportTask.getTotalIncome();
            // An empty total falls back to the task's income value.
            if ("".equals(total)) {
                total = getMonthIncomeReportTask.getIncome();
            }
            ispay = getMonthIncomeReportTask.getIsPay();
            balance = getMonthIncomeReportTask.getBalance();
            // Only the month report stops the refresh spinner, both here and in onFail.
            wr_fresh.setRefreshing(false);
            viewReport();
        } else if (task instanceof GetCommonIncomeReportTask) {
            orderNum = getCommonIncomeReportTask.getOrderNum();
            preIncome = getCommonIncomeReportTask.getPreIncome();
            showInfo = GlobalValueManager.getInstance(mContext).getBoolean(getContext(), "showinfo");
            if (showInfo) {
                // A null preIncome is shown as "0.00", while the other null checks in this class
                // show "0".
                tv_ordernum_value_tv.setText(orderNum);
                if (preIncome == null) {
                    tv_order_earn_value.setText("0.00");
                } else {
                    tv_order_earn_value.setText(numberFormat.format(Double.valueOf(preIncome)));
                }
            } else {
                tv_ordernum_value_tv.setVisibility(View.GONE);
                tv_ordernum_value_tv_hide.setVisibility(View.VISIBLE);
                tv_order_earn_value.setVisibility(View.GONE);
                tv_order_earn_value_hide.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onFail(CommonTask task, Exception e) {
        // Both failures show the same short toast, and only the month task's failure stops the
        // spinner.
        if (task instanceof GetMonthIncomeReportTask) {
            wr_fresh.setRefreshing(false);
            Toast.makeText(mContext, "查询失败", Toast.LENGTH_SHORT).show();
        } else if (task instanceof GetCommonIncomeReportTask) {
            Toast.makeText(mContext, "查询失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // All four buttons take the same path: recompute the range, then request the period
        // report. Any other id, such as -1 when the check is cleared, does nothing.
        switch (checkedId) {
            case R.id.rb_time1:
                initDate();
                queryCommonIncomeReort();
                break;
            case R.id.rb_time2:
                initDate();
                queryCommonIncomeReort();
                break;
            case R.id.rb_time3:
                initDate();
                queryCommonIncomeReort();
                break;
            case R.id.rb_time4:
                initDate();
                queryCommonIncomeReort();
                break;
            default:
                break;
        }
    }
}
