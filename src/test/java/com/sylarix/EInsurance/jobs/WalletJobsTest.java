/*
 * These Robolectric tests drive the earnings and money screens through AppDriver and compare what
 * each screen shows with what AppDriver.server answers for the same path, agent and parameters, so
 * most expected values come from the test backend rather than from literals. Helpers format
 * amounts and dates the way the screens do, find views built without ids by their text, and
 * advance the main looper's clock so delayed checks fire at once. Some tests change server state
 * through the server's setters; the signing test puts A1's sign state back in a finally block so
 * later tests find A1 signed.
 */
package com.sylarix.EInsurance.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sylarix.EInsurance.AppDriver;
import com.sylarix.EInsurance.activity.BankCardBindActivity;
import com.sylarix.EInsurance.activity.CashDetailActivity;
import com.sylarix.EInsurance.activity.CashResultActivity;
import com.sylarix.EInsurance.activity.ContWebDetailActivity;
import com.sylarix.EInsurance.activity.EarnDetailActivity;
import com.sylarix.EInsurance.activity.ExchangeActivity;
import com.sylarix.EInsurance.activity.IncomeDetailActivity;
import com.sylarix.EInsurance.activity.IncomesDetailActivity;
import com.sylarix.EInsurance.activity.LoginActivity;
import com.sylarix.EInsurance.activity.MainActivity;
import com.sylarix.EInsurance.activity.PurseActivity;
import com.sylarix.EInsurance.activity.RemotePDFActivity;
import com.sylarix.EInsurance.activity.SignActivity;
import com.sylarix.EInsurance.activity.SignCheckActivity;
import com.sylarix.EInsurance.activity.SignFailActivity;
import com.sylarix.EInsurance.activity.SignPartOneActivity;
import com.sylarix.EInsurance.activity.SignSuccActivity;
import com.sylarix.EInsurance.activity.SigningActivity;
import com.sylarix.EInsurance.activity.SurpportBankActivity;
import com.sylarix.EInsurance.activity.TradeActivity;
import com.sylarix.EInsurance.activity.WalletActivity;
import com.sylarix.EInsurance.activity.ZfbBindActivity;
import com.sylarix.EInsurance.dialog.SelectYMDialog;
import com.sylarix.EInsurance.manager.GlobalManager;
import com.sylarix.EInsurance.view.sortlist.SortBankModel;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Earnings report, income details, wallet, trade records, income analysis, bank card, signing, withdrawal, Alipay. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
    @After
    public void quiet() {
        // JUnit runs this after every test, including failing ones.
        AppDriver.quiet(); // nothing of this test lands in the next one's start
    }

    /**
     * A1 is the seeded agent behind loginA1's account; A2 is the agent queried after the second
     * account logs in for the bank card test.
     */
    private static final String A1 = "A0001";
    private static final String A2 = "A0002";

    /**
     * Only enters the app and logs in; callers choose the tab and screens with steps.
     */
    private static AppDriver loginA1() {
        return new AppDriver().enterApp().login("13800000001", "abc12345");
    }

    /** What the backend holds now (pageData of its answer to the agent on path). */
    private static JSONObject backend(String path, String agentCode, String... params) {
        // Asks the server directly, bypassing the app. Read before an app action, it gives what
        // the screen should show; read after one, it shows the state the action left behind.
        return asObject(AppDriver.server.answer(path, agentCode, params).get("pageData"));
    }

    private static JSONObject asObject(Object o) {
        // pageData may already be a parsed JSONObject; otherwise its string form is parsed.
        return o instanceof JSONObject ? (JSONObject) o : com.alibaba.fastjson.JSON.parseObject(String.valueOf(o));
    }

    private static String money(String amount) {
        // Grouped thousands with two decimals, as the screens format money: "1234.5" becomes
        // "1,234.50" and "0" becomes "0.00". A non-numeric amount throws NumberFormatException.
        return new DecimalFormat("#,##0.00").format(Double.valueOf(amount));
    }

    private static String day(int daysBack, String pattern) {
        // Today minus daysBack in the default time zone and locale: day(30, "yyyy-MM-dd") is the
        // date thirty days ago.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysBack);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    /** The first view under root showing this text (popups and list rows built without ids). */
    private static View withText(View root, String text) {
        // Depth-first and pre-order: a matching TextView, Buttons included, is returned before its
        // children are searched. Only the exact full text matches, and the result is null when
        // nothing matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static PopupWindow popup() {
        // The latest PopupWindow recorded for the application, whichever screen opened it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static ListView listIn(View root) {
        // Returns the first ListView found depth-first, or null if there is none.
        if (root instanceof ListView) return (ListView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView l = listIn(((ViewGroup) root).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /** Lets the app's clock run on by seconds at once (its timers and animations), then the requests they start. */
    private static AppDriver later(AppDriver app, double seconds) {
        // idleFor moves the main looper's clock forward and runs everything due by then, so a
        // five-second timer fires without real waiting. Seconds become milliseconds by truncation,
        // so 1.2 gives 1200 ms. The settle that follows lets the requests those timers start
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
        return app.settle(300);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    // ---- earnings report --------------------------------------------------------------------------

    @Test
    public void reportCoveredForGuestsShowsBackendFiguresWhenLoggedIn() {
        AppDriver app = new AppDriver().enterApp().click("tab_report_layout");
        // Logged out, the report tab is covered by a popup window rather than a dialog, so the
        // gate is found through popup and withText.
        PopupWindow guard = popup();
        assertTrue(guard.isShowing());
        assertNotNull(withText(guard.getContentView(), "亲爱的会员："));
        withText(guard.getContentView(), "登录").performClick();
        app.settle(300);
        assertTrue(app.current() instanceof LoginActivity);
        // login_bymm_tv switches to password login before the fields are typed into; the 1500 ms
        // settle covers the login requests.
        app.steps("click login_bymm_tv").type("login_account_et", "13800000001").type("login_pwd_et", "abc12345")
                .click("login_btn").settle(1500).click("tab_report_layout");
        JSONObject month = backend("queryMonthIncomeReport", A1);
        // Month labels come from the local calendar. Calendar.add with MONTH and -1 rolls January
        // back to December of the previous year.
        assertEquals(day(0, "yyyy.MM"), app.text("tv_themonth"));
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        assertEquals(new SimpleDateFormat("yyyy.MM").format(last.getTime()), app.text("tv_lastmonth"));
        assertEquals(money(month.getString("lastPreIncome")), app.text("tab_lastmonthearn_tv"));
        assertEquals(money(month.getString("thisPreIncome")), app.text("tab_themonthearn_tv"));
        assertEquals(money(month.getString("totalIncome")), app.text("total_income_value_tv"));
        assertEquals(money(month.getString("balance")), app.text("left_earn_value_tv"));

        app.click("rb_time4"); // the last 30 days
        // The server is asked with the same range the app must send, from thirty days back to
        // today, so a different range in the app would give different figures.
        JSONObject range = backend("queryCommonIncomeReport", A1, "startTime", day(30, "yyyy-MM-dd"), "endTime", day(0, "yyyy-MM-dd"));
        assertEquals(range.getString("orderNum"), app.text("tv_ordernum_value_tv"));
        assertEquals(money(range.getString("preIncome")), app.text("tv_order_earn_value"));
    }

    // ---- income details ---------------------------------------------------------------------------

    @Test
    public void incomeDetailOpensPolicyPageAndItsPdf() throws Exception {
        AppDriver app = loginA1().steps("click tab_report_layout; click tv_incomedetail");
        assertTrue(app.current() instanceof PurseActivity);
        JSONArray rows = backend("queryIncomeDetailList", A1, "pageNo", "1", "pageSize", "10").getJSONArray("list");
        // List positions are one ahead of the backend's rows: position 3 shows rows[2], and
        // position 1 shows rows[0].
        app.item("earn_lv", 3); // each row opens its own income: the detail is asked for by the row's policy
        assertTrue(app.current() instanceof EarnDetailActivity);
        assertEquals(rows.getJSONObject(2).getString("prdName"), app.text("prdname_tv"));
        assertEquals("+" + rows.getJSONObject(2).getString("promoteFee") + "元", app.text("tv_promote_fee"));
        app.back();
        JSONObject first = rows.getJSONObject(0);
        app.item("earn_lv", 1);
        assertTrue(app.current() instanceof EarnDetailActivity);
        JSONObject detail = backend("queryIncomeDetail", A1, "contNo", first.getString("contNo"));
        assertEquals(detail.getString("customerName"), app.text("tv_customer_name"));
        assertEquals("+" + detail.getString("promoteFee") + "元", app.text("tv_promote_fee"));
        assertEquals(detail.getString("contNo"), app.text("contno_tv"));
        assertEquals(detail.getString("prdName"), app.text("prdname_tv"));
        // The rate is shown as a whole percent: "0.25" gives 25.0, then 25, then "25%"; the int
        // cast truncates, so 0.255 would also show 25%.
        assertEquals((int) (Float.valueOf(detail.getString("promoteRate")) * 100) + "%", app.text("promoterate_tv"));

        app.click("btn_todetail"); // a life policy (riskType 01): the H5 policy page of the insurance mall
        assertTrue(app.current() instanceof ContWebDetailActivity);
        WebView page = (WebView) app.view("webView");
        assertEquals(GlobalManager.Sx_Cont_url_pro + "contNo=" + first.getString("contNo") + "&productCode="
                + first.getString("productCode"), shadowOf(page).getLastLoadedUrl());

        // The page asks for its PDF through the bridge (PDFLink): the PDF screen loads it.
        String pdf = AppDriver.server.baseUrl() + "/pdf/" + first.getString("contNo") + ".pdf";
        // The bridge is called reflectively through its postMessage(String) method. data is itself
        // a JSON string holding the title and PDF URL, and no callbackId is sent.
        Object bridge = shadowOf(page).getJavascriptInterface("EInsuranceBridgeNative");
        bridge.getClass().getMethod("postMessage", String.class).invoke(bridge,
                "{\"handlerName\":\"PDFLink\",\"data\":\"{\\\"titleName\\\":\\\"电子保单\\\",\\\"pdfUrl\\\":\\\"" + pdf + "\\\"}\"}");
        app.settle(300);
        assertTrue(app.current() instanceof RemotePDFActivity);
        assertEquals(pdf, shadowOf((WebView) app.view("webView")).getLastLoadedUrl());
    }

    // ---- wallet -----------------------------------------------------------------------------------

    @Test
    public void walletShowsBackendAmountsAndCardThenBackGoesToReport() {
        AppDriver app = loginA1().steps("click tab_report_layout; click iv_coin");
        assertTrue(app.current() instanceof WalletActivity);
        JSONObject wallet = backend("queryAgentWallet", A1);
        JSONObject agent = backend("getAgentDetail", A1);
        assertEquals(money(wallet.getString("balance")), app.text("tv_leftamt"));
        assertEquals(money(wallet.getString("income")), app.text("tv_total_income_value"));
        assertEquals(money(wallet.getString("withdrawal")), app.text("tv_withdrawal"));
        String card = agent.getString("accountNo");
        // The card line is the bank name, then " 尾号", then the last four characters of accountNo.
        assertEquals(agent.getString("bankName") + " 尾号" + card.substring(card.length() - 4), app.text("tv_content"));

        app.click("wallet_back_ib"); // to the report tab
        assertTrue(app.current() instanceof MainActivity);
        assertEquals("收入明细", app.text("tv_incomedetail"));
    }

    // ---- trade records ----------------------------------------------------------------------------

    @Test
    public void tradeRecordsFilterAndOpenWithdrawalAndIncomeDetails() {
        AppDriver app = loginA1().steps("click tab_report_layout; click iv_coin; click ll_trade_record");
        assertTrue(app.current() instanceof TradeActivity);
        JSONObject all = backend("queryTradingRecord", A1, "pageNo", "1", "pageSize", "10", "sign", "");
        // The adapter counts one header and one footer besides the records, hence the minus 2.
        assertEquals(all.getJSONArray("list").size(), ((ListView) app.view("trade_lv")).getAdapter().getCount() - 2); // header, footer

        app.click("rb_trade_type2"); // withdrawals
        // sign selects the kind of record: "" all, "1" withdrawals, "0" incomes, matching the
        // radio buttons tapped.
        JSONObject w = backend("queryTradingRecord", A1, "pageNo", "1", "pageSize", "10", "sign", "1").getJSONArray("list").getJSONObject(0);
        assertEquals("余额提现-到" + w.getString("withdrawalAccount"), app.text("tv_opername"));
        app.item("trade_lv", 1);
        assertTrue(app.current() instanceof CashDetailActivity);
        assertEquals("-" + money(w.getString("money")), app.text("tv_amount"));
        assertEquals(w.getString("disposeNumber"), app.text("orderno_tv"));
        String no = w.getString("withdrawalNumber");
        // The card shows the account followed by the last four characters of withdrawalNumber in
        // brackets.
        assertEquals(w.getString("withdrawalAccount") + "(" + no.substring(no.length() - 4) + ")", app.text("bankcard_tv"));

        app.back().click("rb_trade_type1"); // incomes
        JSONObject in = backend("queryTradingRecord", A1, "pageNo", "1", "pageSize", "10", "sign", "0").getJSONArray("list").getJSONObject(0);
        app.item("trade_lv", 1);
        assertTrue(app.current() instanceof IncomeDetailActivity);
        assertEquals(in.getString("withdrawal"), app.text("tv_customer_name"));
        assertEquals(in.getString("contNo"), app.text("contno_tv"));
        // The expected status follows the same rule as the screen: transStatus "3" gives 已结算, "4"
        // gives 待结算, and any other value gives 结算失败.
        assertEquals("3".equals(in.getString("transStatus")) ? "已结算" : "4".equals(in.getString("transStatus")) ? "待结算" : "结算失败",
                app.text("status_tv"));
    }

    // ---- income analysis --------------------------------------------------------------------------

    @Test
    public void incomeAnalysisShowsMonthPieAndBarsAndAnEmptyMonth() {
        AppDriver app = loginA1().steps("click tab_report_layout; click iv_coin; click ll_trade_record; click tv_incomedetail");
        assertTrue(app.current() instanceof IncomesDetailActivity);
        String thisMonth = day(0, "yyyy-MM");
        assertEquals(thisMonth, app.text("tv_date"));
        JSONObject rank = backend("queryIncomRankRecordMoney", A1, "date", thisMonth);
        assertEquals(rank.getString("rank"), app.text("tv_rank"));
        assertEquals(rank.getString("record"), app.text("tv_records"));
        assertEquals("￥" + rank.getString("money"), app.text("tv_account"));
        // countIncome's pageData is an array, so it is parsed from its string form with parseArray
        // rather than through backend.
        JSONArray bars = JSONArray.parseArray(String.valueOf(AppDriver.server.answer("countIncome", A1).get("pageData")));
        ViewGroup gallery = (ViewGroup) app.view("id_history");
        // The gallery always has at least six slots: four bars would give 6 children, and eight
        // bars would give 8.
        assertEquals(Math.max(6, bars.size()), gallery.getChildCount()); // at least six slots
        // The newest bar is the array's last element, and its amount must appear somewhere in the
        // gallery.
        assertNotNull(withText(gallery, "￥" + bars.getJSONObject(bars.size() - 1).getString("money")));

        // A month that has an income: its pie slices by income type; a month without: the "no data" view.
        String withIncome = day(380, "yyyy-MM"), without = day(200, "yyyy-MM");
        pickMonth(app, withIncome);
        assertEquals(withIncome, app.text("tv_date"));
        // The pie view's private arrays mValues and mLabels are read by reflection and compared in
        // order with the server's answer for that month.
        float[] slices = ReflectionHelpers.getField(app.view("lpv_pieChart"), "mValues");
        JSONArray pie = JSONArray.parseArray(String.valueOf(AppDriver.server.answer("queryActIncomeAndContMoney", A1, "date", withIncome).get("pageData")));
        assertEquals(pie.size(), slices.length);
        assertEquals(Float.parseFloat(pie.getJSONObject(0).getString("money")), slices[0], 0.001);
        String[] labels = ReflectionHelpers.getField(app.view("lpv_pieChart"), "mLabels");
        assertEquals("推广佣金", labels[0]); // type 01 by its name in the code list INCOME_APP_TYPE, not "01"
        assertEquals(View.VISIBLE, app.view("lpv_pieChart").getVisibility());

        pickMonth(app, without);
        assertEquals(without, app.text("tv_date"));
        assertEquals(View.VISIBLE, app.view("no_data").getVisibility());
        assertEquals(View.GONE, app.view("lpv_pieChart").getVisibility());
    }

    /** Opens the month picker and chooses yyyy-MM (between the account's creation month and now). */
    private static void pickMonth(AppDriver app, String yearMonth) {
        // The picker that opens is taken as the latest dialog.
        app.click("ll_date");
        SelectYMDialog d = (SelectYMDialog) ShadowDialog.getLatestDialog();
        String created = backend("queryUserCreateDate", A1).getString("createDate");
        // Wheel indexes count from A1's creation date, parsed from characters 0-3 and 5-6. The
        // year index is y - by; the month index in the creation year is m - bm, and m - 1 in later
        // years. Created in month 5 of year Y, choosing month 8 of Y gives indexes 0 and 3; month
        // 2 of Y+1 gives 1 and 1.
        int by = Integer.parseInt(created.substring(0, 4)), bm = Integer.parseInt(created.substring(5, 7));
        int y = Integer.parseInt(yearMonth.substring(0, 4)), m = Integer.parseInt(yearMonth.substring(5, 7));
        d.year_show.setCurrentItem(y - by);
        d.month_show.setCurrentItem(y == by ? m - bm : m - 1);
        app.click("bt_sure");
    }

    // ---- bank card --------------------------------------------------------------------------------

    @Test
    public void bindCardChecksLengthStoresItThenOffersSigningAndChangesCard() {
        // An agent with no income and no card: empty lists, no chart, no card.
        AppDriver app = new AppDriver().enterApp().login("13800000002", "pass1234").steps("click tab_report_layout; click tv_incomedetail");
        // The second agent has no income, so each screen shows its empty state.
        assertEquals("暂时还没有收入哦", app.text("tv_empty"));
        assertEquals(View.VISIBLE, app.view("layout_empty").getVisibility());
        app.steps("back; click iv_coin; click ll_trade_record");
        assertEquals("暂无交易明细", app.text("tv_empty"));
        app.click("tv_incomedetail");
        assertEquals(View.VISIBLE, app.view("no_data").getVisibility());
        assertEquals("￥0.00", app.text("tv_account"));
        app.steps("back; back");
        assertEquals("0.00", app.text("tv_leftamt"));
        assertEquals("未绑定", app.text("tv_content"));

        app.click("ll_bankcard"); // withdraw without a card: bind first
        assertTrue(app.current() instanceof BankCardBindActivity);
        app.click("iv_banktip"); // the supported banks, by pinyin letter: 交通 (J), 浦发 (P), then the Z banks
        assertTrue(app.current() instanceof SurpportBankActivity);
        ListView banks = (ListView) app.view("bank_lv");
        assertEquals("交通银行", ((SortBankModel) banks.getItemAtPosition(1)).getCodeName());
        assertEquals("浦发银行", ((SortBankModel) banks.getItemAtPosition(2)).getCodeName());
        assertEquals("Z", ((SortBankModel) banks.getItemAtPosition(3)).getSortLetters());
        View bar = app.view("sidebar"); // a finger on "P" of the A-Z bar shows the letter large
        // The touch lands halfway across the bar and at 15.5/27 of its height, the middle of slot
        // 15 when the bar is split into 27 equal slots from A at slot 0, where P sits.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() * 15.5f / 27, 0));
        assertEquals("P", app.text("dialog"));
        assertEquals(View.VISIBLE, app.view("dialog").getVisibility());
        app.back();

        app.type("et_bankcard_number", "622700123456789"); // 15 digits
        chooseBank(app, "ll_selbank", "中国建设银行");
        app.click("bankcard_commit_btn");
        // Fifteen digits are refused with this toast, and the server still holds an empty number,
        // so nothing was sent.
        assertEquals("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u94f6\u884c\u5361\u53f7", toast());
        assertEquals("", backend("queryWithdrawalNumber", A2).getString("number"));

        // Nineteen digits are accepted. The 1.2 s advance runs the delayed work after binding, and
        // the stored bank code follows the bank chosen in the list.
        later(app.type("et_bankcard_number", "6227001234567890123").click("bankcard_commit_btn"), 1.2);
        assertEquals("6227001234567890123", backend("queryWithdrawalNumber", A2).getString("number"));
        assertEquals("CCB", backend("queryWithdrawalNumber", A2).getString("bankCode"));
        // Right after binding, the summary shows four asterisks and the card's last four digits.
        assertEquals("****0123", app.text("tv_content")); // the card summary
        // Not signed yet: the dialog offers the payment agreement.
        assertEquals("绑定成功", ((TextView) app.view("tv_title")).getText().toString());
        app.click("dialog_confirm");
        assertTrue(app.current() instanceof SignPartOneActivity);
        assertEquals("中国建设银行 尾号0123", app.text("tv_sign_bankcard"));

        app.steps("click signpartone_back_ib; click ib_back");
        assertTrue(app.current() instanceof WalletActivity);
        assertEquals("中国建设银行 尾号0123", app.text("tv_content"));

        // Change it: the bound card opens on its summary; 修改 goes back to the form.
        later(app.click("ll_yhk").click("tv_oper"), 1.2);
        app.type("et_bankcard_number", "6214001234567894567");
        chooseBank(app, "ll_selbank", "招商银行");
        app.click("bankcard_commit_btn");
        assertEquals("6214001234567894567", backend("queryWithdrawalNumber", A2).getString("number"));
        assertEquals("CMB", backend("queryWithdrawalNumber", A2).getString("bankCode"));

        // From the profile: 16-21 characters, the server's answer as the toast.
        app.steps("click ib_back; click wallet_back_ib; click tab_personal_layout; click personal_user_portrait_iv; click rl_personal_bankcard");
        assertEquals("6214001234567894567", app.text("et_bankcard_number"));
        // The profile's form applies its own 16-21 character rule with its own toast, so 15 digits
        // are refused and 16 are accepted.
        app.type("et_bankcard_number", "621400123456789").click("bankcard_commit_btn");
        assertEquals("请输入16-21位银行卡号", toast());
        app.type("et_bankcard_number", "6222601234567890");
        chooseBank(app, "ll_banktype", "中国银行");
        app.click("bankcard_commit_btn");
        assertEquals("操作成功", toast());
        assertEquals("6222601234567890", backend("queryWithdrawalNumber", A2).getString("number"));
        assertEquals("BOC", backend("queryWithdrawalNumber", A2).getString("bankCode"));
    }

    private static void chooseBank(AppDriver app, String opener, String name) {
        app.click(opener);
        ListView banks = listIn(popup().getContentView());
        for (int i = 0; i < banks.getAdapter().getCount(); i++) {
            // Every entry whose codeName matches is clicked, with a null view. If the name is
            // missing, nothing is clicked and the popup assertion below fails.
            if (name.equals(String.valueOf(((com.sylarix.EInsurance.bean.BankCard) banks.getAdapter().getItem(i)).getCodeName()))) {
                banks.performItemClick(null, i, i);
            }
        }
        app.settle(100);
        assertFalse(popup().isShowing());
        assertEquals(name, app.text("tv_bankcard_type"));
    }

    // ---- payment agreement ------------------------------------------------------------------------

    @Test
    public void signingRoutesByStateAndOpensTheAgentSigningPage() {
        // startServer returns the server, whose sign state for A1 is set before login so the
        // wallet's entry routes to the first signing step. The finally block restores 25024, which
        // later tests rely on to find A1 signed.
        AppDriver.startServer().setSignState(A1, "25026"); // A0001 has signed (seed); here as before signing
        try {
            AppDriver app = loginA1().steps("click tab_report_layout; click iv_coin; click ll_bankcard");
            assertTrue(app.current() instanceof SignPartOneActivity); // 25026 not signed
            JSONObject agent = backend("getAgentDetail", A1); // whose agreement: name, ID masked, card
            String id = agent.getString("cardNo"), card = agent.getString("accountNo");
            assertEquals(agent.getString("userName"), app.text("tv_sign_name"));
            // The ID is masked as its first three characters, six asterisks and its last four.
            assertEquals(id.substring(0, 3) + "******" + id.substring(id.length() - 4), app.text("tv_sign_idcard"));
            assertEquals(agent.getString("bankName") + " 尾号" + card.substring(card.length() - 4), app.text("tv_sign_bankcard"));

            app.click("btn_tosign");
            assertTrue(app.current() instanceof SignActivity);
            assertEquals(AppDriver.server.baseUrl() + "/h5/agentsign?agentCode=" + A1,
                    shadowOf((WebView) app.view("webView")).getLastLoadedUrl());
            // Opening the signing page does not change the server's state for A1.
            assertEquals("25026", AppDriver.server.answer("queryWhetherSign", A1).getString("resultCode")); // not signed by itself

            app.click("sign_back_ib"); // back from the page: the state is checked after 5 s, every 5 s
            assertTrue(app.current() instanceof SignCheckActivity);
            AppDriver.server.setSignState(A1, "25023");
            // The first five-second advance runs the first check: 25023 keeps the check screen,
            // and 25024 on the next check opens the success screen.
            later(app, 5);
            assertTrue(app.current() instanceof SignCheckActivity); // still in review: keeps asking
            AppDriver.server.setSignState(A1, "25024");
            later(app, 5);
            assertTrue(app.current() instanceof SignSuccActivity);
            app.click("btn_tocash");
            assertTrue(app.current() instanceof ExchangeActivity);

            app.steps("back; back"); // via the sign check to the wallet
            assertTrue(app.current() instanceof WalletActivity);
            AppDriver.server.setSignState(A1, "25023");
            // From the wallet, 25023 opens SigningActivity and 25025 opens SignFailActivity, whose
            // resign button goes back to the first step.
            app.click("ll_bankcard");
            assertTrue(app.current() instanceof SigningActivity);
            app.back();
            AppDriver.server.setSignState(A1, "25025");
            app.click("ll_bankcard");
            assertTrue(app.current() instanceof SignFailActivity);
            app.click("btn_resign");
            assertTrue(app.current() instanceof SignPartOneActivity);
        } finally {
            AppDriver.server.setSignState(A1, "25024");
        }
    }

    // ---- withdrawal -------------------------------------------------------------------------------

    @Test
    public void withdrawalRefusesBadAmountsThenLowersTheBalance() {
        AppDriver app = loginA1().steps("click tab_report_layout; click iv_coin; click ll_bankcard");
        assertTrue(app.current() instanceof ExchangeActivity); // A0001 has signed (seed)
        // The balance string is compared with the screen as it is, without money formatting.
        String balance = backend("validateWithdrawsCash", A1).getString("money");
        assertEquals(balance, app.text("tv_amount"));
        String card = backend("queryWithdrawalNumber", A1).getString("number");
        // The card is masked as its first four digits, ten asterisks and its last three.
        assertEquals("卡号(" + card.substring(0, 4) + "**********" + card.substring(card.length() - 3) + ")", app.text("tv_content"));

        app.click("btn_commit");
        assertEquals("提现金额不能为空", toast());
        app.type("et_amount", "0").click("btn_commit");
        assertEquals("提现金额不能为0", toast());
        // One more than the balance shows the tip while typing; submitting shows the same text as
        // a toast, and the server's balance stays as it was.
        app.type("et_amount", String.valueOf(Double.valueOf(balance) + 1));
        assertEquals("输入金额超过可提现余额", app.text("tv_tip"));
        app.click("btn_commit");
        assertEquals("输入金额超过可提现余额", toast());
        assertEquals(balance, backend("validateWithdrawsCash", A1).getString("money"));

        app.type("et_amount", "1.5").click("btn_commit");
        assertTrue(app.current() instanceof CashResultActivity);
        assertEquals("1.5元", app.text("tv_cashresult_amount"));
        assertEquals("提现处理中", app.text("tv_cashresult_state"));
        double after = Double.valueOf(backend("queryAgentWallet", A1).getString("balance"));
        // The server's balance drops by exactly the submitted 1.5, within 0.001.
        assertEquals(Double.valueOf(balance) - 1.5, after, 0.001);

        // The number shown on the result screen is the key later given to setWithdrawalStatus.
        String withdrawal = app.text("tv_cashresult_disposenumber");
        app.click("btn_cashresult_finish");
        assertTrue(app.current() instanceof WalletActivity);
        assertEquals(money(String.valueOf(after)), app.text("tv_leftamt"));

        // The backend refuses more than it holds (the screen showing an older balance): a failed
        // withdrawal is redone meanwhile; its warning carries the backend's message, no result screen.
        AppDriver.server.setWithdrawalStatus(withdrawal, "2");
        // With that withdrawal's status set to "2", the exchange screen shows the balance from
        // before the withdrawal.
        app.click("ll_bankcard");
        assertEquals(balance, app.text("tv_amount"));
        AppDriver.server.setWithdrawalStatus(withdrawal, "0");
        // tv_tx is tapped before submitting; the screen stays open, and the expected refusal text
        // is taken from the server's startWithdrawal answer for that same balance.
        app.click("tv_tx").click("btn_commit");
        assertTrue(app.current() instanceof ExchangeActivity);
        String refusal = AppDriver.server.answer("startWithdrawal", A1, "money", balance).getJSONObject("pageData").getString("msg");
        // The refusal appears in a toast with a custom view, so its text is searched for in the
        // view rather than read with getTextOfLatestToast.
        assertNotNull(withText(ShadowToast.getLatestToast().getView(), refusal));
        assertEquals(after, Double.valueOf(backend("queryAgentWallet", A1).getString("balance")), 0.001);
    }

    // ---- Alipay account ---------------------------------------------------------------------------

    @Test
    public void alipayScreenPrefillsTheAccountAndItsSubmitSendsNothing() {
        // Nothing in the app opens it: started as a caller would, with the account to show.
        AppDriver.startServer();
        // The screen is started directly with the account as the zfbaccount extra.
        AppDriver app = new AppDriver().start(new Intent(RuntimeEnvironment.getApplication(), ZfbBindActivity.class)
                .putExtra("zfbaccount", "zhangming@example.com"), -1);
        assertEquals("zhangming@example.com", app.text("et_zfb_account"));
        // Clearing the toasts makes the count below cover only the submit; a count of 0 and the
        // same screen show that the submit neither navigates nor toasts.
        ShadowToast.reset();
        app.click("zfb_commit_btn");
        assertTrue(app.current() instanceof ZfbBindActivity);
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
