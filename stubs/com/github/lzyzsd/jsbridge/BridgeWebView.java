// Stand-in for JsBridge's BridgeWebView (com.github.lzyzsd:jsbridge, not served): an X5 WebView with a
// two-way message bridge. Native registers handlers the page calls and calls handlers the page
// registers; both sides answer through callback ids. The page reaches native by navigating to
// jsbridge://message/<url-encoded JSON>, native reaches the page with javascript: urls.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {
    static final String MESSAGE_URL = "jsbridge://message/";
    private static final String TAG = "BridgeWebView";

    /**
     * Page side of the bridge, set up after every finished page: window.JsBridge with
     * registerHandler(name, fn(data, reply)) and callHandler(name, data, fn(reply)), and a
     * "JsBridgeReady" event on the document.
     */
    static final String BRIDGE_JS = "(function(){"
            + "var handlers={},callbacks={},seq=0;"
            + "function send(m){var f=document.createElement('iframe');f.style.display='none';"
            + "f.src='" + MESSAGE_URL + "'+encodeURIComponent(JSON.stringify(m));"
            + "document.documentElement.appendChild(f);setTimeout(function(){f.parentNode.removeChild(f);},0);}"
            + "window.JsBridge={"
            + "registerHandler:function(n,fn){handlers[n]=fn;},"
            + "callHandler:function(n,d,cb){var m={handlerName:n,data:d};"
            + "if(cb){m.callbackId='js_'+(++seq);callbacks[m.callbackId]=cb;}send(m);},"
            + "_handleMessageFromNative:function(s){var m=JSON.parse(s);"
            + "if(m.responseId){var cb=callbacks[m.responseId];delete callbacks[m.responseId];if(cb)cb(m.responseData);return;}"
            + "var h=handlers[m.handlerName];if(h)h(m.data,function(r){if(m.callbackId)send({responseId:m.callbackId,responseData:r});});}"
            + "};"
            + "document.dispatchEvent(new Event('JsBridgeReady'));"
            + "})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    // Messages to the page wait here until the first page has the bridge; null afterwards.
    private List<JSONObject> startupMessages = new ArrayList<>();
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callBack != null) {
                String callbackId = "java_" + (++uniqueId) + "_" + System.currentTimeMillis();
                responseCallbacks.put(callbackId, callBack);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        send(message);
    }

    private void send(JSONObject message) {
        if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            // The library only loads this url on the main thread and drops it on any other thread,
            // but this stub calls loadUrl from whatever thread sends.
            loadUrl("javascript:JsBridge._handleMessageFromNative(" + JSONObject.quote(message.toString()) + ");");
        }
    }

    void onBridgePageFinished() {
        // The library loads its page script, WebViewJavascriptBridge.js, from the app's assets as
        // the page object WebViewJavascriptBridge. This stub injects BRIDGE_JS inline as JsBridge.
        loadUrl("javascript:" + BRIDGE_JS);
        if (startupMessages != null) {
            List<JSONObject> pending = startupMessages;
            startupMessages = null;
            for (JSONObject message : pending) {
                send(message);
            }
        }
    }

    /**
     * One message from the page: a reply to a native call ({responseId, responseData}) or a call
     * of a native handler ({handlerName, data, callbackId}).
     */
    boolean handleBridgeUrl(String url) {
        if (url == null || !url.startsWith(MESSAGE_URL)) {
            return false;
        }
        try {
            JSONObject message = new JSONObject(URLDecoder.decode(url.substring(MESSAGE_URL.length()), "UTF-8"));
            String responseId = message.optString("responseId", null);
            if (responseId != null) {
                CallBackFunction callBack = responseCallbacks.remove(responseId);
                if (callBack != null) {
                    callBack.onCallBack(message.optString("responseData", null));
                }
                return true;
            }
            String handlerName = message.optString("handlerName", null);
            BridgeHandler handler = handlers.get(handlerName);
            // The library passes a call with an unknown name to its default handler, but this stub
            // only logs it, so the page's callback never gets a reply.
            if (handler == null) {
                Log.w(TAG, "no handler for " + handlerName);
                return true;
            }
            final String callbackId = message.optString("callbackId", null);
            handler.handler(message.optString("data", null), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    if (callbackId == null) {
                        return;
                    }
                    JSONObject response = new JSONObject();
                    try {
                        response.put("responseId", callbackId);
                        response.put("responseData", data);
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    send(response);
                }
            });
        } catch (JSONException | UnsupportedEncodingException | IllegalArgumentException e) {
            Log.w(TAG, "bad bridge message " + url, e);
        }
        return true;
    }
}
