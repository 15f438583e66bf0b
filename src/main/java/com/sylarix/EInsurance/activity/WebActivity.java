/*
 * Shows a product or order H5 page in a bridge WebView and supplies the native side of that page.
 * onCreate reads the extras and the login flag, registers the WeChat platforms, then builds the
 * first address from pagePath and pageParams. url and pagePath are kept so that back handling,
 * checkControl and shareLink can compare against them or reuse them. Sharing and the QR code both
 * need isLogin, which onResume reads again, and both build their link with shareLink. Bridge hooks
 * that change views or start other screens post that work with runOnUiThread.
 */
package com.sylarix.EInsurance.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.bean.Insurance;
import com.sylarix.EInsurance.dialog.QrCodeDialog;
import com.sylarix.EInsurance.manager.GlobalValueManager;
import com.sylarix.EInsurance.manager.ProfileManager;
import com.sylarix.EInsurance.util.EncodingHandler;
import com.sylarix.EInsurance.view.SharePopup;
import com.sylarix.EInsurance.view.bridge.BridgeWebView;
import com.sylarix.EInsurance.view.bridge.BridgeWebViewClient;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.List;

/**
 * H5 product page of every product except the car product that CarWebActivity shows. The extras
 * are those of CarWebActivity: productname, productcode, productfetures, promoterate,
 * promotionfee, wechatimg, purl (page name); from the order lists also order_purl (page that
 * completes an order), orderno, operate and mainRiskCode, which are handed on to the page.
 * <p>
 * Product pages lie under PATH_1, order pages under PATH_2 and the car pages under PATH_CAR. The
 * page talks to the app through the JS bridge registered by BaseWebActivity.registerHandler; the
 * hooks it calls (share, pay, call, PDF, title, product detail...) are implemented here.
 */
public class WebActivity extends BaseWebActivity implements View.OnClickListener {
    /**
     * Product code that openProduct sends to CarWebActivity and whose pages pagePath puts under
     * PATH_CAR instead of PATH_1.
     */
    private static final String CAR_PRODUCT = "PROD06782124";
    /** Page shown when a product has no page of its own. */
    private static final String DEFAULT_PAGE = "productDetail.html";

    private BridgeWebView wvContent;
    private WebSettings webSettings;
    private TextView insurance_details_top_title_tv;
    private ImageButton ib_share;
    private ImageButton ib_scan;
    private ImageButton ib_webback;
    private TextView tv_toclose;
    private LinearLayout allLayout;
    /**
     * Extras read once in onCreate; any of them may be null. pagePath treats a null or empty purl
     * or order_purl as absent, and pageParams skips a null orderno, operate or mainRiskCode.
     */
    private String productname, productcode, productfetures, promote_rate, promotion_fee,
            wechatimg, purl, order_purl, orderno, operate, mainRiskCode;
    /** Address of the first page, so back can tell whether the page navigated away from it. */
    private String url;
    /** Page path (PATH_x + page name) without parameters, the base of the share link. */
    private String pagePath;
    private boolean isShow = false;
    /**
     * Cached login flag that gates the share and QR buttons and the page's share hooks; read in
     * onCreate and again in onResume.
     */
    private boolean isLogin = false;
    /**
     * Umeng social service used in two steps: shareProduct sets the media on it, then performShare
     * posts it.
     */
    private UMSocialService mController = UMServiceFactory.getUMSocialService(
            "com.umeng.share");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        Intent intent = getIntent();
        productname = intent.getStringExtra("productname");
        productcode = intent.getStringExtra("productcode");
        productfetures = intent.getStringExtra("productfetures");
        promote_rate = intent.getStringExtra("promoterate");
        promotion_fee = intent.getStringExtra("promotionfee");
        wechatimg = intent.getStringExtra("wechatimg");
        purl = intent.getStringExtra("purl");
        order_purl = intent.getStringExtra("order_purl");
        orderno = intent.getStringExtra("orderno");
        operate = intent.getStringExtra("operate");
        mainRiskCode = intent.getStringExtra("mainRiskCode");
        // Read before initView, so the flag is already set when the page first loads.
        isLogin = GlobalValueManager.getInstance(this).getBoolean(WebActivity.this, "key_is_login");
        // Registers the WeChat friend and Moments handlers before any share can be started.
        addWXPlatform();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A login made from the login dialog of this page counts at once for share and QR code.
        isLogin = GlobalValueManager.getInstance(this).getBoolean(WebActivity.this, "key_is_login");
    }

    private void initView() {
        ib_webback = (ImageButton) findViewById(R.id.insurance_details_back_ib);
        ib_webback.setOnClickListener(this);
        tv_toclose = (TextView) findViewById(R.id.tv_toclose);
        tv_toclose.setOnClickListener(this);
        tv_toclose.setVisibility(View.GONE);
        insurance_details_top_title_tv = (TextView) findViewById(R.id.insurance_details_top_title_tv);
        insurance_details_top_title_tv.setText(productname);
        ib_scan = (ImageButton) findViewById(R.id.ib_scan);
        ib_scan.setOnClickListener(this);
        ib_share = (ImageButton) findViewById(R.id.ib_share);
        ib_share.setOnClickListener(this);
        allLayout = (LinearLayout) findViewById(R.id.allLayout);

        // Computed once and stored. Example: with order_purl "x.html", url becomes
        // SHAREHOST_REDIRECT + PATH_2 + "x.html?androidVersion=…"; goBackOrFinish and checkControl
        // compare the WebView's current address with this exact string.
        pagePath = pagePath();
        url = GlobalValueManager.SHAREHOST_REDIRECT + pagePath + "?" + pageParams();

        wvContent = (BridgeWebView) findViewById(R.id.webView);
        // The bridge hooks are registered on this WebView before anything is loaded.
        registerHandler(wvContent);
        webSettings = wvContent.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Scripts and DOM storage are on because the page and its bridge run in JavaScript.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        // Exposes a JsObject instance to page scripts under the name "android", next to the
        // bridge.
        wvContent.addJavascriptInterface(new JsObject(), "android");
        // The client keeps BridgeWebViewClient's handling and adds the toolbar check and the SSL
        // behaviour.
        wvContent.setWebViewClient(new MyWebViewClient());
        wvContent.loadUrl(url);
    }

    /**
     * The page of this visit: the order page when one is given, otherwise the product page; the car
     * product's pages are under PATH_CAR.
     */
    private String pagePath() {
        // An order page takes precedence: it ignores purl and productcode and always lies under
        // PATH_2.
        if (order_purl != null && !"".equals(order_purl)) {
            return GlobalValueManager.PATH_2 + order_purl;
        }
        // Example: a null purl with the car code gives PATH_CAR + "productDetail.html"; purl
        // "a.html" with any other code gives PATH_1 + "a.html".
        String page = (purl == null || "".equals(purl)) ? DEFAULT_PAGE : purl;
        if (CAR_PRODUCT.equals(productcode)) {
            return GlobalValueManager.PATH_CAR + page;
        }
        return GlobalValueManager.PATH_1 + page;
    }

    private String pageParams() {
        // Stays empty if the package lookup fails, and the page then receives "androidVersion=".
        String androidVersion = "";
        try {
            androidVersion = getApplicationContext().getPackageManager()
                    .getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty session is sent as Authorization=unlogin, so the page can tell that the user is
        // not logged in.
        String session = ProfileManager.getInstance().getSession(WebActivity.this);
        StringBuilder params = new StringBuilder();
        params.append("androidVersion=").append(androidVersion)
                .append("&userCode=").append(ProfileManager.getInstance().getUserCode(this))
                .append("&agentCode=").append(ProfileManager.getInstance().getAgentCode(this))
                .append("&productCode=").append(productcode)
                .append("&APP=APP&Authorization=").append("".equals(session) ? "unlogin" : session)
                .append("&isShare=APP");
        // Order parameters are added only when their extras exist; an empty but non-null value
        // still adds the key.
        if (orderno != null) {
            params.append("&orderNo=").append(orderno);
        }
        if (operate != null) {
            params.append("&operate=").append(operate);
        }
        if (mainRiskCode != null) {
            params.append("&mainRiskCode=").append(mainRiskCode);
        }
        return params.toString();
    }

    /** The link given to customers: the product page with the agent's code, without session. */
    private String shareLink() {
        // Example: agent code "A1" and product "P" give SHAREHOST_REDIRECT + pagePath +
        // "?agentCode=A1&productCode=P&isShare=APP". It has no session, userCode or order
        // parameters.
        return GlobalValueManager.SHAREHOST_REDIRECT + pagePath + "?agentCode="
                + ProfileManager.getInstance().getAgentCode(this) + "&productCode=" + productcode
                + "&isShare=APP";
    }

    @Override
    public void onClick(View view) {
        if (view == ib_webback) {
            goBackOrFinish();
        } else if (view == ib_scan) {
            // Without a login, the login dialog is shown instead of the QR code; the same holds
            // for share below.
            if (!isLogin) {
                userLoginDialog();
            } else {
                to_qrcode();
            }
        } else if (view == ib_share) {
            if (!isLogin) {
                userLoginDialog();
            } else {
                to_share();
            }
        } else if (view == tv_toclose) {
            finish();
        }
    }

    private void goBackOrFinish() {
        // Steps back only if there is history and the current address differs from the first one.
        // On the first page, back closes the screen even when history exists.
        if (wvContent.canGoBack() && !url.equals(wvContent.getUrl())) {
            wvContent.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key behaves like the toolbar back button; returning true stops the
        // default finish.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            goBackOrFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void to_qrcode() {
        // The dialog is shown first and then filled in. It cannot be cancelled, so only iv_close
        // dismisses it.
        final QrCodeDialog dialog = new QrCodeDialog(WebActivity.this, R.style.Theme_dialog);
        dialog.show();
        dialog.setCancelable(false);
        dialog.setMessage_1("微信扫描二维码");
        dialog.setMessage_2("便携购买保险");
        // The launcher icon is passed to createCode together with the share link and the size 500.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        try {
            dialog.setBm(EncodingHandler.createCode(shareLink(), bm, 500));
        } catch (WriterException e) {
            // On a WriterException the dialog stays open without a code and a toast is shown.
            Toast.makeText(WebActivity.this, "二维码的内容不能为空", Toast.LENGTH_SHORT).show();
        }
        dialog.setClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (view == dialog.iv_close) {
                    dialog.dismiss();
                }
            }
        });
    }

    public void to_share() {
        // A new popup is created on each call and shown over allLayout. Choice 0 shares to a
        // WeChat friend, choice 1 to Moments, and any other value does nothing.
        final SharePopup sharePopup = new SharePopup(this);
        if (!isShow) {
            sharePopup.showPopup(allLayout);
            sharePopup.setOnSharePopupListener(new SharePopup.SharePopupOnClickListener() {
                @Override
                public void obtainMessage(int what) {
                    if (what == 0) {
                        shareProduct(SHARE_MEDIA.WEIXIN);
                    } else if (what == 1) {
                        shareProduct(SHARE_MEDIA.WEIXIN_CIRCLE);
                    }
                }
            });
        } else {
            sharePopup.dismiss();
        }
    }

    /** Shares this product (name, features, WeChat image, share link) to a WeChat friend or Moments. */
    private void shareProduct(SHARE_MEDIA platform) {
        // The share image is built from the wechatimg extra.
        UMImage image = new UMImage(WebActivity.this, wechatimg);
        // Moments gets CircleShareContent and every other platform gets WeiXinShareContent. Both
        // carry the same title, text, image and shareLink.
        if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            CircleShareContent circleMedia = new CircleShareContent();
            circleMedia.setTitle(productname);
            circleMedia.setShareContent(productfetures);
            circleMedia.setShareImage(image);
            circleMedia.setTargetUrl(shareLink());
            mController.setShareMedia(circleMedia);
        } else {
            WeiXinShareContent weixinContent = new WeiXinShareContent();
            weixinContent.setTitle(productname);
            weixinContent.setShareContent(productfetures);
            weixinContent.setTargetUrl(shareLink());
            weixinContent.setShareImage(image);
            mController.setShareMedia(weixinContent);
        }
        // Must run after setShareMedia, because the post sends the media just set on mController.
        performShare(platform);
    }

    private void performShare(SHARE_MEDIA platform) {
        mController.postShare(WebActivity.this, platform,
                new SocializeListeners.SnsPostListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode,
                                           SocializeEntity entity) {
                        // eCode 200 is reported as success; any other code is reported as failure.
                        Toast.makeText(WebActivity.this, eCode == 200 ? "分享成功" : "分享失败",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /** Runs a share asked for by the page, behind the same login check as the share button. */
    private void shareFromPage(final SHARE_MEDIA platform) {
        // The login check and all UI work run on the UI thread. A null platform opens the chooser
        // popup instead of sharing directly.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isLogin) {
                    userLoginDialog();
                } else if (platform == null) {
                    to_share();
                } else {
                    shareProduct(platform);
                }
            }
        });
    }

    private void addWXPlatform() {
        String appID = "YOUR_WX_APP_ID";
        String appSecret = "YOUR_WX_APP_SECRET";
        // Two handlers use the same credentials: the first serves WeChat friends, and the second
        // is marked for Moments with setToCircle.
        UMWXHandler wxHandler = new UMWXHandler(WebActivity.this, appID, appSecret);
        wxHandler.addToSocialSDK();
        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(WebActivity.this, appID, appSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    class MyWebViewClient extends BridgeWebViewClient {

        public MyWebViewClient() {
            super(wvContent);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            return super.shouldOverrideUrlLoading(webView, s);
        }

        @Override
        public void onLoadResource(WebView webView, String s) {
            super.onLoadResource(webView, s);
            // Runs for every resource the page loads, so the toolbar buttons follow the page's
            // current address.
            checkControl(webView.getUrl());
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load instead of continuing.
            handler.cancel();
        }
    }

    /** Share and QR code are offered only on the product page itself. */
    public void checkControl(String current) {
        // Example: if url is "…?a=1", the address "…?a=1#" still counts as the first page.
        // INVISIBLE hides the buttons but keeps their space in the toolbar.
        if (url.equals(current) || url.equals(current + "#")) {
            ib_share.setVisibility(View.VISIBLE);
            ib_scan.setVisibility(View.VISIBLE);
        } else {
            ib_share.setVisibility(View.INVISIBLE);
            ib_scan.setVisibility(View.INVISIBLE);
        }
    }

    // ---- hooks called by the page through the bridge (BaseWebActivity) ----

    @Override
    public void to_jump(String customerCode) {
        // Opens the customer's contact screen with the given code and closes this page.
        Intent intent = new Intent(getApplicationContext(), CustomerContActivity.class);
        intent.putExtra("customercode", customerCode);
        startActivity(intent);
        finish();
    }

    @Override
    public void to_index(String data) {
        // The page's request to go home only closes this screen.
        finish();
    }

    @Override
    public void control() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Swaps the back arrow for the close text, so leaving no longer walks WebView
                // history and simply finishes.
                ib_webback.setVisibility(View.GONE);
                tv_toclose.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void to_pay(String ordernumber) {
        // Opens the cashier with the order number as outTradeNo; this page stays underneath.
        Intent intent = new Intent(this, CashierActivity.class);
        intent.putExtra("outTradeNo", ordernumber);
        startActivity(intent);
    }

    @Override
    public void titleOper(final String title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                insurance_details_top_title_tv.setText(title);
            }
        });
    }

    @Override
    public void call(String tel) {
        // Dashes are removed before dialing, so "12-34" becomes "tel:1234". The dialer is only
        // prefilled, and a missing dialer app is caught.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel.replace("-", "")));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void toPdfView(String pdfUrl) {
        Intent intent = new Intent(WebActivity.this, RemotePDFActivity.class);
        intent.putExtra("pdfurl", pdfUrl);
        startActivity(intent);
    }

    @Override
    public void showDetail(final String code) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openProduct(code);
            }
        });
    }

    @Override
    public void wx_share(String data) {
        // wx_share lets the user pick the target. to_shareFriend and to_shareLinkFriend both go to
        // a WeChat friend, and to_shareWx goes to Moments.
        shareFromPage(null);
    }

    @Override
    public void to_shareFriend(String data) {
        shareFromPage(SHARE_MEDIA.WEIXIN);
    }

    @Override
    public void to_shareLinkFriend(String data) {
        shareFromPage(SHARE_MEDIA.WEIXIN);
    }

    @Override
    public void to_shareWx(String data) {
        shareFromPage(SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    /**
     * Opens another product's page, as the home page does: the car product in CarWebActivity,
     * every other product here. Only products of the cached product list can be opened.
     */
    private void openProduct(String code) {
        // Linear search of the cached product list; the first product whose code matches is
        // opened.
        List<Insurance> insuranceList = GlobalValueManager.getInstance(this).getAllInsuranceList();
        for (int i = 0; i < insuranceList.size(); i++) {
            Insurance insurance = insuranceList.get(i);
            if (code != null && code.equals(insurance.getProductCode())) {
                // The car code opens CarWebActivity; every other code opens a new WebActivity on
                // top of this one.
                Intent intent = CAR_PRODUCT.equals(code) ? new Intent(this, CarWebActivity.class)
                        : new Intent(this, WebActivity.class);
                intent.putExtra("productname", insurance.getProductName());
                intent.putExtra("productcode", insurance.getProductCode());
                intent.putExtra("productfetures", insurance.getProductfetures());
                intent.putExtra("promoterate", insurance.getPromoteRate());
                intent.putExtra("promotionfee", insurance.getPromoteFee());
                intent.putExtra("wechatimg", insurance.getWechatShareImg());
                // Without a known page name the target falls back to its default page,
                // DEFAULT_PAGE in WebActivity.
                String page = productPage(code);
                if (page != null) {
                    intent.putExtra("purl", page);
                }
                startActivity(intent);
                // Returning on the first match means the toast appears only when nothing matches,
                // including a null code or an empty list.
                return;
            }
        }
        Toast.makeText(this, "未找到该产品", Toast.LENGTH_SHORT).show();
    }

    /** The page names the home page gives for its products; null for the others. */
    static String productPage(String code) {
        // Fixed table shared with ZyWebActivity through package access. The car code maps to the
        // same page as DEFAULT_PAGE.
        if ("PROD33313212".equals(code)) {
            return "product-rsdqsx-hetai.html";
        } else if ("PROD01101023".equals(code)) {
            return "product-fma-anbang.html";
        } else if ("PROD01101027".equals(code)) {
            return "product-cfb-anbang.html";
        } else if (CAR_PRODUCT.equals(code)) {
            return "productDetail.html";
        } else if ("PROD04281750".equals(code)) {
            return "product-ddb-hezhong.html";
        } else if ("PROD04296619".equals(code)) {
            return "product-awy-cancer.html";
        } else if ("PROD04302650".equals(code)) {
            return "product-zk-hezhong.html";
        }
        return null;
    }
}
