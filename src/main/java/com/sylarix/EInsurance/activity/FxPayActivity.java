/*
 * Hosts a payment or result page in a BridgeWebView and turns requests from that page into native
 * screens and payment-app launches. onCreate builds the URL: it is the global payment URL with the
 * intent's order number as a query, or the intent's "url" extra when there is no order number.
 * initView sets up the WebView. It then registers two entry points for the page: bridge handlers
 * named by string, and JsObject under the name "android". Both lead to the same navigation
 * methods, to_jump, to_index, to_pay and control. MyWebViewClient sends WeChat, Alipay and
 * UnionPay links to their apps.
 */
package com.sylarix.EInsurance.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.manager.GlobalValueManager;
import com.sylarix.EInsurance.req.CommonTask;
import com.sylarix.EInsurance.util.StringUtil;
import com.sylarix.EInsurance.view.bridge.BridgeHandler;
import com.sylarix.EInsurance.view.bridge.BridgeWebView;
import com.sylarix.EInsurance.view.bridge.BridgeWebViewClient;
import com.sylarix.EInsurance.view.bridge.CallBackFunction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 支付网页界面
 */
public class FxPayActivity extends BaseWebActivity implements CommonTask.Callback, View.OnClickListener {
    private WebSettings webSettings;
    private BridgeWebView wvContent;
    private ImageButton back_ib;
    // 订单号
    private String orderNo;
    private RelativeLayout home_title_layout;
    private TextView tv_title;
    /**
     * Final page address, built in onCreate and extended in initView.
     */
    private String url;
    /**
     * Read from the intent and compared in the WeChat H5 checkout branch of MyWebViewClient.
     */
    private String productcode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fxpay);
        // Both getString calls dereference getExtras(), so the launching intent must carry extras.
        orderNo = getIntent().getExtras().getString("outTradeNo");
        productcode = getIntent().getExtras().getString("productcode");
        url = GlobalValueManager.Fx_payurl;
        // With no "outTradeNo" extra, the page comes from the intent's "url" extra and no order
        // number is appended later.
        if (orderNo == null) {
            url = getIntent().getExtras().getString("url");
        }
        initView();
    }

    /**
     * 初始化界面
     */
    public void initView() {
        home_title_layout = (RelativeLayout) findViewById(R.id.home_title_layout);
        tv_title = (TextView) findViewById(R.id.tv_title);
        wvContent = (BridgeWebView) findViewById(R.id.webView);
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
        // 第一个参数是供js调用的对象，第二个参数是js页面中访问该对象所用的名称
        wvContent.addJavascriptInterface(new JsObject(), "android");
        // 加载页面
        if (orderNo != null) {
            // The order number is added as the query, e.g. order "A1" turns the payment URL into
            // payment URL + "?orderNo=A1".
            this.url += "?orderNo=" + orderNo;
        }
        // The page starts loading before the client and bridge handlers are set; they are all
        // installed within this same main-thread call.
        wvContent.loadUrl(this.url);
        wvContent.setWebViewClient(new MyWebViewClient());
        back_ib = (ImageButton) findViewById(R.id.back_ib);
        back_ib.setOnClickListener(this);
        // 注册供js调用的处理方法
        wvContent.registerHandler("submitFromWeb", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Each handler answers the page through function.onCallBack with a text that
                // echoes the received data.
                function.onCallBack("submitFromWeb exe, response " + data);
            }
        });
        // Opens the policy order list and closes this screen; the data is only echoed back.
        wvContent.registerHandler("policyList", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                to_jump(data);
                function.onCallBack("policyList exe, response " + data);
            }
        });
        // "isNative" and "toIndex" do the same work, sending the user to MainActivity through
        // to_index.
        wvContent.registerHandler("isNative", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                System.out.println("data:"+data);
                to_index(data);
                function.onCallBack("toIndex exe, response data " + data);
            }
        });
        wvContent.registerHandler("toIndex", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                System.out.println("data:"+data);
                to_index(data);
                function.onCallBack("toIndex exe, response data " + data);
            }
        });
        // Delegates to control, which posts a Runnable to the UI thread.
        wvContent.registerHandler("close", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                control();

                function.onCallBack("close exe, response data " + data);
            }
        });


        // The page's data is passed on as the order number for CashierActivity.
        wvContent.registerHandler("weixinPayData", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                to_pay(data);
                function.onCallBack("weixinPayData exe, response data " + data);
            }

        });

        // Registered so the name exists on the bridge, but it takes no action and never calls
        // back.
        wvContent.registerHandler("agentData", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
            }

        });
        // The data is JSON handled by titleOper.
        wvContent.registerHandler("showTitle", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                titleOper(data);
                function.onCallBack("showTitle " + data);
            }

        });

    }
    @Override
    public void titleOper(final String data){
        try {
            // The data is parsed once per key. A missing key throws JSONException, which is caught
            // below and leaves the title bar as it was.
            String isShow = StringUtil.getJSON(data).getString("isShow");
            String title = StringUtil.getJSON(data).getString("title");
            // "0" hides the bar, and "1" shows it with the page's title, e.g.
            // {"isShow":"1","title":"Pay"} shows "Pay". Any other value shows it with the default
            // cashier title.
            if("0".equals(isShow)){
                home_title_layout.setVisibility(View.GONE);
            }else if("1".equals(isShow)){
                home_title_layout.setVisibility(View.VISIBLE);
                tv_title.setText(title);
            }else{
                home_title_layout.setVisibility(View.VISIBLE);
                tv_title.setText("收银台");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转订单列表界面
     */
    @Override
    public void to_jump(String data) {
        Intent intent = new Intent(getApplicationContext(),
                OrderActivity.class);
        // The data is not used; the order list always opens with "order" set to "12".
        intent.putExtra("order", "12");
        startActivity(intent);
        finish();
    }
    /**
     * 跳转首页
     */
    @Override
    public void to_index(String data) {
        Intent intent = new Intent(FxPayActivity.this,
                MainActivity.class);
        intent.putExtra("to", "tolist");
        // finish() only marks the activity to close, so the startActivity that follows still
        // launches MainActivity.
        finish();
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Clicks are compared by view identity; only the back button is handled.
        if (v == back_ib) {// 返回
            hideInput();
            finish();
        }
    }

    /**
     * Extends the bridge client so bridge messages keep working while payment schemes are
     * intercepted.
     */
    class MyWebViewClient extends BridgeWebViewClient {

        public MyWebViewClient() {
            super(wvContent);
        }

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
            // The WeChat app is opened through ACTION_VIEW. If no app handles it, the dialog is
            // shown and the method falls through to the bridge client's default handling at the
            // end.
            if (url.contains("weixin://")) {
                Uri launchWeixin = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, launchWeixin);
                try {
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    new AlertDialog.Builder(FxPayActivity.this).setMessage("未检测到微信客户端，请安装后重试。")
                            .setPositiveButton("知道了", null).show();
                }
            } else if (url.contains("wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb")) {
                // The headers map is filled and the page reloaded only when productcode equals
                // prdCode and isUseFlag is "1". Either way, control then reaches the final super
                // call.
                Map<String, String> extraHeaders = new HashMap<String, String>();
                // 微信H5支付需要指定Referer

                if (productcode.equals(prdCode) && "1".equals(isUseFlag)) {
                     extraHeaders.put("Referer", payUrl);
                    view.loadUrl(url, extraHeaders);
                }

            } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    FxPayActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    return true;
                } catch (Exception e) {
                    new AlertDialog.Builder(FxPayActivity.this).setMessage("未检测到支付宝客户端，请安装后重试。")
                            .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                    FxPayActivity.this
                                            .startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                                }
                            }).setNegativeButton("取消", null).show();
                }
            }
            // 银联支付
            else if (url.startsWith("upwrp://")) {
                // UnionPay links go to an external app. If the launch throws, the URL goes to the
                // bridge client's default handling.
                Uri enpPayUrl = Uri.parse(url);
                Intent unionIntent = new Intent(Intent.ACTION_VIEW, enpPayUrl);
                try {
                    startActivity(unionIntent);
                    return true;
                } catch (Exception e) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
            // URLs that no branch consumed, such as ordinary web pages, are left to the bridge
            // client.
            return super.shouldOverrideUrlLoading(view, url);
        }


    }

    /**
     * js调用安卓方法
     */
    public class JsObject {

        /**
         * Methods marked with this annotation can be called from page JavaScript as
         * android.<name>; WebView runs them on a background thread, not the UI thread.
         */
        @android.webkit.JavascriptInterface
        public void toMall() {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }

        @android.webkit.JavascriptInterface
        public void toIndex(String data) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }

        /**
         * Opens OrderActivity with "type" set to "21", unlike policyList, which sends "order" set
         * to "12".
         */
        @android.webkit.JavascriptInterface
        public void toOrderList() {
            Intent intent = new Intent(getApplicationContext(), OrderActivity.class);
            intent.putExtra("type", "21");
            startActivity(intent);
            finish();
        }

        @android.webkit.JavascriptInterface
        public void policyList(String data) {
            Intent intent = new Intent(getApplicationContext(),
                    OrderActivity.class);
            intent.putExtra("order", "12");
            startActivity(intent);
            finish();
        }

        @android.webkit.JavascriptInterface
        public void close(String data) {
            control();
        }

        /**
         * The same path the "weixinPayData" bridge handler takes.
         */
        @android.webkit.JavascriptInterface
        public void weixinPayData(String data) {
            to_pay(data);
        }

    }

    @Override
    public void onFail(CommonTask task, Exception e) {

    }

    @Override
    public void onSuccess(CommonTask task) {

    }

    @Override
    public void control() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    @Override
    public void to_pay(String data) {
        Intent intent = new Intent(FxPayActivity.this, CashierActivity.class);
        // The raw data from the page becomes the cashier's order number. This screen is not
        // finished, so going back returns here.
        intent.putExtra("outTradeNo",data);
        startActivity(intent);
    }


}
