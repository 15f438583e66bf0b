/*
 * Screen for withdrawing an available balance to a bound bank card. On creation it starts two
 * background requests. One fetches the card's account, number and bank code; when it succeeds it
 * starts a bank-list query that resolves the bank name and icon. The other fetches the
 * withdrawable amount into tv_amount and opens the keyboard a second later. A text watcher keeps
 * the enable flag, the submit button image, an over-balance tip and a magnitude hint in step with
 * the typed amount. Submitting validates the amount and sends a withdrawal request, and every
 * request's outcome arrives through the shared onSuccess/onFail callbacks, which branch on the
 * task's type.
 */
package com.sylarix.EInsurance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.bean.BankCard;
import com.sylarix.EInsurance.bean.UserInfo;
import com.sylarix.EInsurance.manager.GlobalValueManager;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.GetBankTypeTask;
import com.sylarix.EInsurance.req.QueryWithdrawalNumberTask;
import com.sylarix.EInsurance.req.StartWithdrawalTask;
import com.sylarix.EInsurance.req.ValidateWithdrawsCashTask;
import com.sylarix.EInsurance.util.EditInputFilter;
import com.sylarix.EInsurance.util.LoadImageUtil;
import com.sylarix.EInsurance.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One callback object serves all four task types, so every result handler must first tell which
 * task finished before it reads that task's fields.
 */
public class ExchangeActivity extends BaseActivity implements CommonTask.Callback, View.OnClickListener {

    private Context mContext;

    private ImageButton ib_back;
    private InputMethodManager manager;
    private EditText et_amount;
    private TextView tv_amount,tv_tip,tv_tx,tv_title,tv_content,tv_amttip;
    private ImageView iv_icon,iv_del;
    private Button btn_commit;
    private LinearLayout ll_info,ll_tip,ll_amttip;

    /**
     * These fields start empty and are filled only by the card query and showBankCard. If the user
     * submits before those finish, the result screen receives empty number and bankName.
     */
    private String account ="", number = "",bankCode = "",bankName ="",bankIcon = "";

    private List<UserInfo> userInfos;

    private StartWithdrawalTask startWithdrawalTask;

    private QueryWithdrawalNumberTask queryWithdrawalNumberTask;

    private ValidateWithdrawsCashTask validateWithdrawsCashTask;

    /**
     * Holds the amount text captured when the withdrawal is sent, so the result screen shows the
     * submitted value even if the field is edited afterwards.
     */
    private String amt = "0";

    private UserInfo userInfo;

    private GetBankTypeTask getBankTypeTask;

    private List<BankCard> bList = new ArrayList<BankCard>();

    /**
     * Gates submission. It becomes true when the field is non-empty and within balance, and it is
     * cleared after a withdrawal starts, so another submit needs a text change first.
     */
    private boolean enable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_layout);
        //初始化状态栏样式(设置白底黑色文字)
        YCAppBar.setStatusBarLightMode(this, getResources().getColor(R.color.white));
        mContext = getApplicationContext();
        // Requires the global user info list to hold at least one entry, because get(0) throws on
        // an empty list.
        userInfo = GlobalValueManager.getInstance(this).getUserInfoList().get(0);
        initView();

    }

    private void initView(){
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);
        ll_info = (LinearLayout) findViewById(R.id.ll_info);
        ll_tip = (LinearLayout) findViewById(R.id.ll_tip);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        iv_del = (ImageView) findViewById(R.id.iv_del);
        iv_del.setOnClickListener(this);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        ll_amttip = (LinearLayout) findViewById(R.id.ll_amttip);
        tv_amttip = (TextView) findViewById(R.id.tv_amttip);
        // The over-balance tip stays hidden until the watcher finds an amount above the balance.
        ll_tip.setVisibility(View.GONE);
        et_amount = (EditText) findViewById(R.id.et_amount);
        InputFilter[] filters = {new EditInputFilter()};
        et_amount.setFilters(filters);
        et_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // First pass: enable and the button image follow only whether the field is
                // non-empty. The balance check below may override them.
                if(!"".equals(et_amount.getText().toString()) ){
                    iv_del.setVisibility(View.VISIBLE);
                    enable = true;
                    btn_commit.setBackgroundResource(R.mipmap.submit_en);
                }else{
                    iv_del.setVisibility(View.GONE);
                    enable = false;
                    btn_commit.setBackgroundResource(R.mipmap.submit_dis);
                }
                if(!"".equals(et_amount.getText().toString())){
                    double money = Double.valueOf(et_amount.getText().toString());
                    double amt = Double.valueOf(tv_amount.getText().toString());
                    // For example, with a balance of 500, typing 600 shows the tip and disables
                    // submit. The else branch does not set enable again because the first pass
                    // already set it.
                    if(money > amt){
                        ll_info.setVisibility(View.GONE);
                        ll_tip.setVisibility(View.VISIBLE);
                        tv_tip.setText("输入金额超过可提现余额");
                        enable = false;
                        btn_commit.setBackgroundResource(R.mipmap.submit_dis);
                    }else{
                        ll_info.setVisibility(View.VISIBLE);
                        ll_tip.setVisibility(View.GONE);
                    }
                }
                // Shows a Chinese magnitude label for the amount's range. For example, 2500 falls
                // in [1000, 10000) and shows 千. Values below 100, or at or above 100000000, fall
                // to the last branch, which uses INVISIBLE so the row keeps its space.
                if(!"".equals(et_amount.getText().toString()) &&
                        Double.valueOf(et_amount.getText().toString()) >= 100 &&
                        Double.valueOf(et_amount.getText().toString()) < 1000
                        ){
                    ll_amttip.setVisibility(View.VISIBLE);
                    tv_amttip.setText("百");
                }else if(!"".equals(et_amount.getText().toString()) &&
                        Double.valueOf(et_amount.getText().toString()) >= 1000 &&
                        Double.valueOf(et_amount.getText().toString()) < 10000
                        ){
                    ll_amttip.setVisibility(View.VISIBLE);
                    tv_amttip.setText("千");
                }else if(!"".equals(et_amount.getText().toString()) &&
                        Double.valueOf(et_amount.getText().toString()) >= 10000 &&
                        Double.valueOf(et_amount.getText().toString()) < 100000
                        ){
                    ll_amttip.setVisibility(View.VISIBLE);
                    tv_amttip.setText("万");
                }else if(!"".equals(et_amount.getText().toString()) &&
                        Double.valueOf(et_amount.getText().toString()) >= 100000 &&
                        Double.valueOf(et_amount.getText().toString()) < 1000000
                        ){
                    ll_amttip.setVisibility(View.VISIBLE);
                    tv_amttip.setText("十万");
                }else if(!"".equals(et_amount.getText().toString()) &&
                        Double.valueOf(et_amount.getText().toString()) >= 1000000 &&
                        Double.valueOf(et_amount.getText().toString()) < 10000000
                        ){
                    ll_amttip.setVisibility(View.VISIBLE);
                    tv_amttip.setText("百万");
                }else if(!"".equals(et_amount.getText().toString()) &&
                        Double.valueOf(et_amount.getText().toString()) >= 10000000 &&
                        Double.valueOf(et_amount.getText().toString()) < 100000000
                        ){
                    ll_amttip.setVisibility(View.VISIBLE);
                    tv_amttip.setText("千万");
                }else{
                    ll_amttip.setVisibility(View.INVISIBLE);
                }
            }
        });
        tv_tx = (TextView) findViewById(R.id.tv_tx);
        tv_tx.setOnClickListener(this);
        // Both requests start back to back and run independently. Each shows its own progress
        // dialog, and their results may arrive in either order.
        getCardInfo();
        validateCard();
    }

    private void getCardInfo(){
        // A new task is built unless one is still running, because an AsyncTask instance can
        // execute only once.
        if (queryWithdrawalNumberTask == null
                || queryWithdrawalNumberTask.getStatus() != AsyncTask.Status.RUNNING) {
            queryWithdrawalNumberTask = new QueryWithdrawalNumberTask(this);
            queryWithdrawalNumberTask.setMUrl("queryWithdrawalNumber");
            queryWithdrawalNumberTask.setAgentCode(ProfileManager.getInstance().getAgentCode(ExchangeActivity.this));
            queryWithdrawalNumberTask.setChannel("BankCard");
            queryWithdrawalNumberTask.setCallback(this);
            queryWithdrawalNumberTask.setShowProgressDialog(true);
            queryWithdrawalNumberTask.execute();
        }
    }

    private void validateCard(){
        if (validateWithdrawsCashTask == null
                || validateWithdrawsCashTask.getStatus() != AsyncTask.Status.RUNNING) {
            validateWithdrawsCashTask = new ValidateWithdrawsCashTask(this);
            validateWithdrawsCashTask.setMUrl("validateWithdrawsCash");
            validateWithdrawsCashTask.setAgentCode(ProfileManager.getInstance().getAgentCode(ExchangeActivity.this));
            validateWithdrawsCashTask.setChannel("BankCard");
            validateWithdrawsCashTask.setShowProgressDialog(true);
            validateWithdrawsCashTask.setCallback(this);
            validateWithdrawsCashTask.execute();
        }
    }

    /**
     * Both checkInfo and enable must pass. If a withdrawal is still running, the call does
     * nothing. Otherwise it sends the request and clears enable so repeated taps do not resend.
     */
    private void cash_commit(){
        if(checkInfo() && enable){
            if (startWithdrawalTask != null
                    && startWithdrawalTask.getStatus() == AsyncTask.Status.RUNNING) {
                enable = true;
            } else {
                startWithdrawalTask = new StartWithdrawalTask(this);
                startWithdrawalTask.setMUrl("startWithdrawal");
                startWithdrawalTask.setChannel("BankCard");
                startWithdrawalTask.setMoney(et_amount.getText().toString());
                // Captured here so onSuccess can pass the submitted amount to the result screen.
                amt = et_amount.getText().toString();
                startWithdrawalTask.setShowProgressDialog(true);
                startWithdrawalTask.setCallback(this);
                startWithdrawalTask.setAgentCode(ProfileManager.getInstance().getAgentCode(ExchangeActivity.this));
                startWithdrawalTask.execute();
                enable = false;
            }
        }
    }
    /**
     * 隐藏输入法
     */
    public void hideInput(){
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null when the window has no decor yet, so the keyboard is hidden
        // only when a view exists.
        View v = getWindow().peekDecorView();
        if(null != v){
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Checks run in order: empty, zero, then over balance, and each failure shows its own toast.
     * For example, "0.00" parses to 0 and is rejected at the second check.
     */
    private boolean checkInfo(){
        if("".equals(et_amount.getText().toString())){
            Toast.makeText(this,"提现金额不能为空",Toast.LENGTH_SHORT).show();
            return false;
        }
        if(Float.valueOf(et_amount.getText().toString()) == 0){
            Toast.makeText(this,"提现金额不能为0",Toast.LENGTH_SHORT).show();
            return false;
        }
        if(Double.valueOf(et_amount.getText().toString()) > Double.valueOf(tv_amount.getText().toString())){
            Toast.makeText(this,"输入金额超过可提现余额",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The keyboard is hidden for every click before the branch on which view was tapped.
     */
    @Override
    public void onClick(View v) {
        hideInput();
        if (v == ib_back) {
            finish();
        }else if(v == btn_commit){
            cash_commit();
        }else if(v == tv_tx){
            // Copying the full balance into the field fires the text watcher, which updates the
            // enable flag, the tip and the magnitude hint.
            et_amount.setText(tv_amount.getText());
        }else if(v == iv_del){
            // Clearing the text also fires the watcher. The explicit resets that follow leave the
            // screen in the same empty-field state.
            et_amount.setText("");
            ll_info.setVisibility(View.VISIBLE);
            ll_tip.setVisibility(View.GONE);
            enable = false;
            btn_commit.setBackgroundResource(R.mipmap.submit_dis);
        }
    }

    /**
     * Scans from the last character backwards and accepts digits and dots in any number. An empty
     * string returns true, and so does "1.2.3".
     */
    private boolean isNumeric(String str){
        for(int i=str.length();--i>=0;){
            if (!Character.isDigit(str.charAt(i)) && !(str.charAt(i) == '.')) {
                return false;
            }
        }
        return true;
    }

    /**
     * Called only after the card query succeeds, so bankCode is already set when the list arrives
     * and showBankCard runs.
     */
    public void getBankList(){
        //查询银行列表
        if (getBankTypeTask == null
                || getBankTypeTask.getStatus() != AsyncTask.Status.RUNNING) {
            getBankTypeTask = new GetBankTypeTask(this);
            getBankTypeTask.setMUrl("queryBankList");
            getBankTypeTask.setCallback(this);
            getBankTypeTask.setShowProgressDialog(true);
            getBankTypeTask.execute();
        }

    }

    @Override
    public void onSuccess(CommonTask task) {
        if(task instanceof ValidateWithdrawsCashTask){
            // The balance text set here is what the text watcher and checkInfo compare the typed
            // amount against.
            String money = validateWithdrawsCashTask.getMoney();
            tv_amount.setText(money);
            Handler handler = new Handler();
            // The one-second delay gives the screen time to settle before focus and the keyboard
            // are requested.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showInput();
                }
            }, 1000);
        }else if(task instanceof StartWithdrawalTask){
            // Result code "44037" is treated as a refusal and shows the server's message. Any
            // other code counts as accepted and opens the result screen.
            if ("44037".equals(startWithdrawalTask.getrCode())) {
                ToastUtils.showIconToast(this, startWithdrawalTask.getMsg(), ToastUtils.ToastTime.LENGTH_SHORT, R.mipmap.warn);
            } else {
                String disposeNumber = startWithdrawalTask.getDisposeNumber();
                String startTimer = startWithdrawalTask.getStartTime();
                // The result screen receives the request's dispose number and start time plus the
                // amount captured at submit and the card details from the earlier queries.
                Intent intent = new Intent(this, CashResultActivity.class);
                intent.putExtra("disposeNumber", disposeNumber);
                intent.putExtra("startTime", startTimer);
                intent.putExtra("amt",amt);
                intent.putExtra("number",number);
                intent.putExtra("bankName",bankName);
                startActivity(intent);
            }
        }else if(task instanceof QueryWithdrawalNumberTask){
            System.out.println(queryWithdrawalNumberTask.getAccount());
            // These values come from the card query. bankCode is matched against the bank list in
            // showBankCard, and number is masked there.
            account = queryWithdrawalNumberTask.getAccount();
            number = queryWithdrawalNumberTask.getNumber();
            bankCode = queryWithdrawalNumberTask.getBankCode();
            getBankList();
        }else if(task instanceof GetBankTypeTask){
            // Replaces the whole list, then resolves the bank's name and icon from it.
            bList = getBankTypeTask.getrList();
            showBankCard();
        }
    }
    protected void showInput(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm!=null)
        {
            // Focus is requested first because showSoftInput acts on the view that has focus.
            et_amount.requestFocus();
            imm.showSoftInput(et_amount, 0);
        }
    }

    public void showBankCard(){
        // Takes the first entry whose code equals bankCode. If none matches, bankName and bankIcon
        // keep their earlier values, which are empty on first load.
        for(int i=0;i<bList.size();i++){
            if(bankCode.equals(bList.get(i).getCodeValue())){
                bankName = bList.get(i).getCodeName();
                bankIcon = bList.get(i).getBankIcon();
                break;
            }
        }
        // The rectangle drawable is passed alongside the icon address, which may be empty if no
        // bank matched.
        LoadImageUtil.displayRoundImage(bankIcon,iv_icon,this,R.drawable.rect_b5b5b5,0);
        tv_title.setText(bankName);
        // Keeps the first four and last three characters around ten asterisks. For example,
        // "1234567890123456" becomes 卡号(1234**********456). Numbers of ten characters or fewer
        // leave tv_content unchanged.
        if(this.number.length() > 10){
            tv_content.setText("卡号("+this.number.substring(0,4)+"**********"+this.number.substring(this.number.length() - 3)+")");
        }
    }

    @Override
    public void onFail(CommonTask task, Exception e) {
        if(task instanceof ValidateWithdrawsCashTask){
            Toast.makeText(this,"验证银行卡失败",Toast.LENGTH_SHORT).show();
        }else if(task instanceof StartWithdrawalTask){
            Toast.makeText(this,"银行卡提现失败",Toast.LENGTH_SHORT).show();
        }else if(task instanceof QueryWithdrawalNumberTask){
            Toast.makeText(this,"查询银行卡信息失败",Toast.LENGTH_SHORT).show();
        }else if(task instanceof GetBankTypeTask){
            Toast.makeText(this,"查询银行卡失败",Toast.LENGTH_SHORT).show();
        }
    }
}
