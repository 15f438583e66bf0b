/*
 * Shows the web page named by the "url" extra in a WebView with JavaScript, DOM storage and the
 * app cache on, preferring cached copies over the network. Links followed inside the page load in
 * the same view, and a page with a certificate error is cancelled. The back button closes the
 * screen, and the task callbacks do nothing.
 */
package com.sylarix.EInsurance.activity;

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
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.sylarix.EInsurance.R;
import com.sylarix.EInsurance.req.CommonTask;

/**
 * 该类是访问网页的Activity
 */
public class DocActivity  extends BaseActivity implements View.OnClickListener, CommonTask.Callback{
	private WebView wvContent;
	private WebSettings webSettings;
	private ImageButton ib_back;
	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doc);
		// The Intent must carry extras; without them getExtras() returns null and this line
		// throws.
		url=this.getIntent().getExtras().getString("url");
		initView();

	}
	public void initView(){
		wvContent=(WebView)this.findViewById(R.id.webView);
		webSettings = wvContent.getSettings();
		// A wide viewport together with overview mode lets the page lay out at its own width and
		// scale to fit the screen.
		webSettings.setUseWideViewPort(true);//设定支持viewport
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(false);//设定缩放控件隐藏
		webSettings.setDefaultTextEncodingName("UTF-8");  //设定编码
		webSettings.setJavaScriptEnabled(true);// 设置js支持

		// 启用应用缓存
		webSettings.setAppCacheEnabled(true);
		// 设置缓存模式
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		//启用DOM存储
		webSettings.setDomStorageEnabled(true);
		// 注册供js调用的对象
		wvContent.addJavascriptInterface(new JsObject(), "android");
		// 加载网页并设置网页客户端
		wvContent.loadUrl(url);
		wvContent.setWebViewClient(new MyWebViewClient());
		ib_back=(ImageButton)this.findViewById(R.id.back_ib);
		ib_back.setOnClickListener(this);
	}

	class MyWebViewClient extends WebViewClient {
	    @Override
	    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
	        super.onReceivedError(view, request, error);
	    }

	    @Override
	    public void onReceivedHttpError(WebView view, WebResourceRequest request,
	                                    WebResourceResponse errorResponse) {
	        super.onReceivedHttpError(view, request, errorResponse);
	    }

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {//在当前WebView中打开链接
			// Loading the URL here and returning true marks the navigation as handled, so the link
			// opens in this view rather than another app.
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
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// The error is printed to standard output, then cancel() stops the load so the page is
			// not shown.
			System.out.println(error.toString());
			// 证书校验失败时不继续加载
			handler.cancel();
		}
	}
	/**
	 * Registered under the name "android" but declares no methods of its own.
	 */
	public class JsObject{//供js调用的对象
	}
	@Override
	public void onClick(View v) {
		if(v==ib_back){
			finish();
		}

	}
	@Override
	public void onSuccess(CommonTask task) {
		
	}
	@Override
	public void onFail(CommonTask task, Exception err) {
		
	}

}
