package com.sylarix.EInsurance.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.sylarix.EInsurance.R;

/**
 * E-signature / document upload page of an order (or of the withdrawal agreement): the "url" extra
 * comes from generateUrl and is loaded in a WebView. The page can leave through the "android" JS
 * object like the other insurer pages (toMall closes, toOrderList opens the unfinished orders).
 */
public class SignActivity extends BaseActivity implements View.OnClickListener {
	private WebView wvContent;
	private WebSettings webSettings;
	private ImageButton ib_back;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout comes from getLayoutId so that TrActivity can reuse this screen. Any layout
		// returned there must hold the ids sign_back_ib and webView.
		setContentView(getLayoutId());
		url = getIntent().getStringExtra("url");
		initView();
	}

	/** The page's layout: a title bar with the back button sign_back_ib over the WebView webView. */
	protected int getLayoutId() {
		return R.layout.activity_sign;
	}

	public void initView() {
		ib_back = (ImageButton) findViewById(R.id.sign_back_ib);
		ib_back.setOnClickListener(this);
		wvContent = (WebView) findViewById(R.id.webView);
		webSettings = wvContent.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDomStorageEnabled(true);
		// The page reaches toMall and toOrderList through the JavaScript object "android".
		wvContent.addJavascriptInterface(new JsObject(), "android");
		wvContent.setWebViewClient(new MyWebViewClient());
		if (url != null) {
			wvContent.loadUrl(url);
		}
	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Web pages stay in this WebView; any other scheme is handed to the app that owns it.
			if (url.startsWith("http://") || url.startsWith("https://")) {
				view.loadUrl(url);
			} else {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					// When no app handles the scheme, the link is dropped and the current page
					// stays.
					e.printStackTrace();
				}
			}
			// This always returns true: http and https addresses are loaded here by hand, and
			// every other address is handed off or dropped.
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// 证书校验失败时不继续加载
			handler.cancel();
		}
	}

	public class JsObject {
		@JavascriptInterface
		public void toMall() {
			finish();
		}

		@JavascriptInterface
		public void toOrderList() {
			Intent intent = new Intent(getApplicationContext(), OrderActivity.class);
			// Type "21" selects the unfinished orders in OrderActivity. This screen closes after
			// starting it.
			intent.putExtra("type", "21");
			startActivity(intent);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the page history. On the first page it falls to the default, which closes the
		// screen and so returns to the caller's onActivityResult.
		if (keyCode == KeyEvent.KEYCODE_BACK && wvContent.canGoBack()) {
			wvContent.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v == ib_back) {
			// The title back button closes the screen at once, without stepping back through the
			// pages.
			finish();
		}
	}
}
