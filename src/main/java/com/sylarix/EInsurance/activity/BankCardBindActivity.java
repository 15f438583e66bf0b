/*
 * Lets the user enter a bank card number and pick a bank, saves them through a server task, and
 * then switches to a card view made of a top and a bottom panel that slide into place. onCreate
 * reads the "isBankCard" and "oper" extras and the first cached UserInfo. initView wires the form,
 * builds four translate animations and queries the bank list. Each task started here reports back
 * to onSuccess or onFail, which branch on the task's type. After a successful save, the cached
 * user list is replaced with the edited UserInfo and the card panel is refilled; with oper "cash",
 * a sign-status query follows, and its result code picks the next screen.
 */
package com.sylarix.EInsurance.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.bean.BankCard;
import com.sylarix.EInsurance.bean.UserInfo;
import com.sylarix.EInsurance.dialog.BankCardDialog;
import com.sylarix.EInsurance.dialog.CheckDelDialog;
import com.sylarix.EInsurance.dialog.CheckToSignDialog;
import com.sylarix.EInsurance.dialog.SimpleDialog;
import com.sylarix.EInsurance.manager.GlobalValueManager;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.GetBankTypeTask;
import com.sylarix.EInsurance.req.QueryWhetherSignTask;
import com.sylarix.EInsurance.req.SetBankCardTask;
import com.sylarix.EInsurance.req.UpdateWithdrawalNumberTask;
import com.sylarix.EInsurance.util.DisplayUtil;
import com.sylarix.EInsurance.util.LoadImageUtil;
import com.sylarix.EInsurance.util.StatusBarUtil;
import com.sylarix.EInsurance.view.SelectBankTypePopup;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the callback for every request task it starts and as the click listener for each wired
 * view, so both dispatch methods compare their argument by type or by identity.
 */
public class BankCardBindActivity extends BaseActivity implements CommonTask.Callback, View.OnClickListener {
    private ImageButton ib_back;
    private Context mContext;
    /**
     * onSuccess compares this against "cash" and "bind"; any other value skips both of those
     * branches, but the card panel is still shown.
     */
    private String oper; //调用者：提现 或者 个人中心
    private EditText et_bankcard_number;
    private TextView tv_bankcard_type;
    private ImageView iv_banktip;
    private LinearLayout ll_selbank;
    private TextView tv_info_change_title, tv_title_card;
    private ImageView iv_deltip;
    private View h_line;
    private LinearLayout ll_changed_info, ll_bank_label;
    private RelativeLayout ll_banktype_add;
    private Button bankcard_commit_btn;
    private SetBankCardTask setBankCardTask;
    private InputMethodManager manager;
    private List<UserInfo> userInfos;
    private UserInfo userInfo;
    private GetBankTypeTask getBankTypeTask;
    private UpdateWithdrawalNumberTask updateWithdrawalNumberTask;
    /**
     * Mirrors the submit button's image: true with submit_en, false with submit_dis. onClick sends
     * the save request only while it is true.
     */
    private boolean enable = false;
    /**
     * The account number shown masked in the card panel; it is seeded from the cached user info
     * and replaced after a successful save.
     */
    private String number = "";
    /**
     * Sent to the server on save and used as the lookup key into bList when filling the card
     * panel.
     */
    private String bankCode = "";
    private String bankName = "";
    private String bankIcon = "";
    private Typeface typeFace;
    /**
     * Starts empty and is replaced by the bank list task's result, so the bank picker shows
     * nothing until that query succeeds.
     */
    private List<BankCard> bList = new ArrayList<BankCard>();
    private QueryWhetherSignTask queryWhetherSignTask;
    private View v_top, v_bottom;
    private TextView tv_title, tv_content, tv_oper;
    private ImageView iv_icon;
    /**
     * Filled once in onCreate; every panel size and animation offset below is derived from its
     * width and height.
     */
    private DisplayMetrics dm;
    /**
     * The "up" pair moves the top panel between 115dp above its place and its place. The "down"
     * pair moves the bottom panel between screen height minus 115dp and its place; the "back"
     * variants run each move in reverse.
     */
    private TranslateAnimation tr_animation_up;
    private TranslateAnimation tr_animation_up_back;
    private TranslateAnimation tr_animation_down;
    private TranslateAnimation tr_animation_down_back;
    /**
     * "Y" 表示已绑定银行卡
     */
    private String isBankCard;
    private TextView iv_introduce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This font is applied only to the masked card number in the card panel.
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/din_bold.otf");
        //绑定个人银行卡
        setContentView(R.layout.activity_bindcard_layout);
        YCAppBar.setStatusBarColor(this, ContextCompat.getColor(this,R.color.transparent));
        StatusBarUtil.setStatusBarTranslucent(this, false);
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The launching intent must carry an extras bundle; without one, getExtras() returns null
        // and this line throws.
        isBankCard = getIntent().getExtras().getString("isBankCard");
        oper = getIntent().getExtras().getString("oper");
        mContext = getApplicationContext();
        // Requires a non-empty cached user list. The same UserInfo object is later edited in place
        // and put back into the list after a save.
        userInfo = GlobalValueManager.getInstance(BankCardBindActivity.this).getUserInfoList().get(0);
        number = userInfo.getAccountNo();
        bankCode = userInfo.getBankCode();
        bankName = userInfo.getBankName();
        initView();//初始化控件
    }

    private void initView() {
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);

        iv_banktip = (ImageView) findViewById(R.id.iv_banktip);
        iv_banktip.setOnClickListener(this);

        ll_selbank = (LinearLayout) findViewById(R.id.ll_selbank);
        ll_selbank.setOnClickListener(this);

        iv_deltip = (ImageView) findViewById(R.id.iv_deltip);
        iv_deltip.setOnClickListener(this);

        ll_changed_info = (LinearLayout) findViewById(R.id.ll_changed_info);
        h_line = (View) findViewById(R.id.h_line);
        ll_bank_label = (LinearLayout) findViewById(R.id.ll_bank_label);

        tv_title_card = (TextView) findViewById(R.id.tv_title_card);

        et_bankcard_number = (EditText) findViewById(R.id.et_bankcard_number);
        et_bankcard_number.setText(userInfo.getAccountNo());
        // The delete icon appears only when a cached number was prefilled; afterwards the watcher
        // below keeps it in step with the text.
        if (!"".equals(et_bankcard_number.getText().toString())) {
            iv_deltip.setVisibility(View.VISIBLE);
        }
        et_bankcard_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!"".equals(et_bankcard_number.getText().toString())) {
                    iv_deltip.setVisibility(View.VISIBLE);//显示
                } else {
                    iv_deltip.setVisibility(View.GONE);//隐藏
                }
                // This only turns the button on, and only once a bank name is also known; turning
                // it off is left to checkInfo and the delete icon.
                if (!"".equals(et_bankcard_number.getText().toString())
                        && !"".equals(bankName)) {
                    bankcard_commit_btn.setBackgroundResource(R.mipmap.submit_en);
                    enable = true;
                }
            }
        });

        tv_bankcard_type = (TextView) findViewById(R.id.tv_bankcard_type);
        // The hint is replaced only when the cached user already has a bank name, so a first-time
        // user still sees the layout's hint.
        if (!"".equals(userInfo.getBankName())) {
            tv_bankcard_type.setHint("");
            tv_bankcard_type.setText(userInfo.getBankName());
        }
        bankcard_commit_btn = (Button) findViewById(R.id.bankcard_commit_btn);
        bankcard_commit_btn.setOnClickListener(this);

        ll_banktype_add = (RelativeLayout) findViewById(R.id.ll_banktype_add);
        // Looks up the same view id as tv_title_card, so both fields refer to one TextView.
        tv_info_change_title = (TextView) findViewById(R.id.tv_title_card);
        bankName = userInfo.getBankName();

        bankCode = userInfo.getBankCode();
        // The starting button state comes from the isBankCard extra, not from whether the
        // prefilled fields are empty.
        if (!"Y" .equals(isBankCard)) {
            bankcard_commit_btn.setBackgroundResource(R.mipmap.submit_dis);
            enable = false;
        } else {
            bankcard_commit_btn.setBackgroundResource(R.mipmap.submit_en);
            enable = true;
        }

        //绑定我的银行卡
        v_top = findViewById(R.id.layout_top);
        v_bottom = findViewById(R.id.layout_bottom);
        tv_oper = (TextView) v_bottom.findViewById(R.id.tv_oper);
        tv_oper.setOnClickListener(this);
        tv_title = (TextView) v_bottom.findViewById(R.id.tv_title);
        tv_content = (TextView) v_bottom.findViewById(R.id.tv_content);
        iv_icon = (ImageView) v_bottom.findViewById(R.id.iv_icon);

        // The top panel is fixed at 115dp at the top of the screen. The bottom panel takes the
        // remaining height. For example, with heightPixels 1920 and 115dp equal to 345px, the
        // bottom panel is 1575px tall.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.width = dm.widthPixels;
        params.height = DisplayUtil.dpToPx(this, 115);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        v_top.setLayoutParams(params);

        RelativeLayout.LayoutParams paramsBottom = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsBottom.width = dm.widthPixels;
        paramsBottom.height = dm.heightPixels - DisplayUtil.dpToPx(this, 115);
        paramsBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        v_bottom.setLayoutParams(paramsBottom);
        // Slides down from -115dp to 0, so the top panel drops in from above the screen; up_back
        // runs the reverse.
        tr_animation_up = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, -DisplayUtil.dpToPx(this, 115), Animation.ABSOLUTE, 0.0f);
        tr_animation_up_back = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, -DisplayUtil.dpToPx(this, 115));


        // Using the numbers above, this rises from 1575px below its place to 0, so the bottom
        // panel comes up from off screen; down_back runs the reverse.
        tr_animation_down = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, dm.heightPixels - DisplayUtil.dpToPx(this, 115), Animation.ABSOLUTE, 0.0f);
        tr_animation_down_back = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, dm.heightPixels - DisplayUtil.dpToPx(this, 115));


        tr_animation_down.setDuration(1000);
        tr_animation_down_back.setDuration(1000);
        tr_animation_up.setDuration(1000);
        tr_animation_up_back.setDuration(1000);
        // With fill-after set, each panel stays where its animation ended instead of snapping
        // back, so the "back" moves leave the panels off screen.
        tr_animation_down.setFillAfter(true);
        tr_animation_down_back.setFillAfter(true);
        tr_animation_up.setFillAfter(true);
        tr_animation_up_back.setFillAfter(true);
        // For an already bound card, the form is hidden and the card panel is shown at once,
        // without animation.
        if ("Y" .equals(isBankCard)) {
            h_line.setVisibility(View.GONE);
            ll_changed_info.setVisibility(View.GONE);
            bankcard_commit_btn.setVisibility(View.GONE);
            ll_bank_label.setVisibility(View.GONE);
            v_top.setVisibility(View.VISIBLE);
            v_bottom.setVisibility(View.VISIBLE);
        }

        // Runs in both modes; its success fills the card panel through viewBinkCard, even while
        // the form is visible.
        getBankType();

    }

    /**
     * 回到修改
     */
    private void backToModify() {
        // Both slide-outs are posted with a 100 ms delay. The listener set below is therefore
        // attached before tr_animation_down_back starts.
        v_top.postDelayed(new Runnable() {
            @Override
            public void run() {
                v_top.startAnimation(tr_animation_up_back);
            }
        }, 100);

        v_bottom.postDelayed(new Runnable() {
            @Override
            public void run() {
                v_bottom.startAnimation(tr_animation_down_back);
            }
        }, 100);

        tr_animation_down_back.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {


            }

            @Override
            public void onAnimationEnd(Animation animation) {


                // Only after the bottom panel has slid away are the form views restored and the
                // title reset.
                h_line.setVisibility(View.VISIBLE);
                ll_changed_info.setVisibility(View.VISIBLE);
                tv_title_card.setText("绑定银行卡");
                bankcard_commit_btn.setVisibility(View.VISIBLE);
                ll_bank_label.setVisibility(View.VISIBLE);
                // Places the bottom panel's bounds below the screen. With the numbers above, it
                // spans from 1920 to 3495.
                v_bottom.layout(0, dm.heightPixels, dm.widthPixels, dm.heightPixels * 2 - DisplayUtil.dpToPx(getApplicationContext(), 115));

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }


    /**
     * 持卡人说明弹框
     */
    private void instruction() {
        final BankCardDialog dialog = new BankCardDialog(BankCardBindActivity.this, R.style.Theme_dialog,
                SimpleDialog.TYPE_TWO_BT, "持卡人说明");
        dialog.show();
        // Set after show(); it makes the two buttons the only way to close the dialog, and both of
        // them just dismiss it.
        dialog.setCancelable(false);
        dialog.setMessage_1("为了确保您的资金安全");
        dialog.setMessage_2("只能添加当前持卡人的银行卡");
        dialog.setMessage_3("如需添加其他持卡人的银行卡");
        dialog.setMessage_4("请更换实名信息");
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
     * 用户修改银行卡信息
     */
    private void modifyUserBankCard() {
        // On success, this edit path goes directly to the sign-status query; it does not show the
        // card panel.
        if (checkInfo()) {
            // An AsyncTask can execute only once, so a finished task is replaced by a new one. A
            // task still RUNNING blocks a second request instead.
            if (updateWithdrawalNumberTask == null || updateWithdrawalNumberTask.getStatus() != AsyncTask.Status.RUNNING) {
                updateWithdrawalNumberTask = new UpdateWithdrawalNumberTask(this);
                updateWithdrawalNumberTask.setMUrl("updateWithdrawalNumber");
                updateWithdrawalNumberTask.setShowProgressDialog(true);
                updateWithdrawalNumberTask.setCallback(this);
                updateWithdrawalNumberTask.setAgentCode(ProfileManager.getInstance().getAgentCode(this));
                updateWithdrawalNumberTask.setChannel("BankCard");
                // The bank code is passed as the account, and the typed text is passed as the
                // number.
                updateWithdrawalNumberTask.setAccount(bankCode);
                updateWithdrawalNumberTask.setNumber(et_bankcard_number.getText().toString());
                updateWithdrawalNumberTask.execute();
            }
        }
    }

    /**
     * 设置银行卡
     */
    private void setUserBankCard() {
        // Validates the input, then sends the user's name, the chosen bank code and the typed
        // number to "saveCardNo".
        if (checkInfo()) {
            if (setBankCardTask == null || setBankCardTask.getStatus() != AsyncTask.Status.RUNNING) {
                setBankCardTask = new SetBankCardTask(this);
                setBankCardTask.setMUrl("saveCardNo");
                setBankCardTask.setShowProgressDialog(true);
                setBankCardTask.setCallback(this);
                setBankCardTask.setAgentCode(ProfileManager.getInstance().getAgentCode(this));
                setBankCardTask.setAccountName(userInfo.getUserName());
                setBankCardTask.setBankCode(bankCode);
                setBankCardTask.setAccountNo(et_bankcard_number.getText().toString());
                setBankCardTask.execute();
            }
        }
    }

    /**
     * 判断信息是否准确
     */
    private boolean checkInfo() {

        // An empty field disables the button. A length from 16 to 19 inclusive enables it. Any
        // other length shows a toast and clears enable but leaves the button image as it was. For
        // example, 15 characters is rejected and 19 is accepted; the characters themselves are not
        // checked.
        if ("".equals(et_bankcard_number.getText().toString())) {
            enable = false;
            bankcard_commit_btn.setBackgroundResource(R.mipmap.submit_dis);
            return false;
        } else {
            if (et_bankcard_number.getText().toString().length() >= 16
                    && et_bankcard_number.getText().toString().length() <= 19) {
                enable = true;
                bankcard_commit_btn.setBackgroundResource(R.mipmap.submit_en);
                return true;
            } else {
                enable = false;
                Toast.makeText(this, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u94f6\u884c\u5361\u53f7", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
    }

    /**
     * 查询银行列表
     */
    private void getBankType() {
        // The guard stops a second bank list query while one is still running.
        if (getBankTypeTask == null || getBankTypeTask.getStatus() != AsyncTask.Status.RUNNING) {
            getBankTypeTask = new GetBankTypeTask(this);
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
        } else if (v == ll_selbank) {
            // The popup gets the current bList, which is still the empty initial list if the bank
            // query has not returned.
            final SelectBankTypePopup spp = new SelectBankTypePopup(this,
                    bList);
            spp.showPopup(ll_banktype_add);
            spp.setOnClickFlagDialogListener(new SelectBankTypePopup.OnClickFlagDialogListener() {
                @Override
                public void getBankType(String bankName, String bankCode) {
                    // The popup's parameters shadow the fields, so the outer-instance prefix is
                    // what updates the activity's state.
                    BankCardBindActivity.this.bankName = bankName;
                    BankCardBindActivity.this.bankCode = bankCode;
                    tv_bankcard_type.setHint("");
                    tv_bankcard_type.setText(bankName);
                    if (!"".equals(et_bankcard_number.getText().toString())
                            && !"".equals(BankCardBindActivity.this.bankName)) {
                        bankcard_commit_btn.setBackgroundResource(R.mipmap.submit_en);
                        enable = true;
                    }
                    spp.dismiss();
                }
            });
        } else if (v == bankcard_commit_btn) {
            // Even when enabled, setUserBankCard runs checkInfo again, which can still reject the
            // length.
            if (enable) {
                setUserBankCard();
            }
        } else if (v == iv_introduce) {
            instruction();
        } else if (v == tv_oper) {
            backToModify();
        } else if (v == iv_banktip) {
            toSupportBank();
        } else if (v == iv_deltip) {
            // Clearing the text also fires the watcher, which hides the icon as well; the explicit
            // hide below repeats that.
            et_bankcard_number.setText("");
            bankcard_commit_btn.setBackgroundResource(R.mipmap.submit_dis);
            enable = false;
            iv_deltip.setVisibility(View.GONE);
        }
    }

    public void toSupportBank() {
        Intent intent = new Intent(this, SurpportBankActivity.class);
        startActivity(intent);
    }

    /**
     * 提现时判断是否签约，未签约弹出框提示前去签约
     */
    public void showCheckToSignDialog(String msg) {
        // The caller's message becomes the title; only the confirm button goes on to the sign
        // screen.
        final CheckToSignDialog sd = new CheckToSignDialog(BankCardBindActivity.this,
                R.style.Theme_dialog, CheckDelDialog.TYPE_TWO_BT);
        sd.show();
        sd.setTitle(msg);
        sd.setMessage("您尚未完成支付签约，无法使用提现功能是否进行签约");
        sd.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == sd.bt_cancel) {
                    sd.dismiss();
                } else if (v == sd.bt_confirm) {
                    sd.dismiss();
                    toSign();
                }
            }
        });
    }

    /**
     * 进入签约
     */
    public void toSign() {
        Intent intent = new Intent(this, SignPartOneActivity.class);
        startActivity(intent);
    }

    /**
     * Scans from the last character backward and accepts only digits and '.'. For example,
     * "12.3.4" returns true, and an empty string returns true because the loop body never runs.
     */
    private boolean isNumeric(String str) {
        int i = str.length();

        while (--i >= 0) {
            if (!Character.isDigit(str.charAt(i)) && !(str.charAt(i) == '.')) {
                return false;
            }
        }
        return true;
    }

    /**
     * 填充信息
     */
    public void viewBinkCard(){
        // Takes the first bank whose code value matches bankCode. If none matches, bankName and
        // bankIcon keep their previous values; bankIcon starts as an empty string.
        for(int i=0;i<bList.size();i++){
            if(bankCode.equals(bList.get(i).getCodeValue())){
                bankName = bList.get(i).getCodeName();
                bankIcon = bList.get(i).getBankIcon();
                break;
            }
        }
        LoadImageUtil.displayRoundImage(bankIcon, iv_icon, this, R.drawable.rect_b5b5b5, 0);
        tv_title.setText(bankName);
        // Only numbers longer than 10 characters are masked to the last four, for example
        // "6222021234567890" becomes "****7890". Shorter numbers leave tv_content unchanged.
        if (number.length() > 10) {
            tv_content.setTypeface(typeFace);
            tv_content.setText("****" + number.substring(number.length() - 4));
        }
    }
    @Override
    public void onSuccess(CommonTask task) {
        if (task instanceof GetBankTypeTask) {
            // Reads the list from the field rather than the task argument; they are the same
            // object here because only getBankType creates this task type.
            bList = getBankTypeTask.getrList();
            if (bList != null && bList.size() > 0) {
                System.out.println(bList.size());
            }
            viewBinkCard();


        } else if (task instanceof SetBankCardTask) {
            // Empties the shared cached list and adds back the edited UserInfo, so the list then
            // holds exactly one entry. That entry is the same object read in onCreate.
            userInfos = GlobalValueManager.getInstance(BankCardBindActivity.this).getUserInfoList();
            userInfos.clear();

            userInfo.setAccountNo(et_bankcard_number.getText().toString());
            userInfo.setAccountName(userInfo.getUserName());
            userInfo.setBankName(bankName);
            userInfo.setBankCode(bankCode);
            userInfos.add(userInfo);

            // number is refreshed before viewBinkCard so that the masked display shows the newly
            // saved card.
            number = userInfo.getAccountNo();
            viewBinkCard();
            GlobalValueManager.getInstance(BankCardBindActivity.this).setUserInfoList(this);
            // "cash" continues to the sign-status query. "bind" shows a toast only for a first
            // binding. In every case the view then switches to the card panel.
            if ("cash" .equals(oper)) {
                checkSign();
            } else if ("bind" .equals(oper)) {
                if (!"Y" .equals(isBankCard)) {
                    Toast.makeText(this, "\u7ed1\u5361\u6210\u529f", Toast.LENGTH_SHORT).show();
                }
            }
            to_mycard();

        } else if (task instanceof UpdateWithdrawalNumberTask) {//修改银行卡信息
            checkSign();
        } else if (task instanceof QueryWhetherSignTask) {//判断是否签约
            // Each result code opens a different screen, and 25026 shows the sign dialog with a
            // title that depends on isBankCard. Any other code does nothing.
            if ("25024" .equals(queryWhetherSignTask.getResultCode())) {
                Intent intent = new Intent(BankCardBindActivity.this, ExchangeActivity.class);
                startActivity(intent);
            } else if ("25023" .equals(queryWhetherSignTask.getResultCode())) {// 签约中
                Intent intent = new Intent(BankCardBindActivity.this, SigningActivity.class);
                startActivity(intent);

            } else if ("25025" .equals(queryWhetherSignTask.getResultCode())) {// 签约失败
                Intent intent = new Intent(BankCardBindActivity.this, SignFailActivity.class);
                startActivity(intent);
            } else if ("25026" .equals(queryWhetherSignTask.getResultCode())) {// 未签约
                if ("Y" .equals(isBankCard)) {
                    //提示
                    showCheckToSignDialog("修改成功");
                } else {
                    showCheckToSignDialog("绑定成功");
                }
            }


        }
    }

    /**
     * The form views are hidden at once. After 100 ms, both panels become visible and slide in,
     * the top one from above and the bottom one from below.
     */
    public void to_mycard() {
        h_line.setVisibility(View.GONE);
        ll_changed_info.setVisibility(View.GONE);
        bankcard_commit_btn.setVisibility(View.GONE);
        ll_bank_label.setVisibility(View.GONE);
        v_top.postDelayed(new Runnable() {
            @Override
            public void run() {
                v_top.setVisibility(View.VISIBLE);
                v_top.startAnimation(tr_animation_up);
            }
        }, 100);

        v_bottom.postDelayed(new Runnable() {
            @Override
            public void run() {
                v_bottom.setVisibility(View.VISIBLE);
                v_bottom.startAnimation(tr_animation_down);

            }
        }, 100);

        // The listener is set before the posted runnables start the animation, so its end callback
        // fires for this run.
        tr_animation_up.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Fixes the bottom panel's bounds just under the top panel. With the numbers
                // above, it spans from 345 to 1920.
                v_bottom.layout(0, DisplayUtil.dpToPx(getApplicationContext(), 115), dm.widthPixels, dm.heightPixels);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 查询是否签约
     */
    private void checkSign() {
        // The guard stops a second sign query while one is running; a result arrives through
        // onSuccess as QueryWhetherSignTask.
        if (queryWhetherSignTask == null || queryWhetherSignTask.getStatus() != AsyncTask.Status.RUNNING) {
            queryWhetherSignTask = new QueryWhetherSignTask(this);
            queryWhetherSignTask.setMUrl("queryWhetherSign");
            queryWhetherSignTask.setShowProgressDialog(true);
            queryWhetherSignTask.setCallback(this);
            queryWhetherSignTask.setAgentCode(ProfileManager.getInstance().getAgentCode(this));
            queryWhetherSignTask.execute();
        }
    }

    @Override
    public void onFail(CommonTask task, Exception e) {
        // Each failure only shows a toast for its task type. No field, button state or cached user
        // info is changed.
        if (task instanceof GetBankTypeTask) {
            Toast.makeText(this, "\u67e5\u8be2\u94f6\u884c\u5217\u8868\u5931\u8d25", Toast.LENGTH_SHORT).show();
        } else if (task instanceof SetBankCardTask) {
            Toast.makeText(this, "\u7ed1\u5b9a\u94f6\u884c\u5361\u5931\u8d25", Toast.LENGTH_SHORT).show();
        } else if (task instanceof UpdateWithdrawalNumberTask) {
            Toast.makeText(this, "\u4fee\u6539\u94f6\u884c\u5361\u5931\u8d25", Toast.LENGTH_SHORT).show();
        } else if (task instanceof QueryWhetherSignTask) {
            Toast.makeText(this, "\u67e5\u8be2\u662f\u5426\u7b7e\u7ea6\u5931\u8d25", Toast.LENGTH_SHORT).show();
        }
    }
}
