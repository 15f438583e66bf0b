/*
 * Shows a form for creating a customer record or for viewing and editing an existing one, driven
 * by the launch extras. The "oper" extra picks the title and, for "create", hides the
 * communication and policy rows, while a non-empty cus_id starts a detail fetch. The fetch result
 * reaches onSuccess, and showCustomer then fills the views and the shared *_tip, region-code and
 * tag fields. Popups, the date dialog, the address picker and the label screen overwrite those
 * same fields. savecustomer validates the form, builds an UpCustomer from those fields and sends
 * it either as an alteration (cus_id set) or as a new manual import, and the task callbacks toast
 * and close the screen on success.
 */
package com.sylarix.EInsurance.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.bean.Customer;
import com.sylarix.EInsurance.bean.UpCustomer;
import com.sylarix.EInsurance.dialog.SelectDateDialog;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.req.AlterCustomerTask;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.GetCustomerInfoTask;
import com.sylarix.EInsurance.req.SetCustomerTask;
import com.sylarix.EInsurance.view.SelectCardTypePopup;
import com.sylarix.EInsurance.view.SelectSexPopup;
import com.sylarix.EInsurance.view.SelectValidPopup;
import com.sylarix.EInsurance.view.addr.AddressPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Serves as the callback for all three network tasks, as the click listener registered in initView
 * and as the receiver of chosen dates, choosing its work by which task or view reported.
 */
public class CustomerViewActivity extends BaseActivity implements
        CommonTask.Callback, View.OnClickListener, SelectDateDialog.SelectDateOnClickListener {
    /**
     * Each task field is kept so that a second request of the same kind is not started while one
     * is RUNNING, and onSuccess reads the fetch and create results back from these fields.
     */
    private GetCustomerInfoTask getCustomerDetailTask;
    private SetCustomerTask setCustomerTask;
    private AlterCustomerTask alterCustomerTask;
    private LinearLayout ll_expirydate;//证件有效日期
    private LinearLayout ll_cardtype_select;//证件类型
    private LinearLayout ll_sex;//性别
    private LinearLayout ll_born;
    private LinearLayout ll_newcustomer;
    private LinearLayout ll_clientlabel;//客户标签
    private LinearLayout ll_communication_content;//沟通内容信息
    private LinearLayout ll_clientcont;//客户保单信息
    private EditText truename_et, phone_et, idcard_number_et, height_et,
            weight_et, email_et, postdetailaddr_et;
    private TextView cardtype_et, expirydate_et, born_et, validity_et,
            tv_sex, tv_postaddr, tv_customer_save, tv_clientlabel, tv_communication_count
            ,tv_clientcont_count,tv_title;//证件类型，证件有效日期，出生日期，证件有效性，性别,地址,保存,客户标签,沟通信息条数,保单条数，标题
    private ImageButton newcustomer_back_ib;
    private TextView idtype_et;
    private TextView tv_errortip;
    /**
     * Holds today's date with a 1-based month; both date dialogs open on it, and it is never
     * changed after initView.
     */
    private int year, month, day;//日期
    /**
     * cardType_tip starts at "-1", which matches none of the codes "0"-"12", so the ID-card checks
     * stay off until a type is loaded or picked. Sex and validity start empty and both dates start
     * null. All five are sent as they stand by savecustomer.
     */
    private String cardType_tip = "-1", sex_tip = "", cardValidity_tip = "",
            expirydate_tip, born_tip;
    private Customer customer;

    /**
     * The list handed to the create request; savecustomer empties it and adds the single record
     * being saved each time.
     */
    private List customers;
    /**
     * Tag values loaded by showCustomer or returned by the label screen; they are sent unchanged
     * on save and are the inputs for the label text.
     */
    private String isStar,customerStatus,cusCharacteristic,consumptionLevel,userCustomTag,cusLabel;
    /**
     * Launch extras: cus_id decides both whether a fetch runs and whether a save alters or
     * creates, and customerCode goes to the three sub-screens and into the saved record.
     */
    private String cus_id,openId,customerCode,oper;
    private Calendar calendar;
    /**
     * Request code for the label screen; onActivityResult accepts a result only when it carries
     * this code together with result code 101.
     */
    private static final int REQUESTCODE = 100;
    /**
     * Region codes sent on save; set from the loaded record or from the popup picker, where
     * countryCode receives the picker's county code.
     */
    private String provinceCode;
    private String cityCode;
    private String countryCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newcustomer);
        // Extras are read only when present; without them all four stay null, so no title is set,
        // no fetch runs and a save takes the create path.
        if(getIntent().getExtras()!=null){
            cus_id = this.getIntent().getExtras().getString("cus_id");
            openId = this.getIntent().getExtras().getString("openId");
            customerCode = this.getIntent().getExtras().getString("customer_code");
            oper = this.getIntent().getExtras().getString("oper");
        }
        initView();
    }

    private void initView() {
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives 1-12; in January it reads 0 and month
        // becomes 1.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        tv_title=(TextView) findViewById(R.id.tv_title);
        customers = new ArrayList();
        ll_newcustomer = (LinearLayout) findViewById(R.id.ll_newcustomer);
        ll_expirydate = (LinearLayout) findViewById(R.id.ll_expirydate);
        ll_expirydate.setOnClickListener(this);
        ll_cardtype_select = (LinearLayout) findViewById(R.id.ll_cardtype_select);
        ll_cardtype_select.setOnClickListener(this);
        ll_born = (LinearLayout) findViewById(R.id.ll_born);
        ll_born.setOnClickListener(this);
        ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
        ll_sex.setOnClickListener(this);
        cardtype_et = (TextView) findViewById(R.id.cardtype_et);
        cardtype_et.setOnClickListener(this);
        expirydate_et = (TextView) findViewById(R.id.expirydate_et);
        expirydate_et.setOnClickListener(this);
        born_et = (TextView) findViewById(R.id.born_et);
        born_et.setOnClickListener(this);
        validity_et = (TextView) findViewById(R.id.validity_et);
        validity_et.setOnClickListener(this);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_sex.setOnClickListener(this);
        height_et = (EditText) findViewById(R.id.height_et);
        weight_et = (EditText) findViewById(R.id.weight_et);
        truename_et = (EditText) findViewById(R.id.truename_et);
        phone_et = (EditText) findViewById(R.id.phone_et);
        // Uses the same view id as cardtype_et, so both fields point at one view; the card type
        // label is written through this reference.
        idtype_et = (TextView) findViewById(R.id.cardtype_et);
        idcard_number_et = (EditText) findViewById(R.id.idcard_number_et);
        tv_errortip = (TextView) findViewById(R.id.error_tip);
        // Leaving the ID number field reruns checkCardNumber so the error tip follows what was
        // typed.
        idcard_number_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkCardNumber();
                }
            }
        });
        email_et = (EditText) findViewById(R.id.email_et);
        tv_postaddr = (TextView) findViewById(R.id.tv_postaddr);
        tv_postaddr.setOnClickListener(this);
        tv_customer_save = (TextView) findViewById(R.id.tv_customer_save);
        tv_customer_save.setOnClickListener(this);
        postdetailaddr_et = (EditText) findViewById(R.id.postdetailaddr_et);
        newcustomer_back_ib = (ImageButton) findViewById(R.id.newcustomer_back_ib);
        newcustomer_back_ib.setOnClickListener(this);
        tv_clientlabel = (TextView) findViewById(R.id.tv_clientlabel);
        //沟通信息条数
        tv_communication_count = (TextView) findViewById(R.id.tv_communication_count);
        //保单条数
        tv_clientcont_count = (TextView) findViewById(R.id.tv_clientcont_count);
        ll_clientlabel = (LinearLayout) findViewById(R.id.ll_clientlabel);
        ll_clientlabel.setOnClickListener(this);
        //沟通信息
        ll_communication_content = (LinearLayout) findViewById(R.id.ll_communication_content);
        ll_communication_content.setOnClickListener(this);
        //保单信息
        ll_clientcont = (LinearLayout) findViewById(R.id.ll_clientcont);
        ll_clientcont.setOnClickListener(this);
        // Only "create" hides the communication and policy rows; "new" just sets the same title
        // and leaves them visible, and "show" sets the detail title.
        if("create".equals(oper)){
            ll_communication_content.setVisibility(View.GONE);
            ll_clientcont.setVisibility(View.GONE);
            tv_title.setText("新建客户");
        }else if("show".equals(oper)){
            tv_title.setText("客户详情");
        }else if("new".equals(oper)){
            tv_title.setText("新建客户");
        }
        // Both counts start as "(0)" and are replaced by showCustomer when a record loads.
        tv_communication_count.setText("("+0+")");
        tv_clientcont_count.setText("("+0+")");
        // The fetch runs only for a usable id: null, the empty string and the literal text "null"
        // are all skipped.
        if(cus_id!=null&&!"null".equals(cus_id)&&!"".equals(cus_id)&&cus_id!=null){
            getCustomerDetail();
        }

        // The picker embedded in the layout takes only the address text from its result; its codes
        // are not stored in the region-code fields.
        AddressPickerView addressPickerView = (AddressPickerView) findViewById(R.id.apvAddress);
        addressPickerView.setOnAddressPickerSure(new AddressPickerView.OnAddressPickerSureListener() {
            @Override
            public void onSureClick(String address, String provinceCode, String cityCode, String countyCode) {
                tv_postaddr.setText(address);
            }

            @Override
            public void onCancelClick() {
            }
        });
    }

    /**
     * Starts a fetch unless one is already RUNNING, building a fresh task each time because an
     * AsyncTask instance can be executed only once. The result comes back through onSuccess or
     * onFail.
     */
    public void getCustomerDetail(){
        if (getCustomerDetailTask == null
                || getCustomerDetailTask.getStatus() != AsyncTask.Status.RUNNING) {
            getCustomerDetailTask = new GetCustomerInfoTask(this);
            getCustomerDetailTask.setCallback(this);
            getCustomerDetailTask.setMUrl("getCusInfo");
            // 设置进度对话框
            getCustomerDetailTask.setShowProgressDialog(true);
            getCustomerDetailTask.setCusId(cus_id);
            getCustomerDetailTask.setAgentCode(ProfileManager.getInstance().getAgentCode(this));
            getCustomerDetailTask.execute();
        }
    }
    /**
     * Shows the error tip only when the ID card type "0" is selected and the number is empty or
     * fits neither pattern; for any other type the tip is hidden. For example, six area digits
     * followed by 1990, 01, 01 and four more digits match the 18-digit pattern and hide the tip.
     */
    public void checkCardNumber() {
        if ("0".equals(cardType_tip)) {
            if ("".equals(idcard_number_et.getText().toString())) {
                tv_errortip.setVisibility(View.VISIBLE);
                return;
            }
            boolean id15 = idcard_number_et
                    .getText()
                    .toString()
                    .matches(
                            "^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$");
            boolean id18 = idcard_number_et
                    .getText()
                    .toString()
                    .matches(
                            "^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$");
            if (id15 || id18) {
                tv_errortip.setVisibility(View.INVISIBLE);
            } else {
                tv_errortip.setVisibility(View.VISIBLE);
            }
        } else {
            tv_errortip.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Dispatches on the task type. A create shows the server's message and closes only on code
     * "10011", a fetch fills the form only when a customer came back, and an alteration closes on
     * any success without reading a result code.
     */
    @Override
    public void onSuccess(CommonTask task) {
        if (task instanceof SetCustomerTask) {
            Toast.makeText(this, setCustomerTask.getResultMsg(),
                    Toast.LENGTH_SHORT).show();
            // Only "10011" counts as saved: it sets the profile refresh flag and closes, while any
            // other code leaves the form open after the toast so the user can edit and save again.
            if ("10011".equals(setCustomerTask.getResultCode())) {
                ProfileManager.getInstance().setToRefresh(this, "true");
                finish();
            }
        } else if (task instanceof GetCustomerInfoTask) {
            customer = getCustomerDetailTask.getCustomer();
            if(customer!=null) {
                showCustomer();
            }
        }else if (task instanceof AlterCustomerTask){
            Toast.makeText(this, "修改成功",
                    Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Copies the loaded customer into the views and into the fields savecustomer sends, so saving
     * an untouched form resends the stored values. It expects customer to be non-null, which
     * onSuccess checks before calling.
     */
    public void showCustomer(){
        isStar = customer.getIsStar();
        truename_et.setText(customer.getCustomerName());
        phone_et.setText(customer.getPhoneNum());
        // The stored number is shown whatever its length (a passport number is shorter than an ID
        // card's), so a save sends it back unchanged.
        if(customer.getCardNo()!=null){
            idcard_number_et.setText(customer.getCardNo());
        }
        height_et.setText(customer.getHeight());
        weight_et.setText(customer.getWeight());
        email_et.setText(customer.getEmail());
        // A non-empty province joins the three parts with hyphens ("A", "B", "C" gives "A-B-C");
        // an empty province joins them with spaces instead.
        if(!"".equals(customer.getProvince())){
            tv_postaddr.setText(customer.getProvince() + "-" + customer.getCity() + "-" + customer.getCountry());
        }else{
            tv_postaddr.setText(customer.getProvince() + " " + customer.getCity() + " " + customer.getCountry());
        }
        postdetailaddr_et.setText(customer.getDetailAddress());
        // Sex, validity and card type are set only for known codes; any other value leaves both
        // the view and its *_tip field unchanged, so their initial values are what a save would
        // send.
        if ("F".equals(customer.getSex())) {
            tv_sex.setText("女");
            sex_tip = "F";
        } else if ("M".equals(customer.getSex())) {
            tv_sex.setText("男");
            sex_tip = "M";
        }
        if ("0".equals(customer.getCardValidity())) {
            validity_et.setText("长期有效");
            cardValidity_tip = "0";
        } else if ("1".equals(customer.getCardValidity())) {
            validity_et.setText("短期有效");
            cardValidity_tip = "1";
        }
        // Codes "0" to "12" map to the string resources idcard_0 to idcard_12, the same mapping
        // selectCardType uses, so a loaded type and a picked type show the same label.
        if ("0".equals(customer.getCardType())) {
            idtype_et.setText(getString(R.string.idcard_0));
            cardType_tip = "0";
        } else if ("1".equals(customer.getCardType())) {
            idtype_et.setText(getString(R.string.idcard_1));
            cardType_tip = "1";
        } else if ("2".equals(customer.getCardType())) {
            idtype_et.setText(getString(R.string.idcard_2));
            cardType_tip = "2";
        } else if ("3".equals(customer.getCardType())) {
            idtype_et.setText(getString(R.string.idcard_3));
            cardType_tip = "3";
        } else if ("4".equals(customer.getCardType())) {
            idtype_et.setText(getString(R.string.idcard_4));
            cardType_tip = "4";
        } else if ("5".equals(customer.getCardType())) {
            idtype_et.setText(getString(R.string.idcard_5));
            cardType_tip = "5";
        } else if ("6".equals(customer.getCardType())) {
            idtype_et.setText(getString(R.string.idcard_6));
            cardType_tip = "6";
        } else if ("7".equals(customer.getCardType())) {
            idtype_et.setText(getString(R.string.idcard_7));
            cardType_tip = "7";
        } else if ("8".equals(customer.getCardType())) {
            idtype_et.setText(getString(R.string.idcard_8));
            cardType_tip = "8";
        } else if ("9".equals(customer.getCardType())) {
            idtype_et.setText(getString(R.string.idcard_9));
            cardType_tip = "9";
        } else if ("10".equals(customer.getCardType())) {
            idtype_et.setText(getString(R.string.idcard_10));
            cardType_tip = "10";
        } else if ("11".equals(customer.getCardType())) {
            idtype_et.setText(getString(R.string.idcard_11));
            cardType_tip = "11";
        } else if ("12".equals(customer.getCardType())) {
            idtype_et.setText(getString(R.string.idcard_12));
            cardType_tip = "12";
        }
        expirydate_et.setText(customer.getCardEndDate());
        expirydate_tip = customer.getCardEndDate();
        born_et.setText(customer.getBirthday());
        born_tip = customer.getBirthday();
        // The stored region codes are kept, so a save without the address popup sends them back.
        provinceCode = customer.getProvinceCode();
        cityCode = customer.getCityCode();
        countryCode = customer.getCountryCode();
        // The label text is rebuilt from nothing: each matching flag is appended in a fixed order
        // with ";" between entries, and the custom tag goes last. For example, isStar "Y", status
        // "02", level "HIGH" and tag "VIP" give "星标客户;待沟通;消费水平高;VIP".
        cusLabel=null;
        customerStatus = customer.getCustomerStatus();
        cusCharacteristic = customer.getCusCharacteristic();
        consumptionLevel = customer.getConsumptionLevel();
        userCustomTag = customer.getUserCustomTag();
        if("Y".equals(isStar)){
            cusLabel = (cusLabel==null?"星标客户":(cusLabel+";星标客户"));
        }
        // indexOf tests whether a code appears anywhere in the string, so a status such as "01,02"
        // adds both the intent and the pending-contact labels.
        if(customerStatus!=null&&customerStatus.indexOf("01")!=-1){
            cusLabel = (cusLabel==null?"意向客户":(cusLabel+";意向客户"));
        }
        if(customerStatus!=null&&customerStatus.indexOf("02")!=-1){
            cusLabel = (cusLabel==null?"待沟通":(cusLabel+";待沟通"));
        }
        if(cusCharacteristic!=null&&cusCharacteristic.indexOf("01")!=-1){
            cusLabel = (cusLabel==null?"有房产":(cusLabel+";有房产"));
        }
        if(cusCharacteristic!=null&&cusCharacteristic.indexOf("02")!=-1){
            cusLabel = (cusLabel==null?"有车":(cusLabel+";有车"));
        }
        if(cusCharacteristic!=null&&cusCharacteristic.indexOf("03")!=-1){
            cusLabel = (cusLabel==null?"有子女":(cusLabel+";有子女"));
        }
        if(cusCharacteristic!=null&&cusCharacteristic.indexOf("04")!=-1){
            cusLabel = (cusLabel==null?"有父母":(cusLabel+";有父母"));
        }
        if(consumptionLevel!=null&&consumptionLevel.indexOf("LOW")!=-1){
            cusLabel = (cusLabel==null?"消费水平低":(cusLabel+";消费水平低"));
        }
        if(consumptionLevel!=null&&consumptionLevel.indexOf("MEDIUM")!=-1){
            cusLabel = (cusLabel==null?"消费水平中":(cusLabel+";消费水平中"));
        }
        if(consumptionLevel!=null&&consumptionLevel.indexOf("HIGH")!=-1){
            cusLabel = (cusLabel==null?"消费水平高":(cusLabel+";消费水平高"));
        }
        cusLabel = (cusLabel==null?userCustomTag:(cusLabel+";"+userCustomTag));
        tv_clientlabel.setText(cusLabel);
        // A count is shown only when it is neither null nor the text "null"; otherwise "(0)" is
        // written back.
        if(!"null".equals(customer.getCommunicateNum())&&customer.getCommunicateNum()!=null){
            tv_communication_count.setText("("+customer.getCommunicateNum()+")");
        }else{
            tv_communication_count.setText("("+0+")");
        }
        if(!"null".equals(customer.getContNum())&&customer.getContNum()!=null){
            tv_clientcont_count.setText("("+customer.getContNum()+")");
        }else{
            tv_clientcont_count.setText("("+0+")");
        }

    }

    /**
     * Shows a failure toast for the task's type and changes no fields, so the form stays as typed
     * and the user can retry.
     */
    @Override
    public void onFail(CommonTask task, Exception e) {
        if (task instanceof SetCustomerTask) {
            Toast.makeText(this, "添加失败", Toast.LENGTH_SHORT).show();
        } else if (task instanceof GetCustomerInfoTask) {
            Toast.makeText(this, "查询失败！", Toast.LENGTH_SHORT).show();
        }else if (task instanceof AlterCustomerTask) {
            Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Matches the clicked view by identity. The sex and validity popups are handled inline and
     * write both the visible text and the matching *_tip value; clicks on views that match no
     * branch do nothing.
     */
    @Override
    public void onClick(View view) {
        if (view == cardtype_et) {
            selectCardType();
        } else if (view == expirydate_et) {
            selectExpiryDate();
        } else if (view == born_et) {
            selectBornDate();
        } else if (view == tv_postaddr) {
            showAddressPickerPop();
        } else if (view == tv_customer_save) {
            savecustomer();
        } else if (view == newcustomer_back_ib) {
            finish();
        } else if (view == tv_sex) {// 性别
            // Flag 0 selects "M" and flag 1 selects "F", each closing the popup; any other flag
            // leaves the popup open and the value unchanged.
            final SelectSexPopup spp = new SelectSexPopup(this);
            spp.showPopup(ll_newcustomer);
            spp.setOnClickFlagDialogListener(new SelectSexPopup.OnClickFlagDialogListener() {

                @Override
                public void getFlag(int flag) {
                    if (flag == 0) {
                        tv_sex.setText("男");
                        sex_tip = "M";
                        spp.dismiss();
                    } else if (flag == 1) {
                        tv_sex.setText("女");
                        sex_tip = "F";
                        spp.dismiss();
                    }
                }
            });
        } else if (view == validity_et) {// 证件有效性
            // Flag 0 stores validity "0" and flag 1 stores "1", matching the codes showCustomer
            // reads; any other flag keeps the popup open.
            final SelectValidPopup spp = new SelectValidPopup(this);
            spp.showPopup(ll_newcustomer);
            spp.setOnClickFlagDialogListener(new SelectValidPopup.OnClickFlagDialogListener() {

                @Override
                public void getFlag(int flag) {
                    if (flag == 0) {
                        validity_et.setText("长期有效");
                        cardValidity_tip = "0";
                        spp.dismiss();
                    } else if (flag == 1) {
                        validity_et.setText("短期有效");
                        cardValidity_tip = "1";
                        spp.dismiss();
                    }
                }
            });
        }else if(view == ll_clientlabel){
            // Started for a result so the edited tags come back through onActivityResult with
            // REQUESTCODE.
            Intent intent = new Intent(CustomerViewActivity.this,ClientLabelActivity.class);
            intent.putExtra("agentcode",ProfileManager.getInstance().getAgentCode(this));
            intent.putExtra("customercode",customerCode);
            startActivityForResult(intent,REQUESTCODE);
        }else if(view == ll_clientcont){
            Intent intent = new Intent(CustomerViewActivity.this,CustomerContActivity.class);
            intent.putExtra("customercode",customerCode);
            startActivity(intent);
        }else if(view == ll_communication_content){
            Intent intent = new Intent(CustomerViewActivity.this,TalkListActivity.class);
            intent.putExtra("customercode",customerCode);
            intent.putExtra("agentcode",ProfileManager.getInstance().getAgentCode(this));
            startActivity(intent);
        }

    }


    /**
     * Validates in order and stops at the first failure: name present, phone present, phone
     * pattern, ID number when type "0" is selected, then email when one is given. Only after all
     * pass is the record built and a request started.
     */
    public void savecustomer() {
        if ("".equals(truename_et.getText().toString())) {
            Toast.makeText(this, R.string.name_notnull_tip, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        if ("".equals(phone_et.getText().toString())) {
            Toast.makeText(this, R.string.phone_notnull_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        // Requires eleven characters, a leading 1 and a second digit from 3 to 9: "13800000000"
        // passes, while "12800000000" fails at the second digit and a ten-digit number fails on
        // length.
        if(!phone_et.getText().toString().matches("[1]{1}[3,4,5,6,7,8,9]{1}[0-9]{9}")){
            Toast.makeText(this, R.string.account_user_name_is_wrong, Toast.LENGTH_SHORT).show();
            return;
        }
        if ("0".equals(cardType_tip)) {
            // An empty number with the ID card type stops the save without a toast; the error tip
            // from checkCardNumber is the only feedback in that case.
            if ("".equals(idcard_number_et.getText().toString())) {
                return;
            }
            // The 15-digit form is 6 area digits, a 2-digit year, month 01-12, day 01-31 and 3
            // more digits. The 18-digit form uses a 4-digit year from 18xx to 3xxx, then 3 digits
            // and a final digit or X/x. No checksum is verified, and the day range allows values
            // like 0231.
            boolean id15 = idcard_number_et
                    .getText()
                    .toString()
                    .matches(
                            "^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$");
            boolean id18 = idcard_number_et
                    .getText()
                    .toString()
                    .matches(
                            "^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$");
            if (!id15 && !id18) {
                Toast.makeText(this, "请输入您的身份证号码", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (!"".equals(email_et.getText().toString())) {
            boolean isEmail = email_et.getText().toString().matches("^([a-zA-Z0-9]+[_|\\-|\\.]?)*[a-zA-Z0-9]+@([a-zA-Z0-9]+[_|\\-|\\.]?)*[a-zA-Z0-9]+\\.[a-zA-Z]{2,3}$");
            if(!isEmail){
                Toast.makeText(this, "请输入您的邮箱", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // This local record hides the customer field; the loaded Customer itself is not modified
        // by a save.
        UpCustomer customer = new UpCustomer();
        customer.setCustomerName(truename_et.getText().toString());
        customer.setPhoneNum(phone_et.getText().toString());
        customer.setCardType(cardType_tip);
        customer.setCardValidity(cardValidity_tip);
        // The dates sent come from the *_tip fields, which showCustomer fills with the stored
        // dates and the date dialog replaces.
        customer.setCardEndDate(expirydate_tip);
        customer.setCardNo(idcard_number_et.getText().toString());
        customer.setSex(sex_tip);
        customer.setBirthday(born_tip);
        customer.setHeight(height_et.getText().toString());
        customer.setWeight(weight_et.getText().toString());
        customer.setEmail(email_et.getText().toString());
        customer.setDetailAddress(postdetailaddr_et.getText().toString());
        customer.setCustomerStatus(customerStatus);
        customer.setCusCharacteristic(cusCharacteristic);
        customer.setUserCustomTag(userCustomTag);
        customer.setConsumptionLevel(consumptionLevel);
        customer.setIsStar(isStar);
        customer.setCusOpenId(openId);
        customer.setCusCode(customerCode);
        // The region codes are the stored ones (showCustomer) until the address popup picks new
        // ones.
        customer.setProvince(provinceCode);
        customer.setCity(cityCode);
        customer.setCountry(countryCode);
        customer.setAddress(tv_postaddr.getText().toString());
        // Only this save's entry is sent: an earlier attempt that did not finish the screen (a
        // result code other than 10011 or a failure) is not sent again.
        customers.clear();
        customers.add(customer);

        // A usable cus_id takes the alter path, which tags the record with cusId and sends it on
        // its own; otherwise the create path sends the one-entry list with import type "01" and
        // the agent code.
        if(cus_id!=null&&!"null".equals(cus_id)&&cus_id!=null&&!"".equals(cus_id)) {
            customer.setCusId(cus_id);
            // A tap while an alteration is still running is ignored without feedback, so a double
            // tap cannot send the same change twice.
            if (alterCustomerTask != null && alterCustomerTask.getStatus() == AsyncTask.Status.RUNNING) {
                //正在执行中
                return;
            }
            alterCustomerTask = new AlterCustomerTask(this);
            alterCustomerTask.setMUrl("alterCusInfo");
            alterCustomerTask.setCustomer(customer);
            alterCustomerTask.setShowProgressDialog(true);
            alterCustomerTask.setCallback(this);
            alterCustomerTask.execute();
        }else{
            // Same guard for creation: while a create request is RUNNING, further taps start
            // nothing.
            if (setCustomerTask == null
                    || setCustomerTask.getStatus() != AsyncTask.Status.RUNNING) {
                setCustomerTask = new SetCustomerTask(this);
                setCustomerTask.setMUrl("saveManualCus");
                setCustomerTask.setImportType("01");
                setCustomerTask.setAgentCode(ProfileManager.getInstance().getAgentCode(this));
                setCustomerTask.setDataList(customers);
                setCustomerTask.setShowProgressDialog(true);
                setCustomerTask.setCallback(this);
                setCustomerTask.execute();
            }
        }

    }

    /**
     * Opens a full-screen popup anchored below the address text. Confirming writes the address and
     * all three region codes and dismisses the popup, while cancelling only dismisses it, leaving
     * the previous address and codes in place.
     */
    private void showAddressPickerPop() {
        final PopupWindow popupWindow = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.pop_address_picker, null, false);
        AddressPickerView addressPickerView = (AddressPickerView) view.findViewById(R.id.apvAddress);
        addressPickerView.setOnAddressPickerSure(new AddressPickerView.OnAddressPickerSureListener() {
            @Override
            public void onSureClick(String address, String provinceCode, String cityCode, String countyCode) {
                tv_postaddr.setText(address);
                // The qualified names are needed because the callback's parameters have the same
                // names as the activity fields they are copied into.
                CustomerViewActivity.this.provinceCode = provinceCode;
                CustomerViewActivity.this.cityCode = cityCode;
                CustomerViewActivity.this.countryCode = countyCode;
                popupWindow.dismiss();
            }

            @Override
            public void onCancelClick() {
                popupWindow.dismiss();
            }
        });
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.showAsDropDown(tv_postaddr);
    }

    //选择证件类型
    public void selectCardType() {
        // Popup flags 0 to 12 map to card type codes of the same value; any other flag leaves the
        // popup open. Changing the type does not rerun checkCardNumber, so the tip is refreshed
        // only when the number field next loses focus.
        final SelectCardTypePopup spp = new SelectCardTypePopup(this);
        spp.showPopup(ll_newcustomer);
        spp.setOnClickFlagDialogListener(new SelectCardTypePopup.OnClickFlagDialogListener() {

            @Override
            public void getFlag(int flag) {
                if (flag == 0) {// 身份证
                    idtype_et.setText(getString(R.string.idcard_0));
                    cardType_tip = "0";
                    spp.dismiss();
                } else if (flag == 1) {
                    idtype_et.setText(getString(R.string.idcard_1));
                    cardType_tip = "1";
                    spp.dismiss();
                } else if (flag == 2) {
                    idtype_et.setText(getString(R.string.idcard_2));
                    cardType_tip = "2";
                    spp.dismiss();
                } else if (flag == 3) {
                    idtype_et.setText(getString(R.string.idcard_3));
                    cardType_tip = "3";
                    spp.dismiss();
                } else if (flag == 4) {
                    idtype_et.setText(getString(R.string.idcard_4));
                    cardType_tip = "4";
                    spp.dismiss();
                } else if (flag == 5) {
                    idtype_et.setText(getString(R.string.idcard_5));
                    cardType_tip = "5";
                    spp.dismiss();
                } else if (flag == 6) {
                    idtype_et.setText(getString(R.string.idcard_6));
                    cardType_tip = "6";
                    spp.dismiss();
                } else if (flag == 7) {
                    idtype_et.setText(getString(R.string.idcard_7));
                    cardType_tip = "7";
                    spp.dismiss();
                } else if (flag == 8) {
                    idtype_et.setText(getString(R.string.idcard_8));
                    cardType_tip = "8";
                    spp.dismiss();
                } else if (flag == 9) {
                    idtype_et.setText(getString(R.string.idcard_9));
                    cardType_tip = "9";
                    spp.dismiss();
                } else if (flag == 10) {
                    idtype_et.setText(getString(R.string.idcard_10));
                    cardType_tip = "10";
                    spp.dismiss();
                } else if (flag == 11) {
                    idtype_et.setText(getString(R.string.idcard_11));
                    cardType_tip = "11";
                    spp.dismiss();
                } else if (flag == 12) {
                    idtype_et.setText(getString(R.string.idcard_12));
                    cardType_tip = "12";
                    spp.dismiss();
                }

            }
        });
    }

    //选择日期
    public void selectExpiryDate() {
        // Flag 1 marks this dialog as the expiry date picker, which obtainMessage uses to route
        // the chosen date; the dialog opens on today's date.
        SelectDateDialog builder = new SelectDateDialog(this, year, month, day, 1);
        builder.setOnSelectDateListener(this);
        builder.show();
    }

    /**
     * Uses flag 2 so the chosen date is routed to the birth date; like the expiry dialog it opens
     * on today.
     */
    public void selectBornDate() {
        SelectDateDialog builder = new SelectDateDialog(this, year, month, day, 2);
        builder.setOnSelectDateListener(this);
        builder.show();
    }

    /**
     * Joins the parts with "-" as the dialog supplies them, e.g. "2030", "06", "15" gives
     * "2030-06-15", and stores the same text in the matching *_tip field for saving. Flags other
     * than 1 and 2 are ignored.
     */
    @Override
    public void obtainMessage(String setYear, String setMonth,
                              String setDay, int flag) {
        if (flag == 1) {
            String yearMonthDay = setYear + "-" + setMonth + "-" + setDay;
            expirydate_et.setText(yearMonthDay);
            expirydate_tip = setYear + "-" + setMonth + "-" + setDay;
        } else if (flag == 2) {
            String yearMonthDay = setYear + "-" + setMonth + "-" + setDay;
            born_et.setText(yearMonthDay);
            born_tip = setYear + "-" + setMonth + "-" + setDay;
        }
    }

    /**
     * Accepts only result 101 for REQUESTCODE; it replaces all five tag fields with the returned
     * extras and rebuilds the label in the same order as showCustomer. A later save sends these
     * new values.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 101 && requestCode == REQUESTCODE) {
            // The label is cleared first so it is built only from the returned values and not
            // appended to the one from the loaded record.
            cusLabel=null;
            isStar = data.getExtras().getString("isStar");
            cusCharacteristic = data.getExtras().getString("cusCharacteristic");
            consumptionLevel = data.getExtras().getString("consumptionLevel");
            userCustomTag = data.getExtras().getString("userCustomTag");
            customerStatus = data.getExtras().getString("customerStatus");
            if("Y".equals(isStar)){
                cusLabel = (cusLabel==null?"星标客户":(cusLabel+";星标客户"));
            }
            if(customerStatus.indexOf("01")!=-1){
                cusLabel = (cusLabel==null?"意向客户":(cusLabel+";意向客户"));
            }
            if(customerStatus.indexOf("02")!=-1){
                cusLabel = (cusLabel==null?"待沟通":(cusLabel+";待沟通"));
            }
            if(cusCharacteristic.indexOf("01")!=-1){
                cusLabel = (cusLabel==null?"有房产":(cusLabel+";有房产"));
            }
            if(cusCharacteristic.indexOf("02")!=-1){
                cusLabel = (cusLabel==null?"有车":(cusLabel+";有车"));
            }
            if(cusCharacteristic.indexOf("03")!=-1){
                cusLabel = (cusLabel==null?"有子女":(cusLabel+";有子女"));
            }
            if(cusCharacteristic.indexOf("04")!=-1){
                cusLabel = (cusLabel==null?"有父母":(cusLabel+";有父母"));
            }
            if(consumptionLevel.indexOf("LOW")!=-1){
                cusLabel = (cusLabel==null?"消费水平低":(cusLabel+";消费水平低"));
            }
            if(consumptionLevel.indexOf("MEDIUM")!=-1){
                cusLabel = (cusLabel==null?"消费水平中":(cusLabel+";消费水平中"));
            }
            if(consumptionLevel.indexOf("HIGH")!=-1){
                cusLabel = (cusLabel==null?"消费水平高":(cusLabel+";消费水平高"));
            }
            cusLabel = (cusLabel==null?userCustomTag:(cusLabel+";"+userCustomTag));
            tv_clientlabel.setText(cusLabel);
        }
    }
}
