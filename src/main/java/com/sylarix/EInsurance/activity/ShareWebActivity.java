/*
 * Shows a shareable product page in a bridge-enabled WebView and shares its address, with the
 * product name and text, to a WeChat friend or to Moments. onCreate reads the extras and registers
 * both WeChat handlers with the share SDK before initView loads the page, so a share can run at
 * once. Sharing starts from the share button or from bridge hooks the page calls. Both paths check
 * isLogin, which onResume refreshes, and show the login dialog instead when no one is logged in.
 */
package com.sylarix.EInsurance.activity;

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

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.manager.GlobalValueManager;
import com.sylarix.EInsurance.view.SharePopup;
import com.sylarix.EInsurance.view.bridge.BridgeWebView;
import com.sylarix.EInsurance.view.bridge.BridgeWebViewClient;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * H5 page of a free gift insurance that the agent shares to customers (ZxActivity, home banner).
 * Extras: "purl" is the full share address (already carrying the agent code and isShare=APP),
 * "productName" and "productContent" the title and text of the share ("index", which of the gift
 * products it is, needs no handling here). The share button (or the page through the bridge) shares the address to a WeChat
 * friend or to Moments, as CarWebActivity does.
 */
public class ShareWebActivity extends BaseWebActivity implements View.OnClickListener {
    private BridgeWebView wvContent;
    private WebSettings webSettings;
    private ImageButton shareweb_back_ib;
    private ImageButton ib_share;
    private TextView tv_shareweb_title;
    private LinearLayout allLayout;
    /**
     * These stay fixed for the screen's life: purl is both the page loaded and the link shared,
     * and productName is both the title bar text and the share title.
     */
    private String purl, productName, productContent;
    private boolean isShow = false;
    private boolean isLogin = false;
    /**
     * The share service is fetched once per activity under the "com.umeng.share" descriptor;
     * share() sets its media before each post, replacing the previous content.
     */
    private UMSocialService mController = UMServiceFactory.getUMSocialService(
            "com.umeng.share");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shareweb);
        purl = getIntent().getStringExtra("purl");
        productName = getIntent().getStringExtra("productName");
        productContent = getIntent().getStringExtra("productContent");
        addWXPlatform();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isLogin = GlobalValueManager.getInstance(this).getBoolean(ShareWebActivity.this, "key_is_login");
    }

    private void initView() {
        shareweb_back_ib = (ImageButton) findViewById(R.id.shareweb_back_ib);
        shareweb_back_ib.setOnClickListener(this);
        ib_share = (ImageButton) findViewById(R.id.ib_share);
        ib_share.setOnClickListener(this);
        tv_shareweb_title = (TextView) findViewById(R.id.tv_shareweb_title);
        tv_shareweb_title.setText(productName);
        allLayout = (LinearLayout) findViewById(R.id.allLayout);

        wvContent = (BridgeWebView) findViewById(R.id.webView);
        // registerHandler comes from BaseWebActivity and connects this view to the bridge, through
        // which the page calls the hook methods at the end of the class.
        registerHandler(wvContent);
        webSettings = wvContent.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        wvContent.addJavascriptInterface(new JsObject(), "android");
        // MyWebViewClient passes the wvContent field to its super constructor, so it must be
        // created only after that field is set above.
        wvContent.setWebViewClient(new MyWebViewClient());
        // A null purl loads nothing and leaves the page blank.
        if (purl != null) {
            wvContent.loadUrl(purl);
        }
    }

    class MyWebViewClient extends BridgeWebViewClient {
        public MyWebViewClient() {
            super(wvContent);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            // All link handling is left to BridgeWebViewClient.
            return super.shouldOverrideUrlLoading(webView, s);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of proceeding.
            handler.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == shareweb_back_ib) {
            goBackOrFinish();
        } else if (v == ib_share) {
            if (!isLogin) {
                userLoginDialog();
            } else {
                to_share();
            }
        }
    }

    private void goBackOrFinish() {
        if (wvContent.canGoBack()) {
            wvContent.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here: it goes back one page or closes the screen, and never
        // reaches the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            goBackOrFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each call builds a new popup and shows it over allLayout. Its listener maps item 0 to a
     * WeChat friend and item 1 to Moments; any other value shares nothing.
     */
    public void to_share() {
        SharePopup sharePopup = new SharePopup(this);
        if (!isShow) {
            sharePopup.showPopup(allLayout);
            sharePopup.setOnSharePopupListener(new SharePopup.SharePopupOnClickListener() {
                @Override
                public void obtainMessage(int what) {
                    if (what == 0) {
                        share(SHARE_MEDIA.WEIXIN);
                    } else if (what == 1) {
                        share(SHARE_MEDIA.WEIXIN_CIRCLE);
                    }
                }
            });
        } else {
            sharePopup.dismiss();
        }
    }

    private void share(SHARE_MEDIA platform) {
        // Moments and friend shares need different content classes but get the same title, text
        // and link; any platform other than Moments takes the friend branch.
        if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            CircleShareContent circleMedia = new CircleShareContent();
            circleMedia.setTitle(productName);
            circleMedia.setShareContent(productContent);
            circleMedia.setTargetUrl(purl);
            mController.setShareMedia(circleMedia);
        } else {
            WeiXinShareContent weixinContent = new WeiXinShareContent();
            weixinContent.setTitle(productName);
            weixinContent.setShareContent(productContent);
            weixinContent.setTargetUrl(purl);
            mController.setShareMedia(weixinContent);
        }
        mController.postShare(ShareWebActivity.this, platform,
                new SocializeListeners.SnsPostListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                        // Only code 200 is reported as success; every other code shows the failure
                        // toast.
                        Toast.makeText(ShareWebActivity.this, eCode == 200 ? "分享成功" : "分享失败",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /** Runs a share asked for by the page, behind the same login check as the share button. */
    private void shareFromPage(final SHARE_MEDIA platform) {
        // The hooks may run on any thread the bridge uses, so the login check and the popup or
        // share are moved onto the UI thread. A null platform means the user picks in the popup.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isLogin) {
                    userLoginDialog();
                } else if (platform == null) {
                    to_share();
                } else {
                    share(platform);
                }
            }
        });
    }

    private void addWXPlatform() {
        String appID = "YOUR_WX_APP_ID";
        String appSecret = "YOUR_WX_APP_SECRET";
        // Two handlers share the same credentials: the first for friend chats, the second, flagged
        // by setToCircle, for Moments. Each is added to the SDK so postShare can target its
        // platform.
        UMWXHandler wxHandler = new UMWXHandler(ShareWebActivity.this, appID, appSecret);
        wxHandler.addToSocialSDK();
        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(ShareWebActivity.this, appID, appSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    // ---- hooks called by the page through the bridge (BaseWebActivity) ----

    @Override
    public void to_index(String data) {
        // Both the page's go-home hook and its control hook just close this screen.
        finish();
    }

    @Override
    public void control() {
        finish();
    }

    @Override
    public void wx_share(String data) {
        // wx_share lets the user choose in the popup. The friend and link-friend hooks share
        // straight to a friend, and to_shareWx shares straight to Moments.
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
}
