package com.sylarix.EInsurance.view.bridge;

/**
 * Carries a reply across the bridge: handed to a {@link BridgeHandler} to answer the page, or
 * passed to {@link BridgeWebView#callHandler} to receive the page's answer.
 */
public interface CallBackFunction {

    /**
     * data is null when the page's answer had no responseData or a JSON null.
     */
    void onCallBack(String data);
}
