/*
 * Shows the agent's wallet: withdrawable amount, balance, total income and the bound bank card.
 * Each onResume starts GetAgentWalletTask, and pull-to-refresh first reloads user info through
 * GetUserInfoTask and then queries the wallet again. The withdraw entry runs QueryWhetherSignTask
 * when a card is bound, and the sign check's result code picks the next screen. All three tasks
 * report to onSuccess and onFail, which tell them apart with instanceof and store the returned
 * strings in fields. viewAccount then renders those fields, and it needs initData to have loaded
 * userInfo first.
 */
package com.sylarix.EInsurance.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.bean.UserInfo;
import com.sylarix.EInsurance.manager.GlobalValueManager;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.GetAgentWalletTask;
import com.sylarix.EInsurance.req.GetUserInfoTask;
import com.sylarix.EInsurance.req.QueryWhetherSignTask;
import com.sylarix.EInsurance.util.StatusBarUtil;

import java.text.DecimalFormat;
import java.util.List;

public class WalletActivity extends BaseActivity implements View.OnClickListener,CommonTask.Callback {
    private TextView tv_tradelist;
    private ImageButton wallet_back_ib;
    private LinearLayout ll_trade_record,ll_bankcard,ll_yhk;
    private TextView tv_amtleft,tv_leftamt,tv_total_income_value,tv_withdrawal,tv_empty;
    /**
     * Raw amount strings from the wallet query. They stay null until the first successful query,
     * and each is parsed with Double.valueOf before formatting.
     */
    private String withdrawal,balance,income;
    private boolean showInfo;
    private Typeface typeFace;
    private GetAgentWalletTask getAgentWalletTask;
    private boolean isLogin = false;
    private String title;
    private TextView tv_content ;
    private List<UserInfo> userInfos;
    /**
     * isBankCard is compared only against "Y". Any other value, including null, is treated as no
     * card bound.
     */
    private String  isBankCard , canWithdrawal;
    private UserInfo userInfo;
    private QueryWhetherSignTask queryWhetherSignTask;
    private SwipeRefreshLayout wr_fresh;
    private GetUserInfoTask getUserInfoTask;
    /**
     * Example: the pattern turns 1234.5 into "1,234.50" and 0 into "0.00".
     */
    private DecimalFormat numberFormat = new DecimalFormat("#,##0.00");//避免每次调用format方法的时候都new了一个新的DecimalFormat对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        YCAppBar.setStatusBarColor(this, ContextCompat.getColor(this, R.color.transparent));
        StatusBarUtil.setStatusBarTranslucent(this,false);
        initView();
    }

    //初始化默认的服务
    private void initData() {
        userInfos = GlobalValueManager.getInstance(this).getUserInfoList();
        // The cached list must hold at least one entry, or get(0) throws
        // IndexOutOfBoundsException. Only the first entry is used for the card display.
        userInfo = userInfos.get(0);
    }

    //初始化控件
    private void initView() {
        typeFace=Typeface.createFromAsset(getAssets(),"fonts/din_bold.otf");


        wallet_back_ib = (ImageButton)findViewById(R.id.wallet_back_ib);
        wallet_back_ib.setOnClickListener(this);
        tv_tradelist = (TextView)findViewById(R.id.tv_tradelist);
        ll_yhk = (LinearLayout)findViewById(R.id.ll_yhk);
        ll_yhk.setOnClickListener(this);
        ll_trade_record = (LinearLayout)findViewById(R.id.ll_trade_record);
        ll_trade_record.setOnClickListener(this);
        ll_bankcard = (LinearLayout)findViewById(R.id.ll_bankcard);
        ll_bankcard.setOnClickListener(this);
        tv_amtleft = (TextView)findViewById(R.id.tv_amtleft);
        tv_amtleft.setTypeface(GlobalValueManager.getInstance(this).getPf_l(this));
        tv_leftamt = (TextView)findViewById(R.id.tv_leftamt);
        tv_leftamt.setTypeface(typeFace);
        tv_total_income_value = (TextView)findViewById(R.id.tv_total_income_value);
        tv_total_income_value.setTypeface(typeFace);
        tv_withdrawal = (TextView)findViewById(R.id.tv_withdrawal);
        tv_withdrawal.setTypeface(typeFace);
        tv_content = (TextView)findViewById(R.id.tv_content);
        // showInfo is read from the saved "showinfo" flag.
        showInfo = GlobalValueManager.getInstance(this).getBoolean(this,"showinfo");
        // The wallet query only starts in onResume, so these fields are still null here and the
        // three figures show "0.00" until it returns.
        if(withdrawal == null){
            tv_withdrawal.setText("0.00");
        }else{
            tv_withdrawal.setText(numberFormat.format(Double.valueOf(withdrawal)));
        }
        if(balance == null){
            tv_leftamt.setText("0.00");
        }else{
            tv_leftamt.setText(numberFormat.format(Double.valueOf(balance)));
        }
        if(income==null){
            tv_total_income_value.setText("0.00");
        }else{
            tv_total_income_value.setText(numberFormat.format(Double.valueOf(income)));
        }

        wr_fresh = (SwipeRefreshLayout)this.findViewById(R.id.wr_fresh);
        // The login flag is read again on every pull. When logged out, the spinner is stopped at
        // once. Otherwise it keeps spinning until the GetUserInfoTask callback stops it.
        wr_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isLogin = GlobalValueManager.getInstance(getApplicationContext()).getBoolean(
                        getApplicationContext(), "key_is_login");
                if(isLogin){
                    getUserInfo();
                }else {
                    wr_fresh.setRefreshing(false);
                }
            }
        });
    }

    /**
    * @return void
    * @Description：获取用户信息
    */
    public void getUserInfo() {
        // An AsyncTask can be executed only once, so a new instance is built for each request. The
        // status check stops a second request from starting while one is still running.
        if(getUserInfoTask == null || getUserInfoTask.getStatus() != AsyncTask.Status.RUNNING) {
            getUserInfoTask = new GetUserInfoTask(this);
            getUserInfoTask.setCallback(this);
            getUserInfoTask.setMUrl("getAgentDetail");
            getUserInfoTask.setShowProgressDialog(false);
            getUserInfoTask.setAgentCode(ProfileManager.getInstance().getAgentCode(this));
            getUserInfoTask.execute();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen returns to the foreground, including after the bind, sign or
        // withdrawal screens, so the figures and card state are fetched again.
        queryAgentWallet();
    }
    private void queryAgentWallet() {//查询账号信息
        if(getAgentWalletTask == null || getAgentWalletTask.getStatus() != AsyncTask.Status.RUNNING){
            getAgentWalletTask = new GetAgentWalletTask(this);
            getAgentWalletTask.setMUrl("queryAgentWallet");
            getAgentWalletTask.setAgentCode(ProfileManager.getInstance().getAgentCode(this));
            getAgentWalletTask.setShowProgressDialog(false);
            getAgentWalletTask.setCallback(this);
            getAgentWalletTask.execute();
        }
    }
    @Override
    public void onClick(View v) {
        // Back does more than finish: it also opens MainActivity with extra "to" set to
        // "toReport".
        if (v == wallet_back_ib){
            finish();
            Intent intent = new Intent(this,MainActivity.class);
            intent.putExtra("to","toReport");
            startActivity(intent);
        }else if (v==ll_trade_record){
            Intent intent = new Intent(this, TradeActivity.class);
            intent.putExtra("type","01");
            startActivity(intent);
        }else if(v == ll_yhk){
            Intent intent = new Intent(this, BankCardBindActivity.class);
            intent.putExtra("isBankCard",isBankCard);
            intent.putExtra("oper","bind");
            startActivity(intent);
        }
        // With a bound card ("Y"), withdrawal waits for the sign check. Otherwise the bind screen
        // opens with oper "cash" instead of "bind".
        if(v == ll_bankcard){
            if("Y".equals(isBankCard)){
                checkSign();

            }else{
                Intent intent = new Intent(this, BankCardBindActivity.class);
                intent.putExtra("isBankCard",isBankCard);
                intent.putExtra("oper","cash");
                startActivity(intent);
            }
        }
    }

    /**
     * @return void
     * @Description：界面显示
     */
    public void viewAccount() {
        // Same null-to-"0.00" rule as in initView, now applied to the values just returned by the
        // wallet query.
        if(withdrawal == null){
            tv_withdrawal.setText("0.00");
        }else{
            tv_withdrawal.setText(numberFormat.format(Double.valueOf(withdrawal)));
        }
        if(balance == null){
            tv_leftamt.setText("0.00");
        }else{
            tv_leftamt.setText(numberFormat.format(Double.valueOf(balance)));
        }
        if(income==null){
            tv_total_income_value.setText("0.00");
        }else{
            tv_total_income_value.setText(numberFormat.format(Double.valueOf(income)));
        }
        if("Y".equals(isBankCard)){
            // Keeps the last four characters of the account number, for example "6222001234567890"
            // gives "7890". The account number must be at least four characters long, and userInfo
            // must already be set by initData.
            tv_content.setText(userInfo.getBankName()+" 尾号"+userInfo.getAccountNo().substring(userInfo.getAccountNo().length() - 4));
        }else{
            tv_content.setText("未绑定");
        }
    }

    /**
     * @return void
     * @Description：提现签约验证
     */
    private void checkSign(){
        if(queryWhetherSignTask == null || queryWhetherSignTask.getStatus() != AsyncTask.Status.RUNNING){
            queryWhetherSignTask = new QueryWhetherSignTask(this);
            queryWhetherSignTask.setMUrl("queryWhetherSign");
            // This query shows a progress dialog, unlike the two background queries, because its
            // result navigates to another screen.
            queryWhetherSignTask.setShowProgressDialog(true);
            queryWhetherSignTask.setCallback(this);
            queryWhetherSignTask.setAgentCode(ProfileManager.getInstance().getAgentCode(this));
            queryWhetherSignTask.execute();
        }
    }
    @Override
    public void onSuccess(CommonTask task) {
        if(task instanceof GetAgentWalletTask){
            income = getAgentWalletTask.getIncome();
            balance = getAgentWalletTask.getBalance();
            withdrawal = getAgentWalletTask.getWithdrawal();
            isBankCard = getAgentWalletTask.getIsBankCard();
            canWithdrawal = getAgentWalletTask.getCanWithdrawal();
            // initData must run before viewAccount, because viewAccount reads the bank name and
            // account number from userInfo.
            initData();
            viewAccount();
        }else if(task instanceof QueryWhetherSignTask){
            // Each known result code opens one screen: 25024 opens ExchangeActivity, 25023
            // SigningActivity, 25025 SignFailActivity, and 25026 the signing start page. Any other
            // code does nothing.
            if("25024".equals(queryWhetherSignTask.getResultCode())){
                //提现签约通过
                startActivity(new Intent(this, ExchangeActivity.class));
            }else if("25023".equals(queryWhetherSignTask.getResultCode())){
                startActivity(new Intent(this, SigningActivity.class));
            }else if("25025".equals(queryWhetherSignTask.getResultCode())){
                //签约校验不通过
                startActivity(new Intent(this, SignFailActivity.class));
            }else if("25026".equals(queryWhetherSignTask.getResultCode())){
                toSign();
            }
        }else if(task instanceof GetUserInfoTask){
            // The shared cached list is emptied and refilled with the fresh record, then saved
            // through setUserInfoList. The wallet is queried again so that the card text is
            // redrawn from the new record.
            userInfos = GlobalValueManager.getInstance(this).getUserInfoList();
            userInfos.clear();
            userInfos.add(getUserInfoTask.getUserInfo());
            GlobalValueManager.getInstance(this).setUserInfoList(this);
            wr_fresh.setRefreshing(false);
            queryAgentWallet();
        }
    }


    /**
     * @return void
     * @Description：跳转到签约页面
     */
    public void toSign() {
        startActivity(new Intent(this, SignPartOneActivity.class));
    }
    @Override
    public void onFail(CommonTask task, Exception ex) {
        // Wallet and sign-check failures only show a toast. The user-info failure also has to stop
        // the refresh spinner, which would otherwise keep spinning.
        if(task instanceof GetAgentWalletTask){
            Toast.makeText(this, "查询失败", Toast.LENGTH_SHORT).show();
        }else if(task instanceof QueryWhetherSignTask){
            Toast.makeText(this, "查询失败", Toast.LENGTH_SHORT).show();
        }else if(task instanceof GetUserInfoTask){
            wr_fresh.setRefreshing(false);
            Toast.makeText(this, "获取用户信息失败", Toast.LENGTH_SHORT).show();
        }
    }

}
