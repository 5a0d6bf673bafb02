// Stand-in for JsBridge's BridgeHandler (com.github.lzyzsd:jsbridge, not served): a native handler
// the page's JS calls by name through BridgeWebView.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
