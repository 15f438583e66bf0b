/*
 * Lets the user edit the bank card number and bank tied to their account, then saves them to the
 * server and to the user info held in memory. onCreate takes the current name, number, bank name
 * and code from the Intent extras, and the user from the first entry of the global user list.
 * initView fills the fields and starts the bank list query. The enable flag is kept in step by the
 * number watcher and by the bank picker. A save needs both that flag and checkInfo's length check.
 * Both requests report back through onSuccess and onFail, which tell them apart by task type.
 */
package com.sylarix.EInsurance.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.bean.BankCard;
import com.sylarix.EInsurance.bean.UserInfo;
import com.sylarix.EInsurance.dialog.BankCardDialog;
import com.sylarix.EInsurance.dialog.SimpleDialog;
import com.sylarix.EInsurance.manager.GlobalValueManager;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.GetBankTypeTask;
import com.sylarix.EInsurance.req.SetBankCardTask;
import com.sylarix.EInsurance.view.SelectBankTypePopup;

import java.util.ArrayList;
import java.util.List;

public class PersonalBankCardActivity extends BaseActivity implements CommonTask.Callback, View.OnClickListener {

    private ImageButton ib_back;
    private EditText et_bankcarduser, et_bankcard_number;
    private TextView tv_bankcard_type, iv_introduce;
    private LinearLayout ll_banktype, ll_banktype_add;
    private Button bankcard_commit_btn;
    private InputMethodManager manager;
    private SetBankCardTask setBankCardTask;
    private GetBankTypeTask getBankTypeTask;
    /**
     * Starts empty and is replaced by the list from the bank query. The picker is built from
     * whatever list is current when tapped, so a tap before the query returns shows the empty
     * list.
     */
    private List<BankCard> bList = new ArrayList<BankCard>();
    private Context mContext;
    private UserInfo userInfo;
    private List<UserInfo> userInfos;
    /**
     * True only when both the card number and the bank name are non-empty. It is set in initView,
     * in the number watcher and in the bank picker.
     */
    private boolean enable = false;
    /**
     * bankName and bankCode start from the extras and are replaced when the user picks a bank.
     * accountName only fills the name field.
     */
    private String bankName,accountName, accountNo, bankCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankcard_layout);
        YCAppBar.setStatusBarLightMode(this, getResources().getColor(R.color.white));
        // Each getString returns null for a missing key, and "".equals(null) is false, so the
        // emptiness checks below treat a missing value as filled in.
        accountName = getIntent().getExtras().getString("accountName");
        accountNo = getIntent().getExtras().getString("accountNo");
        bankName = getIntent().getExtras().getString("bankName");
        bankCode = getIntent().getExtras().getString("bankCode");

        mContext = getApplicationContext();
        // The global user list must hold at least one entry, or get(0) throws.
        userInfo = GlobalValueManager.getInstance(this).getUserInfoList().get(0);
        initView();
    }

    private void initView() {
        ib_back = findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);

        et_bankcarduser = findViewById(R.id.et_bankcarduser);
        et_bankcarduser.setText(accountName);
        et_bankcard_number = findViewById(R.id.et_bankcard_number);
        et_bankcard_number.setText(accountNo);

        tv_bankcard_type = findViewById(R.id.tv_bankcard_type);
        tv_bankcard_type.setText(bankName);

        ll_banktype = findViewById(R.id.ll_banktype);
        ll_banktype.setOnClickListener(this);

        bankcard_commit_btn = findViewById(R.id.bankcard_commit_btn);
        bankcard_commit_btn.setOnClickListener(this);

        ll_banktype_add = findViewById(R.id.ll_banktype_add);

        et_bankcard_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Worked example: clearing the number field shows the disabled image and sets
                // enable to false. Typing a digit with a bank already chosen re-enables it.
                if ("".equals(et_bankcard_number.getText().toString())  || "".equals(bankName)){
                    bankcard_commit_btn.setBackgroundResource(R.mipmap.submit_dis);
                    enable = false;
                }else{
                    bankcard_commit_btn.setBackgroundResource(R.mipmap.submit_en);
                    enable = true;
                }
            }
        });

        // When either starting value is empty, the button keeps its layout look and enable stays
        // false until the user edits the number or picks a bank.
        if ("".equals(accountNo)  || "".equals(bankName)){

        }else{
            bankcard_commit_btn.setBackgroundResource(R.mipmap.submit_en);
            enable = true;
        }

        getBankType();
    }

    private void instruction() {
        final BankCardDialog dialog = new BankCardDialog(this, R.style.Theme_dialog, SimpleDialog.TYPE_TWO_BT, "持卡人说明");
        dialog.show();
        // Not cancelable, so only the two buttons, which both just dismiss, can close the dialog.
        dialog.setCancelable(false);
        dialog.setMessage_1( "为了确保您的资金安全");
        dialog.setMessage_2( "只能添加当前持卡人的银行卡");
        dialog.setMessage_3( "如需添加其他持卡人的银行卡");
        dialog.setMessage_4( "请更换实名信息");
        dialog.setClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v == dialog.bt_cancel) {
                    dialog.dismiss();
                } else if (v == dialog.bt_confirm) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 保存银行卡号任务
     */
    private void setUserBankCard() {
        // checkInfo runs first, so a bad length shows its toast even while enable is false.
        // Example: a 15-digit number with a bank chosen is rejected with the toast and no request.
        if (checkInfo() && enable) {
            // A new task is built per save because an AsyncTask runs only once; taps during a
            // running save are ignored.
            if (setBankCardTask == null || setBankCardTask.getStatus() != AsyncTask.Status.RUNNING) {
                setBankCardTask = new SetBankCardTask(this);
                setBankCardTask.setMUrl("saveCardNo");
                setBankCardTask.setShowProgressDialog(true);
                setBankCardTask.setCallback(this);
                setBankCardTask.setAgentCode(ProfileManager.getInstance().getAgentCode(this));
                // The name sent is the stored user name, not the text in the name field.
                setBankCardTask.setAccountName(userInfo.getUserName()); //银行上预留姓名 userName
                setBankCardTask.setBankCode(bankCode);
                // The number is read from the field at commit time, while bankCode comes from the
                // extras or the last bank picked.
                setBankCardTask.setAccountNo(et_bankcard_number.getText().toString());
                setBankCardTask.execute();
            }
        }
    }

    /**
     * 检查数据
     */
    private boolean checkInfo() {
        String cardNumber = et_bankcard_number.getText().toString();
        // Only the length is checked, and any characters count. Examples: 16 or 21 characters
        // pass, while 22 are refused.
        if (cardNumber.length() < 16 || cardNumber.length() > 21) {
            Toast.makeText(this, "请输入16-21位银行卡号", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * 获取银行列表
     */
    private void getBankType() {
        // Runs once from initView. The progress dialog stays over the screen while the list loads.
        if (getBankTypeTask==null || getBankTypeTask.getStatus() != AsyncTask.Status.RUNNING) {
            getBankTypeTask =new GetBankTypeTask(this);
            getBankTypeTask.setMUrl("queryBankList");
            getBankTypeTask.setCallback(this);
            getBankTypeTask.setShowProgressDialog(true);
            getBankTypeTask.execute();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        if (v == ib_back) {
            finish();
        }else if(v == ll_banktype){
            // The popup gets the current bList, so it reflects the bank query only once that has
            // succeeded.
            final SelectBankTypePopup spp = new SelectBankTypePopup(this, bList);
            spp.showPopup(ll_banktype_add);
            spp.setOnClickFlagDialogListener(new SelectBankTypePopup.OnClickFlagDialogListener() {
                @Override
                public void getBankType(String bankname, String code) {
                    // Choosing a bank updates the enable flag from the number and bank name, as
                    // the number text watcher does.
                    bankName = bankname;
                    bankCode = code;
                    tv_bankcard_type.setText(bankName);
                    enable = !"".equals(et_bankcard_number.getText().toString()) && !"".equals(bankName);
                    bankcard_commit_btn.setBackgroundResource(enable ? R.mipmap.submit_en : R.mipmap.submit_dis);
                    spp.dismiss();
                }
            });
        }else if (v == bankcard_commit_btn) {
            setUserBankCard();
        }else if (v == iv_introduce) {
            instruction();
        }

    }

    private boolean isNumeric(String str){
        // Scans from the last character to the first and accepts only digits (Character.isDigit,
        // which includes non-ASCII digits) and '.'; an empty string returns true.
        for(int i=str.length();--i>=0;){
            if (!(Character.isDigit(str.charAt(i))||str.charAt(i)=='.')){
                return false;
            }
        }
        return true;
    }

    @Override
    public void onSuccess(CommonTask task) {
        if (task instanceof GetBankTypeTask){
            // The popup built on the next tap uses this list.
            bList = getBankTypeTask.getrList();
            if (bList!=null&&bList.size()>0){
                System.out.println(bList.size());
            }
        }else if (task instanceof SetBankCardTask){
            // userInfos is the global list and userInfo is its first entry. Clearing before adding
            // it back keeps a single, updated entry instead of a duplicate. The local copy changes
            // only after the server accepted the save.
            userInfos = GlobalValueManager.getInstance(this).getUserInfoList();
            userInfos.clear();
            userInfo.setAccountNo(et_bankcard_number.getText().toString());
            userInfo.setAccountName(userInfo.getUserName());
            userInfo.setBankName(bankName);
            userInfo.setBankCode(bankCode);
            userInfos.add(userInfo);
            GlobalValueManager.getInstance(this).setUserInfoList(this);
            // The toast text comes from the task, looked up by its result code.
            Toast.makeText(PersonalBankCardActivity.this, setBankCardTask.getResultMsgByCode(setBankCardTask.getResultCode()), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFail(CommonTask task, Exception ex) {
        // A failed query leaves bList as it was. A failed save leaves userInfo and the global list
        // unchanged.
        if (task instanceof GetBankTypeTask){
            Toast.makeText(PersonalBankCardActivity.this, "查询银行列表失败", Toast.LENGTH_SHORT).show();
        }else if (task instanceof SetBankCardTask){
            Toast.makeText(PersonalBankCardActivity.this, "绑定银行卡失败", Toast.LENGTH_SHORT).show();
        }
    }
}
