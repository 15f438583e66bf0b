/*
 * Page side of the EInsurance JS bridge (native side: view/bridge/BridgeWebView.java).
 * The app injects this script when a page has finished loading, then fires the document event
 * "EInsuranceBridgeReady".
 *
 * Page API:
 *   EInsuranceBridge.callHandler(name, data, callback)  calls the native handler registered as name
 *   EInsuranceBridge.send(data, callback)               calls the native default handler
 *   EInsuranceBridge.registerHandler(name, handler)     handler(data, respond) for native callHandler
 *   EInsuranceBridge.init(handler)                      handler(data, respond) for native send
 * data and replies travel as text; other values are sent as JSON text.
 *
 * Messages (JSON): {handlerName, data, callbackId} for a call, {responseId, responseData} for
 * the answer. The page posts them to EInsuranceBridgeNative.postMessage(json); the app calls
 * EInsuranceBridge._handleMessageFromNative(json).
 */
(function () {
    if (window.EInsuranceBridge) {
        return;
    }

    var handlers = {};
    var callbacks = {};
    var defaultHandler = null;
    var nextId = 1;

    function asText(value) {
        if (value === undefined || value === null || typeof value === 'string') {
            return value;
        }
        return JSON.stringify(value);
    }

    function post(message) {
        window.EInsuranceBridgeNative.postMessage(JSON.stringify(message));
    }

    function doSend(message, callback) {
        if (typeof callback === 'function') {
            var callbackId = 'js_' + (nextId++) + '_' + new Date().getTime();
            callbacks[callbackId] = callback;
            message.callbackId = callbackId;
        }
        post(message);
    }

    function receive(json) {
        var message = JSON.parse(json);
        if (message.responseId) {
            var callback = callbacks[message.responseId];
            if (callback) {
                delete callbacks[message.responseId];
                callback(message.responseData);
            }
            return;
        }
        var respond = function (responseData) {
            if (message.callbackId) {
                post({responseId: message.callbackId, responseData: asText(responseData)});
            }
        };
        var handler = (message.handlerName && handlers[message.handlerName]) || defaultHandler;
        if (handler) {
            handler(message.data, respond);
        }
    }

    window.EInsuranceBridge = {
        init: function (handler) {
            defaultHandler = handler;
        },
        registerHandler: function (name, handler) {
            handlers[name] = handler;
        },
        callHandler: function (name, data, callback) {
            doSend({handlerName: name, data: asText(data)}, callback);
        },
        send: function (data, callback) {
            doSend({data: asText(data)}, callback);
        },
        _handleMessageFromNative: function (json) {
            /* run outside the app's evaluateJavascript call */
            setTimeout(function () {
                receive(json);
            }, 0);
        }
    };

    var readyEvent = document.createEvent('Events');
    readyEvent.initEvent('EInsuranceBridgeReady', false, false);
    readyEvent.bridge = window.EInsuranceBridge;
    document.dispatchEvent(readyEvent);
})();
