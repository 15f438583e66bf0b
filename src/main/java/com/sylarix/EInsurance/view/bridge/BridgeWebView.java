package com.sylarix.EInsurance.view.bridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebView with a JS bridge to the page. The page side is assets/einsurance_bridge.js, injected by
 * {@link BridgeWebViewClient} when a page has finished loading; it defines
 * {@code window.EInsuranceBridge} (callHandler, registerHandler, send, init) and fires the
 * document event "EInsuranceBridgeReady".
 * <p>
 * Messages are JSON objects, in both directions:
 * {@code {"handlerName", "data", "callbackId"}} for a call (handlerName absent for send), and
 * {@code {"responseId", "responseData"}} for the answer to a call that carried a callbackId.
 * The page posts them to {@code window.EInsuranceBridgeNative.postMessage(json)}; the app hands
 * them to {@code EInsuranceBridge._handleMessageFromNative(json)}. Messages for the page are held
 * until its bridge script is in place.
 */
public class BridgeWebView extends WebView {

    private static final String TAG = "BridgeWebView";
    /** Asset with the page side of the bridge. */
    static final String BRIDGE_SCRIPT_ASSET = "einsurance_bridge.js";
    /** Name of the native object the bridge script posts to. */
    static final String NATIVE_OBJECT = "EInsuranceBridgeNative";

    /**
     * These collections and the fields below are touched only on the main thread, through
     * runOnMain or NativePort's post, so they need no locking.
     */
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<String, BridgeHandler>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<String, CallBackFunction>();
    private final List<String> pendingMessages = new ArrayList<String>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler;
    /**
     * False from page start until the bridge script is injected; until then every outgoing message
     * waits in pendingMessages.
     */
    private boolean bridgeReady = false;
    /**
     * Only ever incremented. Together with uptime, it keeps callbackIds distinct within the
     * process.
     */
    private long uniqueId = 0;
    private String bridgeScript;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        // Needed both for the injected bridge script and for evaluateJavascript.
        getSettings().setJavaScriptEnabled(true);
        // The name must match the object einsurance_bridge.js posts to, or page messages never
        // arrive.
        addJavascriptInterface(new NativePort(), NATIVE_OBJECT);
        // This client drives bridgeReady. A plain WebViewClient set later stops the script
        // injection, so queued messages are never sent.
        setWebViewClient(new BridgeWebViewClient(this));
    }

    /** Registers the handler the page reaches with callHandler(handlerName, ...); a later one replaces it. */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null name or handler is ignored without notice.
        if (handlerName != null && handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /** Handler for page messages that name no handler, or one that is not registered. */
    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    /** Calls the page handler registered as handlerName; callBack (may be null) gets its answer. */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        sendToPage(handlerName, data, callBack);
    }

    /** Sends data to the page's default handler (the one given to EInsuranceBridge.init). */
    public void send(String data) {
        sendToPage(null, data, null);
    }

    public void send(String data, CallBackFunction callBack) {
        sendToPage(null, data, callBack);
    }

    private void sendToPage(final String handlerName, final String data, final CallBackFunction callBack) {
        // The message is built on the main thread so uniqueId and responseCallbacks stay
        // single-threaded; callers may be on any thread.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                JSONObject message = new JSONObject();
                try {
                    if (handlerName != null) {
                        message.put("handlerName", handlerName);
                    }
                    message.put("data", data);
                    if (callBack != null) {
                        // For example, the third call at uptime 52340 ms gives "java_3_52340".
                        String callbackId = "java_" + (++uniqueId) + "_" + SystemClock.uptimeMillis();
                        // Kept until the page answers with this id as responseId, or until a new
                        // page starts.
                        responseCallbacks.put(callbackId, callBack);
                        message.put("callbackId", callbackId);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "cannot build bridge message", e);
                    return;
                }
                queueMessage(message.toString());
            }
        });
    }

    /** Called by BridgeWebViewClient: a new page has no bridge script until it has finished. */
    void onBridgePageStarted() {
        bridgeReady = false;
        // Calls made to the previous page will never be answered.
        responseCallbacks.clear();
    }

    /** Called by BridgeWebViewClient: injects the bridge script, then sends the held messages. */
    void onBridgePageFinished() {
        // If the asset cannot be read, bridgeReady stays false and messages keep piling up in
        // pendingMessages.
        String script = getBridgeScript();
        if (script == null) {
            return;
        }
        // Evaluated before the held messages so they find window.EInsuranceBridge defined.
        evaluate(script);
        bridgeReady = true;
        List<String> held = new ArrayList<String>(pendingMessages);
        pendingMessages.clear();
        for (String message : held) {
            dispatchToPage(message);
        }
    }

    private void queueMessage(String json) {
        if (bridgeReady) {
            dispatchToPage(json);
        } else {
            pendingMessages.add(json);
        }
    }

    private void dispatchToPage(String json) {
        // The JSON text goes into the script as a string literal; U+2028/U+2029 end a line in JS.
        String literal = JSONObject.quote(json).replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
        // If the page has no EInsuranceBridge, the expression is a no-op and the message is lost.
        evaluate("window.EInsuranceBridge && window.EInsuranceBridge._handleMessageFromNative(" + literal + ");");
    }

    private void evaluate(String script) {
        // evaluateJavascript exists from API 19; older versions run the script as a javascript:
        // URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(script, null);
        } else {
            loadUrl("javascript:" + script);
        }
    }

    private String getBridgeScript() {
        // Read once and cached. A failed read leaves it null, so the next finished page tries
        // again.
        if (bridgeScript == null) {
            InputStream in = null;
            try {
                in = getContext().getAssets().open(BRIDGE_SCRIPT_ASSET);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                bridgeScript = out.toString("UTF-8");
            } catch (IOException e) {
                Log.e(TAG, "cannot read " + BRIDGE_SCRIPT_ASSET, e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return bridgeScript;
    }

    /** A message from the page, on the main thread. */
    private void handleMessageFromPage(String json) {
        JSONObject message;
        try {
            message = new JSONObject(json);
        } catch (JSONException e) {
            Log.w(TAG, "not a bridge message: " + json);
            return;
        }
        // A responseId means this answers a call from callHandler or send. Removing the callback
        // makes it fire at most once. Ids cleared by a page change are dropped.
        String responseId = text(message, "responseId");
        if (responseId != null) {
            CallBackFunction callBack = responseCallbacks.remove(responseId);
            if (callBack != null) {
                callBack.onCallBack(text(message, "responseData"));
            }
            return;
        }

        final String callbackId = text(message, "callbackId");
        // The page may omit callbackId. The handler still gets a reply object, but its answers are
        // dropped.
        CallBackFunction reply = new CallBackFunction() {
            @Override
            public void onCallBack(final String data) {
                if (callbackId == null) {
                    return;
                }
                // Handlers may answer from any thread, so the reply is built and queued on the
                // main thread.
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject response = new JSONObject();
                        try {
                            response.put("responseId", callbackId);
                            response.put("responseData", data);
                        } catch (JSONException e) {
                            Log.e(TAG, "cannot build bridge reply", e);
                            return;
                        }
                        queueMessage(response.toString());
                    }
                });
            }
        };

        String handlerName = text(message, "handlerName");
        // A missing or unregistered handlerName falls back to defaultHandler. With neither, no
        // reply is ever sent.
        BridgeHandler handler = handlerName == null ? null : messageHandlers.get(handlerName);
        if (handler == null) {
            handler = defaultHandler;
        }
        if (handler == null) {
            Log.w(TAG, "no bridge handler for " + handlerName);
            return;
        }
        handler.handler(text(message, "data"), reply);
    }

    private static String text(JSONObject message, String key) {
        // An absent key and a JSON null both give null. Any other value becomes text, so a nested
        // object arrives as its JSON string.
        return message.isNull(key) ? null : message.optString(key);
    }

    private void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }

    /** The object the page posts to; called on a WebView thread, so work moves to the main thread. */
    public final class NativePort {

        @JavascriptInterface
        public void postMessage(final String json) {
            // Always posted, because JavascriptInterface methods run on a WebView thread, never
            // the main one.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleMessageFromPage(json);
                }
            });
        }
    }
}
