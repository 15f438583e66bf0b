/*
 * These Robolectric tests drive the app through AppDriver from the home tab into product pages,
 * the product list's filters and sort, commission visibility, search, marketing tools, articles
 * and videos, sharing and the hand-off to the cashier. Each step checks the screen reached, its
 * texts and the URL its WebView last loaded against fixed expected values. What an H5 page would
 * send is simulated by posting a bridge message straight to the registered JavaScript interface. A
 * WXAPIFactory shadow is installed for the whole class through @Config; it records every IWXAPI
 * call in one static list, which a test clears before reading it.
 */
package com.sylarix.EInsurance.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sylarix.EInsurance.AppDriver;
import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.activity.CarWebActivity;
import com.sylarix.EInsurance.activity.CashierActivity;
import com.sylarix.EInsurance.activity.ContManagerActivity;
import com.sylarix.EInsurance.activity.LoginActivity;
import com.sylarix.EInsurance.activity.MainActivity;
import com.sylarix.EInsurance.activity.ShareWebActivity;
import com.sylarix.EInsurance.activity.WebActivity;
import com.sylarix.EInsurance.activity.ZxActivity;
import com.sylarix.EInsurance.activity.ZyWebActivity;
import com.sylarix.EInsurance.bean.Insurance;
import com.sylarix.EInsurance.manager.GlobalValueManager;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.view.bridge.BridgeWebView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home page, product list, commission display, search, marketing tools, sharing. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProductJobsTest.WeChatNotInstalled.class)
public class ProductJobsTest {
    /**
     * JUnit runs this after each test, including one whose assertion threw, so the cleanup is
     * never skipped by a failure.
     */
    @After
    public void quiet() {
        AppDriver.quiet(); // nothing of this test lands in the next one's start
    }


    /**
     * WeChat as on a phone without it: the opensdk's WXAPIFactory hands out an IWXAPI whose calls
     * fail (registerApp / sendReq answer false) and which keeps what it was given (app id, requests).
     */
    @Implements(WXAPIFactory.class)
    public static class WeChatNotInstalled {
        /**
         * Static, so one list is shared by every proxy and every test in the JVM. It holds "method
         * arg0" strings and, for sendReq, the request object itself straight after its string.
         * Nothing here clears it.
         */
        static final List<Object> calls = new ArrayList<>();

        /**
         * Replaces the static factory for all callers: context, checkSignature and flags are
         * ignored, and each call returns a new proxy that writes into the same calls list.
         */
        @Implementation
        public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature, int flags) {
            return (IWXAPI) Proxy.newProxyInstance(WeChatNotInstalled.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                    (proxy, method, args) -> {
                        // Only the first argument is recorded, by its string form: a call with one
                        // argument "X" gives "registerApp X", and a call without arguments gives
                        // only the method name.
                        calls.add(method.getName() + (args == null ? "" : " " + args[0]));
                        // Adding the request after its string entry makes it the last element
                        // after a share, which is why the mini program test can cast the list's
                        // last entry to SendMessageToWX.Req.
                        if (args != null && method.getName().equals("sendReq")) calls.add(args[0]);
                        Class<?> r = method.getReturnType();
                        // Methods returning boolean get false and int methods get 0; every other
                        // return type, void and object types included, gets null.
                        return r == boolean.class ? Boolean.FALSE : r == int.class ? (Object) 0 : null;
                    });
        }
    }

    /**
     * Logs in by password, then taps the home tab, so the returned driver is on the home page of
     * MainActivity in the logged-in state.
     */
    private static AppDriver loggedIn() {
        return new AppDriver().enterApp().login("13800000001", "abc12345").click("tab_home_layout");
    }

    private static String loadedUrl(AppDriver app) {
        // Reads the last URL passed to loadUrl on the view with id "webView" in the current
        // screen; the cast throws if that view is not a WebView.
        return shadowOf((WebView) app.view("webView")).getLastLoadedUrl();
    }

    /** A message the H5 page sends through the JS bridge, handed to the bridge's own entry point. */
    private static AppDriver fromPage(AppDriver app, String handler, String data) {
        // The envelope carries handlerName, data as a JSON string and a fixed callbackId "cb1".
        // data is pasted between quotes unescaped, so a caller passing nested JSON must escape its
        // quotes itself, as the search test does. The settle afterwards lets the handler's work
        // and any screen it opens finish.
        BridgeWebView web = (BridgeWebView) app.view("webView");
        ((BridgeWebView.NativePort) shadowOf(web).getJavascriptInterface("EInsuranceBridgeNative"))
                .postMessage("{\"handlerName\":\"" + handler + "\",\"data\":\"" + data + "\",\"callbackId\":\"cb1\"}");
        return app.settle(300);
    }

    private static String session(AppDriver app) {
        // The session is read with the current activity as context, so it reflects whatever the
        // login has stored by then.
        return ProfileManager.getInstance().getSession(app.current());
    }

    private static void assertLoginDialog(AppDriver app) {
        // Only the most recent dialog is checked: it must be showing and carry the member title
        // that the login prompt uses.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("亲爱的会员：", app.text("dialog_title"));
    }

    /** The product names of the product list's rows (padding rows left out). */
    private static String rows(AppDriver app) {
        // Walks every adapter position, not only the rows on screen, and keeps Insurance items
        // with a non-null product name. Names are comma-joined with no trailing comma: two
        // products give "A,B", and an empty list gives "".
        AdapterView<?> list = (AdapterView<?>) app.view("listView");
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            Object o = list.getItemAtPosition(i);
            if (o instanceof Insurance && ((Insurance) o).getProductName() != null) {
                b.append(b.length() == 0 ? "" : ",").append(((Insurance) o).getProductName());
            }
        }
        return b.toString();
    }

    /** Visibility of the commission text of each shown row of the product list. */
    private static List<Integer> promoteVisibility(AppDriver app) {
        ListView list = (ListView) app.view("listView");
        // Pending layout work is run first so the list's child views exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Integer> v = new ArrayList<>();
        // Unlike rows, this reads attached child views, so only rows laid out on screen count;
        // rows without a tv_promote view or not VISIBLE are skipped. Callers only ask whether any
        // visibility in the result is VISIBLE.
        for (int i = 0; i < list.getChildCount(); i++) {
            View promote = list.getChildAt(i).findViewById(R.id.tv_promote);
            if (promote != null && list.getChildAt(i).getVisibility() == View.VISIBLE) v.add(promote.getVisibility());
        }
        return v;
    }

    /** Taps entry n of the choice grid in row r of the open filter panel. */
    private static AppDriver pick(AppDriver app, int r, int n) {
        ListView panel = (ListView) app.view("lv_filter");
        // The panel's rows must be laid out before getChildAt can return them; r counts among the
        // attached rows.
        shadowOf(Looper.getMainLooper()).idle();
        AdapterView<?> grid = (AdapterView<?>) panel.getChildAt(r).findViewById(R.id.gv_xz);
        // Position and id are both n. The following settle of 400 ms leaves time for the filtered
        // request and the list's reload.
        grid.performItemClick(grid.getChildAt(n), n, n);
        return app.settle(400);
    }

    @Test
    public void homeShowsBackendContentAndOpensProductPages() {
        // No login here, so the product URLs carry empty userCode and agentCode and
        // Authorization=unlogin.
        AppDriver app = new AppDriver().enterApp();
        // hot slots from queryHotForAPP (by type 1/2/3), headlines, articles and videos from getHomepageRedesign
        assertEquals("安心综合意外险", app.text("tv_name1"));
        assertEquals("示例人寿保险股份有限公司", app.text("tv_icname1"));
        assertEquals("百万医疗险", app.text("tv_name2"));
        assertEquals("推广费比例最高35%", app.text("tv_rate3"));
        assertEquals(3, ((AdapterView<?>) app.view("lv_home_article")).getCount());
        assertEquals(2, ((AdapterView<?>) app.view("gv_home_vedio")).getCount());

        app.click("ll_bk1"); // a life product: WebActivity with the product's extras and page
        assertTrue(app.current() instanceof WebActivity);
        Intent in = app.current().getIntent();
        assertEquals("PROD04281750", in.getStringExtra("productcode"));
        assertEquals("0.25", in.getStringExtra("promoterate"));
        assertEquals("product-ddb-hezhong.html", in.getStringExtra("purl"));
        assertEquals("安心综合意外险", app.text("insurance_details_top_title_tv"));
        // The URL is the redirect host, the life-product path and the page named by the purl
        // extra, followed by the query with the product code and the logged-out fields.
        assertEquals(GlobalValueManager.SHAREHOST_REDIRECT + GlobalValueManager.PATH_1 + "product-ddb-hezhong.html"
                + "?androidVersion=1.0&userCode=&agentCode=&productCode=PROD04281750&APP=APP&Authorization=unlogin&isShare=APP",
                loadedUrl(app));
        app.back();

        app.click("ll_bk2"); // the car product: CarWebActivity on its car page
        assertTrue(app.current() instanceof CarWebActivity);
        // The car product takes the car path and the page productDetail.html instead of a purl
        // page.
        assertEquals(GlobalValueManager.SHAREHOST_REDIRECT + GlobalValueManager.PATH_CAR + "productDetail.html"
                + "?androidVersion=1.0&userCode=&agentCode=&productCode=PROD06782124&APP=APP&Authorization=unlogin&isShare=APP",
                loadedUrl(app));
        fromPage(app, "gotoLogin", ""); // the page's login prompt goes through the registered bridge handler
        assertLoginDialog(app);
        // Closing the prompt first lets the following back leave the car page rather than act on
        // the dialog.
        app.click("ib_del");
        app.back();

        // logged out, the tools are behind the login gate G1; its "登录" opens the log-in screen
        assertTrue(app.current() instanceof MainActivity);
        app.click("ib_oper1");
        assertLoginDialog(app);
        app.click("dialog_login");
        assertTrue(app.current() instanceof LoginActivity);
    }

    @Test
    public void unreachableBackendIsReportedOnHomeAndProductList() {
        AppDriver app = new AppDriver().enterApp();
        // The old host is kept and restored in finally, so tests that run later in the same JVM
        // reach the backend again even when an assertion here fails.
        String host = System.getProperty("einsurance.host");
        System.setProperty("einsurance.host", "http://127.0.0.1:9"); // nothing answers there
        try {
            app.click("tab_earncoin_layout").settle(300);
            assertTrue(ShadowToast.showedToast("获取保险产品失败！"));
            // Clearing the recorded toasts makes the home checks prove new toasts. Returning to
            // home raises both the home-info failure and the product-list failure.
            ShadowToast.reset();
            app.click("tab_home_layout").settle(300);
            assertTrue(ShadowToast.showedToast("获取首页信息失败！"));
            assertTrue(ShadowToast.showedToast("获取保险产品失败！"));
        } finally {
            System.setProperty("einsurance.host", host);
        }
    }

    @Test
    public void productListFiltersByCategoryAndCompanyAndSortsByCommission() {
        AppDriver app = new AppDriver().enterApp().click("tab_earncoin_layout").settle(300);
        assertEquals("安心综合意外险,百万医疗险,定期寿险,少儿重疾险,家用汽车保险", rows(app));

        app.click("ll_category"); // risk types: 全部 / 人身险 (全部, 意外险, 健康险, 寿险) / 财产险 (...)
        // Row 1 is the 人身险 group, whose grid reads 全部, 意外险, 健康险, 寿险, so entry 2 is 健康险.
        pick(app, 1, 2);
        assertEquals("健康险", app.text("tv_category_title"));
        assertEquals("百万医疗险,少儿重疾险", rows(app));
        app.click("ll_category");
        // Entry 0 of a group row selects the whole group, here 财产险.
        pick(app, 2, 0); // a whole risk-type group
        assertEquals("财产险", app.text("tv_category_title"));
        assertEquals("家用汽车保险", rows(app));
        app.click("ll_category");
        // Entry 0 of row 0 is 全部; the title returns to its default 险类 and all five products come
        // back.
        pick(app, 0, 0);
        assertEquals("险类", app.text("tv_category_title"));

        app.click("ll_sort"); // commission, highest first; a second tap lowest first
        assertEquals("少儿重疾险,定期寿险,百万医疗险,安心综合意外险,家用汽车保险", rows(app));
        app.click("ll_sort");
        // The second tap gives the exact reverse of the first order, so both directions use the
        // same commission key.
        assertEquals("家用汽车保险,安心综合意外险,百万医疗险,定期寿险,少儿重疾险", rows(app));

        app.click("ll_filter"); // companies: 全部, then getCompanyList
        // Entry 0 of the company grid is 全部, so entry 1 is the first company from getCompanyList.
        // The lowest-first sort is still in effect, which is why 安心综合意外险 comes before 定期寿险.
        pick(app, 0, 1);
        assertEquals("示例人寿保险股份有限公司", app.text("tv_filter_title"));
        assertEquals("安心综合意外险,定期寿险", rows(app));

        app.item("listView", 2); // the row opens its product page
        assertTrue(app.current() instanceof WebActivity);
        assertEquals("PROD00001464", app.current().getIntent().getStringExtra("productcode"));
        // Without a purl of its own, the product falls back to productDetail.html on the life
        // path.
        assertTrue(loadedUrl(app).startsWith(GlobalValueManager.SHAREHOST_REDIRECT + GlobalValueManager.PATH_1
                + "productDetail.html?")); // no page of its own
    }

    @Test
    public void commissionFiguresHiddenWhenLoggedOutAndToggledWhenLoggedIn() {
        AppDriver app = new AppDriver().enterApp();
        // Logged out, both the toggle and the home rate text are hidden.
        assertEquals(View.INVISIBLE, app.view("tb_visible").getVisibility());
        assertEquals(View.INVISIBLE, app.view("tv_rate2").getVisibility());
        app.click("tab_earncoin_layout");
        assertEquals(View.INVISIBLE, app.view("tb_visible").getVisibility());
        assertFalse(promoteVisibility(app).contains(View.VISIBLE));

        app.login("13800000001", "abc12345").click("tab_home_layout");
        assertEquals(View.VISIBLE, app.view("tb_visible").getVisibility());
        assertEquals(View.VISIBLE, app.view("tv_rate2").getVisibility());
        app.click("tb_visible");
        assertEquals(View.INVISIBLE, app.view("tv_rate2").getVisibility());
        // The toggle is stored as the "showinfo" boolean in GlobalValueManager, and switching the
        // figures off stores false.
        assertFalse(GlobalValueManager.getInstance(app.current()).getBoolean(app.current(), "showinfo"));
        app.click("tb_visible");
        assertEquals(View.VISIBLE, app.view("tv_rate2").getVisibility());

        app.click("tab_earncoin_layout");
        assertTrue(promoteVisibility(app).contains(View.VISIBLE));
        app.click("tb_visible");
        assertFalse(promoteVisibility(app).contains(View.VISIBLE));
        // The list tab's toggle writes the same stored flag, so the home page shows the choice
        // made there.
        app.click("tab_home_layout"); // the choice is kept for the home page
        assertEquals(View.INVISIBLE, app.view("tv_rate2").getVisibility());
    }

    @Test
    public void searchOpensSearchPagesWithTheRateFlag() {
        AppDriver app = new AppDriver().enterApp();
        // Logged out, the two search bars differ: the home bar shows the login prompt, while the
        // list tab's bar opens LoginActivity directly.
        app.click("rl_searchbar");
        assertLoginDialog(app);
        app.click("ib_del").click("tab_earncoin_layout").click("rl_bar");
        assertTrue(app.current() instanceof LoginActivity);

        app.back().login("13800000001", "abc12345").click("tab_home_layout").click("rl_searchbar");
        assertTrue(app.current() instanceof ZyWebActivity);
        assertEquals("首页搜索", app.text("tv_zytitle"));
        // isHiddenRate=0 while commission figures are shown; after the list tab's toggle hides
        // them, it becomes 1.
        assertEquals(GlobalValueManager.Home_searchurl + "?isHiddenRate=0", loadedUrl(app));
        // The Java escapes yield \" inside the envelope, so the data string itself holds JSON with
        // the product code.
        fromPage(app, "searchProductDetail", "{\\\"productCode\\\":\\\"PROD06782124\\\"}"); // a result opens its product
        assertTrue(app.current() instanceof CarWebActivity);
        app.back().back();

        app.click("tab_earncoin_layout").click("tb_visible").click("rl_bar");
        assertEquals("搜索", app.text("tv_zytitle"));
        assertEquals(GlobalValueManager.Earn_searchurl + "?isHiddenRate=1", loadedUrl(app));
    }

    @Test
    public void marketingToolsOpenTheirPagesWithAgentCodeAndSession() {
        AppDriver app = loggedIn();
        // Each row gives the button id, the expected title and the base URL that the tool's page
        // must load.
        String[][] tools = {{"ib_oper1", "每日寄语", GlobalValueManager.Zy_mrjyurl}, {"ib_oper2", "产品海报", GlobalValueManager.Zy_cphburl},
                {"ib_oper4", "计划书", GlobalValueManager.Zy_jhsurl}, {"ib_oper6", "保险大讲堂", GlobalValueManager.Zy_djturl}};
        for (String[] tool : tools) {
            app.click(tool[0]);
            assertTrue(app.current() instanceof ZyWebActivity);
            assertEquals(tool[1], app.text("tv_zytitle"));
            assertFalse(session(app).isEmpty());
            // Every tool appends the same three parameters: the logged-in agent code, APP and the
            // session as Authorization.
            assertEquals(tool[2] + "?agentCode=A0001&APP=APP&Authorization=" + session(app), loadedUrl(app));
            app.back();
        }
    }

    @Test
    public void articlesAndVideosOpenTheirListAndDetailPages() {
        AppDriver app = loggedIn();
        app.item("lv_home_article", 1);
        assertEquals("文章详情", app.text("tv_zytitle"));
        // The article and video base URLs already end where the parameters begin, so the id and
        // agent code are appended directly.
        assertEquals(GlobalValueManager.Article_detail_url + "articalId=102&agentCode=A0001", loadedUrl(app));
        app.back().item("gv_home_vedio", 0);
        assertEquals("视频详情", app.text("tv_zytitle"));
        assertEquals(GlobalValueManager.Vedio_detail_url + "201&agentCode=A0001", loadedUrl(app));
        app.back().click("tv_more_article");
        assertEquals("文章列表", app.text("tv_zytitle"));
        assertEquals(GlobalValueManager.Articles_url + "A0001", loadedUrl(app));
        app.back().click("tv_more_vedio");
        assertEquals("视频列表", app.text("tv_zytitle"));
        assertEquals(GlobalValueManager.Vedios_url + "A0001", loadedUrl(app));
        app.back().click("tv_tt_roll"); // the rolling headline opens the article it shows
        assertEquals("文章详情", app.text("tv_zytitle"));
        // The rolling headline may show either article when tapped, so the pattern accepts 101 or
        // 102; Pattern.quote keeps the base URL's dots and question mark literal.
        assertTrue(loadedUrl(app).matches(java.util.regex.Pattern.quote(GlobalValueManager.Article_detail_url)
                + "articalId=10[12]&agentCode=A0001"));
    }

    @Test
    public void carProductIsSharedShownAsQrCodeAndInsured() throws Exception {
        AppDriver app = new AppDriver().enterApp().click("ll_bk2");
        app.click("ib_share"); // logged out: the login prompt
        assertLoginDialog(app);
        app.click("ib_del").back();

        app.login("13800000001", "abc12345").click("tab_home_layout").click("ll_bk2");
        assertTrue(app.current() instanceof CarWebActivity);
        // The share link carries only agentCode, productCode and isShare, unlike the page URL,
        // which also has androidVersion, userCode and Authorization.
        String link = GlobalValueManager.SHAREHOST_REDIRECT + GlobalValueManager.PATH_CAR + "productDetail.html"
                + "?agentCode=A0001&productCode=PROD06782124&isShare=APP";

        app.click("ib_share").click("share_weixin_friend_btn"); // the Umeng stand-in shares nothing
        // The share completes without sending anything, and the app reports it with its failure
        // toast.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        app.click("ib_scan");
        assertEquals("微信扫描二维码", app.text("dialog_message_1"));
        // The QR bitmap is copied into ARGB pixels and decoded with ZXing. The PURE_BARCODE hint
        // tells the reader that the image holds only the code, and the decoded text must equal the
        // share link exactly.
        Bitmap qr = ((BitmapDrawable) ((ImageView) app.view("iv_qrcode")).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals(link, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());
        app.click("dialog_cancel");

        // The page's weixinPayData data is the order number, which reaches CashierActivity
        // unchanged as the outTradeNo extra.
        fromPage(app, "weixinPayData", "ORD9001"); // the page's order goes to the cashier
        assertTrue(app.current() instanceof CashierActivity);
        assertEquals("ORD9001", app.current().getIntent().getStringExtra("outTradeNo"));
    }

    @Test
    public void policyManagerIsSharedAsMiniProgramOrPoster() throws Exception {
        AppDriver app = loggedIn(); // the share images come from the stand-in (einsurance.host)
        // The list is static and may hold calls from earlier tests, so it is emptied before this
        // one records its own.
        WeChatNotInstalled.calls.clear();

        app.click("ib_oper5");
        assertTrue(app.current() instanceof ContManagerActivity);
        assertEquals("保单管理", app.text("tv_contmanagertitle"));

        // The 700 ms settle leaves time to download the icon that becomes the card's thumbnail.
        app.click("ll_wx").settle(700); // the mini program card, with the downloaded icon as thumbnail
        assertTrue(WeChatNotInstalled.calls.contains("registerApp YOUR_WX_APP_ID"));
        // The last element is the request because the proxy adds the Req right after its sendReq
        // string.
        SendMessageToWX.Req req = (SendMessageToWX.Req) WeChatNotInstalled.calls.get(WeChatNotInstalled.calls.size() - 1);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("保单管家让您的保障一目了然", req.message.title);
        WXMiniProgramObject mini = (WXMiniProgramObject) req.message.mediaObject;
        assertEquals("YOUR_MINI_PROGRAM_ID", mini.userName);
        assertEquals("pages/insuranceContent/loading/loading", mini.path);
        assertNotNull(req.message.thumbData);

        app.click("ll_friendcircle").settle(700); // the poster, saved to the gallery; no WeChat here
        // Without the com.tencent.mm package installed, the poster path stops at this toast.
        assertEquals("您需要安装微信客户端", ShadowToast.getTextOfLatestToast());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.current().getPackageManager()).installPackage(weChat);
        // The view is clicked directly; the chooser is then started from the download thread, so a
        // looper settle cannot wait for it.
        app.view("ll_friendcircle").performClick(); // the hand-off comes from the download thread
        Intent chooser = null;
        // Polls for up to 100 × 30 ms = 3 s for the chooser; if none appears, the getAction call
        // that follows throws.
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(30);
            chooser = shadowOf(app.current().getApplication()).peekNextStartedActivity();
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", send.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The poster is passed as a FileProvider content URI under the app's own authority, not as
        // a file path.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://com.sylarix.EInsurance.fileprovider/"));
    }

    @Test
    public void freeGiftInsuranceOpensItsSharePage() {
        AppDriver app = loggedIn();
        String url = GlobalValueManager.SHAREHOST_REDIRECT + GlobalValueManager.PATH_NEW + "leKang?agentCode=A0001&isShare=APP";
        app.click("ll_zx");
        assertTrue(app.current() instanceof ZxActivity);
        app.click("tv_item4");
        assertTrue(app.current() instanceof ShareWebActivity);
        assertEquals("泰康e顺重大疾病赠险", app.text("tv_shareweb_title"));
        assertEquals(url, loadedUrl(app));
        app.click("ib_share").click("share_weixin_friend_circle_btn");
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast()); // the Umeng stand-in shares nothing
        app.back().back();

        // Swiping to index 3 shows the fourth banner.
        app.steps("swipe viewPager 3"); // the fourth banner leads to the same page
        ViewPager banners = (ViewPager) app.view("viewPager");
        // ViewPager's child order need not match page order, so the page on screen is the child
        // whose left edge equals the current scrollX.
        for (int i = 0; i < banners.getChildCount(); i++) {
            if (banners.getChildAt(i).getLeft() == banners.getScrollX()) banners.getChildAt(i).findViewById(R.id.welfare_image).performClick();
        }
        app.settle(300);
        assertTrue(app.current() instanceof ShareWebActivity);
        assertEquals(url, loadedUrl(app));
    }
}
