/*
 * Shows one policy's detail page in a bridge web view, built from the intent extras. initView
 * picks a base URL by orderType, appends the query parameters, configures the web settings and
 * loads the page, and MyWebViewClient keeps every link navigation inside the same view. toPdfView
 * opens RemotePDFActivity with the URL it receives under the pdfurl extra. The CommonTask
 * callbacks have empty bodies.
 */
package com.sylarix.EInsurance.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.manager.GlobalValueManager;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.view.bridge.BridgeWebView;
import com.sylarix.EInsurance.view.bridge.BridgeWebViewClient;
import com.sylarix.EInsurance.view.bridge.DefaultHandler;

public class ContWebDetailActivity extends BaseWebActivity  implements View.OnClickListener, CommonTask.Callback {

    private WebSettings webSettings;
    private BridgeWebView wvContent;
    private ImageButton ib_back;
    private String url;
    private String contNo,productCode,contType,orderType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取传值
        Bundle bundle = getIntent().getExtras();
        // All four values come from one bundle; without extras, getExtras returns null and this
        // line throws.
        contNo = bundle.getString("contNo");
        productCode = bundle.getString("productCode");
        contType = bundle.getString("contType");
        orderType = bundle.getString("orderType");

        setContentView(R.layout.activity_contweb_detail);
        initView();
    }

    public void initView(){

            // "01" uses Sx_Cont_url with contNo and productCode, e.g. contNo=123, productCode=P1
            // appends "contNo=123&productCode=P1"; "02" uses Cx_Cont_url with contNo, contType and
            // a fixed state=2; any other value, including null, leaves url null. Values are
            // concatenated without URL encoding.
            if("01".equals(orderType)){
                url = GlobalValueManager.Sx_Cont_url+"contNo="+contNo
                        +"&productCode="+productCode;
            }else if("02".equals(orderType)){
                url = GlobalValueManager.Cx_Cont_url+"contNo="+contNo
                        +"&contType="+contType+"&state=2";
        }

        wvContent=(BridgeWebView) findViewById(R.id.webView);
        webSettings =wvContent.getSettings();
        webSettings.setUseWideViewPort(true);//设定支持viewport
        webSettings.setLoadWithOverviewMode(true);//自适应屏幕
        webSettings.setBuiltInZoomControls(false);//关闭内置的缩放控件
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK serves a cached copy even when it is stale, so a reopened page
        // can show earlier data.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//设置缓存模式
        webSettings.setDomStorageEnabled(true);  //DOM缓存
        // Page scripts reach a JsObject instance under the name android.
        wvContent.addJavascriptInterface(new JsObject(), "android");
        wvContent.setWebViewClient(new MyWebViewClient());
        wvContent.setDefaultHandler(new DefaultHandler());
        wvContent.loadUrl(url);
        registerHandler(wvContent);
        ib_back=(ImageButton) findViewById(R.id.back_ib);
        ib_back.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void toPdfView(String result){
        Intent intent = new Intent(ContWebDetailActivity.this, RemotePDFActivity.class);
        intent.putExtra("pdfurl",result);
        startActivity(intent);
    }
    @Override
    public void onClick(View v) {
        if(ib_back == v){
            finish();
        }
    }

    /**
     * The no-argument constructor reads the wvContent field, so it must be created after wvContent
     * is assigned, as initView does.
     */
    class MyWebViewClient extends BridgeWebViewClient {
        public MyWebViewClient() {
            super(wvContent);
        }
        public MyWebViewClient(BridgeWebView webView) {
            super(webView);
        }
        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
            super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        }
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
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
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels that load; the error is only printed to standard
            // output.
            System.out.println(error.toString());
            // 证书校验失败时拒绝加载
            handler.cancel();
        }

    }
    @Override
    public void onSuccess(CommonTask task) {
    }

    @Override
    public void onFail(CommonTask task, Exception e) {
    }
}
