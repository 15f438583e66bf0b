/*
 * Hosts a web payment page whose URL comes from the intent extra "url", loaded in a BridgeWebView
 * with JavaScript and DOM storage on. MyWebViewClient intercepts navigation: payment app schemes
 * are handed to external apps, one checkout URL is reloaded with an extra Referer header, and
 * everything else stays in this view. The page can call back through the "android" JavaScript
 * object, either to close the screen or to open the order list. The task callbacks have empty
 * bodies.
 */
package com.sylarix.EInsurance.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.view.bridge.BridgeWebView;

import java.util.HashMap;
import java.util.Map;

public class ZaPayActivity extends BaseActivity implements CommonTask.Callback {

    private String url;
    private WebSettings webSettings;
    private BridgeWebView wvContent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zapay);
        // The extras must exist and carry "url". A missing bundle makes getExtras() return null
        // and the call throws.
        url =getIntent().getExtras().getString("url");
        initView();
    }

    public void initView() {
        wvContent = (BridgeWebView)findViewById(R.id.webView);
        webSettings = wvContent.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // Pages are always fetched from the network, even though the app cache is switched on.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        // Page script can call android.toMall() and android.toOrderList(). Only methods marked
        // @JavascriptInterface are exposed.
        wvContent.addJavascriptInterface(new JsObject(), "android");
        wvContent.setWebViewClient(new MyWebViewClient());
        wvContent.loadUrl(url);
    }
    class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }


        @Override
        public void onReceivedError(WebView view,WebResourceRequest request,WebResourceError error)
        {
            super.onReceivedError(view, request, error);
        }


        /**
         * Returning true tells the WebView not to load the URL itself. Each branch either opens an
         * external app or loads the URL by hand.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            System.out.println("url:" + url);
            if (url.contains("weixin://")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    new AlertDialog.Builder(ZaPayActivity.this)
                            .setMessage("未检测到微信客户端，请安装后重试。")
                            .setPositiveButton("知道了", null)
                            .show();
                }
                return true;
            } else if(url.contains("wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb")) {
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer", "https://www.zhongan.com");
                view.loadUrl(url, extraHeaders);
            }else if(url.startsWith("alipays:")||url.startsWith("alipay")) {
                try {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                }catch(Exception e)
                {
                    new AlertDialog.Builder(ZaPayActivity.this).setMessage("未检测到支付宝客户端，请安装后重试。")
                            .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                    startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                                }
                            }).setNegativeButton("取消", null).show();
                }
                return true;
            }else if (url.startsWith("upwrp://")){
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    return false;
                }
            }else {
                // All other URLs are loaded in this same WebView instead of an external browser.
                view.loadUrl(url);
            }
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
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Logs the error, then cancel() stops the load, so a page with a certificate error is
            // never shown.
            System.out.println(error.toString());
            // android默认的处理方式
            handler.cancel();

        }

    }
    //调用网页方法能识别是APP
    public class JsObject {
        @JavascriptInterface
        public void toMall(){
            // Closes the payment screen and returns to whichever screen opened it.
            finish();
        }
        @JavascriptInterface
        public void toOrderList(){
            // Opens OrderActivity with type "21", then closes this screen.
            Intent intent = new Intent(getApplicationContext(), OrderActivity.class);
            intent.putExtra("type","21");
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onSuccess(CommonTask task) {

    }

    @Override
    public void onFail(CommonTask task, Exception ex) {

    }
}
