/*
 * Drives the registration form: it validates input, requests a verification code for the phone,
 * checks single fields with the server when they lose focus, and submits the registration.
 * initView adds focus listeners that call checkAgent. It also adds text watchers that recolour the
 * register button, and resetRegistStat repeats their rule when the agreement checkbox changes.
 * getVerifycode starts GetPhoneCodeTask and a one-second countdown. The pinCodeId that onSuccess
 * stores is later sent by register. Every task reports to onSuccess or onFail, which branch on the
 * task type and read the shared fields index, pinCodeId and agentCode.
 */
package com.sylarix.EInsurance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.manager.GlobalValueManager;
import com.sylarix.EInsurance.req.CheckAgentTask;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.GetPhoneCodeTask;
import com.sylarix.EInsurance.req.RegisterTask;
import com.sylarix.EInsurance.view.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册界面
 */

public class RegisterActivity extends BaseActivity implements CommonTask.Callback,View.OnClickListener {
    private EditText truename_et;
    private EditText id_card_et;
    private EditText certificate_number_et;
    private EditText et_phonenumber;
    private EditText identify_et;
    private TextView tv_read;
    private Button btn_register;
    private ImageView iv_check;
    private RegisterTask registerTask;
    private ImageButton ib_back;
    private GetPhoneCodeTask getPhoneCodeTask;
    private CheckAgentTask checkAgentTask;
    private TextView tv_tologin;
    private TextView tv_getverifycode;

    /**
     * Seconds left on the verification-code countdown. getVerifycode resets it to 60, and each
     * timer tick decrements it.
     */
    private int time = 60;
    private TimerTask task;
    /**
     * One Timer serves every countdown. Each request schedules a fresh TimerTask because a
     * TimerTask cannot be scheduled twice.
     */
    private Timer timer = new Timer();
    private String phoneNum;
    /**
     * Records which field last lost focus and started checkAgent: 1 for the ID card, 2 for the
     * licence number, 3 for the phone. onSuccess reads it to decide which field gets focus back.
     */
    private int index = 0;
    private String idcardNum;
    private String certificateNumber;
    private String trueName;
    private String identify;
    /**
     * Stays null until GetPhoneCodeTask succeeds. The code field's focus listener warns while it
     * is null, and register sends it together with the typed code.
     */
    private String pinCodeId;
    /**
     * Stored from RegisterTask in onSuccess and passed to the next screen by uploadImg.
     */
    private String agentCode;
    /**
     * Tracks whether the register button shows its enabled background. Each text watcher and
     * resetRegistStat recompute it.
     */
    private boolean enable=false;
    /**
     * Agreement checkbox state, starting true. register refuses to submit while it is false.
     */
    private boolean checked=true;
    /**
     * getSpan joins tip1 to tip5 in order. tip2 and tip4 become the clickable titles, so their
     * lengths fix the span offsets.
     */
    private String tip1="我已同意并阅读";
    private String tip2="《示例保险经纪有限公司代理合同》";
    private String tip3="、";
    private String tip4="《示例承诺书》";
    private String tip5="中述所有相关事项";

    //手机号码
    private boolean isValidPhone(String phoneNum) {
        // An empty field gets its own message before the pattern runs, so the user sees which
        // problem applies.
        if (TextUtils.isEmpty(phoneNum)){
            Toast.makeText(this, R.string.phone_null, Toast.LENGTH_SHORT).show();
            return false;
        }else {
            // Requires exactly 11 characters: a leading 1, one character from the second set, then
            // nine digits. matches() tests the whole string, so extra characters fail.
            if (!phoneNum.matches("[1]{1}[3,4,5,6,7,8,9]{1}[0-9]{9}")) {
                Toast.makeText(this, R.string.account_phone_wrong, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }
    //身份证号码格式验证
    private boolean isValidIDCard(String idcardNum) {
        if (TextUtils.isEmpty(idcardNum)){
            Toast.makeText(this, R.string.idcard_null, Toast.LENGTH_SHORT).show();
            return false;
        }else {
            // Accepts either of two forms. The first has 18 characters: six digits not starting
            // with 0, a year beginning 18, 19, 2 or 3, month, day, three digits, then a digit or
            // X/x. The second is 15 digits with a two-digit year. Failing both shows one message.
            if (!idcardNum.matches("^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$")&&
                    !idcardNum.matches("^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$")) {
                Toast.makeText(this, R.string.idcard_wrong, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }
    //店员姓名验证
    private boolean isValidTrueName(String trueName) {
        if (TextUtils.isEmpty(trueName)){
            Toast.makeText(this, R.string.name_null, Toast.LENGTH_SHORT).show();
            return false;
        }else {
            // Length is checked first, so a name over 25 characters is rejected without running
            // the pattern.
            if (trueName.length()>25){
                Toast.makeText(this, R.string.name_wrong, Toast.LENGTH_SHORT).show();
                return false;
            }
            // Accepts either Chinese characters or Latin letters as two non-empty runs with at
            // most one separator between them: •, _ or -, and also a space for Latin names. A
            // single-character name therefore fails.
            if (!trueName.matches("^([\\u4e00-\\u9fa5]+[•_-]?+[\\u4e00-\\u9fa5]+)|([a-zA-Z]+[•_-[ ]]?+[a-zA-Z]+)$")) {
                Toast.makeText(this, R.string.name_wrong, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }
    //验证码
    private boolean isValidIdentify(String identify) {
        // Only emptiness is checked here. The typed code goes to the server together with
        // pinCodeId in register.
        if (TextUtils.isEmpty(identify)){
            Toast.makeText(this, R.string.yzm_null, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private boolean isValidCertificateNumber(String certificateNumber){
        // Only emptiness is checked. register does not call this validator.
        if (TextUtils.isEmpty(certificateNumber)){
            Toast.makeText(this, R.string.licence_null, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }


    public void initView() {
        iv_check = (ImageView) findViewById(R.id.iv_check);
        iv_check.setOnClickListener(this);
        tv_read = (TextView) findViewById(R.id.tv_read);
        // onClick has no case for tv_read, so a tap outside the two titles falls to the default
        // branch and does nothing.
        tv_read.setOnClickListener(this);
        // LinkMovementMethod is what dispatches taps to the ClickableSpans. The transparent
        // highlight hides the tap background on the link text.
        tv_read.setText(getSpan());
        tv_read.setMovementMethod(LinkMovementMethod.getInstance());
        tv_read.setHighlightColor(getResources().getColor(android.R.color.transparent));
        btn_register = (Button) findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);
        tv_tologin = (TextView) findViewById(R.id.tv_login);
        tv_tologin.setOnClickListener(this);
        tv_getverifycode = (TextView) findViewById(R.id.tv_getverifycode);
        tv_getverifycode.setOnClickListener(this);
        et_phonenumber = (EditText)findViewById(R.id.phone_number_et);
        // When the phone field loses focus with non-empty text, it is checked with the server
        // under index 3.
        et_phonenumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                System.out.println("do phone "+hasFocus);
                if (!hasFocus){
                    // index is set before the call so that onSuccess can return focus to this
                    // field if the server reports a problem.
                    index=3;
                    if(!"".equals(et_phonenumber.getText().toString())){
                        checkAgent(index,et_phonenumber.getText().toString());
                    }
                }
            }
        });
        truename_et = (EditText)findViewById(R.id.truename_et);
        certificate_number_et = (EditText) findViewById(R.id.certificate_number_et);
        // Same blur check for the licence number, recorded as index 2.
        certificate_number_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                System.out.println("do licence code "+hasFocus);
                if (!hasFocus){
                    index=2;
                    if(!"".equals(certificate_number_et.getText().toString())){
                        checkAgent(index,certificate_number_et.getText().toString());
                    }
                }
            }
        });
        id_card_et = (EditText) findViewById(R.id.id_card_et);
        // Same blur check for the ID card, recorded as index 1.
        id_card_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                System.out.println("do idcard "+hasFocus);
                if (!hasFocus){
                    index=1;
                    if(!"".equals(id_card_et.getText().toString())){
                        checkAgent(index,id_card_et.getText().toString());
                    }
                }
            }
        });

        identify_et = (EditText) findViewById(R.id.identify_et);
        // Gaining focus before any code request has succeeded only shows a warning; typing is
        // still allowed.
        identify_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    if (pinCodeId==null){
                        ToastUtils.showIconToast(getApplicationContext(), getApplicationContext().getString(R.string.yzm_req), ToastUtils.ToastTime.LENGTH_SHORT,R.mipmap.warn);
                    }
                }
            }
        });

        // Each of the four text watchers repeats resetRegistStat's rule. The button gets its
        // enabled background only when phone, name, ID card and code are all non-empty and the
        // checkbox is ticked. The licence number is not part of the rule.
        et_phonenumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!"".equals(et_phonenumber.getText().toString())&&
                        !"".equals(truename_et.getText().toString())&&
                        !"".equals(id_card_et.getText().toString())&&
                        !"".equals(identify_et.getText().toString())&&checked){
                    btn_register.setBackgroundResource(R.mipmap.btn_en);
                    enable=true;
                }else{
                    btn_register.setBackgroundResource(R.mipmap.btn_dis);
                    enable=false;
                }
            }
        });
        // Same rule, triggered by edits to the name.
        truename_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!"".equals(et_phonenumber.getText().toString())&&
                        !"".equals(truename_et.getText().toString())&&
                        !"".equals(id_card_et.getText().toString())&&
                        !"".equals(identify_et.getText().toString())&&checked){
                    btn_register.setBackgroundResource(R.mipmap.btn_en);
                    enable=true;
                }else{
                    btn_register.setBackgroundResource(R.mipmap.btn_dis);
                    enable=false;
                }
            }
        });
        // Same rule, triggered by edits to the ID card.
        id_card_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!"".equals(et_phonenumber.getText().toString())&&
                        !"".equals(truename_et.getText().toString())&&
                        !"".equals(id_card_et.getText().toString())&&
                        !"".equals(identify_et.getText().toString())&&checked){
                    btn_register.setBackgroundResource(R.mipmap.btn_en);
                    enable=true;
                }else{
                    btn_register.setBackgroundResource(R.mipmap.btn_dis);
                    enable=false;
                }
            }
        });
        // Same rule, triggered by edits to the code.
        identify_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!"".equals(et_phonenumber.getText().toString())&&
                        !"".equals(truename_et.getText().toString())&&
                        !"".equals(id_card_et.getText().toString())&&
                        !"".equals(identify_et.getText().toString())&&checked){
                    btn_register.setBackgroundResource(R.mipmap.btn_en);
                    enable=true;
                }else{
                    btn_register.setBackgroundResource(R.mipmap.btn_dis);
                    enable=false;
                }
            }
        });

        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);
    }

    /**
     * Builds the agreement sentence and makes the two document titles clickable. tip1 is 7
     * characters, tip2 16, tip3 1 and tip4 7. So the first title covers offsets 7 to 23 and the
     * second covers 24 to 31. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of a
     * link.
     */
    public SpannableString getSpan(){
        final SpannableString span = new SpannableString(tip1 + tip2 + tip3+tip4+tip5);
        View.OnClickListener listener1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
        View.OnClickListener listener2 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
        span.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Colours the link and removes the default underline of ClickableSpan.
                ds.setColor(getResources().getColor(R.color.ce82519));
                ds.setUnderlineText(false);
            }
            @Override
            public void onClick(View widget) {
                // The first title opens the remote PDF viewer.
                toShowPdf();
            }
        }, tip1.length(), tip1.length() + tip2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.ce82519));
                ds.setUnderlineText(false);
            }
            @Override
            public void onClick(View widget) {
                // The second title opens DocActivity.
                toShowDoc();
            }
        }, (tip1+tip2+tip3).length(), (tip1+tip2+tip3+tip4).length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
    public void toShowDoc(){
        Intent intent = new Intent(RegisterActivity.this, DocActivity.class);
        // DocActivity receives the static GlobalValueManager.Doc_url under the extra key "url".
        intent.putExtra("url", GlobalValueManager.Doc_url);
        startActivity(intent);
    }



    /**
     * Sends exactly one of ID card, licence number or phone, chosen by num (1, 2 or 3); the other
     * two are passed as null. Any other num sends all three as null.
     */
    public void checkAgent(int num,String paramOne){
        String cardNo = null;
        String licenceCode = null;
        String phone = null;
        if (num==1){
            cardNo = paramOne;
        }else if (num ==2){
            licenceCode = paramOne;
        }else if (num==3){
            phone = paramOne;
        }

        // A new check starts only when none is running, so a blur during a running check is
        // dropped rather than queued. The check runs without a progress dialog.
        if (checkAgentTask==null || checkAgentTask.getStatus()!= AsyncTask.Status.RUNNING){
            checkAgentTask = new CheckAgentTask(this);
            checkAgentTask.setCardNo(cardNo);
            checkAgentTask.setLicenceCode(licenceCode);
            checkAgentTask.setPhone(phone);
            checkAgentTask.setMUrl("checkAgent");
            checkAgentTask.setCallback(this);
            checkAgentTask.setShowProgressDialog(false);
            checkAgentTask.execute();
        }


    }
    public void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null when the window has no decor view yet; in that case no token
        // exists to hide the keyboard from.
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
    /**
     * Closes the screen like finish(); the View argument is not read.
     */
    public void finish(View view) {
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_back:
                // The keyboard is hidden before the window goes away.
                hideInput();
                finish();
                break;
            case R.id.tv_login:
                tologin();
                break;
            case R.id.iv_check:
                // Toggles the image and the flag, then calls resetRegistStat because changing the
                // checkbox triggers none of the text watchers.
                if (!checked){
                    iv_check.setImageResource(R.mipmap.radio_check_pressed);
                    checked=true;
                    this.resetRegistStat();
                }else {
                    iv_check.setImageResource(R.mipmap.radio_check_nor);
                    checked=false;
                    this.resetRegistStat();
                }
                break;
            case R.id.tv_getverifycode:
                getVerifycode();
                break;
            case R.id.btn_register:
                // Disabled before register() so repeated taps cannot start more submissions. It is
                // enabled again when validation fails in register, or when RegisterTask reports
                // back.
                btn_register.setClickable(false);
                register();
                break;
            default:
                break;
        }
    }

    /**
     * Applies the same enable rule as the text watchers. Only the background and enable change, so
     * a tap still reaches register, which validates again.
     */
    public void resetRegistStat(){
        if(!"".equals(et_phonenumber.getText().toString())&&
                !"".equals(truename_et.getText().toString())&&
                !"".equals(id_card_et.getText().toString())&&
                !"".equals(identify_et.getText().toString())&&checked){
            btn_register.setBackgroundResource(R.mipmap.btn_en);
            enable=true;
        }else{
            btn_register.setBackgroundResource(R.mipmap.btn_dis);
            enable=false;
        }
    }



    public void toShowPdf(){
        GlobalValueManager globalValueManager = GlobalValueManager.getInstance(this);
        String url = GlobalValueManager.Pdf_url;
        Intent intent = new Intent(RegisterActivity.this, RemotePDFActivity.class);
        // RemotePDFActivity receives the static GlobalValueManager.Pdf_url under the extra key
        // "pdfurl".
        intent.putExtra("pdfurl", url);
        startActivity(intent);
    }

    public void tologin(){
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        // Finishing after starting LoginActivity removes this screen from the back stack.
        this.finish();
    }

    public boolean checkPhone(){
        // Each check method copies its field into the matching member before validating, so the
        // member holds the text even when validation fails. The validator shows any error toast.
        phoneNum = et_phonenumber.getText().toString();
        if (isValidPhone(phoneNum)){
            return true;
        }
        return false;
    }

    public boolean checkIDCard(){
        idcardNum = id_card_et.getText().toString();
        if (isValidIDCard(idcardNum)){
            return true;
        }
        return false;
    }

    public boolean checkCertificateNumber(){
        certificateNumber = certificate_number_et.getText().toString();
        if (isValidCertificateNumber(certificateNumber)){
            return true;
        }
        return false;
    }

    public boolean checkIdentify(){
        identify = identify_et.getText().toString();
        if (isValidIdentify(identify)){
            return true;
        }
        return false;
    }

    public boolean checkTrueName(){
        trueName = truename_et.getText().toString();
        if (isValidTrueName(trueName)){
            return true;
        }
        return false;
    }

    public void getVerifycode(){
        // An invalid phone number stops here with the validator's toast, so neither the request
        // nor the countdown starts.
        if (checkPhone()){
            // Only one code request runs at a time. The countdown below starts whether or not a
            // new request was launched.
            if (getPhoneCodeTask==null || getPhoneCodeTask.getStatus()!= AsyncTask.Status.RUNNING){
                getPhoneCodeTask = new GetPhoneCodeTask(this);
                getPhoneCodeTask.setmPhoneNumber(et_phonenumber.getText().toString());
                getPhoneCodeTask.setMUrl("sendCheckCode");
                getPhoneCodeTask.setCallback(this);
                getPhoneCodeTask.setBusinessCode("register");
                getPhoneCodeTask.setSource("APP");
                getPhoneCodeTask.setShowProgressDialog(true);
                getPhoneCodeTask.execute();
            }
            // The link stays unclickable until the countdown reaches zero.
            tv_getverifycode.setClickable(false);
            task = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so the label update is posted to
                    // the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Starting from 60, the ticks show 60, 59 … 1. On the 61st tick time
                            // is 0, so the label resets, the link becomes clickable and the task
                            // cancels itself, leaving time at -1.
                            if (time<=0){
                                tv_getverifycode.setText("获取验证码");
                                tv_getverifycode.setClickable(true);
                                task.cancel();
                            }else {
                                tv_getverifycode.setText(time+"秒后可重新获取");
                            }
                            time--;
                        }
                    });
                }
            };
            // Reset before scheduling because a finished countdown leaves time at -1. The first
            // tick runs at once (delay 0), then one runs every 1000 ms.
            time = 60;
            timer.schedule(task,0,1000);
        }
    }

    //验证，身份证格式，手机格式，验证码，店员姓名
    public void register(){
        // Conditions short-circuit in the order checkbox, name, ID card, phone, code, so only the
        // first failing validator shows its toast. pinCodeId may still be null if no code request
        // succeeded.
        if (checked&&checkTrueName()&&checkIDCard()&&checkPhone()&&checkIdentify()){
        // A submission that is already running is not duplicated. The button then stays disabled
        // until that task calls back.
        if (registerTask==null || registerTask.getStatus()!= AsyncTask.Status.RUNNING){
                registerTask = new RegisterTask(this);
                registerTask.setMUrl("register");
                registerTask.setCallback(this);
                registerTask.setShowProgressDialog(true);
                registerTask.setName(truename_et.getText().toString());
                registerTask.setCardNo(id_card_et.getText().toString());
                registerTask.setLicenceCode(certificate_number_et.getText().toString());
                registerTask.setPhoneNum(et_phonenumber.getText().toString());
                registerTask.setPinCode(identify_et.getText().toString());
                registerTask.setPinCodeId(pinCodeId);
                registerTask.execute();
            }
        }else {
            // Validation failed, so the button disabled in onClick becomes clickable again.
            btn_register.setClickable(true);
        }
    }


    public void uploadImg(Object... params){
        //成功之后将获取到的agentcode传递到RegisterTwoActivity中去
        Intent intent = new Intent(RegisterActivity.this, RegisterTwoActivity.class);
        // agentCode is whatever RegisterTask last returned. params is not read, and this screen is
        // not finished, so back returns to it.
        intent.putExtra("agentcode", agentCode);
        startActivity(intent);

    }
    @Override
    public void onSuccess(CommonTask task) {
        if (task instanceof GetPhoneCodeTask){
            // Shows the server message for the result code and keeps pinCodeId for register and
            // for the code field's warning.
            ToastUtils.showIconToast(RegisterActivity.this, getPhoneCodeTask.getResultMsgByCode(getPhoneCodeTask.getResultCode()), ToastUtils.ToastTime.LENGTH_SHORT,R.mipmap.warn);
            pinCodeId = getPhoneCodeTask.getPinCodeId();
        }else if (task instanceof RegisterTask){
            // Re-enabled on every response so the user can retry. agentCode is stored in every
            // case, but the next screen opens only when the result code is "10011".
            btn_register.setClickable(true);
            ToastUtils.showIconToast(RegisterActivity.this, registerTask.getResultMsgByCode(registerTask.getResultCode()), ToastUtils.ToastTime.LENGTH_SHORT,R.mipmap.warn);
            agentCode = registerTask.getAgentCode();
            if ("10011".equals(registerTask.getResultCode())) {
                uploadImg();
            }
        }else if (task  instanceof CheckAgentTask){
            // Acts only when rCode is "20000". Result codes "20010", "20018" and "20019" show
            // nothing; any other code shows the server message and returns focus to the field
            // recorded in index.
            if ("20000".equals(checkAgentTask.getrCode())){
                if("20010".equals(checkAgentTask.getResultCode())||"20018".equals(checkAgentTask.getResultCode())||"20019".equals(checkAgentTask.getResultCode())){

                }else {
                    ToastUtils.showIconToast(this, checkAgentTask.getResultMsg(), ToastUtils.ToastTime.LENGTH_SHORT, R.mipmap.warn);
                    // requestFocus makes the focused field lose focus, whose listener overwrites
                    // index; else-if keeps a later branch from taking the focus back.
                    if (index==1){
                        id_card_et.requestFocus();
                    }else if (index==2){
                        certificate_number_et.requestFocus();
                    }else if (index==3){
                        et_phonenumber.requestFocus();
                    }
                }
            }
        }
    }

    @Override
    public void onFail(CommonTask task, Exception e) {
        // Each task type gets a fixed failure toast. Only a failed RegisterTask has to re-enable
        // its button, because the code link is governed by the countdown.
        if (task instanceof GetPhoneCodeTask){
            ToastUtils.showIconToast(RegisterActivity.this, "发送验证码失败！", ToastUtils.ToastTime.LENGTH_SHORT,R.mipmap.warn);
        }else if (task instanceof RegisterTask){
            btn_register.setClickable(true);
            ToastUtils.showIconToast(RegisterActivity.this, "注册失败！", ToastUtils.ToastTime.LENGTH_SHORT,R.mipmap.warn);
        }else if (task instanceof CheckAgentTask){
            ToastUtils.showIconToast(RegisterActivity.this, "校验失败！", ToastUtils.ToastTime.LENGTH_SHORT,R.mipmap.warn);
        }
    }
}
