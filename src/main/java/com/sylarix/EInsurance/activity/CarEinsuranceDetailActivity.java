/*
 * Shows one insurance policy's detail screen, using the "contNo" and "customercode" values passed
 * in the launching intent's extras. onCreate reads those values, inflates the layout and binds the
 * text views. Every onResume starts a background detail request, and its result comes back through
 * the shared CommonTask callback. onSuccess stores the returned CustomerCont and calls
 * viewCarCont, while onFail shows a short toast. The back button closes the activity.
 */
package com.sylarix.EInsurance.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.bean.Customer;
import com.sylarix.EInsurance.bean.CustomerCont;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.GetCustomerDetailTask;
import com.sylarix.EInsurance.req.GetEinsurance1DetailTask;

public class CarEinsuranceDetailActivity extends BaseActivity implements View.OnClickListener, CommonTask.Callback {

    private ImageButton einsurance_back_ib;

    /**
     * Policy number from the "contNo" extra, sent with every detail request.
     */
    private String contNo;

    private Customer customer;//客户信息

    private String customercode;

    /**
     * Begins as an empty instance made in onCreate and is replaced by the task's result in
     * onSuccess.
     */
    private CustomerCont customercont;

    private TextView einsurance_number_tv;//保单号
    private TextView plate_number_tv;//号牌号码
    private TextView insure_city_tv;//承保城市
    private TextView car_vin_tv;//车辆识别码
    private TextView car_brand_tv;//厂牌车型
    private TextView jqx_begin_tv;//保险起始日期
    private TextView jqx_prem_tv;//强险保费
    private TextView syx_begin_tv;//商业险生效日
    private TextView syx_prem_tv;//商业险保费
    private TextView co_name_tv;//公司或投保人
    private TextView co_cardnumber_tv;//证件号
    private TextView co_phone_tv;//手机号
    private  TextView invoice_type_tv;//发票选择
    private  TextView co_company_addr_tv;//公司地址
    private  TextView co_company_tel_tv;//公司电话号码
    private  TextView co_bank_tv;//开户银行
    private TextView co_bank_tel_tv;//银行账号
    private TextView tb_name_tv;//经办人
    private TextView tb_idcard_tv;//经办人证件号
    private TextView tb_phone_tv;
    private TextView tb_addr_tv;
    private TextView bb_name_tv;//被保人
    private TextView bb_idcard_tv;
    private TextView bb_phone_tv;
    private TextView bb_addr_tv;
    /**
     * Task references are kept in fields so a later call can see whether the previous request is
     * still running.
     */
    private GetCustomerDetailTask getCustomerDetailTask;
    private GetEinsurance1DetailTask getEinsuranceDetailTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        customer = new Customer();
        customercont = new CustomerCont();
        // If the intent carries no extras, getExtras() returns null and this line throws, so
        // callers must always put them.
        contNo = this.getIntent().getExtras().getString("contNo");
        customercode = this.getIntent().getExtras().getString("customercode");
        // The layout has to be set before initView, because findViewById finds nothing until the
        // views are inflated.
        setContentView(R.layout.activity_careinsurance_detail);
        initView();
    }

    //findviewbyid
    public void initView(){
        einsurance_back_ib = (ImageButton) findViewById(R.id.careinsurance_back_ib);
        // onClick compares the clicked view against this exact reference, so the field must hold
        // the button that was registered.
        einsurance_back_ib.setOnClickListener(this);
        einsurance_number_tv = (TextView)findViewById(R.id.einsurance_number_tv);
        plate_number_tv = (TextView)findViewById(R.id.plate_number_tv);
        insure_city_tv = (TextView) findViewById(R.id.insure_city_tv);
        car_vin_tv = (TextView)findViewById(R.id.car_vin_tv);
        car_brand_tv = (TextView)findViewById(R.id.car_brand_tv);
        jqx_begin_tv = (TextView)findViewById(R.id.jqx_begin_tv);
        jqx_prem_tv = (TextView) findViewById(R.id.jqx_prem_tv);
        syx_begin_tv = (TextView)findViewById(R.id.syx_begin_tv);
        syx_prem_tv = (TextView) findViewById(R.id.syx_prem_tv);
        co_name_tv = (TextView)findViewById(R.id.co_name_tv);
        co_cardnumber_tv = (TextView)findViewById(R.id.co_cardnumber_tv);
        co_phone_tv = (TextView) findViewById(R.id.co_phone_tv);
        invoice_type_tv = (TextView) findViewById(R.id.invoice_type_tv);
        co_company_addr_tv = (TextView) findViewById(R.id.co_company_addr_tv);
        co_company_tel_tv = (TextView) findViewById(R.id.co_company_tel_tv);
        co_bank_tv = (TextView) findViewById(R.id.co_bank_tv);
        co_bank_tel_tv = (TextView) findViewById(R.id.co_bank_tel_tv);
        tb_name_tv = (TextView)findViewById(R.id.tb_name_tv);
        tb_idcard_tv = (TextView)findViewById(R.id.tb_idcard_tv);
        tb_phone_tv = (TextView) findViewById(R.id.tb_phone_tv);
        tb_addr_tv = (TextView)findViewById(R.id.tb_addr_tv);
        bb_name_tv = (TextView)findViewById(R.id.bb_name_tv);
        bb_idcard_tv = (TextView)findViewById(R.id.bb_idcard_tv);
        bb_phone_tv = (TextView) findViewById(R.id.bb_phone_tv);
        bb_addr_tv = (TextView)findViewById(R.id.bb_addr_tv);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first resume after onCreate and again on every return to the screen, so the
        // policy is fetched each time it becomes visible.
        getEinsuranceDetail();
    }
    /**
     * 客户信息
     */
    private void getCustomerDetail() {
        //未停止执行，返回
        if(getCustomerDetailTask != null && getCustomerDetailTask.getStatus() == AsyncTask.Status.RUNNING) {
            // An AsyncTask can execute only once, so each call builds a new one; while the last
            // one is RUNNING this returns instead of starting a duplicate request.
            return;
        }
        getCustomerDetailTask = new GetCustomerDetailTask(this);
        getCustomerDetailTask.setCallback(this);
        getCustomerDetailTask.setMUrl("queryCusDetail");
        getCustomerDetailTask.setShowProgressDialog(true);
        // The customer code comes from the "customercode" extra read in onCreate.
        getCustomerDetailTask.setCustomerCode(customercode);
        getCustomerDetailTask.execute();
    }

    /**
     * 保单信息
     */
    private void getEinsuranceDetail() {
        //未停止执行，返回
        if(getEinsuranceDetailTask != null && getEinsuranceDetailTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        // A fresh task is needed on each call because an AsyncTask instance cannot be executed
        // twice.
        getEinsuranceDetailTask = new GetEinsurance1DetailTask(this);
        getEinsuranceDetailTask.setContNo(contNo);
        getEinsuranceDetailTask.setCallback(this);
        getEinsuranceDetailTask.setShowProgressDialog(true);
        getEinsuranceDetailTask.setMUrl("queryCustomerContDetail");
        getEinsuranceDetailTask.execute();
    }
    @Override
    public void onSuccess(CommonTask task) { //请求响应结果
        // Both request types report to this same callback, so the task's class decides which
        // result has arrived.
        if(task instanceof GetEinsurance1DetailTask) {
            // Reads from the field, not the task parameter; they match because the field always
            // holds the most recently started request.
            customercont = getEinsuranceDetailTask.getCustomerCont();
            viewCarCont();
        }
    }

    @Override
    public void onFail(CommonTask task, Exception e) { //请求响应失败
        if(task instanceof GetEinsurance1DetailTask) {
            // On failure customercont keeps its previous value and only the toast is shown.
            Toast.makeText(this, "查询失败",Toast.LENGTH_SHORT).show();
        }
    }

    public void viewCarCont(){

    }
    @Override
    public void onClick(View v) {
        if(v == einsurance_back_ib) {
            finish();
        }
    }
}
