/*
 * Shows a car-insurance product page in a bridged WebView and lets a logged-in user share that
 * product to WeChat or show it as a QR code. onCreate reads the product details from the intent
 * extras and two flags from GlobalValueManager, registers the WeChat share handlers, then initView
 * builds the entry URL, stores it in url and loads it. That stored url is the reference point for
 * later steps. Back navigation closes the activity while the WebView is on it, and checkControl
 * shows the share and scan buttons only while the current page matches it. The share link and QR
 * code carry the agent and product codes but not the session.
 */
package com.sylarix.EInsurance.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.sylarix.EInsurance.R;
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

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class CarWebActivity extends BaseWebActivity implements View.OnClickListener{
    private BridgeWebView wvContent;
    private WebSettings webSettings;
    private TextView insurance_details_top_title_tv;
    private ImageButton ib_share;
    /**
     * Product details copied from the intent extras; wechatimg becomes the share image, and purl
     * is appended to the redirect host and car path to form both the page URL and the share link.
     */
    private String productname, productcode, productfetures,promote_rate, promotion_fee,
            wechatimg, purl;
    private ImageButton ib_webback;
    private String url;
    private ImageButton ib_scan;
    private boolean isShow = false;
    private LinearLayout allLayout;
    /**
     * Read once in onCreate and used only to decide whether the scan and share buttons open their
     * feature or the login dialog.
     */
    private boolean isLogin = false;
    private UMSocialService mController = UMServiceFactory.getUMSocialService(
            "com.umeng.share");

    //显示佣金
    private boolean showdata = false;
    //是否显示佣金

    private int isHidden = 0;

    private TextView tv_toclose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carweb);
        // The launching intent must carry extras, since getExtras() is dereferenced directly; a
        // missing key leaves its field null, and a null purl or productcode then appears as the
        // text null inside the URLs.
        productname = getIntent().getExtras().getString("productname");
        productcode = getIntent().getExtras().getString("productcode");
        productfetures = getIntent().getExtras().getString("productfetures");
        promote_rate = getIntent().getExtras().getString("promoterate");
        promotion_fee = getIntent().getExtras().getString("promotionfee");
        wechatimg = getIntent().getExtras().getString("wechatimg");
        purl = getIntent().getExtras().getString("purl");
        showdata = GlobalValueManager.getInstance(this).getBoolean(CarWebActivity.this,
                "showinfo");
        isLogin = GlobalValueManager.getInstance(this).getBoolean(CarWebActivity.this,
                "key_is_login");
        // isHidden is the inverse of showdata as an int: showinfo true gives 0, false gives 1.
        isHidden = showdata == true ? 0 : 1;
        addWXPlatform();
        initView();
    }

    private void initView() {
        ib_webback = (ImageButton) findViewById(R.id.insurance_details_back_ib);
        ib_webback.setOnClickListener(this);
        tv_toclose = (TextView) findViewById(R.id.tv_toclose);
        tv_toclose.setOnClickListener(this);
        tv_toclose.setVisibility(View.GONE);
        insurance_details_top_title_tv = (TextView) findViewById(R.id.insurance_details_top_title_tv);
        insurance_details_top_title_tv.setText(productname);
        // If the package lookup throws, androidVersion stays null and the query string begins with
        // the text null instead of an androidVersion pair.
        String androidVersion = null;
        try {
            androidVersion = this.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(this.getApplicationContext().getPackageName(), 0).versionName;
            androidVersion = "androidVersion=" + androidVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Query order is androidVersion, userCode, agentCode, productCode, APP, Authorization and
        // isShare; Authorization is the session, or unlogin when the session is the empty string.
        // The result must keep matching what the WebView later reports from getUrl, because the
        // back logic and checkControl compare it by exact string equality.
        url = GlobalValueManager.SHAREHOST_REDIRECT + GlobalValueManager.PATH_CAR + purl + "?" +
                androidVersion + "&userCode=" + ProfileManager.getInstance().
                getUserCode(this) + "&agentCode=" + ProfileManager.getInstance().
                getAgentCode(this) + "&productCode=" + productcode + "&APP=APP&Authorization=" +
                ("".equals(ProfileManager.getInstance().getSession(CarWebActivity.this)) ?
                "unlogin" : ProfileManager.getInstance().getSession(
                CarWebActivity.this)) + "&isShare=APP";
        wvContent = (BridgeWebView) findViewById(R.id.webView);
        registerHandler(wvContent);
        webSettings = wvContent.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK serves any cached copy of a resource, even an expired one, and
        // only goes to the network when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setDomStorageEnabled(true);
        // Page scripts reach the JsObject instance under the name android.
        wvContent.addJavascriptInterface(new JsObject(), "android");
        wvContent.loadUrl(url);
        wvContent.setWebViewClient(new MyWebViewClient());
        ib_scan = (ImageButton) findViewById(R.id.ib_scan);
        ib_scan.setOnClickListener(this);
        ib_share = (ImageButton) findViewById(R.id.ib_share);
        ib_share.setOnClickListener(this);
        allLayout = (LinearLayout) findViewById(R.id.allLayout);


    }


    @Override
    public void to_jump(String index) {
        Intent intent = new Intent(getApplicationContext(), CustomerContActivity.class);
        intent.putExtra("customercode", index);
        startActivity(intent);
        finish();
    }

    @Override
    public void to_index(String index) {
        finish();
    }

    @Override
    public void onClick(View view) {
        // Even when history exists, being on the entry URL closes the activity instead of stepping
        // back to earlier history entries.
        if (view == ib_webback) {
            System.out.println("URL ADDRESS:"+wvContent.getUrl());
            if (wvContent.canGoBack()) {
                if (wvContent.getUrl().equals(url)) {
                    finish();
                }else{
                    wvContent.goBack();
                }
            }else{
                finish();
            }
        }
        else if (view == ib_scan) {
            // Scan and share both need a login; without one the base class's login dialog is shown
            // instead.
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
        }else if (view==tv_toclose){
            finish();
        }
    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Applies the same back rule as the on-screen back button; other keys get no handling
        // here.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (wvContent.canGoBack()) {
                if (wvContent.getUrl().equals(url)) {
                    finish();
                }else{
                    wvContent.goBack();
                }
            }else{
                finish();
            }
        }
        return false;
    }

    /**
     * The QR content is the same link used for sharing: host, car path and purl plus agentCode,
     * productCode and isShare, without the session or user code. setCancelable(false) stops the
     * back key and outside taps from closing the dialog, so only the iv_close view dismisses it.
     * If encoding throws WriterException, a toast is shown and the dialog stays open without a
     * code.
     */
    private void to_qrcode() {
        final QrCodeDialog dialog = new QrCodeDialog(CarWebActivity.this, R.style.Theme_dialog);
        dialog.show();
        dialog.setCancelable(false);
        dialog.setMessage_1("微信扫描二维码");
        dialog.setMessage_2("便携购买保险");
        String urlString = GlobalValueManager.SHAREHOST_REDIRECT + GlobalValueManager.PATH_CAR + purl;
        String product = "?agentCode=" + ProfileManager.getInstance().getAgentCode(this) + "&productCode="+productcode+"&isShare=APP";
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        Bitmap qrCodeBitmap;
        try {
            qrCodeBitmap = EncodingHandler.createCode(urlString + product, bm, 500);
            dialog.setBm(qrCodeBitmap);
        } catch (WriterException e) {
            Toast.makeText(CarWebActivity.this, "二维码的内容不能为空",
                    Toast.LENGTH_SHORT).show();
        }
        dialog.setClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (view == dialog.iv_close) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Posts whatever content was last set on mController with setShareMedia, so callers must set
     * the media first. The callback shows success only for eCode 200 and failure for any other
     * code.
     */
    private void performShare(SHARE_MEDIA platform) {
        mController.postShare(CarWebActivity.this, platform,
                new SocializeListeners.SnsPostListener() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode,
                                           SocializeEntity entity) {
                        StringBuilder p = new StringBuilder();
                        p.append(platform);
                        String showText;
                        if (eCode == 200) {
                            showText = "分享成功";
                        } else {
                            showText = "分享失败";
                        }
                        Toast.makeText(CarWebActivity.this, showText,
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * A new SharePopup is created on each call. Option 0 shares to a WeChat chat and option 1 to
     * WeChat Moments, both with the same title, text, image and target URL; any other value does
     * nothing.
     */
    public void to_share() {
        String product_st = GlobalValueManager.SHAREHOST_REDIRECT + GlobalValueManager.PATH_CAR + purl;
        String product = "?agentCode=" + ProfileManager.getInstance().getAgentCode(this) + "&productCode="+productcode+"&isShare=APP";
        SharePopup sharePopup = new SharePopup(this);
        if (!isShow) {
            sharePopup.showPopup(allLayout);
            sharePopup.setOnSharePopupListener(new SharePopup.SharePopupOnClickListener() {
                @Override
                public void obtainMessage(int what) {
                    switch (what) {
                        case 0:
                            WeiXinShareContent weixinContent = new WeiXinShareContent();
                            weixinContent.setTitle(productname);
                            weixinContent.setShareContent(productfetures);
                            weixinContent.setTargetUrl(product_st + product);
                            UMImage localImage = new UMImage(CarWebActivity.this, wechatimg);
                            weixinContent.setShareImage(localImage);
                            mController.setShareMedia(weixinContent);
                            performShare(SHARE_MEDIA.WEIXIN);
                            break;
                        case 1:
                            CircleShareContent circleMedia = new CircleShareContent();
                            circleMedia.setTitle(productname);
                            circleMedia.setShareContent(productfetures);
                            UMImage localImage1 = new UMImage(CarWebActivity.this, wechatimg);
                            circleMedia.setShareImage(localImage1);
                            circleMedia.setTargetUrl(product_st + product);
                            mController.setShareMedia(circleMedia);
                            performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                            break;
                    }
                }
            });
        } else {
            sharePopup.dismiss();
        }

    }
    /**
     * Registers two WeChat handlers with the same app ID and secret; the second is marked for
     * Moments with setToCircle(true). Both must be added before performShare targets WEIXIN or
     * WEIXIN_CIRCLE.
     */
    private void addWXPlatform() {
        String appID = "YOUR_WX_APP_ID";
        String appSecret = "YOUR_WX_APP_SECRET";
        UMWXHandler wxHandler = new UMWXHandler(CarWebActivity.this, appID, appSecret);
        wxHandler.addToSocialSDK();

        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(CarWebActivity.this, appID, appSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }
    /**
     * Every override except two only delegates to BridgeWebViewClient. onLoadResource also
     * refreshes the button visibility, and onReceivedSslError cancels the load.
     */
    class MyWebViewClient extends BridgeWebViewClient {

        public MyWebViewClient() {
            super(wvContent);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {

            super.onReceivedError(webView, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(webView, request, errorResponse);
        }


        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            return super.shouldOverrideUrlLoading(webView, s);
        }
        @Override
        public void onLoadResource(WebView webView, String url) {
            super.onLoadResource(webView, url);
            // Passes the WebView's current page URL, not the resource URL, so the buttons follow
            // the page as each of its resources loads.
            checkControl(webView.getUrl());
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
        }
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Android 默认的处理方式
            handler.cancel();
        }
    }
    /**
     * The \A delimiter makes the whole stream a single token, so the full text is returned in one
     * next() call. An empty stream returns the empty string. If close throws, the error is printed
     * and the text already read is still returned.
     */
    public static String convertStreamToString(InputStream is) {
        String s = "";
        try {
            Scanner scanner = new Scanner(is, "UTF-8").useDelimiter("\\A");
            if (scanner.hasNext())
                s = scanner.next();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return s;
    }

    public void checkControl(String url){
        // The buttons stay visible when the current URL equals the entry URL, or when the entry
        // URL equals the current URL with a trailing # added. Any other page, including a null
        // URL, hides them with INVISIBLE, which keeps their layout space.
        if(this.url.equals(url)||this.url.equals(url+"#")){
            ib_share.setVisibility(View.VISIBLE);
            ib_scan.setVisibility(View.VISIBLE);
        }else{
            ib_share.setVisibility(View.INVISIBLE);
            ib_scan.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void control() {
        // The view changes are posted to the UI thread because view updates must run there. The
        // back arrow is replaced by the close text, which finishes the activity without stepping
        // through history.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ib_webback.setVisibility(View.GONE);
                tv_toclose.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void to_pay(String ordernumber) {
        // Unlike to_jump, this keeps the current activity open beneath the cashier screen.
        Intent intent = new Intent(this, CashierActivity.class);
        intent.putExtra("outTradeNo", ordernumber);
        System.out.println("ordernumber:"+ordernumber);
        startActivity(intent);
    }
}
