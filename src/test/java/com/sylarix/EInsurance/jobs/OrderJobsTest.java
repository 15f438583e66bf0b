package com.sylarix.EInsurance.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.sylarix.EInsurance.AppDriver;
import com.sylarix.EInsurance.activity.CarOrderDetailActivity;
import com.sylarix.EInsurance.activity.CashierActivity;
import com.sylarix.EInsurance.activity.FxPayActivity;
import com.sylarix.EInsurance.activity.HtPayActivity;
import com.sylarix.EInsurance.activity.InsuranceFailActivity;
import com.sylarix.EInsurance.activity.InsuranceSuccessActivity;
import com.sylarix.EInsurance.activity.InsuranceWaitActivity;
import com.sylarix.EInsurance.activity.LogoActivity;
import com.sylarix.EInsurance.activity.MainActivity;
import com.sylarix.EInsurance.activity.OrderActivity;
import com.sylarix.EInsurance.activity.PayFailActivity;
import com.sylarix.EInsurance.activity.PayWaitActivity;
import com.sylarix.EInsurance.activity.SignActivity;
import com.sylarix.EInsurance.activity.TrActivity;
import com.sylarix.EInsurance.activity.WebActivity;
import com.sylarix.EInsurance.activity.ZaPayActivity;
import com.sylarix.EInsurance.bean.CustomerOrder;
import com.sylarix.EInsurance.fragment.MakecoinFragment;
import com.sylarix.EInsurance.manager.PreferenceManager;
import com.sylarix.EInsurance.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * See my orders, pay an unpaid order and follow the result, cancel an order, follow up a
 * car-insurance order, see a car order's detail. Orders that a test pays, cancels or moves on are its
 * own (AppDriver.server.addOrder), copies of the seeded ones of agent A0001.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    @After
    public void quiet() {
        AppDriver.quiet(); // nothing of this test lands in the next one's start
    }

    private static final int LIFE = 0, CAR = 1;

    /** From the start (production environment, splash, introduction) to the main screen, logged in. */
    private static AppDriver signedIn(String phone, String password) {
        AppDriver app = new AppDriver().launch().click("rb_pro").click("tv_enter");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the splash's 3 s
        app.settle(200);
        if (app.current() instanceof LogoActivity) app.steps("swipe vp_viewpager 2; click b_go"); // first run
        return app.steps("click tab_personal_layout; click personal_user_portrait_iv; click login_bymm_tv")
                .type("login_account_et", phone).type("login_pwd_et", password).click("login_btn");
    }

    /** Report tab, "全部订单": the order screen on the life page, finished filter. */
    private static AppDriver orders(AppDriver app) {
        app.click("tab_report_layout").click("all_order_lable_tv");
        assertTrue(app.current() instanceof OrderActivity);
        return app;
    }

    private static AppDriver orders() {
        return orders(signedIn("13800000001", "abc12345"));
    }

    /** A new order of agent A0001 made like a seeded one, with these fields. */
    private static String order(String like, String... fields) {
        AppDriver.startServer();
        return AppDriver.server.addOrder(like, fields);
    }

    private static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    /** The view with this id on a page of the order screen (both pages use the same ids). */
    private static View onPage(AppDriver app, int page, String name) {
        return ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments().get(page)
                .getView().findViewById(id(name));
    }

    private static ListView list(AppDriver app, int page) {
        return (ListView) onPage(app, page, page == LIFE ? "customerorder1_lv" : "customerorder2_lv");
    }

    /** Picks the page's 已完成 (finished) or 未完成 (unfinished) filter. */
    private static void filter(AppDriver app, int page, boolean finished) {
        onPage(app, page, finished ? "rb_life_insurance" : "rb_property_insurance").performClick();
        app.settle(500);
    }

    /** The row of this order on the page, as the list draws it; null when it is not listed. */
    private static View row(AppDriver app, int page, String orderNo) {
        ListView lv = list(app, page);
        ListAdapter a = lv.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View v = a.getView(i, null, lv);
            TextView no = v == null ? null : (TextView) v.findViewById(id("tv_contno"));
            if (no != null && orderNo.equals(no.getText().toString())) return v;
        }
        return null;
    }

    /** "state | action | cancel?" of the order's row: what the person sees on it. */
    private static String shown(AppDriver app, int page, String orderNo) {
        View v = row(app, page, orderNo);
        if (v == null) return null;
        TextView oper = (TextView) v.findViewById(id("tv_oper"));
        View cancel = v.findViewById(id("tv_order_cancel"));
        return ((TextView) v.findViewById(id("tv_state"))).getText()
                + " | " + (oper != null && oper.getVisibility() == View.VISIBLE ? oper.getText() : "")
                + (cancel != null && cancel.getVisibility() == View.VISIBLE ? " | 取消订单" : "");
    }

    private static AppDriver tap(AppDriver app, int page, String orderNo, String name) {
        View v = row(app, page, orderNo);
        assertNotNull(orderNo + " not listed", v);
        v.findViewById(id(name)).performClick();
        return app.settle(600);
    }

    private static String loaded(AppDriver app) {
        return shadowOf((WebView) app.view("webView")).getLastLoadedUrl();
    }

    private static String extra(AppDriver app, String key) {
        return app.current().getIntent().getStringExtra(key);
    }

    /** Lets PayWait's 5-second re-query come round and its request run. */
    private static void nextPoll(AppDriver app) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        app.settle(400);
    }

    // ---- my orders -----------------------------------------------------------------------------------

    @Test
    public void ordersListedByKindAndStateEmptyListLeadsToTheMall() {
        String life = order("O20240601001", "orderStateCode", "2", "orderState", "待支付", "payState", "0");
        String car = order("O20240601004", "orderStateCode", "19", "orderState", "待通融", "payState", "0");
        AppDriver app = orders();

        // life page, finished: the paid order, without actions
        assertTrue(((CompoundButton) app.view("order_life")).isChecked());
        assertEquals("承保成功 | ", shown(app, LIFE, "O20240601002"));
        assertNull(shown(app, LIFE, life));
        filter(app, LIFE, false);
        assertEquals("待支付 | 去支付 | 取消订单", shown(app, LIFE, life));
        assertNull(shown(app, LIFE, "O20240601002"));

        // car page: finished shows the order waiting for a signature, unfinished the new one
        app.click("order_property");
        assertTrue(((CompoundButton) app.view("order_property")).isChecked());
        assertEquals("待签名 | 去签名", shown(app, CAR, "O20240601005"));
        filter(app, CAR, false);
        assertEquals("待通融申请 | 通融申请 | 取消订单", shown(app, CAR, car));
        assertNull(shown(app, CAR, life));

        // an agent without orders: the empty view, whose link opens the mall tab
        AppDriver empty = orders(signedIn("13800000002", "pass1234"));
        assertEquals(View.VISIBLE, onPage(empty, LIFE, "layout_empty").getVisibility());
        assertEquals("暂时没有已完成人身保险订单", ((TextView) onPage(empty, LIFE, "tv_empty")).getText().toString());
        onPage(empty, LIFE, "tv_tomarket").performClick();
        empty.settle(500);
        assertTrue(empty.current() instanceof MainActivity);
        assertTrue(((FragmentActivity) empty.current()).getSupportFragmentManager()
                .findFragmentById(id("content")) instanceof MakecoinFragment);
    }

    // ---- paying an order -----------------------------------------------------------------------------

    @Test
    public void payUnpaidOrderInTheCashierAndFollowTheResult() {
        String no = order("O20240601001", "orderStateCode", "2", "orderState", "待支付", "payState", "0");
        AppDriver app = orders();
        filter(app, LIFE, false);
        tap(app, LIFE, no, "tv_oper"); // shelf check passes, receipt "0": the in-app cashier
        assertTrue(app.current() instanceof CashierActivity);
        assertEquals(no, app.text("tv_cashier_orderno"));
        assertEquals("安心综合意外险", app.text("tv_cashier_product"));
        assertEquals("¥100.00", app.text("tv_cashier_amount"));

        // Alipay: the signed order string goes to the Alipay app
        Activity cashier = app.current();
        app.click("rl_alipay").click("btn_pay");
        ShadowActivity.IntentForResult toAlipay = shadowOf(cashier).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, toAlipay.intent.getAction());
        String uri = toAlipay.intent.getData().toString();
        assertTrue(uri, uri.startsWith("alipays://platformapi/startApp?"));
        assertTrue(uri, uri.contains("out_trade_no%3D" + no) && uri.contains("total_amount%3D100.00"));

        // back from Alipay: the order is polled; the billing stand-in answers unpaid until paid
        shadowOf(cashier).receiveResult(toAlipay.intent, Activity.RESULT_OK, null);
        app.settle(500);
        assertTrue(app.current() instanceof PayWaitActivity);
        nextPoll(app);
        assertTrue(app.current() instanceof PayWaitActivity);
        AppDriver.server.setOrderPaid(no);
        nextPoll(app);
        assertTrue(app.current() instanceof InsuranceSuccessActivity);

        // "查看订单": the order list on the unfinished filter (the result screens send "order"=12)
        app.click("vieworder_btn");
        assertTrue(app.current() instanceof OrderActivity);
        assertTrue(((CompoundButton) onPage(app, LIFE, "rb_property_insurance")).isChecked());
        assertNull(shown(app, LIFE, no));
        filter(app, LIFE, true);
        assertEquals("承保成功 | ", shown(app, LIFE, no));
    }

    @Test
    public void payRoutesByShelfReceiptAndProductCashierRefusals() {
        String offShelf = order("O20240601001", "orderStateCode", "2", "payState", "0", "productCode", "PROD04296619");
        String ht = order("O20240601003", "orderStateCode", "6", "orderState", "支付失败", "payState", "2");
        String fx = order("O20240601001", "orderStateCode", "2", "payState", "0", "receipt", "1",
                "productCode", "PROD00001464", "proposalContNo", "P9913");
        String cashier = order("O20240601001", "orderStateCode", "2", "orderState", "待支付", "payState", "0");
        AppDriver app = orders();
        filter(app, LIFE, false);

        tap(app, LIFE, offShelf, "tv_oper");
        assertEquals("该产品已下架\n无法投保", ShadowToast.getTextOfLatestToast());
        assertTrue(app.current() instanceof OrderActivity);

        tap(app, LIFE, ht, "tv_oper"); // PROD00000021: getPayUrl, the insurer's cashier page
        assertTrue(app.current() instanceof HtPayActivity);
        String htUrl = AppDriver.server.baseUrl() + "/h5/pay?insuOrderNo=" + ht.replace("OT", "INST");
        assertTrue(extra(app, "url"), extra(app, "url").startsWith(htUrl + "&redirectUrl="));
        assertTrue(extra(app, "url"), extra(app, "url").contains("%3FproductCode%3DPROD00000021"));
        assertEquals(extra(app, "url"), loaded(app));
        app.back();

        tap(app, LIFE, fx, "tv_oper"); // any other product with receipt "1": the general web cashier
        assertTrue(app.current() instanceof FxPayActivity);
        assertEquals("https://api.icp.agency.example/static/agent/page/insuremall/index.html#/webPay?productCode="
                + "PROD00001464&orderNo=" + fx + "&proposalContNo=P9913", extra(app, "url"));
        assertEquals("PROD00001464", extra(app, "productcode"));
        app.back();

        // another order tapped while the first one's shelf check runs is left alone: the first one pays
        row(app, LIFE, cashier).findViewById(id("tv_oper")).performClick();
        tap(app, LIFE, fx, "tv_oper");
        assertTrue(app.current() instanceof CashierActivity);
        assertEquals(cashier, extra(app, "outTradeNo"));
        app.click("btn_pay"); // WeChat is the default and is not installed
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("未检测到微信客户端，请安装后重试。", shadowOf(dialog).getMessage().toString());
        dialog.dismiss();

        app.click("rl_unionpay").click("btn_pay"); // the web cashier of generateUrl(PAY)
        assertTrue(app.current() instanceof ZaPayActivity);
        assertEquals(AppDriver.server.baseUrl() + "/h5/pay?orderId=" + cashier.replace("OT", "T") + "&orderNo="
                + cashier, loaded(app));
        app.back();

        AppDriver.server.setOrderPaid(cashier); // paid meanwhile: nothing goes to Alipay
        Activity cashierScreen = app.current();
        app.click("rl_alipay").click("btn_pay");
        assertEquals("当前订单状态不允许此操作", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cashierScreen).getNextStartedActivityForResult());
        assertTrue(app.current() instanceof CashierActivity);
    }

    /** WeChat hands its pay result to WXPayEntryActivity. */
    private static AppDriver wechatResult(AppDriver app, int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle b = new Bundle();
        resp.toBundle(b);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", com.tencent.mm.opensdk.constants.Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content,
                        com.tencent.mm.opensdk.constants.Build.SDK_INT, "com.tencent.mm"));
        return app.start(intent, -1);
    }

    @Test
    public void wechatPayResultsAndPollingOutcomes() {
        String unpaid = order("O20240601001", "orderStateCode", "2", "orderState", "待支付", "payState", "0");
        String refused = order("O20240601001", "orderStateCode", "8", "orderState", "承保失败", "payState", "1");
        AppDriver app = signedIn("13800000001", "abc12345");
        PreferenceManager prefs = PreferenceManager.getInstance(app.current());

        prefs.putString("key_ordernumber", unpaid); // as the cashier keeps it before calling WeChat
        wechatResult(app, -2);
        assertEquals("订单取消支付", ShadowToast.getTextOfLatestToast());
        assertTrue(app.current() instanceof MainActivity);

        wechatResult(app, -1); // failure: the fail screen, whose "repay" goes back to the cashier
        assertTrue(app.current() instanceof PayFailActivity);
        app.click("repay_btn");
        assertTrue(app.current() instanceof CashierActivity);
        assertEquals(unpaid, app.text("tv_cashier_orderno"));
        app.back();

        wechatResult(app, 0); // paid: the order is polled 7 times, then "wait for the result"
        assertTrue(app.current() instanceof PayWaitActivity);
        assertEquals(unpaid, extra(app, "outTradeNo"));
        for (int i = 1; i < 7; i++) nextPoll(app);
        assertTrue(app.current() instanceof InsuranceWaitActivity);
        assertEquals(unpaid, extra(app, "outTradeNo"));

        prefs.putString("key_ordernumber", refused); // the insurer refused it: the fail screen and hotline
        wechatResult(app, 0);
        assertTrue(app.current() instanceof InsuranceFailActivity);
        app.steps("click tv_connect; allow");
        assertEquals("intent action=android.intent.action.CALL data=tel:4000000000", app.log.get(app.log.size() - 1));
    }

    // ---- cancelling an order -------------------------------------------------------------------------

    @Test
    public void cancelOrderAfterConfirmingPaidOneStays() {
        String life = order("O20240601001", "orderStateCode", "2", "orderState", "待支付", "payState", "0");
        String car = order("O20240601004", "orderStateCode", "20", "orderState", "待验证", "payState", "0");
        String paidCar = order("O20240601004", "orderStateCode", "7", "orderState", "承保成功", "payState", "1");
        AppDriver app = orders();
        filter(app, LIFE, false);

        tap(app, LIFE, life, "tv_order_cancel");
        assertEquals("提示信息", app.text("dialog_title"));
        assertEquals("是否确定取消该订单", app.text("dialog_message"));
        app.click("dialog_cancel"); // changed my mind
        assertEquals("待支付 | 去支付 | 取消订单", shown(app, LIFE, life));
        tap(app, LIFE, life, "tv_order_cancel").click("dialog_confirm");
        assertNull(shown(app, LIFE, life));
        filter(app, LIFE, true);
        assertEquals("已撤单 | ", shown(app, LIFE, life));

        app.click("order_property");
        filter(app, CAR, false);
        tap(app, CAR, car, "tv_order_cancel").click("dialog_confirm");
        assertNull(shown(app, CAR, car));

        filter(app, CAR, true); // a paid order: the backend refuses, the list still shows it
        assertEquals("承保成功 |  | 取消订单", shown(app, CAR, paidCar));
        tap(app, CAR, paidCar, "tv_order_cancel").click("dialog_confirm");
        assertEquals("承保成功 |  | 取消订单", shown(app, CAR, paidCar));
    }

    // ---- following up a car order --------------------------------------------------------------------

    @Test
    public void carOrderIdentityCheckBySmsThenPay() {
        String phone = "13900013913";
        String no = order("O20240601004", "orderStateCode", "20", "orderState", "待验证", "payState", "0",
                "appntPhone", phone);
        AppDriver app = orders().click("order_property");
        filter(app, CAR, false);

        tap(app, CAR, no, "tv_oper"); // 去验证
        assertEquals("身份认证", app.text("dialog_title"));
        assertEquals(phone, app.text("phone_number_et"));
        app.click("tv_getverifycode").settle(500);
        assertEquals("验证码已发送至139****3913", ShadowToast.getTextOfLatestToast());
        String code = AppDriver.server.lastSmsCode(phone);
        assertNotNull(code);

        app.type("identify_et", code.equals("000000") ? "111111" : "000000").click("dialog_ok");
        assertTrue(app.current() instanceof OrderActivity); // a wrong code goes nowhere

        tap(app, CAR, no, "tv_oper").type("identify_et", code).click("dialog_ok");
        app.settle(500);
        assertTrue(app.current() instanceof ZaPayActivity);
        assertEquals(AppDriver.server.baseUrl() + "/h5/pay?orderId=" + no.replace("OT", "T") + "&orderNo=" + no,
                loaded(app));
    }

    @Test
    public void carOrderFollowUpsOpenTheInsurerPages() {
        // the seeded car orders of A0001, one in each state the lists act on (orderId 90nn, orderNo O202406010nn)
        String underwrite = "O20240601006", inquiry = "O20240601007", quote = "O20240601008", refused = "O20240601009",
                greenway = "O20240601010", sign = "O20240601005", upload = "O20240601011";
        String other = order(underwrite, "productCode", "PROD04281750");
        String base = AppDriver.server.baseUrl() + "/h5/";
        AppDriver app = orders().click("order_property");
        filter(app, CAR, false);

        assertEquals("待通融申请 | 通融申请 | 取消订单", shown(app, CAR, greenway));
        tap(app, CAR, greenway, "tv_oper");
        assertTrue(app.current() instanceof TrActivity);
        assertEquals(base + "greenway?orderId=9010&orderNo=" + greenway, loaded(app));
        app.back();

        row(app, CAR, underwrite).findViewById(id("tv_oper")).performClick(); // 去核保: the product's page with the order
        tap(app, CAR, other, "tv_oper"); // tapped while the first one's shelf check runs: left alone
        assertTrue(app.current() instanceof WebActivity);
        assertEquals("PROD01101027", extra(app, "productcode"));
        assertEquals("product-cfb-anbang.html", extra(app, "purl"));
        assertEquals("9006", extra(app, "orderno"));
        assertEquals("hb", extra(app, "operate"));
        app.back();

        assertEquals("待询价 | 继续询价 | 取消订单", shown(app, CAR, inquiry));
        tap(app, CAR, inquiry, "tv_oper");
        assertTrue(app.current() instanceof WebActivity);
        assertEquals("jxxj", extra(app, "operate"));
        app.back();

        assertEquals("待报价 | 继续报价 | 取消订单", shown(app, CAR, quote));
        tap(app, CAR, quote, "tv_oper");
        assertTrue(app.current() instanceof WebActivity);
        assertEquals("9008", extra(app, "orderno"));
        assertEquals("jxbj", extra(app, "operate"));
        app.back();

        filter(app, CAR, true);
        tap(app, CAR, sign, "tv_oper"); // 去签名
        assertTrue(app.current() instanceof SignActivity);
        assertEquals(base + "sign?orderId=9005&orderNo=" + sign, loaded(app));
        app.back();

        assertEquals("待上传资料 | 去上传投保资料", shown(app, CAR, upload));
        tap(app, CAR, upload, "tv_oper");
        assertTrue(app.current() instanceof SignActivity);
        assertEquals(base + "upload?orderId=9011&orderNo=" + upload, loaded(app));
        app.back();

        assertEquals("核保未通过 |  | 取消订单", shown(app, CAR, refused));
        tap(app, CAR, refused, "tv_state"); // the reason of a refused underwriting
        assertEquals("失败原因", app.text("dialog_title"));
        assertEquals("车辆信息与行驶证不符", app.text("dialog_message"));
    }

    // ---- car order detail ----------------------------------------------------------------------------

    /** The value the detail screen shows for this field of the order. */
    private static String detail(AppDriver app, String field) {
        return ((TextView) app.current().getWindow().getDecorView().findViewWithTag(field)).getText().toString();
    }

    /** The fields (tags) of the detail screen that are shown blank. */
    private static List<String> blank(AppDriver app) {
        List<String> blank = new ArrayList<>();
        ViewGroup content = (ViewGroup) app.view("ll_content");
        for (TextView v : textViews(content, new ArrayList<>())) {
            if (v.getTag() instanceof String && !((String) v.getTag()).isEmpty() && v.isShown() && v.getText().length() == 0) {
                blank.add((String) v.getTag());
            }
        }
        return blank;
    }

    private static List<TextView> textViews(ViewGroup g, List<TextView> out) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof TextView) out.add((TextView) v);
            else if (v instanceof ViewGroup) textViews((ViewGroup) v, out);
        }
        return out;
    }

    /** Taps the order's row on the page's list. */
    private static AppDriver open(AppDriver app, int page, String orderNo) {
        ListView lv = list(app, page);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof CustomerOrder && orderNo.equals(((CustomerOrder) o).getOrderNo())) {
                lv.performItemClick(null, i, i);
                return app.settle(600);
            }
        }
        throw new AssertionError(orderNo + " not listed");
    }

    @Test
    public void carOrderDetailShowsItsSectionsOwnerRowsByOwnerType() {
        AppDriver app = orders().click("order_property");
        open(app, CAR, "O20240601005"); // owner type "03": the owner's particulars are left out
        assertTrue(app.current() instanceof CarOrderDetailActivity);
        assertEquals("O20240601005", detail(app, "orderNo"));
        assertEquals("沪B67890", detail(app, "carNumber"));
        assertEquals("3150.00元", detail(app, "businessRisksTotal"));
        assertEquals("4100.00元", detail(app, "insuranceFeeTotal"));
        assertEquals(View.GONE, app.current().getWindow().getDecorView().findViewWithTag("ll_3_3").getVisibility());
        assertEquals("上海示例物流有限公司", detail(app, "ownerName"));
        assertEquals("[]", blank(app).toString()); // every field the screen shows came from the backend
        app.back();

        filter(app, CAR, false);
        open(app, CAR, "O20240601004"); // owner type "01": all sections in full
        assertTrue(app.current() instanceof CarOrderDetailActivity);
        assertEquals("示例牌轿车", detail(app, "brandModel"));
        assertEquals("赵六", detail(app, "ownerName"));
        assertEquals(View.VISIBLE, app.current().getWindow().getDecorView().findViewWithTag("ll_3_3").getVisibility());
        assertEquals("1988-07-07", detail(app, "ownerBirthday"));
        assertEquals("[]", blank(app).toString());
    }
}
