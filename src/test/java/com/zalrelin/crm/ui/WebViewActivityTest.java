/*
 * Tests WebViewActivity as opened from JS on the main React screen, with a MockWebServer serving
 * one HTML page. The shadowed WebView loads nothing, so loadPage fetches the last loaded URL
 * itself using the view's user agent, then calls the client callbacks in page-load order. Each
 * test reads what the activity did from the ShadowWebView: loaded URLs, go-back counts, JS
 * interfaces and clients. open sets the shared fields controller, activity and sys, so it must run
 * before frame or web, and a test that moves to a new activity resets them the same way;
 * PostingWebView replaces the WebView shadow so that postUrl is recorded.
 */
package com.zalrelin.crm.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zalrelin.crm.AppTestSupport;
import com.zalrelin.crm.R;
import com.zalrelin.crm.MainApp;
import com.zalrelin.crm.ui.activity.BaseReactActivity;
import com.telbevik.base.baidumaplibrary.util.GsonUtil;
import com.zalrelin.crm.ui.activity.WebViewActivity;
import com.zalrelin.crm.ui.widget.WebViewFrame;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The H5 screen. X5 falls back to the system WebView, which Robolectric shadows: it runs no page
 * script, so each test plays the engine's part (fetching the page, calling the clients and the
 * page's JS objects) the way the page would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WebViewActivityTest.PostingWebView.class)
public class WebViewActivityTest {
    /**
     * One response is enqueued per test, enough for one fetch or one POST.
     */
    private final MockWebServer server = new MockWebServer();
    private ActivityController<WebViewActivity> controller;
    private WebViewActivity activity;
    /**
     * The android WebView inside the frame; web() returns its shadow.
     */
    private WebView sys;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        server.enqueue(new MockResponse().setBody("<html><body><h1>订单</h1></body></html>"));
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        // Sticky EventBus events outlive a test, so removing them keeps one test's events from
        // reaching the next.
        EventBus.getDefault().removeAllStickyEvents();
        server.shutdown();
    }

    /** JS on the app's main React screen opens the page: MCRNInterface.jumpToWebViewWithUrl. */
    private void open(String url, String title) {
        Intent launch = new Intent(MainApp.getInstance(), BaseReactActivity.class).putExtra("pageParams",
                GsonUtil.toJson(new BaseReactActivity.PageParams("ViewLaunch", MainApp.MAIN_COMPONENT)));
        BaseReactActivity main = Robolectric.buildActivity(BaseReactActivity.class, launch).setup().get();
        AppTestSupport.js("MCRNInterface", "jumpToWebViewWithUrl", url, title != null,
                title == null ? Collections.emptyMap() : Collections.singletonMap("title", title));
        controller = AppTestSupport.next(main);
        activity = controller.get();
        sys = (WebView) frame().getWebView().getView();
    }

    private WebViewFrame frame() {
        return activity.findViewById(R.id.web_view_frame);
    }

    private ShadowWebView web() {
        return shadowOf(sys);
    }

    /** The engine's part of a page load: fetch it with the view's user agent, then the callbacks. */
    private RecordedRequest loadPage() throws Exception {
        String url = web().getLastLoadedUrl();
        // The fetch sends the user agent the activity set on the view, so the server sees what a
        // real load would send.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("User-Agent", sys.getSettings().getUserAgentString());
        try (InputStream in = c.getInputStream()) {
            // Reading to the end of the stream completes the exchange before the callbacks run.
            while (in.read() != -1) { }
        }
        // Started, progress 100, then finished: the order in which an engine reports a load.
        web().getWebViewClient().onPageStarted(sys, url, null);
        web().getWebChromeClient().onProgressChanged(sys, 100);
        web().getWebViewClient().onPageFinished(sys, url);
        idle();
        // takeRequest returns the request just made and blocks if none was made.
        return server.takeRequest();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensFromJsWithTitleAndLoadsThePage() throws Exception {
        String url = server.url("/h5/order?id=7").toString();
        open(url, "订单详情");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.title_layout).getVisibility());
        assertEquals("订单详情", ((android.widget.TextView) activity.findViewById(R.id.tv_web_title)).getText().toString());
        assertEquals(url, web().getLastLoadedUrl());
        RecordedRequest request = loadPage();
        assertEquals("/h5/order?id=7", request.getPath());
        // The app appends its own marker to the view's user agent; the message argument prints the
        // whole header if the check fails.
        assertTrue(request.getHeader("User-Agent"), request.getHeader("User-Agent").endsWith(" IEntryAndroid telbevikCrm"));
        assertTrue(AppTestSupport.screenshot(activity, "web_view_order").exists());
    }

    @Test
    public void noTitleHidesTheBarAndAnEmptyUrlClosesThePage() {
        // A null title sends false and an empty map, so the title bar is hidden.
        open(server.url("/h5").toString(), null);
        assertEquals(View.GONE, activity.findViewById(R.id.title_layout).getVisibility());
        // An empty URL finishes the new page at once.
        open("", "空页面");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backGoesBackInThePageThenLeavesAndCloseLeavesAtOnce() {
        open(server.url("/h5").toString(), "订单");
        // With history, the top back button goes back once inside the page; without history, back
        // finishes the screen.
        web().setCanGoBack(true);
        activity.findViewById(R.id.img_back).performClick();
        assertEquals(1, web().getGoBackInvocations());
        assertFalse(activity.isFinishing());
        web().setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        open(server.url("/h5").toString(), "订单");
        web().setCanGoBack(true);
        // img_back_return leaves even when the page could go back, and no goBack is made.
        activity.findViewById(R.id.img_back_return).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(0, web().getGoBackInvocations());
    }

    @Test
    public void telDialsDownloadsOpenAndBackappCloses() {
        open(server.url("/h5").toString(), "订单");
        // true means the app handled the tel: link itself with a dial intent instead of loading
        // it.
        assertTrue(web().getWebViewClient().shouldOverrideUrlLoading(sys, "tel:10086"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        String apk = server.url("/files/crm.apk").toString();
        // A download is handed to the system as a view intent on the file URL.
        web().getDownloadListener().onDownloadStart(apk, "ua", "attachment", "application/vnd.android.package-archive", 10);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(apk, view.getDataString());

        String next = server.url("/h5/next").toString();
        // Ordinary http links also return true, but they load in the same view and the activity
        // stays.
        assertTrue(web().getWebViewClient().shouldOverrideUrlLoading(sys, next));
        assertEquals(next, web().getLastLoadedUrl());
        assertFalse(activity.isFinishing());
        web().getWebViewClient().shouldOverrideUrlLoading(sys, "app://backapp");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fileInputOffersGalleryAndCameraAndHandsThePickBack() {
        open(server.url("/h5/upload").toString(), "上传");
        // A one-slot array lets the lambda store the chosen URIs; the lambda stands in the place
        // of the page's file input callback.
        final Uri[][] picked = new Uri[1][];
        web().getWebChromeClient().onShowFileChooser(sys, value -> picked[0] = value, new ImageChooser());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[]{"从相册选择", "拍照"}, shadowOf(dialog).getItems());
        // Item 0 is the gallery: a GET_CONTENT intent for images, whose returned data URI reaches
        // the page as a one-element array.
        shadowOf(dialog).clickOnItem(0);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri photo = Uri.parse("content://media/external/images/media/12");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[]{photo}, picked[0]);

        web().getWebChromeClient().onShowFileChooser(sys, value -> picked[0] = value, new ImageChooser());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A canceled camera hands the page null, which ends the file input.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertEquals(null, picked[0]);
    }

    @Test
    public void alertShowsAsANativeDialog() {
        open(server.url("/h5").toString(), "订单");
        final boolean[] confirmed = {false};
        // JsResult reports confirm or cancel to the receiver, and confirmed records which one
        // came.
        JsResult result = new JsResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
                confirmed[0] = r.getResult();
            }
        });
        // true means the app shows the alert itself instead of the WebView's default handling.
        assertTrue(web().getWebChromeClient().onJsAlert(sys, server.url("/h5").toString(), "保存成功", result));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("保存成功", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(confirmed[0]);
    }

    @Test
    public void pageJsCallsNativeThroughMallWebBrigeAndTheBridge() throws Exception {
        open(server.url("/h5/market").toString(), "商城");
        // The page is loaded first so the bridge is set up before the message arrives.
        loadPage();
        // JsBridge: the page calls the "nativeJsBridge" handler and gets its reply.
        String call = "{\"handlerName\":\"nativeJsBridge\",\"data\":\"hello\",\"callbackId\":\"js_1\"}";
        assertTrue(web().getWebViewClient().shouldOverrideUrlLoading(sys, "jsbridge://message/" + URLEncoder.encode(call, "UTF-8")));
        String reply = web().getLastLoadedUrl();
        assertTrue(reply, reply.startsWith("javascript:JsBridge._handleMessageFromNative(") && reply.contains("js_1") && reply.contains("native call js callback"));

        // mall.registerJsMethod: the registered market method is called when the page comes back.
        WebViewFrame.JSInterface mall = (WebViewFrame.JSInterface) web().getJavascriptInterface("mall");
        mall.registerJsMethod("refreshMarketEvent", "refreshCart");
        // Pausing and resuming plays the page coming back, and the method registered for the event
        // is then called as javascript:refreshCart().
        controller.pause().resume();
        assertEquals("javascript:refreshCart()", web().getLastLoadedUrl());

        mall.closeWebPageAndUpload();
        assertTrue(activity.isFinishing());
        Object webBrige = web().getJavascriptInterface("webBrige");
        // The method is looked up by name on the object's class and made accessible, then invoked
        // on a fresh page's webBrige to show that it also finishes the screen.
        java.lang.reflect.Method modified = webBrige.getClass().getMethod("_modifySucess");
        modified.setAccessible(true);
        open(server.url("/h5/market").toString(), "商城");
        modified.invoke(web().getJavascriptInterface("webBrige"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutTheBridgePageCallsReachTheDefaultJsMethods() {
        open(server.url("/h5").toString(), "订单");
        // With the bridge off, ientry:callEntryNative/ URLs carry a JSON call; the reply goes back
        // through IEntryJs.callEntryJsClosure with the same method name and callTime.
        frame().setEnableJsBridge(false);
        String call = "ientry:callEntryNative/{\"methodName\":\"jsCallNativeWithClosure\",\"callTime\":\"7\",\"params\":\"hi\"}";
        assertTrue(web().getWebViewClient().shouldOverrideUrlLoading(sys, call));
        assertEquals("javascript:IEntryJs.callEntryJsClosure('jsCallNativeWithClosure','7','native call js closure')",
                web().getLastLoadedUrl());
    }

    @Test
    public void aBridgeCallMadeBeforeThePageIsUpReachesItOnceTheBridgeIsSet() throws Exception {
        open(server.url("/h5").toString(), "订单");
        final String[] answer = new String[1];
        // Called before loadPage: the message is held and sent only once the page load has set up
        // the bridge.
        frame().callJsBridgeHandler("refresh", "{\"id\":7}", data -> answer[0] = data);
        loadPage();
        String sent = web().getLastLoadedUrl();
        assertTrue(sent, sent.startsWith("javascript:JsBridge._handleMessageFromNative(") && sent.contains("refresh"));
        // The callback id is cut out of the sent URL, where quotes appear as backslash-quote; for
        // example callbackId\":\"cb_1\" gives cb_1.
        String id = sent.replaceAll(".*callbackId\\\\\":\\\\\"([^\\\\]+).*", "$1");
        // A JS reply names the id as responseId, and the frame routes responseData to the Java
        // callback.
        String reply = "{\"responseId\":\"" + id + "\",\"responseData\":\"ok\"}";
        web().getWebViewClient().shouldOverrideUrlLoading(sys, "jsbridge://message/" + URLEncoder.encode(reply, "UTF-8"));
        assertEquals("ok", answer[0]);
    }

    @Test
    public void pageOpensAWebPageThroughMallJump2PageWithGetOrPost() throws Exception {
        open(server.url("/h5").toString(), "订单");
        WebViewFrame.JSInterface mall = (WebViewFrame.JSInterface) web().getJavascriptInterface("mall");
        String url = server.url("/h5/sign/submit?customerId=88&remark=x").toString();
        // With a url and a title and no postMethod, the new screen loads the url by GET.
        mall.jump2Page(6, "{\"url\":\"" + url + "\",\"title\":\"到店签到\"}");
        controller = AppTestSupport.next(activity);
        activity = controller.get();
        sys = (WebView) frame().getWebView().getView();
        assertEquals(url, web().getLastLoadedUrl());

        // With postMethod true the new screen posts instead, sending the url's query as the form
        // body, as the request line and body below show.
        mall.jump2Page(6, "{\"url\":\"" + url + "\",\"title\":\"到店签到\",\"postMethod\":true}");
        controller = AppTestSupport.next(activity);
        activity = controller.get();
        assertEquals("到店签到", ((android.widget.TextView) activity.findViewById(R.id.tv_web_title)).getText().toString());
        // The engine's part: the form POST that postUrl hands the WebView.
        PostingWebView posted = org.robolectric.shadow.api.Shadow.extract(frame().getWebView().getView());
        HttpURLConnection c = (HttpURLConnection) new URL(posted.postedUrl).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(posted.postedData);
        assertEquals(200, c.getResponseCode());
        RecordedRequest post = server.takeRequest();
        // The query is gone from the request line and is sent as the body.
        assertEquals("POST /h5/sign/submit HTTP/1.1", post.getRequestLine());
        assertEquals("customerId=88&remark=x", post.getBody().readUtf8());
    }

    /** Robolectric's WebView keeps no record of postUrl; this one does, as the engine would get it. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * The last arguments given to postUrl, null until it is called.
         */
        String postedUrl;
        byte[] postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedData = postData;
        }
    }

    private static class ImageChooser extends WebChromeClient.FileChooserParams {
        @Override public int getMode() { return MODE_OPEN; }
        @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
        @Override public boolean isCaptureEnabled() { return false; }
        @Override public CharSequence getTitle() { return null; }
        @Override public String getFilenameHint() { return null; }
        @Override public Intent createIntent() { return null; }
    }
}
