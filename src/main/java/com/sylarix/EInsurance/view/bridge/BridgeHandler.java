package com.sylarix.EInsurance.view.bridge;

/**
 * Native side of one bridge call: registered on a {@link BridgeWebView} under a name, run when the
 * page calls that name. {@code data} is the text the page sent (often JSON), {@code function}
 * sends the reply back to the page's callback.
 */
public interface BridgeHandler {

    /**
     * Called on the main thread; function may answer later, from any thread.
     */
    void handler(String data, CallBackFunction function);
}
