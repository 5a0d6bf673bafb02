/*
 * Hosts a web page in a WebViewWidget and connects it to the native app. JavaScript reaches native
 * code through the JSInterface object and a bridge handler registered in init, and the page can
 * register callback names that onWebResume later invokes. File inputs open a pick-or-capture
 * dialog in BaseChromeClient, which holds the pending upload callback until the host activity
 * forwards the result to onWebActivityResult. The activity given to setActivity is used to
 * navigate, to launch pickers and to close the page.
 */
package com.zalrelin.crm.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.zalrelin.crm.R;
import com.zalrelin.crm.base.BaseActivity;
import com.zalrelin.crm.util.LogUtils;
import com.zalrelin.crm.util.ToastUtils;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class WebViewFrame extends WebViewWidget {

    private static final String MARKET_CART_EVENT = "refreshMarketEvent";
    /**
     * Registrations for this event are dropped by registerJsMethod, so it never enters
     * jsMethodMap.
     */
    private static final String REQUIRE_LOCATION_EVENT = "getLocation";
    /**
     * Request codes that onWebActivityResult uses to tell a gallery pick (0) from a camera capture
     * (1).
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 0;
    private static final int REQUEST_CODE_IMAGE_CAPTURE = 1;

    private BaseActivity activity;
    private BaseChromeClient chromeClient;
    /**
     * Maps an event name registered by the page to the JavaScript method name to call for it; a
     * second registration of the same event replaces the first.
     */
    private Map<String, String> jsMethodMap;
    /**
     * Only reset in onPageFinished; when true, history is cleared once after the next page
     * finishes loading.
     */
    private boolean needClearHistory;

    public WebViewFrame(Context context) {
        super(context);
        jsMethodMap = new HashMap<>();
        init();
    }

    public WebViewFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        jsMethodMap = new HashMap<>();
        init();
    }

    void init() {
        // Exposes JSInterface to page scripts as the global object "mall".
        webView.addJavascriptInterface(new JSInterface(this), "mall");

        registerJsBridge("nativeJsBridge", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Logs the payload from JavaScript and answers with a fixed reply string.
                LogUtils.e(data);
                String reply = "native call js callback";
                function.onCallBack(reply);
            }
        });
    }

    @Override
    protected ProgressBar getProgressBar() {
        return super.getProgressBar();
    }

    @Override
    protected WebBaseChromeClient getWebBaseChromeClient() {
        // Kept in a field because onWebActivityResult reads and clears its pending upload
        // callbacks, so this must have run before any activity result arrives.
        chromeClient = new BaseChromeClient(this);
        return chromeClient;
    }

    @Override
    protected WebViewBaseClient getWebViewBaseClient() {
        return new WebViewBaseClient(this) {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                if (needClearHistory) {
                    // Clearing happens after the load finishes, so the page just loaded is kept
                    // and only the entries before it are removed. The flag is then reset so that
                    // later loads keep their history.
                    WebViewFrame.this.webView.clearHistory();
                    needClearHistory = false;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return super.shouldOverrideUrlLoading(webView, url);
            }
        };
    }

    @Override
    protected void setWebSettings(WebSettings webSettings) {
        super.setWebSettings(webSettings);
        // Appends a marker token to the default user agent so the server and page scripts can
        // detect this app.
        String ua = webSettings.getUserAgentString() + " telbevikCrm";
        webSettings.setUserAgentString(ua);
    }

    @Override
    public void onWebResume() {
        super.onWebResume();

        // If the page registered a method for the market refresh event, it is called every time
        // the view resumes, for example after returning from another screen.
        String marketEvent = jsMethodMap.get(MARKET_CART_EVENT);
        if (marketEvent != null && marketEvent.length() > 0) {
            invokeJSMethod(marketEvent);
        }
    }

    @Override
    public void onWebPause() {
        super.onWebPause();
    }

    @Override
    public void onWebDestroy() {
        super.onWebDestroy();
    }

    @Override
    public void onWebBackPressed() {
        super.onWebBackPressed();
    }

    @Override
    protected void onWebGoBack() {
        super.onWebGoBack();
    }

    @Override
    protected void onWebGoBackLast() {
        // With no earlier page to go back to, going back closes the whole host activity.
        closeWebPage();
    }

    private void closeWebPage() {
        // Without an activity set, closing only logs.
        if (activity != null) {
            activity.finish();
        }
        LogUtils.e("closeWebPage");
    }

    @Override
    public void onWebActivityResult(int requestCode, int resultCode, Intent data) {
        super.onWebActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            // Nothing is pending, so the result is ignored.
            if (null == chromeClient.uploadMsg && chromeClient.uploadMsgL == null) {
                return;
            }
            // A cancelled pick, or one with no intent, yields null, and null is still delivered so
            // the page is not left waiting.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            // The single-Uri callback is checked first; only one of the two is completed, and it
            // is cleared so a later result cannot reach it twice.
            if (chromeClient.uploadMsg != null) {
                chromeClient.uploadMsg.onReceiveValue(result);
                chromeClient.uploadMsg = null;
            } else if (chromeClient.uploadMsgL != null) {
                if (result != null) {
                    chromeClient.uploadMsgL.onReceiveValue(new Uri[]{result});
                } else {
                    chromeClient.uploadMsgL.onReceiveValue(null);
                }
                chromeClient.uploadMsgL = null;
            }
        } else if (requestCode == REQUEST_CODE_IMAGE_CAPTURE) {
            if (null == chromeClient.uploadMsg && chromeClient.uploadMsgL == null) {
                return;
            }
            // Example: the user takes a photo and the camera returns RESULT_OK with a null intent.
            // data.getData() is skipped, and the file at cameraFilePath is used if it was written.
            Uri result = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.getData();
            }
            // Camera apps usually return no data; fall back to the file passed as output
            if (result == null && resultCode == Activity.RESULT_OK) {
                File file = new File(chromeClient.cameraFilePath);
                // A cancelled capture or a missing file leaves result null, which is passed on as
                // an empty selection.
                if (file.exists()) {
                    result = Uri.fromFile(file);
                }
            }
            if (chromeClient.uploadMsg != null) {
                chromeClient.uploadMsg.onReceiveValue(result);
                chromeClient.uploadMsg = null;
            } else if (chromeClient.uploadMsgL != null) {
                if (result != null) {
                    chromeClient.uploadMsgL.onReceiveValue(new Uri[]{result});
                } else {
                    chromeClient.uploadMsgL.onReceiveValue(null);
                }
                chromeClient.uploadMsgL = null;
            }
        }
    }

    /**
     * Must be set before the page calls jump2Page or opens a file chooser, because both use the
     * activity's page router.
     */
    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public WebView getWebView() {
        return webView;
    }

    public static class JSInterface {
        private WebViewFrame frame;

        public JSInterface(WebViewFrame frame) {
            this.frame = frame;
        }

        @SuppressLint("JavascriptInterface")
        @JavascriptInterface
        public final void test() {
            LogUtils.e("devuser invoke from js " + System.currentTimeMillis());
        }

        @JavascriptInterface
        public void jump2Page(final int type) {
            // Delegates with null params.
            jump2Page(type, null);
        }

        @JavascriptInterface
        public void jump2Page(final int type, String params) {
            // Routing by the numeric type is left entirely to the activity's page router.
            this.frame.activity.getPageRouter().jump2Page(type, this.frame.activity, params);
        }

        @JavascriptInterface
        public void closeWebPage() {
            this.frame.closeWebPage();
        }

        /**
         * Closes the page the same way as closeWebPage.
         */
        @JavascriptInterface
        public void closeWebPageAndUpload() {
            this.frame.closeWebPage();
        }

        @JavascriptInterface
        public void registerJsMethod(String event, String methodName) {
            switch (event) {
                case REQUIRE_LOCATION_EVENT:
                    break;
                default:
                    // Any other event, for example the market refresh event read in onWebResume,
                    // is stored under its name.
                    this.frame.jsMethodMap.put(event, methodName);
                    break;
            }
        }
    }

    public static class BaseChromeClient extends WebBaseChromeClient {

        /**
         * Path of the file the camera was last told to write; each capture sets a new path, and
         * the result handler reads the latest one.
         */
        private String cameraFilePath;
        public ValueCallback<Uri> uploadMsg;
        private ValueCallback<Uri[]> uploadMsgL;
        private WebViewFrame frame;

        public BaseChromeClient(WebViewFrame frame) {
            super(frame);
            this.frame = frame;
        }

        @Override
        public boolean onJsAlert(WebView webView, String url, String message, final JsResult jsResult) {
            // Shows the alert as an app dialog; the script's alert returns only when the positive
            // button confirms jsResult.
            ToastUtils.showCustomDialogNoTitle(frame.getContext(), "确定", message, new ToastUtils.DialogCallBack() {
                @Override
                public void onPositiveButtonClick() {
                    jsResult.confirm();
                }

                @Override
                public void onNegativeButtonClick() {
                }
            });
            // Returning true tells the WebView the alert is handled here, so it shows no dialog of
            // its own.
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            // With no accept type given, images are assumed.
            openFileChooser(valueCallback, "image/*");
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String accepType) {
            // A still-pending earlier callback is completed with null before it is replaced, so
            // the earlier request gets an answer.
            if (uploadMsg != null) {
                uploadMsg.onReceiveValue(null);
            }
            uploadMsg = valueCallback;
            showChoosePicAlert(accepType);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            // The capture hint is ignored; the user still chooses between gallery and camera.
            openFileChooser(valueCallback, acceptType);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            if (uploadMsgL != null) {
                uploadMsgL.onReceiveValue(null);
            }
            uploadMsgL = valueCallback;
            // Log the chooser parameters
            String info = "";
            // The chooser parameters are only logged; the dialog below is always opened for
            // images.
            info += fileChooserParams.getTitle() + "\n";
            info += fileChooserParams.getFilenameHint() + "\n";
            info += fileChooserParams.getMode() + "\n";
            if (fileChooserParams.getAcceptTypes() != null) {
                for (String acceptType : fileChooserParams.getAcceptTypes()) {
                    info += acceptType + "\n";
                }
            }
            LogUtils.e("WebView choose info\n" + info);
            showChoosePicAlert("image/*");
            // Returning true claims the request, so valueCallback must be completed later by the
            // dialog's cancel handler or by onWebActivityResult.
            return true;
        }

        public void showChoosePicAlert(final String type) {
            LogUtils.e("WebView upload image");
            AlertDialog.Builder builder = new AlertDialog.Builder(frame.getContext());
            // Dismissing the dialog without choosing completes whichever callback is pending with
            // null. After an item is picked the callback stays pending until the activity result
            // arrives.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    if (uploadMsg != null) {
                        uploadMsg.onReceiveValue(null);
                        uploadMsg = null;
                    } else if (uploadMsgL != null) {
                        uploadMsgL.onReceiveValue(null);
                        uploadMsgL = null;
                    }
                }
            });
            builder.setTitle("");
            builder.setItems(R.array.options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Item 0 of the options array opens a content picker for the given type; any
                    // other item launches the camera.
                    if(which == 0) {
                        Intent intent = new Intent();
                        intent.setType(type);
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        // A false return from the router means the intent could not be started,
                        // and a toast is shown; the upload callback stays pending in that case.
                        if(!frame.activity.getPageRouter().jump2OtherPageForResult(frame.activity, intent, REQUEST_CODE_PICK_IMAGE)) {
                            ToastUtils.showToast("无法打开选择照片程序");
                        }
                    } else {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File outDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                        outDir.mkdirs();
                        // The file is named from the current time in milliseconds followed by
                        // "upload-image.jpg" inside the public DCIM directory, so repeated
                        // captures do not collide.
                        cameraFilePath = outDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + "upload-image.jpg";
                        File cameraFile = new File(cameraFilePath);
                        // Passing EXTRA_OUTPUT makes the camera write to this file, which is why
                        // the capture branch of onWebActivityResult falls back to cameraFilePath.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                        if(!frame.activity.getPageRouter().jump2OtherPageForResult(frame.activity, intent, REQUEST_CODE_IMAGE_CAPTURE)) {
                            ToastUtils.showToast("无法打开相机程序");
                        }
                    }
                }
            });
            builder.show();
        }
    }
}
