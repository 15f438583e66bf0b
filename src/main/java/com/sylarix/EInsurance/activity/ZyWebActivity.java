/*
 * Loads a ready-made address in a bridge WebView under a title and supplies the native side of
 * that page's bridge hooks. onCreate reads purl and zy_title, then initView sets up the WebView
 * and loads purl, or loads nothing when purl is null. The back key and the back button both walk
 * WebView history before closing. Hooks that change views post their work with runOnUiThread, and
 * product opening uses the cached product list and WebActivity.productPage.
 */
package com.sylarix.EInsurance.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.bean.Insurance;
import com.sylarix.EInsurance.manager.GlobalValueManager;
import com.sylarix.EInsurance.view.bridge.BridgeWebView;
import com.sylarix.EInsurance.view.bridge.BridgeWebViewClient;

import java.util.List;

/**
 * Titled H5 page of the marketing tools, articles, videos, plans and searches: the "purl" extra is
 * the full address (with agent code and session already in it) and "zy_title" the title. The page
 * talks to the app through the JS bridge registered by BaseWebActivity.registerHandler; a search
 * page opens a product through "searchProductDetail".
 */
public class ZyWebActivity extends BaseWebActivity implements View.OnClickListener {
    private BridgeWebView wvContent;
    private WebSettings webSettings;
    private ImageButton zyweb_back_ib;
    private TextView tv_zytitle;
    /**
     * Loaded exactly as received; unlike WebActivity, no parameters are added here.
     */
    private String purl;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zyweb);
        purl = getIntent().getStringExtra("purl");
        title = getIntent().getStringExtra("zy_title");
        initView();
    }

    private void initView() {
        zyweb_back_ib = (ImageButton) findViewById(R.id.zyweb_back_ib);
        zyweb_back_ib.setOnClickListener(this);
        tv_zytitle = (TextView) findViewById(R.id.tv_zytitle);
        tv_zytitle.setText(title);

        wvContent = (BridgeWebView) findViewById(R.id.webView);
        // The bridge hooks are registered before the page is loaded.
        registerHandler(wvContent);
        webSettings = wvContent.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Zoom controls are turned off; the page is fitted to the screen by the two settings
        // above.
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        wvContent.addJavascriptInterface(new JsObject(), "android");
        wvContent.setWebViewClient(new MyWebViewClient());
        // A null purl leaves the WebView empty instead of loading anything.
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
            return super.shouldOverrideUrlLoading(webView, s);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load instead of continuing.
            handler.cancel();
        }
    }

    private void goBackOrFinish() {
        // Unlike WebActivity there is no first-page check, so back walks the whole history before
        // closing.
        if (wvContent.canGoBack()) {
            wvContent.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true stops the default back handling, so the screen does not also finish.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            goBackOrFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v == zyweb_back_ib) {
            goBackOrFinish();
        }
    }

    // ---- hooks called by the page through the bridge (BaseWebActivity) ----

    @Override
    public void to_index(String data) {
        finish();
    }

    @Override
    public void control() {
        // Here control closes the screen, whereas WebActivity swaps its back button for a close
        // text.
        finish();
    }

    @Override
    public void to_pay(String ordernumber) {
        Intent intent = new Intent(this, CashierActivity.class);
        intent.putExtra("outTradeNo", ordernumber);
        startActivity(intent);
    }

    @Override
    public void titleOper(final String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The page can replace the title taken from zy_title.
                tv_zytitle.setText(data);
            }
        });
    }

    @Override
    public void call(String tel) {
        // Dashes are removed before dialing; a missing dialer app is caught.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel.replace("-", "")));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void toPdfView(String pdfUrl) {
        Intent intent = new Intent(ZyWebActivity.this, RemotePDFActivity.class);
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

    /**
     * Opens a product found by the search page, as the home page does: the car product in
     * CarWebActivity, every other product in WebActivity. Only products of the cached product list
     * can be opened.
     */
    private void openProduct(String code) {
        // Same lookup as WebActivity.openProduct: the first matching product wins, and a null code
        // or no match shows the toast.
        List<Insurance> insuranceList = GlobalValueManager.getInstance(this).getAllInsuranceList();
        for (int i = 0; i < insuranceList.size(); i++) {
            Insurance insurance = insuranceList.get(i);
            if (code != null && code.equals(insurance.getProductCode())) {
                // The same car product code as WebActivity.CAR_PRODUCT, written here as a literal.
                Intent intent = "PROD06782124".equals(code) ? new Intent(this, CarWebActivity.class)
                        : new Intent(this, WebActivity.class);
                intent.putExtra("productname", insurance.getProductName());
                intent.putExtra("productcode", insurance.getProductCode());
                intent.putExtra("productfetures", insurance.getProductfetures());
                intent.putExtra("promoterate", insurance.getPromoteRate());
                intent.putExtra("promotionfee", insurance.getPromoteFee());
                intent.putExtra("wechatimg", insurance.getWechatShareImg());
                // Uses WebActivity's table; a null result lets the target fall back to its default
                // page.
                String page = WebActivity.productPage(code);
                if (page != null) {
                    intent.putExtra("purl", page);
                }
                startActivity(intent);
                return;
            }
        }
        Toast.makeText(this, "未找到该产品", Toast.LENGTH_SHORT).show();
    }
}
