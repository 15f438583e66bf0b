/*
 * Backs a list of customer orders, drawing each row from one of two layouts: order type "02" gets
 * a vehicle row and any other type a general row, and the order's state code sets the state colour
 * and which cancel and action views show. Taps on a row start asynchronous request tasks, each
 * kept in its own field, and the adapter is the callback of every one of them, so onSuccess and
 * onFail tell replies apart by comparing the finished task with those fields. A reply then opens a
 * payment, sign, web or other page from a returned url, or asks the host through RefreshData to
 * reload. The fields locOrder, po, riskType, operStr and operate carry a tap's context across to
 * the reply that acts on it.
 */
package com.sylarix.EInsurance.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.activity.CashierActivity;
import com.sylarix.EInsurance.activity.FxPayActivity;
import com.sylarix.EInsurance.activity.SignActivity;
import com.sylarix.EInsurance.activity.TrActivity;
import com.sylarix.EInsurance.activity.WebActivity;
import com.sylarix.EInsurance.activity.ZaPayActivity;
import com.sylarix.EInsurance.bean.CustomerOrder;
import com.sylarix.EInsurance.bean.Insurance;
import com.sylarix.EInsurance.dialog.CheckDialog;
import com.sylarix.EInsurance.dialog.SimpleDialog;
import com.sylarix.EInsurance.manager.GlobalValueManager;
import com.sylarix.EInsurance.req.AbReUnderwriteQueryTask;
import com.sylarix.EInsurance.req.CancelOrderTask;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.ConfirmIDCheckCodeTask;
import com.sylarix.EInsurance.req.GetIDCheckCodeTask;
import com.sylarix.EInsurance.req.GetPrdStateTask;
import com.sylarix.EInsurance.req.GetProductDetailTask;
import com.sylarix.EInsurance.req.RequestPayUrlTask;
import com.sylarix.EInsurance.req.SignTask;
import com.sylarix.EInsurance.req.TrTask;
import com.sylarix.EInsurance.util.StringUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * Implements CommonTask.Callback so every request task started here reports back to this same
 * instance; the host must call setmRefreshData before any cancel request finishes, because both
 * the success and the failure path of that task call onModifyData on it.
 */
public class CxOrder2LvAdapter extends BaseAdapter implements CommonTask.Callback{

    /**
     * Held by reference, not copied: getCount and getView read it live, so the owner changes it
     * and then calls notifyDataSetChanged for the list to redraw.
     */
    private List<CustomerOrder> list;
    /**
     * Used to inflate rows, build tasks and dialogs, read resources and start activities; the
     * countdown in toyz casts it to Activity, so on that path it must be an Activity.
     */
    private Context context;

    public RefreshData getmRefreshData() {
        return mRefreshData;
    }

    public void setmRefreshData(RefreshData mRefreshData) {
        this.mRefreshData = mRefreshData;
    }

    /**
     * Host callback told to reload after a cancel request, on success and on failure alike.
     */
    private RefreshData mRefreshData;

    public CxOrder2LvAdapter(Context context, List<CustomerOrder> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the row's slot rather than the order shown in
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so the click listeners below can capture it; each listener acts on the order the
        // row was built with, not on whatever sits at that position later.
        final CustomerOrder order = list.get(position);
        View view = null;
        // Every call inflates a fresh row and ignores convertView, so no visibility or colour from
        // an earlier row carries over and the state branches below only switch on what they need.
        // Null or any order type other than "02" falls to the general layout in the else branch.
        if("02".equals(order.getOrderType())){
            view = LayoutInflater.from(context).inflate(
                    R.layout.lv_carorder2_item, null);
            TextView tv_prdname = (TextView) view.findViewById(R.id.tv_prdname);
            TextView tv_contno = (TextView) view.findViewById(R.id.tv_contno);
            TextView tv_carnumber = (TextView) view.findViewById(R.id.tv_carnumber);
            TextView tv_vin = (TextView) view.findViewById(R.id.tv_vin);
            TextView tv_prem = (TextView) view.findViewById(R.id.tv_prem);
            TextView tv_icname = (TextView) view.findViewById(R.id.tv_icname);
            TextView tv_state = (TextView) view.findViewById(R.id.tv_state);
            TextView tv_oper = (TextView) view.findViewById(R.id.tv_oper);
            // The listener switches on the label that the state branches further down wrote into
            // this view, so each label string there must equal a string compared here; a label
            // with no matching branch does nothing on tap.
            tv_oper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextView tv = (TextView) view;
                    // Pay and underwrite clicks do not act at once. They store the order and the
                    // label in shared adapter fields and first ask whether the product is still on
                    // sale. onSuccess reads those fields back. A pay or underwrite click while a
                    // state check runs is dropped, so the reply acts on the click that asked.
                    if("去支付".equals(tv.getText()) || "重新支付".equals(tv.getText())){
                        if (checkingPrdState()) {
                            return;
                        }
                        // These pay labels come from state code 2 with pay state 0 or 2, and from
                        // codes 4 and 6; "cx" makes the state reply request a payment url instead
                        // of taking the cashier route used by general orders.
                        riskType = "cx";
                        locOrder = order;
                        operStr = tv.getText().toString();
                        getPrdState(order.getProductCode(), "APP");
                    }else if("去核保".equals(tv.getText())){
                        if (checkingPrdState()) {
                            return;
                        }
                        // The underwrite label only comes from state code 0; operate "hb" is
                        // forwarded as the operate extra when tohb opens the web page after the
                        // product-state reply.
                        riskType = "cx";
                        locOrder = order;
                        operate = "hb";
                        operStr = tv.getText().toString();
                        getPrdState(order.getProductCode(), "APP");
                    }else if("继续询价".equals(tv.getText())){
                        // State codes 11 and 12 skip the product-state check and open the web page
                        // at once, with operate forwarded as the page's operate extra.
                        operate = "jxxj";
                        tohb(order);
                    }else if("继续报价".equals(tv.getText())){
                        operate = "jxbj";
                        tohb(order);
                    }else if("通融申请".equals(tv.getText())){
                        // State code 19 sends the order id with type "GREENWAY" to the generateUrl
                        // endpoint; a 20021 reply opens TrActivity on the returned url.
                        togreanway("GREENWAY", order.getOrderId());
                    }else if("去验证".equals(tv.getText())){
                        // State code 20 opens the code dialog; payment is requested only after the
                        // typed code is confirmed, through the confirm branch of onSuccess.
                        operate = "qyz";
                        toyz(order);
                    }else if("去签名".equals(tv.getText())){
                        // State code 15 asks for a url of type SIGN for the order id; a 20021
                        // reply opens SignActivity.
                        tosign(order);
                    }
                }
            });
            TextView tv_order_cancel = (TextView) view.findViewById(R.id.tv_order_cancel);
            tv_order_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cancel request runs only when the dialog's confirm button is tapped, and
                    // it sends the order number, while the pay, sign and GREENWAY requests send
                    // the order id.
                    final SimpleDialog sd = new SimpleDialog(context,
                            R.style.Theme_dialog, SimpleDialog.TYPE_TWO_BT, "提示信息");
                    sd.show();
                    sd.setMessage("是否确定取消该订单");
                    sd.bt_cancel.setText("取消");
                    sd.bt_confirm.setText("确定");
                    sd.setClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if (view == sd.bt_cancel) {
                                sd.dismiss();
                            } else if (view == sd.bt_confirm) {
                                cancelOrder(order.getOrderNo());
                                sd.dismiss();
                            }
                        }
                    });
                }
            });

            tv_prdname.setText(StringUtil.getStartString(order.getPrdName(), 8));
            tv_icname.setText(StringUtil.getStartString(order.getIcName(), 4));
            tv_contno.setText(order.getOrderNo());
            tv_carnumber.setText(order.getCarNumber());
            tv_vin.setText(order.getVin());
            // Plain concatenation, so a premium of 1200.5 shows as 1200.5元.
            tv_prem.setText(order.getTotalPrem() + "元");
            String stateCode = order.getOrderStateCode();
            String payState = order.getPayState();
            // The state view first shows the raw pay state; codes 0, 2, 3, 4 and 6 keep that text
            // and only change colour or buttons, while every other matched code replaces it with a
            // car_orderstate string resource.
            tv_state.setText(payState);
            // Codes compare as strings, so "01" or a null code matches no branch and the row keeps
            // the pay state text with the layout's own visibility.
            if("0".equals(stateCode)){
                tv_state.setTextColor(context.getResources().getColor(R.color.cf45454));
                tv_order_cancel.setVisibility(View.VISIBLE);
                tv_oper.setVisibility(View.VISIBLE);
                tv_oper.setText("去核保");
            }else if("1".equals(stateCode)){
                tv_state.setText(context.getString(R.string.car_orderstate_1));
            }else if("2".equals(stateCode)){
                // Under code 2 the pay state picks the button: 0 offers pay, 2 offers pay again, 1
                // only sets the colour, and any other value leaves the row as inflated apart from
                // the text.
                if("0".equals(payState)){
                    tv_state.setTextColor(context.getResources().getColor(R.color.c0fd69b));
                    tv_order_cancel.setVisibility(View.VISIBLE);
                    tv_oper.setVisibility(View.VISIBLE);
                    tv_oper.setText("去支付");
                }else if("1".equals(payState)){
                    tv_state.setTextColor(context.getResources().getColor(R.color.c0fd69b));
                }else if("2".equals(payState)){
                    tv_state.setTextColor(context.getResources().getColor(R.color.c0fd69b));
                    tv_order_cancel.setVisibility(View.VISIBLE);
                    tv_oper.setVisibility(View.VISIBLE);
                    tv_oper.setText("重新支付");
                }
            }else if("3".equals(stateCode)){
                // Code 3 offers cancel but hides the action view outright.
                tv_order_cancel.setVisibility(View.VISIBLE);
                tv_oper.setVisibility(View.GONE);
            }else if("4".equals(stateCode)){
                tv_state.setTextColor(context.getResources().getColor(R.color.cff9933));
                tv_order_cancel.setVisibility(View.VISIBLE);
                tv_oper.setVisibility(View.VISIBLE);
                tv_oper.setText("去支付");
            }
            else if("5".equals(stateCode)){
                tv_state.setText(context.getString(R.string.car_orderstate_5));
            }else if("6".equals(stateCode)){
                tv_state.setTextColor(context.getResources().getColor(R.color.cf45454));
                tv_order_cancel.setVisibility(View.VISIBLE);
                tv_oper.setVisibility(View.VISIBLE);
                tv_oper.setText("重新支付");
            }else if("7".equals(stateCode)){
                tv_state.setText(context.getString(R.string.car_orderstate_7));
            }else if("8".equals(stateCode)){
                tv_state.setText(context.getString(R.string.car_orderstate_8));
            }else if("9".equals(stateCode)){
                tv_state.setText(context.getString(R.string.car_orderstate_9));
            }else if("10".equals(stateCode)){
                tv_state.setText(context.getString(R.string.car_orderstate_10));
            }else if("11".equals(stateCode)){
                tv_state.setText(context.getString(R.string.car_orderstate_11));
                tv_state.setTextColor(context.getResources().getColor(R.color.cff9933));
                tv_order_cancel.setVisibility(View.VISIBLE);
                tv_oper.setVisibility(View.VISIBLE);
                tv_oper.setText("继续询价");
            }else if("12".equals(stateCode)){
                tv_state.setText(context.getString(R.string.car_orderstate_12));
                tv_state.setTextColor(context.getResources().getColor(R.color.cff9933));
                tv_order_cancel.setVisibility(View.VISIBLE);
                tv_oper.setVisibility(View.VISIBLE);
                tv_oper.setText("继续报价");
            }else if("13".equals(stateCode)){
                tv_state.setText(context.getString(R.string.car_orderstate_13));
            }else if("14".equals(stateCode)){
                tv_state.setText(context.getString(R.string.car_orderstate_14));
            }else if("15".equals(stateCode)){
                tv_state.setText(context.getString(R.string.car_orderstate_15));
                tv_state.setTextColor(context.getResources().getColor(R.color.ccccccc));
                // Code 15 is the only vehicle state that shows the action view without also
                // showing cancel.
                tv_oper.setVisibility(View.VISIBLE);
                tv_oper.setText("去签名");
            }else if("16".equals(stateCode)){
                tv_state.setText(context.getString(R.string.car_orderstate_16));
            }else if("17".equals(stateCode)){
                tv_state.setText(context.getString(R.string.car_orderstate_17));
            }else if("18".equals(stateCode)){
                tv_state.setText(context.getString(R.string.car_orderstate_18));
            }else if("19".equals(stateCode)){
                tv_state.setText(context.getString(R.string.car_orderstate_19));
                tv_state.setTextColor(context.getResources().getColor(R.color.cff9933));
                tv_order_cancel.setVisibility(View.VISIBLE);
                tv_oper.setVisibility(View.VISIBLE);
                tv_oper.setText("通融申请");
            }else if("20".equals(stateCode)){
                tv_state.setText(context.getString(R.string.car_orderstate_20));
                tv_order_cancel.setVisibility(View.VISIBLE);
                tv_oper.setVisibility(View.VISIBLE);
                tv_oper.setText("去验证");
            }

        }else{
            view = LayoutInflater.from(context).inflate(
                    R.layout.lv_order2_item, null);
            TextView tv_prdname = (TextView) view.findViewById(R.id.tv_prdname);
            TextView tv_contno = (TextView) view.findViewById(R.id.tv_contno);
            TextView tv_recognizee = (TextView) view.findViewById(R.id.tv_recognizee);
            TextView tv_guaranteeperiod = (TextView) view.findViewById(R.id.tv_guaranteeperiod);
            TextView tv_prem = (TextView) view.findViewById(R.id.tv_prem);
            TextView tv_icname = (TextView) view.findViewById(R.id.tv_icname);
            TextView tv_state = (TextView) view.findViewById(R.id.tv_state);
            TextView tv_oper = (TextView) view.findViewById(R.id.tv_oper);
            // General orders act only on the two pay labels; riskType "sx" makes the state reply
            // open a cashier or FxPayActivity directly instead of requesting a payment url.
            tv_oper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextView tv = (TextView) view;
                    if("去支付".equals(tv.getText()) || "重新支付".equals(tv.getText())){
                        if (checkingPrdState()) {
                            return;
                        }
                        riskType = "sx";
                        operStr = tv.getText().toString();
                        locOrder = order;
                        getPrdState(order.getProductCode(), "APP");
                    }
                }
            });
            TextView tv_order_cancel = (TextView) view.findViewById(R.id.tv_order_cancel);
            tv_order_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final SimpleDialog sd = new SimpleDialog(context,
                            R.style.Theme_dialog, SimpleDialog.TYPE_TWO_BT, "提示信息");
                    sd.show();
                    sd.setMessage("是否确定取消该订单");
                    sd.bt_cancel.setText("取消");
                    sd.bt_confirm.setText("确定");
                    sd.setClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if (view == sd.bt_cancel) {
                                sd.dismiss();
                            } else if (view == sd.bt_confirm) {
                                cancelOrder(order.getOrderNo());
                                sd.dismiss();
                            }
                        }
                    });
                }
            });

            tv_prdname.setText(StringUtil.getStartString(order.getPrdName(), 8));
            tv_icname.setText(StringUtil.getStartString(order.getIcName(), 4));
            tv_contno.setText(order.getOrderNo());
            tv_recognizee.setText(order.getInsuredName());
            tv_guaranteeperiod.setText(order.getInsuYear());
            tv_prem.setText(order.getTotalPrem() + "元");
            String stateCode = order.getOrderStateCode();
            // Unlike the vehicle row, the shown state text comes from the order's state string
            // rather than its pay state.
            String stateText = order.getOrderState();
            String payState = order.getPayState();


            tv_state.setText(stateText);
            // these two products only get a state colour, no cancel or pay action
            if("PROD33313212".equals(order.getProductCode()) || "PROD06782124".equals(order.getProductCode())){
                // For these two product codes each code from 1 to 13 gets the same colour as in
                // the general branch below, but neither the cancel nor the action view is switched
                // on.
                if("1".equals(stateCode)){
                    tv_state.setTextColor(context.getResources().getColor(R.color.cff9933));
                }else if("2".equals(stateCode)){
                    tv_state.setTextColor(context.getResources().getColor(R.color.c0fd69b));
                }else if("3".equals(stateCode)){
                    tv_state.setTextColor(context.getResources().getColor(R.color.cf45454));
                }else if("4".equals(stateCode)){
                    tv_state.setTextColor(context.getResources().getColor(R.color.cff9933));
                }else if("5".equals(stateCode)){
                    tv_state.setTextColor(context.getResources().getColor(R.color.c0fd69b));
                }else if("6".equals(stateCode)){
                    tv_state.setTextColor(context.getResources().getColor(R.color.cf45454));
                }else if("7".equals(stateCode)){
                    tv_state.setTextColor(context.getResources().getColor(R.color.c0fd69b));
                }else if("8".equals(stateCode)){
                    tv_state.setTextColor(context.getResources().getColor(R.color.cf45454));
                }else if("9".equals(stateCode)){
                    tv_state.setTextColor(context.getResources().getColor(R.color.ccccccc));
                }else if("10".equals(stateCode)){
                    tv_state.setTextColor(context.getResources().getColor(R.color.cf45454));
                }else if("11".equals(stateCode)){
                    tv_state.setTextColor(context.getResources().getColor(R.color.cff9933));
                }else if("12".equals(stateCode)){
                    tv_state.setTextColor(context.getResources().getColor(R.color.c0fd69b));
                }else if("13".equals(stateCode)){
                    tv_state.setTextColor(context.getResources().getColor(R.color.cf45454));
                }
            }else{
                // Here codes 2 and 6 offer pay with cancel, code 3 offers cancel with the action
                // hidden, and codes 10 and 12 offer cancel alone; a code outside 1 to 13 leaves
                // the colour as inflated.
                if("1".equals(stateCode)){
                    tv_state.setTextColor(context.getResources().getColor(R.color.cff9933));
                }else if("2".equals(stateCode)){
                    tv_state.setTextColor(context.getResources().getColor(R.color.c0fd69b));
                    tv_order_cancel.setVisibility(View.VISIBLE);
                    tv_oper.setVisibility(View.VISIBLE);
                    tv_oper.setText("去支付");
                }else if("3".equals(stateCode)){
                    tv_state.setTextColor(context.getResources().getColor(R.color.cf45454));
                    tv_order_cancel.setVisibility(View.VISIBLE);
                    tv_oper.setVisibility(View.GONE);
                }else if("4".equals(stateCode)){
                    tv_state.setTextColor(context.getResources().getColor(R.color.cff9933));
                }else if("5".equals(stateCode)){
                    tv_state.setTextColor(context.getResources().getColor(R.color.c0fd69b));
                }else if("6".equals(stateCode)){
                    tv_state.setTextColor(context.getResources().getColor(R.color.cf45454));
                    tv_order_cancel.setVisibility(View.VISIBLE);
                    tv_oper.setVisibility(View.VISIBLE);
                    tv_oper.setText("去支付");
                }else if("7".equals(stateCode)){
                    tv_state.setTextColor(context.getResources().getColor(R.color.c0fd69b));
                }else if("8".equals(stateCode)){
                    tv_state.setTextColor(context.getResources().getColor(R.color.cf45454));
                }else if("9".equals(stateCode)){
                    tv_state.setTextColor(context.getResources().getColor(R.color.ccccccc));
                }else if("10".equals(stateCode)){
                    tv_state.setTextColor(context.getResources().getColor(R.color.cf45454));
                    tv_order_cancel.setVisibility(View.VISIBLE);
                }else if("11".equals(stateCode)){
                    tv_state.setTextColor(context.getResources().getColor(R.color.cff9933));
                }else if("12".equals(stateCode)){
                    tv_state.setTextColor(context.getResources().getColor(R.color.c0fd69b));
                    tv_order_cancel.setVisibility(View.VISIBLE);
                }else if("13".equals(stateCode)){
                    tv_state.setTextColor(context.getResources().getColor(R.color.cf45454));
                }
            }
        }
        return view;
    }

    /**
     * Last number handed to checkPhone, kept even when it fails validation.
     */
    private String phoneNum;

    /**
     * Each AsyncTask can execute only once, so a fresh task is built per request; while the
     * previous cancel is still RUNNING a second call is ignored, not queued. Success and failure
     * both end in onModifyData, so the host reloads either way.
     */
    public void cancelOrder(String orderno){
        if (cancelOrderTask == null
                || cancelOrderTask.getStatus() != AsyncTask.Status.RUNNING) {
            cancelOrderTask = new CancelOrderTask(context);
            cancelOrderTask.setOrderNo(orderno);
            cancelOrderTask.setCallback(this);
            cancelOrderTask.setShowProgressDialog(true);
            cancelOrderTask.setMUrl("commonCancelOrder");
            cancelOrderTask.execute();
        }
    }

    /**
     * Requests a url of the given type for an order id from generateUrl, the endpoint the GREENWAY
     * and sign requests also use with other types; onSuccess opens ZaPayActivity only for result
     * code 20021 and does nothing for other codes.
     */
    public void reqpayurl(String type, String outTradeNo) {
        if (payTask == null
                || payTask.getStatus() != AsyncTask.Status.RUNNING) {
            payTask = new RequestPayUrlTask(context);
            payTask.setOutTradeNo(outTradeNo);
            payTask.setType(type);
            payTask.setCallback(this);
            payTask.setShowProgressDialog(true);
            payTask.setMUrl("generateUrl");
            payTask.execute();
        }
    }

    /**
     * Stores the number and then validates it; each failure already shows its own toast, so a
     * caller only needs the boolean.
     */
    public boolean checkPhone(String phoneNum) {
        this.phoneNum = phoneNum;
        if (isValidPhone(this.phoneNum)) {
            return true;
        }
        return false;
    }

    /**
     * Null or empty shows the empty-number toast. Otherwise String.matches must match the whole
     * string: a 1, one character from the second class, then exactly nine digits, 11 characters in
     * all. For example 13812345678 passes, 12812345678 fails on its second character and
     * 1381234567 fails for length.
     */
    private boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(context, R.string.phone_null, Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        String phoneValidateStr = "[1]{1}[3,4,5,6,7,8,9]{1}[0-9]{9}";
        if (!(phone.matches(phoneValidateStr))) {
            Toast.makeText(context, R.string.account_phone_wrong,
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private GetIDCheckCodeTask getIDCheckCodeTask;

    /**
     * Asks for a verification code for the insurance order number with no progress dialog; result
     * codes 44019 and 44018 toast the server's message and any other code shows nothing.
     */
    public void getValidCode(String insureFlowCode) {
        if (getIDCheckCodeTask == null
                || getIDCheckCodeTask.getStatus() != AsyncTask.Status.RUNNING) {
            getIDCheckCodeTask = new GetIDCheckCodeTask(context);
            getIDCheckCodeTask.setMUrl("getIDCheckCode");
            getIDCheckCodeTask.setInsureFlowCode(insureFlowCode);
            getIDCheckCodeTask.setCallback(this);
            getIDCheckCodeTask.setShowProgressDialog(false);
            getIDCheckCodeTask.execute();
        }
    }

    private ConfirmIDCheckCodeTask confirmIDCheckCodeTask;

    /**
     * Sends the typed code with the insurance order number; only result code 44009 moves on,
     * requesting a PAY url for locOrder's order id, which toyz sets just before this call.
     */
    public void confirmIDCheckCode(String insureFlowCode, String identifyCode) {
        if (confirmIDCheckCodeTask == null
                || confirmIDCheckCodeTask.getStatus() != AsyncTask.Status.RUNNING) {
            confirmIDCheckCodeTask = new ConfirmIDCheckCodeTask(context);
            confirmIDCheckCodeTask.setMUrl("confirmIDCheckCode");
            confirmIDCheckCodeTask.setInsureFlowCode(insureFlowCode);
            confirmIDCheckCodeTask.setIdentifyCode(identifyCode);
            confirmIDCheckCodeTask.setCallback(this);
            confirmIDCheckCodeTask.setShowProgressDialog(false);
            confirmIDCheckCodeTask.execute();
        }
    }

    /**
     * Row kind that started the pending product-state check: "cx" for vehicle rows, "sx" for
     * general rows; any other value makes the reply do nothing after the on-sale test.
     */
    private String riskType = "";

    /**
     * Latest state-check task; onSuccess reads the isShelves flag from this field rather than from
     * the task it was handed.
     */
    private GetPrdStateTask getPrdStateTask;

    /**
     * Whether a product-state check is still running; a pay or underwrite click meanwhile is
     * dropped, so the reply acts on the click that asked.
     */
    private boolean checkingPrdState() {
        return getPrdStateTask != null && getPrdStateTask.getStatus() == AsyncTask.Status.RUNNING;
    }

    /**
     * Asks selectPrdIsShelves whether the product is on sale for the given source, and the taps
     * here pass "APP". The reply is acted on in onSuccess using riskType, operStr and locOrder, so
     * those must be set before this call, as the tap handlers do.
     */
    public void getPrdState(String productCode, String source) {
        if (!checkingPrdState()) {
            getPrdStateTask = new GetPrdStateTask(context);
            getPrdStateTask.setProductCode(productCode);
            getPrdStateTask.setSource(source);
            getPrdStateTask.setMUrl("selectPrdIsShelves");
            getPrdStateTask.setCallback(this);
            getPrdStateTask.setShowProgressDialog(false);
            getPrdStateTask.execute();
        }
    }

    /**
     * Shared countdown state: one Timer for the whole adapter runs the ticks on its own thread,
     * time holds the seconds left and task is the most recent tick job.
     */
    private TimerTask task;
    private int time = 60;
    private Timer timer = new Timer();

    /**
     * Shows the code dialog prefilled with the applicant's phone. The order is bound to locOrder
     * only when OK is tapped, so the 44009 reply pays for the order whose dialog was confirmed.
     */
    public void toyz(final CustomerOrder order) {
        final CheckDialog sd = new CheckDialog(context,
                R.style.Theme_dialog, CheckDialog.TYPE_ONE_BT, "身份认证");
        sd.show();
        sd.setPhone(order.getAppntPhone());
        sd.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == sd.bt_ok) {
                    locOrder = order;
                    confirmIDCheckCode(order.getInsuOrderNo(), sd.identify_et.getText().toString());
                    sd.dismiss();
                } else if (view == sd.tv_getverifycode) {
                    getValidCode(order.getInsuOrderNo());
                    // Made unclickable until the countdown reaches zero, so taps cannot request a
                    // new code meanwhile.
                    sd.tv_getverifycode.setClickable(false);
                    // one-second countdown before the code can be requested again
                    task = new TimerTask() {
                        @Override
                        public void run() {

                            ((Activity) context).runOnUiThread(new Runnable() { // UI thread
                                @Override
                                public void run() {
                                    // This body is posted to the UI thread because the views may
                                    // only be touched there, which is why context is cast to
                                    // Activity.
                                    if (time <= 0) {
                                        sd.tv_getverifycode.setText("获取验证码");
                                        sd.tv_getverifycode.setClickable(true);
                                        task.cancel();
                                    } else {
                                        sd.tv_getverifycode.setText(time + "S");
                                    }
                                    time--;
                                }
                            });
                        }
                    };
                    // Reset before scheduling, so each request starts at 60. With no delay and a
                    // 1000 ms period the first tick shows 60S, the sixtieth shows 1S, and the
                    // sixty-first, about 60 seconds in, sees 0, restores the label, re-enables it
                    // and cancels the job.
                    time = 60;
                    timer.schedule(task, 0, 1000);
                }
            }
        });
    }

    /**
     * Label of the tapped button, copied as a String at tap time; the state reply compares it with
     * the pay and underwrite labels.
     */
    private String operStr = "";

    /**
     * Loads product detail for a product code and order number from getProductByPk with a progress
     * dialog, skipped while an earlier request is still RUNNING.
     */
    public void getProductByCode(String productCode, String orderNumber) {
        if (getProductDetailTask == null
                || getProductDetailTask.getStatus() != AsyncTask.Status.RUNNING) {
            getProductDetailTask = new GetProductDetailTask(context);
            getProductDetailTask.setOrderNumber(orderNumber);
            getProductDetailTask.setProductCode(productCode);
            getProductDetailTask.setCallback(this);
            getProductDetailTask.setShowProgressDialog(true);
            getProductDetailTask.setMUrl("getProductByPk");
            getProductDetailTask.execute();
        }
    }

    /**
     * Order of the last pay, underwrite or confirmed-code action; read by the state reply and by
     * the 44009 branch.
     */
    private CustomerOrder locOrder;
    private CancelOrderTask cancelOrderTask;

    private GetProductDetailTask getProductDetailTask;

    /**
     * Step name forwarded by tohb as the operate extra: hb, jxxj, jxbj or qyz, as set by the taps.
     */
    private String operate;

    /**
     * Sets po first so the reply can find the product, then asks resumeUnderwrite for the order's
     * main risk code; the success branch opens the web page with both a product and an order page
     * name.
     */
    public void tosxhb(CustomerOrder order) {
        po = order;
        if (abReUnderwriteQueryTask == null
                || abReUnderwriteQueryTask.getStatus() != AsyncTask.Status.RUNNING) {
            abReUnderwriteQueryTask = new AbReUnderwriteQueryTask(context);
            abReUnderwriteQueryTask.setOrderNo(order.getOrderNo());
            abReUnderwriteQueryTask.setCallback(this);
            abReUnderwriteQueryTask.setShowProgressDialog(true);
            abReUnderwriteQueryTask.setMUrl("resumeUnderwrite");
            abReUnderwriteQueryTask.execute();
        }
    }

    /**
     * Order being underwritten, set by tohb and tosxhb and read by the resumeUnderwrite reply.
     */
    private CustomerOrder po;
    /**
     * Refilled from GlobalValueManager on each use, so it reflects the current global product
     * list.
     */
    private List<Insurance> insuranceList;

    /**
     * Looks the order's product up in the global product list and opens WebActivity with that
     * product's details, the order id and operate. A product code outside the seven listed gets no
     * purl extra, and if no entry matches, nothing opens.
     */
    public void tohb(CustomerOrder order) {
        this.po = order;
        insuranceList = GlobalValueManager.getInstance(context).getAllInsuranceList();
        for (int i = 0; i < insuranceList.size(); i++) {
            if (po.getProductCode().equals(insuranceList.get(i).getProductCode())) {
                Intent intent = new Intent(context, WebActivity.class);
                Insurance insurance = insuranceList.get(i);
                intent.putExtra("productname", insurance.getProductName());
                intent.putExtra("productcode", insurance.getProductCode());
                intent.putExtra("productfetures", insurance.getProductfetures());
                intent.putExtra("promoterate", insurance.getPromoteRate());
                intent.putExtra("promotionfee", insurance.getPromoteFee());
                intent.putExtra("wechatimg", insurance.getWechatShareImg());

                if ("PROD33313212".equals(insurance.getProductCode())) {
                    intent.putExtra("purl", "product-rsdqsx-hetai.html");
                } else if ("PROD01101023".equals(insurance.getProductCode())) {
                    intent.putExtra("purl", "product-fma-anbang.html");
                } else if ("PROD01101027".equals(insurance.getProductCode())) {
                    intent.putExtra("purl", "product-cfb-anbang.html");
                } else if ("PROD06782124".equals(insurance.getProductCode())) {
                    intent.putExtra("purl", "productDetail.html");
                } else if ("PROD04281750".equals(insurance.getProductCode())) {
                    intent.putExtra("purl", "product-ddb-hezhong.html");
                } else if ("PROD04296619".equals(insurance.getProductCode())) {
                    intent.putExtra("purl", "product-awy-cancer.html");
                } else if ("PROD04302650".equals(insurance.getProductCode())) {
                    intent.putExtra("purl", "product-zk-hezhong.html");
                }
                // This path sends the order id as orderno, while the resumeUnderwrite reply sends
                // the order number under the same key.
                intent.putExtra("orderno", po.getOrderId());
                intent.putExtra("operate", operate);
                context.startActivity(intent);
            }
        }
    }

    private AbReUnderwriteQueryTask abReUnderwriteQueryTask;

    private RequestPayUrlTask payTask;

    private TrTask trTask;

    /**
     * Runs on the shared generateUrl endpoint, told apart from payment and sign requests only by
     * its type; a new task is built only when the last one is not RUNNING.
     */
    public void togreanway(String type, String outTradeNo) {
        if (trTask == null || trTask.getStatus() != AsyncTask.Status.RUNNING) {
            trTask = new TrTask(context);
            trTask.setOutTradeNo(outTradeNo);
            trTask.setType(type);
            trTask.setCallback(this);
            trTask.setShowProgressDialog(true);
            trTask.setMUrl("generateUrl");
            trTask.execute();
        }
    }

    private SignTask signTask;

    /**
     * Shortcut used by the sign label: type SIGN with the order's id.
     */
    public void tosign(CustomerOrder order) {
        tosign("SIGN", order.getOrderId());
    }

    public void tosign(String type, String outTradeNo) {
        if (signTask == null || signTask.getStatus() != AsyncTask.Status.RUNNING) {
            signTask = new SignTask(context);
            signTask.setOutTradeNo(outTradeNo);
            signTask.setType(type);
            signTask.setCallback(this);
            signTask.setShowProgressDialog(true);
            signTask.setMUrl("generateUrl");
            signTask.execute();
        }
    }

    /**
     * Each branch compares the finished task with the field that holds the latest task of that
     * kind. For 20021 replies the page data is parsed as JSON and its url value handed to the next
     * activity; a JSONException is printed and nothing opens.
     */
    @Override
    public void onSuccess(CommonTask task) {
        if (task == cancelOrderTask) {
            mRefreshData.onModifyData();
        } else if (task == payTask) {
            if ("20021".equals(payTask.getResultCode())) {
                String pagedata = payTask.getPageData();
                try {
                    Intent intent = new Intent(context, ZaPayActivity.class);
                    intent.putExtra("url", StringUtil.getStringValue(StringUtil.getJSON(pagedata), "url"));
                    context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (task == trTask) {
            if ("20021".equals(trTask.getResultCode())) {
                String pagedata = trTask.getPageData();
                try {
                    Intent intent = new Intent(context, TrActivity.class);
                    intent.putExtra("url", StringUtil.getStringValue(StringUtil.getJSON(pagedata), "url"));
                    context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (task == getIDCheckCodeTask) {
            if ("44019".equals(getIDCheckCodeTask.getResultCode())) {
                Toast.makeText(context, getIDCheckCodeTask.getResultMsg(), Toast.LENGTH_SHORT).show();
            } else if ("44018".equals(getIDCheckCodeTask.getResultCode())) {
                Toast.makeText(context, getIDCheckCodeTask.getResultMsg(), Toast.LENGTH_SHORT).show();
            }
        } else if (task == confirmIDCheckCodeTask) {
            if ("44009".equals(confirmIDCheckCodeTask.getResultCode())) {
                if (locOrder != null)
                    reqpayurl("PAY", locOrder.getOrderId());
            }
        } else if (task == signTask) {
            if ("20021".equals(signTask.getResultCode())) {
                String pagedata = signTask.getPageData();
                try {
                    Intent intent = new Intent(context, SignActivity.class);
                    intent.putExtra("url", StringUtil.getStringValue(StringUtil.getJSON(pagedata), "url"));
                    context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (task == abReUnderwriteQueryTask) {
            // Same product lookup as tohb, but it adds order_purl, sends the order number and the
            // main risk code, and stops at the first match. PROD06782124 has no branch here, so it
            // gets neither page name.
            String mainRiskCode = abReUnderwriteQueryTask.getMainRiskCode();
            insuranceList = GlobalValueManager.getInstance(context).getAllInsuranceList();
            for (int i = 0; i < insuranceList.size(); i++) {
                if (po.getProductCode().equals(insuranceList.get(i).getProductCode())) {
                    Intent intent = new Intent(context, WebActivity.class);
                    Insurance insurance = insuranceList.get(i);
                    intent.putExtra("productname", insurance.getProductName());
                    intent.putExtra("productcode", insurance.getProductCode());
                    intent.putExtra("productfetures", insurance.getProductfetures());
                    intent.putExtra("promoterate", insurance.getPromoteRate());
                    intent.putExtra("promotionfee", insurance.getPromoteFee());
                    intent.putExtra("wechatimg", insurance.getWechatShareImg());
                    if ("PROD33313212".equals(insurance.getProductCode())) {
                        intent.putExtra("order_purl", "perfect-rsdqsx-hetai.html");
                        intent.putExtra("purl", "product-rsdqsx-hetai.html");
                    } else if ("PROD01101023".equals(insurance.getProductCode())) {
                        intent.putExtra("order_purl", "perfect-fma-anbang.html");
                        intent.putExtra("purl", "product-fma-anbang.html");
                    } else if ("PROD01101027".equals(insurance.getProductCode())) {
                        intent.putExtra("order_purl", "perfect-cfb-anbang.html");
                        intent.putExtra("purl", "product-cfb-anbang.html");
                    } else if ("PROD04281750".equals(insurance.getProductCode())) {
                        intent.putExtra("order_purl", "perfect-ddb-hezhong.html");
                        intent.putExtra("purl", "product-ddb-hezhong.html");
                    } else if ("PROD04296619".equals(insurance.getProductCode())) {
                        intent.putExtra("order_purl", "perfect-awy-cancer.html");
                        intent.putExtra("purl", "product-awy-cancer.html");
                    } else if ("PROD04302650".equals(insurance.getProductCode())) {
                        intent.putExtra("order_purl", "perfect-zk-hezhong.html");
                        intent.putExtra("purl", "product-zk-hezhong.html");
                    }
                    intent.putExtra("orderno", po.getOrderNo());
                    intent.putExtra("mainRiskCode", mainRiskCode);
                    context.startActivity(intent);
                    break;
                }
            }
        } else if (task instanceof GetPrdStateTask) {
            if (!"Y".equals(getPrdStateTask.getIsShelves())) {
                Toast.makeText(context, "该产品已下架\n无法投保", Toast.LENGTH_SHORT).show();
            } else {//该产品已上架
                // General orders: a receipt value of exactly 0 opens CashierActivity with the
                // order number, the product name as subject and body, and the total premium; any
                // other value, null included, opens FxPayActivity on a url built from Ty_pay_url.
                if ("sx".equals(riskType)) {
                    if ("去支付".equals(operStr) || "重新支付".equals(operStr)) {
                        if ("0".equals(locOrder.getReceipt())) {
                            Intent intent = new Intent(context, CashierActivity.class);
                            intent.putExtra("outTradeNo", locOrder.getOrderNo());
                            intent.putExtra("subjecy", locOrder.getPrdName());
                            intent.putExtra("totalAmount", locOrder.getTotalPrem());
                            intent.putExtra("body", locOrder.getPrdName());
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, FxPayActivity.class);
                            try {
                                // The query is appended as is: product P1, order N1 and proposal
                                // C1 give Ty_pay_url followed by
                                // productCode=P1&orderNo=N1&proposalContNo=C1, so Ty_pay_url must
                                // already end where parameters can begin.
                                intent.putExtra("url", GlobalValueManager.Ty_pay_url + "productCode=" + locOrder.getProductCode() + "&orderNo=" + locOrder.getOrderNo() + "&proposalContNo=" + locOrder.getProposalContNo());
                                intent.putExtra("productcode", locOrder.getProductCode());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            context.startActivity(intent);
                        }
                    }
                } else if ("cx".equals(riskType)) {
                    if ("去支付".equals(operStr) || "重新支付".equals(operStr)) {
                        reqpayurl("PAY", locOrder.getOrderId());
                    } else if ("去核保".equals(operStr)) {
                        tohb(locOrder);
                    }
                }
            }
        }
    }

    /**
     * Failures get a toast per task kind, and a failed cancel still asks the host to reload. Tasks
     * with no branch here, such as the state check, code confirmation and product detail, end
     * without a message.
     */
    @Override
    public void onFail(CommonTask task, Exception e) {
        if (task == cancelOrderTask) {
            mRefreshData.onModifyData();
        } else if (task == payTask) {
            Toast.makeText(context, "支付申请失败", Toast.LENGTH_SHORT).show();
        } else if (task == trTask) {
            Toast.makeText(context, "通融申请失败", Toast.LENGTH_SHORT).show();
        } else if (task == getIDCheckCodeTask) {
            // no message for a failed verification code request
        } else if (task == signTask) {
            Toast.makeText(context, "签名申请失败", Toast.LENGTH_SHORT).show();
        } else if (task == abReUnderwriteQueryTask) {
            Toast.makeText(context, "请求支付失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Implemented by the host to reload its orders after a cancel request finishes.
     */
    public interface RefreshData {
        public void onModifyData();
    }
}
