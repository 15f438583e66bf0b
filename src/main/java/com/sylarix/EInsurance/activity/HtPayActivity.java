/*
 * Shows a payment page, taken from the intent's "url" extra, in a plain WebView and routes
 * payment-app links out of it. initView applies the WebView settings, exposes JsObject as
 * "android", installs MyWebViewClient and then loads the page. The client keeps ordinary
 * navigation inside this WebView and sends WeChat, Alipay and UnionPay links to their apps. For
 * the WeChat H5 checkout it adds a Referer header, and it cancels loads that fail SSL checks.
 * JsObject lets page scripts close the screen or open the order list.
 */
package com.sylarix.EInsurance.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.manager.GlobalValueManager;
import com.sylarix.EInsurance.req.CommonTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单支付跳转界面
 */
public class HtPayActivity extends BaseActivity implements CommonTask.Callback {

    private WebSettings webSettings;
    private WebView wvContent;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_htpay);
        // getExtras() must be non-null, so the launching intent must carry the "url" extra.
        url = getIntent().getExtras().getString("url");
        initView();
    }

    /**
     * 初始化界面
     */
    public void initView() {
        wvContent = (WebView) findViewById(R.id.webView);
        webSettings = wvContent.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // 设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        // Both the interface and the client are in place before loadUrl, so the first page already
        // has them.
        wvContent.addJavascriptInterface(new JsObject(), "android");
        wvContent.setWebViewClient(new MyWebViewClient());
        // 加载页面
        wvContent.loadUrl(url);
    }

    @Override
    public void onFail(CommonTask task, Exception e) {

    }

    @Override
    public void onSuccess(CommonTask task) {

    }

    class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            System.out.println("url:"+url);
            // WeChat links always return true, so the WebView never tries to load the scheme
            // itself, whether or not the app launched.
            if (url.contains("weixin://")) {
                Uri launchWeixin = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, launchWeixin);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    new AlertDialog.Builder(HtPayActivity.this).setMessage("未检测到微信客户端，请安装后重试。")
                            .setPositiveButton("知道了", null).show();
                }
                return true;

            } else if (url.contains("wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb")) {
                // The WeChat H5 checkout page is reloaded with a Referer header set to the global
                // payment domain.
                Map<String, String> extraHeaders = new HashMap<String, String>();
                // The manager is obtained with the application context before its static
                // Ht_pay_domain is read.
                GlobalValueManager.getInstance(getApplicationContext());
                extraHeaders.put("Referer", GlobalValueManager.Ht_pay_domain);
                view.loadUrl(url, extraHeaders);
            } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    HtPayActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    return true;
                } catch (Exception e) {
                    new AlertDialog.Builder(HtPayActivity.this).setMessage("未检测到支付宝客户端，请安装后重试。")
                            .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                    HtPayActivity.this
                                            .startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                                }
                            }).setNegativeButton("取消", null).show();
                }
                // Returned whether or not the Alipay app launched, so the WebView never loads the
                // alipay URL itself.
                return true;

            }

            // 银联支付
            else if (url.startsWith("upwrp://")) {
                Uri enpPayUrl = Uri.parse(url);
                Intent unionIntent = new Intent(Intent.ACTION_VIEW, enpPayUrl);
                try {
                    startActivity(unionIntent);
                } catch (Exception e) {
                    // Only a failed UnionPay launch returns false, which lets the WebView try to
                    // load the URL itself.
                    return false;
                }
            } else {
                // Any other URL is loaded by hand in this same WebView, so links never open in an
                // outside browser.
                view.loadUrl(url);
            }
            // Also covers the Referer reload and a successful UnionPay launch: the WebView's own
            // load of the original URL is skipped.
            return true;
        }


        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        /**
         * Only the error text is printed; cancel() stops the load, so no page with a failed
         * certificate is shown.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            System.out.println(error.toString());
            // 证书校验失败时拒绝加载
            handler.cancel();
        }
    }

    /**
     * js调用安卓方法
     */
    public class JsObject {

        /**
         * Only closes this screen, going back to whatever screen opened it.
         */
        @android.webkit.JavascriptInterface
        public void toMall() {
            finish();

        }

        /**
         * Opens OrderActivity with "type" set to "21" and closes the payment screen.
         */
        @android.webkit.JavascriptInterface
        public void toOrderList() {
            Intent intent = new Intent(getApplicationContext(), OrderActivity.class);
            intent.putExtra("type", "21");
            startActivity(intent);
            finish();
        }

    }
}
