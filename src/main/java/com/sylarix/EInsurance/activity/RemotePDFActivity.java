/*
 * Loads the address from the "pdfurl" extra into a WebView that keeps every link inside itself,
 * and passes any download the WebView reports to an external app as a PDF. initView sets up the
 * view, then installs the client and the download listener, and only after that loads the address,
 * so both are in place before the first request. The back key steps back through the WebView
 * history before leaving the screen, while the title-bar button closes it at once.
 */
package com.sylarix.EInsurance.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import com.sylarix.EInsurance.R;

/**
 * Shows a remote PDF (agency contract, policy document) from the "pdfurl" extra in a WebView.
 * When the WebView cannot render the file itself and offers it as a download, the file is handed
 * to an installed viewer instead.
 */
public class RemotePDFActivity extends BaseActivity implements View.OnClickListener {
	private WebView wvContent;
	private WebSettings webSettings;
	private ImageButton ib_back;
	private String pdfurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote_pdf);
		pdfurl = getIntent().getStringExtra("pdfurl");
		initView();
	}

	private void initView() {
		ib_back = (ImageButton) findViewById(R.id.remotepdf_back_ib);
		ib_back.setOnClickListener(this);
		wvContent = (WebView) findViewById(R.id.webView);
		webSettings = wvContent.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// Loading the link here and returning true keeps navigation inside this view instead of
		// opening a browser; a certificate error cancels that load.
		wvContent.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
			}
		});
		// This runs when a response cannot be shown in the page itself. The reported mimetype is
		// ignored and the URL is always offered as application/pdf.
		wvContent.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
										String mimetype, long contentLength) {
				openWithViewer(url);
			}
		});
		// A null or empty extra leaves the WebView blank and only shows a toast.
		if (pdfurl == null || "".equals(pdfurl)) {
			Toast.makeText(this, "文件地址为空", Toast.LENGTH_SHORT).show();
		} else {
			wvContent.loadUrl(pdfurl);
		}
	}

	private void openWithViewer(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(url), "application/pdf");
		// With no app that can open a PDF, startActivity throws ActivityNotFoundException, which
		// is caught here and turned into a toast.
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "未找到可以打开该文件的应用", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && wvContent.canGoBack()) {
			wvContent.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v == ib_back) {
			finish();
		}
	}
}
