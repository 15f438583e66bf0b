/*
 * Fills each order row with product, order number, insured, term, premium, insurer and a state
 * label coloured by state code, and for most products shows cancel and pay buttons according to
 * that state. A pay click first asks the server, through GetPrdStateTask, whether the product is
 * still on sale. The reply in onSuccess then routes to the cashier, to a web pay page, or to a
 * second request that fetches a payment link. Cancelling asks for confirmation, sends
 * CancelOrderTask and, on success or failure, calls RefreshData so the host reloads. Every task
 * reports back to this adapter as CommonTask.Callback and is told apart by comparing it with the
 * task fields, while locOrder and operStr carry the chosen order across the asynchronous gap.
 */
package com.sylarix.EInsurance.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.activity.CashierActivity;
import com.sylarix.EInsurance.activity.FxPayActivity;
import com.sylarix.EInsurance.activity.HtPayActivity;
import com.sylarix.EInsurance.activity.WebActivity;
import com.sylarix.EInsurance.bean.CustomerOrder;
import com.sylarix.EInsurance.bean.Insurance;
import com.sylarix.EInsurance.dialog.SimpleDialog;
import com.sylarix.EInsurance.manager.GlobalValueManager;
import com.sylarix.EInsurance.req.AbReUnderwriteQueryTask;
import com.sylarix.EInsurance.req.CancelOrderTask;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.req.GetPrdStateTask;
import com.sylarix.EInsurance.req.HtPayUrlTask;
import com.sylarix.EInsurance.util.StringUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SxOrder2LvAdapter extends BaseAdapter implements CommonTask.Callback {
    /**
     * Must be set through setmRefreshData before any cancellation finishes, because onSuccess and
     * onFail call it without a null check.
     */
    private RefreshData mRefreshData;
    private Context context;
    private List<CustomerOrder> list;
    /**
     * Reloaded from GlobalValueManager in getReceipt and in the re-underwriting reply, so each
     * lookup sees the global list as it is at that moment.
     */
    private List<Insurance> insuranceList;
    private AbReUnderwriteQueryTask abReUnderwriteQueryTask;
    /**
     * Order that the last pay click, tohb or getTjhPayUrl acted on; the replies of the state
     * check, re-underwriting and payment-link tasks all read it.
     */
    private CustomerOrder locOrder;
    private CancelOrderTask cancelOrderTask;

    private GetPrdStateTask getPrdStateTask;
    private HtPayUrlTask htPayUrlTask;
    /**
     * Label of the clicked pay button, checked again in onSuccess so that only a 去支付 or 重新支付 click
     * leads on to payment after the state check.
     */
    private String operStr = "";
    public SxOrder2LvAdapter(Context context, List<CustomerOrder> list) {
        super();
        this.context = context;
        this.list = list;
    }

    public RefreshData getmRefreshData() {
        return mRefreshData;
    }

    public void setmRefreshData(RefreshData mRefreshData) {
        this.mRefreshData = mRefreshData;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so the layout's own
        // visibility applies to any button that the state branches below leave untouched.
        convertView = LayoutInflater.from(context).inflate(R.layout.lv_order2_item, null);
        final CustomerOrder order = list.get(position);
        TextView tv_prdname = (TextView) convertView.findViewById(R.id.tv_prdname);//产品名称
        TextView tv_contno = (TextView) convertView.findViewById(R.id.tv_contno);//投保单号
        TextView tv_recognizee = (TextView) convertView.findViewById(R.id.tv_recognizee);//被保险人
        TextView tv_guaranteeperiod = (TextView) convertView.findViewById(R.id.tv_guaranteeperiod);//保障期期限
        TextView tv_prem = (TextView) convertView.findViewById(R.id.tv_prem);//保费
        TextView tv_icname = (TextView) convertView.findViewById(R.id.tv_icname);//保险公司
        TextView tv_state = (TextView) convertView.findViewById(R.id.tv_state);//保单状态
        final TextView tv_oper = (TextView) convertView.findViewById(R.id.tv_oper);
        tv_oper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView) v;
                // Only these two labels act; with any other text on the button the click does
                // nothing.
                if ("去支付".equals(tv.getText()) || "重新支付".equals(tv.getText())) {
                    // The clicked order and label are kept in fields because the state check
                    // answers asynchronously. A click while a check runs is dropped with its
                    // order, so the reply acts on the order that asked.
                    if (checkingPrdState()) {
                        return;
                    }
                    locOrder = order;
                    operStr = tv.getText().toString();
                    // The reply arrives in onSuccess under the GetPrdStateTask branch, which reads
                    // locOrder and operStr set just above.
                    getPrdState(order.getProductCode(), "APP");
                }


            }
        });
        final TextView tv_order_cancel = (TextView) convertView.findViewById(R.id.tv_order_cancel);
        tv_order_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Two-button confirmation: only confirm cancels the order, and the other button
                // just closes the dialog.
                final SimpleDialog dialog = new SimpleDialog(context,
                        R.style.Theme_dialog, SimpleDialog.TYPE_TWO_BT, "提示信息");
                dialog.show();
                dialog.setMessage("是否确定取消该订单");
                dialog.bt_cancel.setText("取消");
                dialog.bt_confirm.setText("确定");
                dialog.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v == dialog.bt_cancel) {
                            dialog.dismiss();
                        } else if (v == dialog.bt_confirm) {
                            // The order comes from this row's final local rather than locOrder, so
                            // the dialog cancels the row that was clicked.
                            cancelOrder(order.getOrderNo());
                            dialog.dismiss();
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
        String orderStateCode = order.getOrderStateCode();
        String orderState = order.getOrderState();
        order.getPayState();
        tv_state.setText(orderState);
        // These two products only get a colour for their state; every other product also decides
        // below whether the cancel and pay buttons appear.
        if ("PROD33313212".equals(order.getProductCode()) || "PROD06782124".equals(order.getProductCode())) {
            if ("1".equals(orderStateCode)) {
                tv_state.setTextColor(context.getResources().getColor(R.color.cff9933));
            } else if ("2".equals(orderStateCode)) {
                tv_state.setTextColor(context.getResources().getColor(R.color.c0fd69b));
            } else if ("3".equals(orderStateCode)) {
                tv_state.setTextColor(context.getResources().getColor(R.color.cf45454));
            } else if ("4".equals(orderStateCode)) {
                tv_state.setTextColor(context.getResources().getColor(R.color.cff9933));
            } else if ("5".equals(orderStateCode)) {
                tv_state.setTextColor(context.getResources().getColor(R.color.c0fd69b));
            } else if ("6".equals(orderStateCode)) {
                tv_state.setTextColor(context.getResources().getColor(R.color.cf45454));
            } else if ("7".equals(orderStateCode)) {
                tv_state.setTextColor(context.getResources().getColor(R.color.c0fd69b));
            } else if ("8".equals(orderStateCode)) {
                tv_state.setTextColor(context.getResources().getColor(R.color.cf45454));
            } else if ("9".equals(orderStateCode)) {
                tv_state.setTextColor(context.getResources().getColor(R.color.ccccccc));
            } else if ("10".equals(orderStateCode)) {
                tv_state.setTextColor(context.getResources().getColor(R.color.cf45454));
            } else if ("11".equals(orderStateCode)) {
                tv_state.setTextColor(context.getResources().getColor(R.color.cff9933));
            } else if ("12".equals(orderStateCode)) {
                tv_state.setTextColor(context.getResources().getColor(R.color.c0fd69b));
            } else if ("13".equals(orderStateCode)) {
                tv_state.setTextColor(context.getResources().getColor(R.color.cf45454));
            }
        } else {
            // Codes 2 and 6 show cancel and 去支付, code 3 shows cancel and hides the pay button, and
            // codes 10 and 12 show cancel only; an unknown or null code sets no colour and changes
            // no button.
            if ("1".equals(orderStateCode)) {
                tv_state.setTextColor(context.getResources().getColor(R.color.cff9933));
            } else if ("2".equals(orderStateCode)) {
                tv_state.setTextColor(context.getResources().getColor(R.color.c0fd69b));
                tv_order_cancel.setVisibility(View.VISIBLE);
                tv_oper.setVisibility(View.VISIBLE);
                tv_oper.setText("去支付");
            } else if ("3".equals(orderStateCode)) {
                tv_state.setTextColor(context.getResources().getColor(R.color.cf45454));
                tv_order_cancel.setVisibility(View.VISIBLE);
                tv_oper.setVisibility(View.GONE);
            } else if ("4".equals(orderStateCode)) {
                tv_state.setTextColor(context.getResources().getColor(R.color.cff9933));
            } else if ("5".equals(orderStateCode)) {
                tv_state.setTextColor(context.getResources().getColor(R.color.c0fd69b));
            } else if ("6".equals(orderStateCode)) {
                tv_state.setTextColor(context.getResources().getColor(R.color.cf45454));
                tv_order_cancel.setVisibility(View.VISIBLE);
                tv_oper.setVisibility(View.VISIBLE);
                tv_oper.setText("去支付");
            } else if ("7".equals(orderStateCode)) {
                tv_state.setTextColor(context.getResources().getColor(R.color.c0fd69b));
            } else if ("8".equals(orderStateCode)) {
                tv_state.setTextColor(context.getResources().getColor(R.color.cf45454));
            } else if ("9".equals(orderStateCode)) {
                tv_state.setTextColor(context.getResources().getColor(R.color.ccccccc));
                // State 9 replaces the server's state text with 已撤单.
                tv_state.setText("已撤单");
            } else if ("10".equals(orderStateCode)) {
                tv_state.setTextColor(context.getResources().getColor(R.color.cf45454));
                tv_order_cancel.setVisibility(View.VISIBLE);
            } else if ("11".equals(orderStateCode)) {
                tv_state.setTextColor(context.getResources().getColor(R.color.cff9933));
            } else if ("12".equals(orderStateCode)) {
                tv_state.setTextColor(context.getResources().getColor(R.color.c0fd69b));
                tv_order_cancel.setVisibility(View.VISIBLE);
            } else if ("13".equals(orderStateCode)) {
                tv_state.setTextColor(context.getResources().getColor(R.color.cf45454));
            }
        }
        return convertView;
    }

    /**
     * Whether a product-state check is still running; a pay click meanwhile is dropped, so the
     * reply acts on the click that asked.
     */
    private boolean checkingPrdState() {
        return getPrdStateTask != null && getPrdStateTask.getStatus() == AsyncTask.Status.RUNNING;
    }

    /**
     * 获取产品是否上架，用于继续支付
     */
    public void getPrdState(String productCode, String source) {
        // A call while a check is running is ignored, so the single reply matches the fields set
        // by the click that started it.
        if (!checkingPrdState()) {
            getPrdStateTask = new GetPrdStateTask(context);
            getPrdStateTask.setProductCode(productCode);
            getPrdStateTask.setSource(source);
            getPrdStateTask.setMUrl("selectPrdIsShelves");
            getPrdStateTask.setCallback(this);
            // The state check runs without a progress dialog, unlike the cancel, re-underwriting
            // and payment-link requests.
            getPrdStateTask.setShowProgressDialog(false);
            getPrdStateTask.execute();
        }
    }

    /**
     * Scans the global insurance list in order and returns the receipt of the first product whose
     * code equals productCode, or null when none matches. productCode must not be null, since
     * equals is called on it.
     */
    public String getReceipt(String productCode) {
        insuranceList = GlobalValueManager.getInstance(context).getAllInsuranceList();
        for (int i = 0; i < insuranceList.size(); i++) {
            if (productCode.equals(insuranceList.get(i).getProductCode())) {
                return insuranceList.get(i).getReceipt();
            }
        }
        return null;
    }

    public void cancelOrder(String orderNo) {
        // One request at a time: a call while the previous task is RUNNING is dropped. A finished
        // or never-started task is replaced by a new instance, because an AsyncTask can execute
        // only once.
        if (cancelOrderTask == null || cancelOrderTask.getStatus() != AsyncTask.Status.RUNNING) {
            cancelOrderTask = new CancelOrderTask(context);
            cancelOrderTask.setOrderNo(orderNo);
            cancelOrderTask.setCallback(this);
            cancelOrderTask.setShowProgressDialog(true);
            cancelOrderTask.setMUrl("commonCancelOrder");
            cancelOrderTask.execute();
        }
    }

    /**
     * 恢复核保
     */
    public void tohb(CustomerOrder order) {
        // The re-underwriting reply matches locOrder's product code against the global list to
        // choose the web pages to open.
        locOrder = order;
        if (abReUnderwriteQueryTask == null || abReUnderwriteQueryTask.getStatus() != AsyncTask.Status.RUNNING) {
            abReUnderwriteQueryTask = new AbReUnderwriteQueryTask(context);
            abReUnderwriteQueryTask.setOrderNo(order.getOrderNo());
            abReUnderwriteQueryTask.setCallback(this);
            abReUnderwriteQueryTask.setShowProgressDialog(true);
            abReUnderwriteQueryTask.setMUrl("resumeUnderwrite");
            abReUnderwriteQueryTask.execute();
        }
    }

    /**
     * 获取支付链接
     */
    public void getTjhPayUrl(CustomerOrder order) {
        locOrder = order;
        if (htPayUrlTask == null || htPayUrlTask.getStatus() != AsyncTask.Status.RUNNING) {
            htPayUrlTask = new HtPayUrlTask(context);
            htPayUrlTask.setInsuOrderNo(order.getInsuOrderNo());
            // The redirect carries the product code as a query, for example Ht_redirecturl +
            // "?productCode=PROD00000021" for the one product the state-check reply sends here.
            htPayUrlTask.setRedirectUrl(GlobalValueManager.Ht_redirecturl + "?productCode=" + order.getProductCode());
            htPayUrlTask.setCallback(this);
            htPayUrlTask.setShowProgressDialog(true);
            htPayUrlTask.setMUrl("getPayUrl");
            htPayUrlTask.execute();
        }
    }

    @Override
    public void onSuccess(CommonTask task) {
        // A cancellation reply only asks the host to reload; the adapter does not edit its list
        // itself.
        if (task == cancelOrderTask) {//取消订单
            mRefreshData.onModifyData();
        } else if (task == abReUnderwriteQueryTask) {//核保
            String mainRiskCode = abReUnderwriteQueryTask.getMainRiskCode();
            //根据ProductCode，跳转web
            insuranceList = GlobalValueManager.getInstance(context).getAllInsuranceList();
            // Finds locOrder's product in the global list; the first match opens WebActivity and
            // breaks the loop, and with no match nothing opens.
            for (int j = 0; j < insuranceList.size(); j++) {
                if (locOrder.getProductCode().equals(insuranceList.get(j).getProductCode())) {
                    Intent intent = new Intent(context, WebActivity.class);
                    final Insurance mInsurance = insuranceList.get(j);
                    intent.putExtra("productname", mInsurance.getProductName());
                    intent.putExtra("productcode", mInsurance.getProductCode());
                    intent.putExtra("productfetures", mInsurance.getProductfetures());
                    intent.putExtra("promoterate", mInsurance.getPromoteRate());
                    intent.putExtra("promotionfee", mInsurance.getPromoteFee());
                    intent.putExtra("wechatimg",mInsurance.getWechatShareImg());
                    // Six product codes get their own order and product pages; any other product
                    // opens without order_purl or purl extras.
                    if ("PROD33313212".equals(mInsurance.getProductCode())) {
                        intent.putExtra("order_purl", "perfect-rsdqsx-hetai.html");
                        intent.putExtra("purl", "product-rsdqsx-hetai.html");
                    } else if ("PROD01101023".equals(mInsurance.getProductCode())) {
                        intent.putExtra("order_purl", "perfect-fma-anbang.html");
                        intent.putExtra("purl", "product-fma-anbang.html");
                    } else if ("PROD01101027".equals(mInsurance.getProductCode())) {
                        intent.putExtra("order_purl", "perfect-cfb-anbang.html");
                        intent.putExtra("purl", "product-cfb-anbang.html");
                    } else if ("PROD04281750".equals(mInsurance.getProductCode())) {
                        intent.putExtra("order_purl", "perfect-ddb-hezhong.html");
                        intent.putExtra("purl", "product-ddb-hezhong.html");
                    } else if ("PROD04296619".equals(mInsurance.getProductCode())) {
                        intent.putExtra("order_purl", "perfect-awy-cancer.html");
                        intent.putExtra("purl", "product-awy-cancer.html");
                    } else if ("PROD04302650".equals(mInsurance.getProductCode())) {
                        intent.putExtra("order_purl", "perfect-zk-hezhong.html");
                        intent.putExtra("purl", "product-zk-hezhong.html");
                    }
                    intent.putExtra("orderno", locOrder.getOrderNo());
                    intent.putExtra("mainRiskCode", mainRiskCode);
                    context.startActivity(intent);
                    break;
                }
            }
        } else if (task == htPayUrlTask) {
            Intent intent = new Intent(context, HtPayActivity.class);
            try {
                // The page data is parsed as JSON and its paymentLink becomes the url extra; if
                // parsing or the key lookup fails, HtPayActivity still starts, only without a url.
                JSONObject json = getJSON(htPayUrlTask.getPageData());
                intent.putExtra("url", json.getString("paymentLink"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            context.startActivity(intent);
        } else if (task instanceof GetPrdStateTask) {
            // Any value other than "Y", null included, counts as off the shelf and only shows a
            // toast.
            if (!"Y".equals(getPrdStateTask.getIsShelves())) {
                Toast.makeText(context, "该产品已下架\n无法投保", Toast.LENGTH_SHORT).show();
            } else if ("去支付".equals(operStr) || "重新支付".equals(operStr)) {
                // Receipt "0" sends the order to the in-app cashier, with the order number, the
                // product name as both subject and body, and the total premium.
                if ("0".equals(locOrder.getReceipt())) {
                    Intent intent = new Intent(context, CashierActivity.class);
                    intent.putExtra("outTradeNo", locOrder.getOrderNo());
                    intent.putExtra("subjecy", locOrder.getPrdName());
                    intent.putExtra("totalAmount", locOrder.getTotalPrem());
                    intent.putExtra("body", locOrder.getPrdName());
                    context.startActivity(intent);
                } else {
                    // This product takes one more round trip: getTjhPayUrl fetches the link, and
                    // the htPayUrlTask branch above opens it.
                    if ("PROD00000021".equals(locOrder.getProductCode())) {
                        getTjhPayUrl(locOrder);
                    } else {//其他
                        Intent intent = new Intent(context, FxPayActivity.class);
                        try {
                            // Ty_pay_url is followed directly by productCode, orderNo and
                            // proposalContNo parameters with no separator added first, so
                            // Ty_pay_url must already end in ? or &.
                            intent.putExtra("url", GlobalValueManager.Ty_pay_url + "productCode="
                                    + locOrder.getProductCode() + "&orderNo="
                                    + locOrder.getOrderNo() + "&proposalContNo="
                                    + locOrder.getProposalContNo());
                            intent.putExtra("productcode", locOrder.getProductCode());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        context.startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Parses the given text as a JSON object; malformed text throws JSONException to the caller.
     */
    public JSONObject getJSON(String urlPath) throws JSONException {
        JSONObject jsonObject = new JSONObject(urlPath);
        return jsonObject;
    }

    @Override
    public void onFail(CommonTask task, Exception ex) {
        // A failed cancellation still reloads through RefreshData, so the list is refreshed
        // whether or not the cancel went through.
        if (task == cancelOrderTask) {//取消订单
            mRefreshData.onModifyData();
        } else if (task == htPayUrlTask) {
            // Payment-link and re-underwriting failures show the same toast, while a failed state
            // check shows nothing and the pay click ends silently.
            Toast.makeText(context, "请求支付失败", Toast.LENGTH_SHORT).show();
        } else if (task == abReUnderwriteQueryTask) {
            Toast.makeText(context, "请求支付失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Host callback run after every cancellation reply, whether it succeeded or failed.
     */
    public interface RefreshData {
        void onModifyData();
    }
}
