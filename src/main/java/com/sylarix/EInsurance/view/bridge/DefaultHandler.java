package com.sylarix.EInsurance.view.bridge;

import android.util.Log;

/**
 * Handler for page messages that name no registered handler (the page's {@code send}). It only
 * logs the message and answers with an empty reply, so a callback the page passed still fires.
 */
public class DefaultHandler implements BridgeHandler {

    private static final String TAG = "DefaultHandler";

    @Override
    public void handler(String data, CallBackFunction function) {
        Log.d(TAG, "unhandled bridge message: " + data);
        if (function != null) {
            // Empty text rather than null. If the page gave no callbackId, BridgeWebView drops
            // this reply.
            function.onCallBack("");
        }
    }
}
