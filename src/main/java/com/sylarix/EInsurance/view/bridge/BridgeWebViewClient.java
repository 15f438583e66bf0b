package com.sylarix.EInsurance.view.bridge;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient for a {@link BridgeWebView}: when a page starts loading, messages to the page are
 * held back; when it has finished, the bridge script is injected and the held messages are sent.
 * Subclasses that override onPageStarted/onPageFinished must call super.
 */
public class BridgeWebViewClient extends WebViewClient {

    /**
     * The view whose bridge state this client drives. If it is null, the client behaves like a
     * plain WebViewClient.
     */
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (webView != null) {
            // From here, messages to the page are held, and callbacks waiting on the old page are
            // dropped.
            webView.onBridgePageStarted();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (webView != null) {
            // Injects the bridge script, then sends everything held since the page started.
            webView.onBridgePageFinished();
        }
    }
}
