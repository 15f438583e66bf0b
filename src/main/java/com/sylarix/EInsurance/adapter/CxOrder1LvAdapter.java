/*
 * Shows a customer's orders in a ListView and starts server-side actions from the rows. getView
 * picks a car-order or ordinary-order layout by order type and, for car orders, turns the order
 * state code into visible buttons: cancel, sign, upload, and a failure-reason popup. The buttons
 * start a CancelOrderTask, SignTask or UploadTask that reports back to this adapter as the
 * CommonTask.Callback. onSuccess and onFail tell which task finished by comparing it with the last
 * task held in each field. A finished cancel calls the RefreshData listener, and a finished sign
 * or upload may open SignActivity with a URL from the response.
 */
package com.sylarix.EInsurance.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.activity.SignActivity;
import com.sylarix.EInsurance.bean.CustomerOrder;
import com.sylarix.EInsurance.dialog.SimpleDialog;
import com.sylarix.EInsurance.dialog.TipDialog;
import com.sylarix.EInsurance.req.CancelOrderTask;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.SignTask;
import com.sylarix.EInsurance.req.UploadTask;
import com.sylarix.EInsurance.util.StringUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter is the callback for every task it starts, so one onSuccess/onFail pair serves
 * cancel, sign and upload.
 */
public class CxOrder1LvAdapter extends BaseAdapter implements CommonTask.Callback {

    /**
     * Called after a cancel task finishes, whether it succeeded or failed, so the owner can reload
     * the list.
     */
    public interface RefreshData{
        void onModifyData();
    }
    private RefreshData mRefreshData;

    public RefreshData getmRefreshData() {
        return mRefreshData;
    }

    /**
     * Must be set before any cancel task can finish: both callbacks call onModifyData without a
     * null check.
     */
    public void setmRefreshData(RefreshData mRefreshData) {
        this.mRefreshData = mRefreshData;
    }

    private List<CustomerOrder> list;
    private Context context;

    public CxOrder1LvAdapter(Context context, List<CustomerOrder> list) {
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
        return position;
    }

    // 去签名任务
    private SignTask signTask;
    /**
     * One field per task kind. Each keeps the latest task, which lets the callbacks tell tasks
     * apart by identity and lets the start methods refuse a second run while one is RUNNING.
     */
    private UploadTask uploadTask;
    private CancelOrderTask cancelOrderTask;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        final CustomerOrder customerOrder = list.get(position);
        // Only order type "02" gets the car layout with cancel, sign and upload controls. Every
        // other type, including null, gets lv_order1_item, which shows details and state text
        // only.
        if ("02".equals(customerOrder.getOrderType())) {
            v = LayoutInflater.from(context).inflate(
                    R.layout.lv_carorder1_item, null);
            TextView tv_prdname = (TextView) v
                    .findViewById(R.id.tv_prdname);
            TextView tv_contno = (TextView) v
                    .findViewById(R.id.tv_contno);
            TextView tv_carnumber = (TextView) v
                    .findViewById(R.id.tv_carnumber);
            TextView tv_vin = (TextView) v
                    .findViewById(R.id.tv_vin);
            TextView tv_prem = (TextView) v
                    .findViewById(R.id.tv_prem);
            TextView tv_promote_fee = (TextView) v
                    .findViewById(R.id.tv_promote_fee);
            TextView tv_icname = (TextView) v
                    .findViewById(R.id.tv_icname);
            TextView tv_state = (TextView) v
                    .findViewById(R.id.tv_state);
            ImageView iv_tip  = (ImageView) v
                    .findViewById(R.id.iv_tip);

            tv_prdname.setText(StringUtil.getStartString(customerOrder.getPrdName(), 8));
            tv_icname.setText(StringUtil.getStartString(customerOrder.getIcName(), 4));

            tv_contno.setText(customerOrder.getOrderNo());
            tv_carnumber.setText(customerOrder.getCarNumber());
            tv_vin.setText(customerOrder.getVin());
            tv_prem.setText(customerOrder.getTotalPrem()+"元");
            // An empty promotion fee is shown as zero: "" becomes 0元, while "15" stays 15元.
            tv_promote_fee.setText(("".equals(customerOrder.getPromotionFee())?"0":customerOrder.getPromotionFee())+"元");

            final TextView tv_oper = (TextView) v
                    .findViewById(R.id.tv_oper);
            tv_oper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView tv_oper = (TextView) v;
                    // The click reads the button's current text rather than the state code. The
                    // action therefore follows whichever label the state branch below set, "去签名"
                    // for sign or "去上传投保资料" for upload, and any other text does nothing.
                    if ("去签名".equals(tv_oper.getText())) {
                        tosign(customerOrder);
                    } else if ("去上传投保资料".equals(tv_oper.getText())) {
                        toupload(customerOrder);
                    }
                }
            });
            TextView tv_order_cancel= (TextView) v
                    .findViewById(R.id.tv_order_cancel);
            tv_order_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling asks for confirmation in a two-button dialog. The dialog is shown
                    // before its message and button texts are set, so those setters act on views
                    // that already exist.
                    final SimpleDialog sd = new SimpleDialog(context,
                            R.style.Theme_dialog, SimpleDialog.TYPE_TWO_BT,
                            "提示信息");
                    sd.show();
                    sd.setMessage("是否确定取消该订单");
                    sd.bt_cancel.setText("取消");
                    sd.bt_confirm.setText("确定");
                    sd.setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v == sd.bt_cancel) {
                                sd.dismiss();
                            } else if (v == sd.bt_confirm) {
                                // The order number is passed to cancelOrder as its orderId
                                // argument, and then the dialog is closed.
                                cancelOrder(customerOrder.getOrderNo());
                                sd.dismiss();
                            }
                        }

                    });
                }
            });
            // The state text always comes straight from the order. The code only decides colour
            // and which controls appear, and any code not named below leaves the row as inflated.
            String stateCode = customerOrder.getOrderStateCode();
            tv_state.setText(customerOrder.getOrderState());

            if ("0".equals(stateCode) || "1".equals(stateCode)
                    || "2".equals(stateCode) || "3".equals(stateCode)
                    || "4".equals(stateCode) || "5".equals(stateCode)
                    || "6".equals(stateCode)) {

            } else if ("7".equals(stateCode)) {
                // State "7" turns the label colour to c0fd69b and shows the cancel control.
                tv_state.setTextColor(context.getResources().getColor(R.color.c0fd69b));
                tv_order_cancel.setVisibility(View.VISIBLE);
            } else if ("8".equals(stateCode) || "9".equals(stateCode)
                    || "10".equals(stateCode) || "11".equals(stateCode)
                    || "12".equals(stateCode) || "13".equals(stateCode)) {

            } else if ("14".equals(stateCode)) {
                // State "14" shows cancel plus a tip icon and makes the state label clickable.
                // Tapping it opens a dialog without buttons that shows getOrderDesc, and the
                // dialog closes only through its ivdelete view.
                tv_state.setTextColor(context.getResources().getColor(R.color.cf22e2e));
                tv_order_cancel.setVisibility(View.VISIBLE);
                iv_tip.setVisibility(View.VISIBLE);
                tv_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final TipDialog sd = new TipDialog(context,
                                R.style.Theme_dialog, SimpleDialog.TYPE_NO_BT,
                                "失败原因");
                        sd.show();
                        sd.setMessage(customerOrder.getOrderDesc());
                        sd.setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v == sd.ivdelete) {
                                    sd.dismiss();
                                }
                            }

                        });
                    }
                });
            } else if ("15".equals(stateCode)) {
                // State "15" shows the operation button labelled for signing; the click listener
                // above routes that label to tosign.
                tv_state.setTextColor(context.getResources().getColor(R.color.ccccccc));
                tv_oper.setVisibility(View.VISIBLE);
                tv_oper.setText("去签名");
            } else if ("16".equals(stateCode) || "17".equals(stateCode)
                    || "18".equals(stateCode) || "19".equals(stateCode)
                    || "20".equals(stateCode)) {
            } else if ("21".equals(stateCode)) {
                // State "21" shows the same button labelled for uploading, which the listener
                // routes to toupload.
                tv_state.setTextColor(context.getResources().getColor(R.color.ccccccc));
                tv_oper.setVisibility(View.VISIBLE);
                tv_oper.setText("去上传投保资料");
            }
        } else {
            // The non-car rows set no listeners. Their state branches are empty, so state codes
            // change nothing beyond the state text.
            v = LayoutInflater.from(context).inflate(
                    R.layout.lv_order1_item, null);
            TextView tv_prdname = (TextView) v
                    .findViewById(R.id.tv_prdname);
            TextView tv_contno = (TextView) v
                    .findViewById(R.id.tv_contno);
            TextView tv_recognizee = (TextView) v
                    .findViewById(R.id.tv_recognizee);
            TextView tv_guaranteeperiod = (TextView) v
                    .findViewById(R.id.tv_guaranteeperiod);
            TextView tv_prem = (TextView) v.findViewById(R.id.tv_prem);
            TextView tv_promote_fee = (TextView) v
                    .findViewById(R.id.tv_promote_fee);
            TextView tv_icname = (TextView) v
                    .findViewById(R.id.tv_icname);
            TextView tv_state = (TextView) v
                    .findViewById(R.id.tv_state);

            // The product name gets 10 here, against 8 in the car layout; the insurer name gets 4
            // in both.
            tv_prdname.setText(StringUtil.getStartString(customerOrder.getPrdName(), 10));
            tv_icname.setText(StringUtil.getStartString(customerOrder.getIcName(), 4));

            tv_contno.setText(customerOrder.getOrderNo());
            tv_guaranteeperiod.setText(customerOrder.getInsuYear());
            tv_recognizee.setText(customerOrder.getInsuredName());
            tv_prem.setText(customerOrder.getTotalPrem()+"元");
            tv_promote_fee.setText(("".equals(customerOrder.getPromotionFee())?"0":customerOrder.getPromotionFee())+"元");

            String stateCode = customerOrder.getOrderStateCode();
            tv_state.setText(customerOrder.getOrderState());

            if ("1".equals(stateCode) || "2".equals(stateCode)
                    || "3".equals(stateCode) || "4".equals(stateCode)
                    || "5".equals(stateCode)) {
            } else if ("6".equals(stateCode) || "7".equals(stateCode)) {

            } else if ("8".equals(stateCode)) {
            }
        }

        return v;
    }

    /**
     * Sign and upload send the order id, not the order number, as the out-trade number, tagged
     * "SIGN" or "UPLOAD".
     */
    public void tosign(CustomerOrder customerOrder)
    {
        tosign("SIGN",customerOrder.getOrderId());
    }
    public void toupload(CustomerOrder customerOrder)
    {
        toupload("UPLOAD",customerOrder.getOrderId());
    }
    /**
     * The parameter receives the order number from the cancel dialog.
     */
    public void cancelOrder(String orderId)
    {
        // A new task starts only when none exists or the last one is not RUNNING. A second tap
        // during a request is ignored, and a finished task is replaced rather than reused.
        if (cancelOrderTask == null || cancelOrderTask.getStatus() != AsyncTask.Status.RUNNING) {
            cancelOrderTask = new CancelOrderTask(context);
            cancelOrderTask.setOrderNo(orderId);
            cancelOrderTask.setCallback(this);
            cancelOrderTask.setShowProgressDialog(true);
            cancelOrderTask.setMUrl("commonCancelOrder");
            cancelOrderTask.execute();
        }
    }
    /**
     * Asks the "generateUrl" endpoint for a signing page; the result comes back through
     * onSuccess/onFail.
     */
    public void tosign(String type,String outTradeNo) {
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
     * Same request as tosign but with its own task field, so a sign and an upload can run at the
     * same time and still be told apart in the callbacks.
     */
    public void toupload(String type,String outTradeNo){
        if (uploadTask == null || uploadTask.getStatus() != AsyncTask.Status.RUNNING) {
            uploadTask = new UploadTask(context);
            uploadTask.setOutTradeNo(outTradeNo);
            uploadTask.setType(type);
            uploadTask.setCallback(this);
            uploadTask.setShowProgressDialog(true);
            uploadTask.setMUrl("generateUrl");
            uploadTask.execute();
        }
    }
    @Override
    public void onSuccess(CommonTask task) {
        // A successful cancel only asks the owner to refresh; the order list held here is not
        // changed in place.
        if(task == cancelOrderTask){
            mRefreshData.onModifyData();
        }else if (task == signTask) {
            // Only result code "20021" opens SignActivity. Any other code on a successful sign
            // task does nothing and shows no message.
            if ("20021".equals(signTask.getResultCode())) {
                String data = signTask.getPageData();
                try {
                    Intent intent = new Intent(context, SignActivity.class);
                    // The page data is parsed as JSON and its "url" value is passed to
                    // SignActivity. If parsing throws a JSONException, the trace is printed and no
                    // activity starts.
                    JSONObject resultObj = StringUtil.getJSON(data);
                    intent.putExtra("url",StringUtil.getStringValue(resultObj,"url"));
                    context.startActivity(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (task == uploadTask) {
            // Upload success is handled exactly like sign success and opens the same SignActivity
            // with the returned URL.
            if ("20021".equals(uploadTask.getResultCode())) {
                String data = uploadTask.getPageData();
                try {
                    Intent intent = new Intent(context, SignActivity.class);
                    JSONObject resultObj = StringUtil.getJSON(data);
                    intent.putExtra("url",StringUtil.getStringValue(resultObj,"url"));
                    context.startActivity(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onFail(CommonTask task, Exception e) {
        // A failed cancel also triggers a refresh, so the list shows the server's current state
        // either way. Sign and upload failures only show a short toast.
        if(task == cancelOrderTask){
            mRefreshData.onModifyData();
        }else if (task == signTask) {
            Toast.makeText(context, "签名申请失败", Toast.LENGTH_SHORT).show();
        } else if (task == uploadTask) {
            Toast.makeText(context, "上传投保资料申请失败", Toast.LENGTH_SHORT).show();
        }
    }
}
