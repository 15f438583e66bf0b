/*
 * Shows the details of one withdrawal. onCreate takes walletId and bankName from the intent
 * extras, and initView binds the views and starts QueryTradingRecordDetailTask for that walletId.
 * On success the task's fields are copied into this activity's string fields, and showCashDetail
 * renders them. A failure only shows a toast.
 */
package com.sylarix.EInsurance.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.bean.IncomeDetail;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.QueryTradingRecordDetailTask;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CashDetailActivity extends BaseActivity implements View.OnClickListener,CommonTask.Callback {

    /**
     * Formats with grouping and two decimals; for example, 1234.5 becomes 1,234.50, displayed as
     * -1,234.50.
     */
    private DecimalFormat numberFormat = new DecimalFormat("#,##0.00");
    private QueryTradingRecordDetailTask queryTradingRecordDetailTask;
    private TextView reason_tv, orderno_tv, bankcard_tv, accounttime_tv, accounttime_label_tv, cashtime_tv, state_tv, tv_amount;
    /**
     * 原因
     */
    private LinearLayout reason_rl;
    private IncomeDetail id;
    /**
     * 状态
     * 提现时间
     * 到账时间
     * 银行卡和图标
     * 银行卡号
     * 交易号
     * 等相关信息
     */
    private String state, cashtime, accounttime, bankcard, orderno, walletId, bankName,bankCode,transDescription,money;
    private ImageButton cashdetail_back_ib;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_detail);
        walletId = getIntent().getExtras().getString("walletId");
        bankName = getIntent().getExtras().getString("bankName");
        initView();

    }

    private void initView() {
        reason_rl = (LinearLayout) findViewById(R.id.reason_rl);
        state_tv = (TextView) findViewById(R.id.state_tv);
        cashtime_tv = (TextView) findViewById(R.id.cashtime_tv);
        accounttime_tv = (TextView) findViewById(R.id.accounttime_tv);
        accounttime_label_tv = (TextView) findViewById(R.id.accounttime_label_tv);
        bankcard_tv = (TextView) findViewById(R.id.bankcard_tv);
        orderno_tv=(TextView)findViewById(R.id.orderno_tv) ;
        cashdetail_back_ib=(ImageButton)findViewById(R.id.cashdetail_back_ib);
        cashdetail_back_ib.setOnClickListener(this);
        tv_amount=(TextView)findViewById(R.id.tv_amount);
        reason_tv=(TextView)findViewById(R.id.reason_tv);

        getCashDetail(walletId);

    }

    public void getCashDetail(String walletId){
        // A new query starts only if none exists or the previous one is no longer running, so a
        // call made while a query is running is ignored.
        if(queryTradingRecordDetailTask==null|| queryTradingRecordDetailTask.getStatus()!=AsyncTask.Status.RUNNING) {
            queryTradingRecordDetailTask=new QueryTradingRecordDetailTask(this);
            queryTradingRecordDetailTask.setMUrl("queryTradingRecordDetail");
            queryTradingRecordDetailTask.setShowProgressDialog(true);
            queryTradingRecordDetailTask.setWalletId(walletId);
            queryTradingRecordDetailTask.setAgentCode(ProfileManager.getInstance().getAgentCode(this));
            queryTradingRecordDetailTask.setCallback(this);
            queryTradingRecordDetailTask.execute();
    }
    }
    /**
     * State codes map to labels: 0 in progress, 1 succeeded, 2 failed, 3 arrived, 4 not arrived;
     * any other value leaves stateText null.
     */
    public void showCashDetail(){
        String stateText = null;
        if ("0".equals(state)) {
            stateText = "<font color=#FF5E33>提现中</font>";
            accounttime_label_tv.setText("预计到账时间");
            // For state 0 the label changes to expected arrival, and the time is the start time
            // plus 3 hours (10,800,000 ms). For example, 22:30:00 gives 01:30:00 the next day. If
            // parsing fails, the arrival time from the server is kept.
            try {
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = sDateFormat.parse(cashtime);
                accounttime = sDateFormat.format(new Date(date.getTime() + 3 * 60 * 60 * 1000));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if ("1".equals(state)) {
            stateText = "提现成功";
        }
        if ("2".equals(state)) {
            // The reason row is made visible only for state 2; other states leave it at its layout
            // default.
            reason_rl.setVisibility(View.VISIBLE);
            stateText = "提现失败";
        }
        if ("3".equals(state)){
            stateText ="已到账";
        }
        if ("4".equals(state)){
            stateText = "未到账";
        }

        // money must parse as a double, because Double.valueOf throws on null or non-numeric text.
        tv_amount.setText("-" + numberFormat.format(Double.valueOf(money)));
        state_tv.setText(Html.fromHtml(stateText));
        cashtime_tv.setText(cashtime);
        accounttime_tv.setText(accounttime);
        // Only the last four characters of the card number are shown after the bank name; a card
        // ending in 1234 shows as the bank name followed by (1234). A number shorter than four
        // characters throws.
        bankcard_tv.setText(bankName +"("+bankcard.substring(bankcard.length()-4)+")");
        orderno_tv.setText(orderno);
        reason_tv.setText(transDescription);

    }
    @Override
    public void onSuccess(CommonTask task) {
        // Values are read from the field rather than from the task argument. These are the same
        // object, because this activity created the task and set itself as its callback.
        if(task instanceof QueryTradingRecordDetailTask){
            state = queryTradingRecordDetailTask.getTransStatus();
            cashtime=queryTradingRecordDetailTask.getStartDate();
            accounttime=queryTradingRecordDetailTask.getArriveTime();
            bankcard = queryTradingRecordDetailTask.getWithdrawalNumber();
            orderno=queryTradingRecordDetailTask.getDisposeNumber();
            bankCode=queryTradingRecordDetailTask.getBankCode();
            transDescription=queryTradingRecordDetailTask.getTransDescription();
            money=queryTradingRecordDetailTask.getMoney();
            showCashDetail();
     }
    }

    @Override
    public void onFail(CommonTask task, Exception e) {
        if(task instanceof QueryTradingRecordDetailTask){
            Toast.makeText(this,"查询失败"  ,Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onClick(View v) {
        if(v==cashdetail_back_ib){
            finish();
        }
    }
}
