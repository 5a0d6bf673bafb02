/*
 * A vertical LinearLayout that hosts a BridgeWebView filling a RelativeLayout, with a 2dp
 * horizontal progress bar laid over its top edge, and sets up its settings, clients, download
 * handling and two native–JavaScript channels. When enableJsBridge is true, messages go through
 * the jsbridge library's handlers and client logic. When it is false, WebViewBaseClient injects
 * the script read from the "IEntry.js" asset after each page loads. In that mode JS calls native
 * by navigating to "ientry:" URLs, which parseJsCall sends to jsHandlerMap or to a pending
 * nativeCallbackMap entry, and native calls JS through "javascript:" URLs built by invokeJSMethod.
 * setUrl must run before loadUrl or postUrl.
 */
package com.zalrelin.crm.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.zalrelin.crm.util.DisplayUtil;
import com.zalrelin.crm.util.LogUtils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * init runs inside each constructor, so the overridable hooks it calls (setWebSettings,
 * getWebViewBaseClient, getDownloadListener, getWebBaseChromeClient, getProgressBar) run in a
 * subclass before that subclass's own field initializers.
 */
public class WebViewWidget extends LinearLayout{

    protected BridgeWebView webView;
    private RelativeLayout contentView;
    private String url;
    /**
     * Built once in init and used as both the database path and the app cache path in
     * setWebSettings.
     */
    private String WEB_VIEW_DATA;
    /**
     * Keyed by the methodName field of an "ientry:callEntryNative" payload; registering a name
     * again replaces the earlier handler.
     */
    private Map<String, JsHandler> jsHandlerMap = new HashMap<>();
    /**
     * Thread id of the constructing thread; callJsMethod, invokeJSMethod and startThirdActivity
     * run their work inline when called on this thread and otherwise post it to the view.
     */
    private int tid;
    /**
     * Key is the JS method name followed by the call time in milliseconds, e.g. "jsWithCallback"
     * and 1000 give "jsWithCallback1000"; two calls to one method in the same millisecond share a
     * key, so the later callback replaces the earlier one.
     */
    private Map<String, NativeCallback> nativeCallbackMap = new HashMap<>();
    private ProgressBar progressBar;
    /**
     * Appended to the user agent string so pages can tell they are running inside this widget.
     */
    private static final String IEntryTag = "IEntryAndroid";
    /**
     * Read by WebViewBaseClient on every page start, navigation and page finish, so changing it
     * affects only later callbacks.
     */
    private boolean enableJsBridge = true;

    public void setJsBackFun(IjsInvoke iJsInvoke) {
        this.iJsInvoke = iJsInvoke;
    }

    /**
     * Dereferenced without a check by JSInterface._modifySucess, so setJsBackFun must be called
     * before the page can invoke that method.
     */
    private IjsInvoke iJsInvoke;

    public WebViewWidget(Context context) {
        super(context);
        init(context);
    }

    public WebViewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WebViewWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        tid = Process.myTid();
        // Built before setWebSettings runs below, which reads it.
        WEB_VIEW_DATA = getContext().getExternalCacheDir() + File.separator + "WebViewData";
        contentView = new RelativeLayout(getContext());
        addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView = new BridgeWebView(context);
        contentView.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setWebSettings(webView.getSettings());
        webView.setWebViewClient(getWebViewBaseClient());
        webView.setDownloadListener(getDownloadListener());
        webView.setWebChromeClient(getWebBaseChromeClient());

        // The field is assigned inside getProgressBar, not from this return value, so an override
        // has to assign progressBar itself for the bar to be added and updated by setLoadProgress.
        getProgressBar();
        if (progressBar != null) {
            // Added after the WebView, so the RelativeLayout draws it on top, full width and 2dp
            // tall across the page's top edge.
            contentView.addView(progressBar, LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getContext(), 2.0F));
        }

        //交互，供h5调用
        webView.addJavascriptInterface(new JSInterface(), "webBrige");
        // These handlers are reached only through "ientry:" URLs, which are parsed only while
        // enableJsBridge is false.
        registerDefaultJsMethod();
    }

    protected ProgressBar getProgressBar() {
        return progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
    }

    /**
     * The view is detached from its parent before destroy is called on it.
     */
    public void onWebDestroy() {
        if (webView != null) {
            contentView.removeView(webView);
            webView.destroy();
        }
    }

    public void onWebResume() {

    }

    public void onWebPause() {

    }

    public void onWebActivityResult(int requestCode, int resultCode, Intent data) { }

    /**
     * onWebGoBack runs after a history step; onWebGoBackLast runs when there is no history left,
     * leaving subclasses to decide what leaving the page means.
     */
    public void onWebBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            onWebGoBack();
        } else {
            onWebGoBackLast();
        }
    }

    protected void onWebGoBack() {}

    protected void onWebGoBackLast() {}

    /**
     * 注册交互对象
     *
     * @param key
     * @param bridgeHandler
     */
    public void registerJsBridge(String key, BridgeHandler bridgeHandler) {
        // Handlers here live in the jsbridge library and are reached through the library's client
        // paths, which WebViewBaseClient consults only while enableJsBridge is true.
        webView.registerHandler(key, bridgeHandler);
    }

    /**
     * 调用js对象
     *
     * @param key
     * @param object
     * @param callBackFunction
     */
    public void callJsBridgeHandler(String key, String object, CallBackFunction callBackFunction) {
        webView.callHandler(key, object, callBackFunction);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the context start an activity even when it is not an Activity.
     * Only when run inline can an exception from startActivity reach the caller.
     */
    private void startThirdActivity(final Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                getContext().startActivity(intent);
            }
        };

        if (tid == Process.myTid()) {
            runnable.run();
        } else {
            WebViewWidget.this.post(runnable);
        }
    }

    protected void assertParams() { }

    public void setEnableJsBridge(boolean enableJsBridge) {
        this.enableJsBridge = enableJsBridge;
    }

    protected void setWebSettings(WebSettings webSettings) {
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabasePath(WEB_VIEW_DATA);        // 数据库路径
        webSettings.setAppCacheEnabled(false);        // 关闭cache
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCachePath(WEB_VIEW_DATA);        // 缓存路径
        // Keeps the platform's user agent and adds the tag after a space.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " " + IEntryTag);
    }

    protected DownloadListener getDownloadListener() {
        return new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Any download is handed to whichever app handles ACTION_VIEW for the URL; nothing
                // is fetched by this widget.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startThirdActivity(intent);
            }
        };
    }

    protected WebViewBaseClient getWebViewBaseClient() {
        return new WebViewBaseClient(this);
    }

    protected WebBaseChromeClient getWebBaseChromeClient() {
        return new WebBaseChromeClient(this);
    }

    /**
     * 增加默认的几个js方法
     */
    private void registerDefaultJsMethod() {
        registerJsMethod("nativeLog", new JsHandler() {
            @Override
            public void handle(String info, JsCallback jsCallback) throws JSONException {
                LogUtils.e(info);
            }
        });

        registerJsMethod("showToast", new JsHandler() {
            @Override
            public void handle(final String info, JsCallback jsCallback) throws JSONException {
                // Posted so the toast is shown from the view's message queue whatever thread runs
                // the handler.
                WebViewWidget.this.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), info, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        registerJsMethod("jsCallNativeWithoutClosure", new JsHandler() {
            @Override
            public void handle(String info, JsCallback jsCallback) {
                LogUtils.e(info);
            }
        });

        // The closure answers through invokeJSMethod("IEntryJs.callEntryJsClosure", name,
        // callTime, info), so the page can match the reply to its own call.
        registerJsMethod("jsCallNativeWithClosure", new JsHandler() {
            @Override
            public void handle(String info, JsCallback jsCallback) {
                LogUtils.e(info);
                jsCallback.callbackJs("native call js closure");
            }
        });

        registerJsMethod("nativeCallJsWithoutCallback", new JsHandler() {
            @Override
            public void handle(String info, JsCallback jsCallback) {
                LogUtils.e(info);
                callJsMethod("jsWithoutCallback", "native call js method without callback", null);
            }
        });

        // Registers a callback under "jsWithCallback" plus the call time; it fires when the page
        // navigates to "ientry:callEntryNativeCallback" carrying that name and time.
        registerJsMethod("nativeCallJsWithCallback", new JsHandler() {
            @Override
            public void handle(String info, JsCallback jsCallback) {
                LogUtils.e(info);
                callJsMethod("jsWithCallback", "native call js method with callback", new NativeCallback() {
                    @Override
                    public void callbackNative(String info) {
                        LogUtils.e(info);
                    }
                });
            }
        });
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Posts the url's query as the form body to the url without it.
     */
    public void postUrl() {
        int queryStart = url.indexOf('?');
        webView.postUrl(queryStart < 0 ? url : url.substring(0, queryStart),
                queryStart < 0 ? new byte[0] : url.substring(queryStart + 1).getBytes());
    }

    public void loadUrl() {
        webView.loadUrl(url);
    }

    private String replaceRepeatParams(String url, Map<String, String> params) {
        try {
            Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
            String destUrl = url;
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                String key = entry.getKey();
                key = URLEncoder.encode(key);
                key += "=";

                if (!destUrl.contains(key)) {
                    continue;
                }
                // The '&' form is tried first so that only a whole parameter name matches; for the
                // first parameter after '?' it falls back to the bare "key=".
                int startIndex = destUrl.indexOf("&" + entry.getKey() + "=");
                if (startIndex == -1) {
                    startIndex = destUrl.indexOf(key);
                }

                int endIndex = destUrl.indexOf("&", startIndex + 1);
                if (endIndex == -1) {
                    endIndex = destUrl.length();
                }
                destUrl = destUrl.replace(destUrl.substring(startIndex, endIndex), "");
            }
            return destUrl;
        } catch (Exception e) {
            LogUtils.e(e);
            return url;
        }
    }

    /**
     * Each line loses everything from its first "//" on, wherever that appears, and lines that are
     * or become empty are dropped; the rest are joined with "\n". A read failure is logged and the
     * text read so far, possibly "", is returned.
     */
    public String getAssetFileContent(String fileName) {
        String content = "";
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(getContext().getAssets().open(fileName)));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (TextUtils.isEmpty(line)) {
                    continue;
                }
                int commentIndex = line.indexOf("//");
                if (commentIndex != -1) {
                    line = line.substring(0, commentIndex);
                }
                if (TextUtils.isEmpty(line)) {
                    continue;
                }
                content += line + "\n";
            }
        } catch (IOException e) {
            LogUtils.e(e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    LogUtils.e(e);
                }
            }
        }
        return content;
    }

    /**
     * native注册一个方法给js调用
     * @param methodName 方法名称
     * @param jsHandler 行为
     */
    public void registerJsMethod(String methodName, JsHandler jsHandler) {
        jsHandlerMap.put(methodName, jsHandler);
    }

    /**
     *
     * @param methodName js中调用的方法【类名.方法名】，必须存在
     * @param info 参数
     * @param nativeCallback 回调方法【可以为null】
     */
    public void callJsMethod(final String methodName, final String info, final NativeCallback nativeCallback) {
        // Example: callJsMethod("jsWithCallback", "hi", cb) at time 1000 stores cb under
        // "jsWithCallback1000" and runs
        // "javascript:IEntryJs.callEntryJs('jsWithCallback',1000,'hi')". The time is taken inside
        // the runnable, so when posted it is the time the runnable runs.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                long callTime = System.currentTimeMillis();
                if (nativeCallback != null) {
                    nativeCallbackMap.put(methodName + callTime, nativeCallback);
                }
                invokeJSMethod("IEntryJs.callEntryJs", methodName, callTime, info);
            }
        };
        if (tid == Process.myTid()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    /**
     * Builds a "javascript:method(args)" URL and loads it in the WebView. CharSequences become
     * single-quoted, escaped literals, while Integer, Long and Boolean are written as they are.
     * Any other value, null included, is logged and dropped, so later arguments move one place
     * left.
     */
    protected final void invokeJSMethod(final String method, final Object... args) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String params = "";
                if (args != null && args.length > 0) {
                    for (int i = 0; i < args.length; i++) {
                        Object object = args[i];
                        if (object instanceof CharSequence) {
                            // escape so the value stays inside the JS string literal
                            String escaped = object.toString().replace("\\", "\\\\").replace("'", "\\'")
                                    .replace("\n", "\\n").replace("\r", "\\r");
                            // Example: it's becomes 'it\'s'.
                            params += "'" + escaped + "'";
                        } else if (object instanceof Integer ||
                                object instanceof Long) {
                            params += object;
                        } else if (object instanceof Boolean) {
                            params += object;
                        } else {
                            LogUtils.e("along Unsupport datatype " + object);
                            continue;
                        }
                        if (i != args.length - 1) {
                            params += ",";
                        }
                    }
                }

                String executeStr;
                if (params.equals("") || params.equals(",")) {
                    // With no usable arguments, e.g. invokeJSMethod("f"), the result is
                    // "javascript:f()".
                    executeStr = String.format("javascript:%s()", method);
                } else {
                    executeStr = String.format("javascript:%s(%s)", method, params);
                }
                LogUtils.e("along execute js " + executeStr);
                webView.loadUrl(executeStr);

            }
        };

        if (tid == Process.myTid()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    /**
     * Any value of 100 or more hides the bar; lower values show it at that progress.
     */
    public void setLoadProgress(int progress) {
        if (progressBar == null) {
            return;
        }

        if (progress >= 100) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
        }
    }

    protected View addErrorView() {
        return null;
    }

    /**
     * Forwards each progress change to setLoadProgress on the widget.
     */
    public static class WebBaseChromeClient extends WebChromeClient {
        private WebViewWidget widget;

        public WebBaseChromeClient(WebViewWidget widget) {
            this.widget = widget;
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
            widget.setLoadProgress(newProgress);
        }
    }

    public static class WebViewBaseClient extends BridgeWebViewClient {
        private WebViewWidget widget;
        /**
         * Static, so the asset script is read once and shared by every client; it is loaded lazily
         * only when a page starts with the bridge disabled.
         */
        private static String jsContent;

        /**
         * Prefix of the URLs the injected script uses to call native; the two names after it pick
         * the dispatch path in parseJsCall.
         */
        private String entryTag = "ientry:";
        private String callEntryNative = "callEntryNative";
        private String callEntryNativeCallback = "callEntryNativeCallback";
        public WebViewBaseClient(WebViewWidget widget) {
            super(widget.webView);
            this.widget = widget;
        }


        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            if (!widget.enableJsBridge && jsContent == null) {
                jsContent = widget.getAssetFileContent("IEntry.js");
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            LogUtils.e("along shouldOverrideUrlLoading " + url);
            // Closes the host screen; widget.getContext() must be an Activity or the cast throws.
            if (url.startsWith("app://backapp")) {  //返回后关闭
                ((Activity) widget.getContext()).finish();
                return true;
            }
            if (url.startsWith("tel:")) {
                // Opens the dialer with the number filled in rather than placing the call; a
                // failure to start it is reported with a toast.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                try {
                    widget.startThirdActivity(intent);
                } catch (Exception e) {
                    LogUtils.e(e);
                    Toast.makeText(widget.getContext(), "请检查您的设备是否可拨打电话", Toast.LENGTH_SHORT).show();
                }
                return true;
            }

            if (!widget.enableJsBridge && url.startsWith(entryTag)) {  //javaScript call native
                parseJsCall(url);
                return true;
            }

            // Lets the jsbridge client consume its own message URLs before falling through to a
            // normal load.
            if (widget.enableJsBridge && super.shouldOverrideUrlLoading(webView, url)) {
                return true;
            }

            // Other URLs are loaded in this same WebView and saved in widget.url, so a later
            // loadUrl or postUrl uses the latest page.
            widget.url = url;
            webView.loadUrl(url);
            return true;
        }

        /**
         * 解析js调用
         * @param content ientry:callEntryNative/{methodName, callTime, params}
         */
        private void parseJsCall(String content) {
            // Example:
            // "ientry:callEntryNative/{"methodName":"showToast","callTime":"5","params":"hi%20you"}"
            // gives nativeName "callEntryNative", and the showToast handler receives "hi you".
            String nativeName = content.substring(entryTag.length(), content.indexOf("/"));
            LogUtils.e("along nativeName " + nativeName);
            try {
                JSONObject object = new JSONObject(content.substring(content.indexOf("/") + 1));
                final String name = object.optString("methodName");
                final String callTime = object.optString("callTime");
                // URL-decoded, so "%20" and '+' both become spaces before the value reaches a
                // handler or callback.
                String param = URLDecoder.decode(object.optString("params"));

                if (callEntryNative.equals(nativeName)) {
                    JsHandler jsHandler = widget.jsHandlerMap.get(name);
                    try {
                        if (jsHandler != null) {
                            // Holds the name and callTime from this call so the JS side can match
                            // the closure reply to its caller.
                            jsHandler.handle(param, new JsCallback() {
                                @Override
                                public void callbackJs(String info) {
                                    widget.invokeJSMethod("IEntryJs.callEntryJsClosure", name, callTime, info);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        LogUtils.e(e);
                    }
                } else if (callEntryNativeCallback.equals(nativeName)) {
                    // Rebuilds the key callJsMethod stored and removes it, so each native callback
                    // fires at most once.
                    NativeCallback nativeCallback = widget.nativeCallbackMap.remove(name + callTime);
                    if (nativeCallback == null) {
                        LogUtils.e("未找到native方法" + name + "的回调方法，请确认该方法存在回调方法");
                    } else {
                        nativeCallback.callbackNative(param);
                    }
                }
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // With the bridge off, the asset script is injected after every page finish so the
            // page regains the "ientry:" helpers.
            if(widget.enableJsBridge){
                super.onPageFinished(webView, url);
            } else {
                webView.loadUrl("javascript:" + jsContent);
            }
            CookieManager.getInstance().getCookie(url);
        }

        /**
         * Both error callbacks and the HTTP error callback reduce the failure to its URL and pass
         * it to checkError.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            checkError(request.getUrl().toString());
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            checkError(failingUrl);
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
            super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            checkError(webResourceRequest.getUrl().toString());
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Cancelling makes any certificate error abort the load instead of proceeding.
            sslErrorHandler.cancel();
        }

        private void checkError(String url) { }
    }

    /**
     * Exposed to page scripts as the object "webBrige"; its single method forwards to the
     * IjsInvoke set through setJsBackFun.
     */
    class JSInterface {
        @JavascriptInterface
        public void _modifySucess() {
            iJsInvoke.jsInvoke();
        }
    }

    public interface IjsInvoke{
        void jsInvoke();
    }
    /**
     * A handler may answer through callback any number of times or never; a JSONException it
     * throws is logged by parseJsCall.
     */
    public interface JsHandler {
        void handle(String params, JsCallback callback) throws JSONException;
    }

    /**
     * Receives the decoded params of the page's reply to a callJsMethod call.
     */
    public interface NativeCallback {
        void callbackNative(String params);
    }

    public interface JsCallback {
        void callbackJs(String info);
    }
}
