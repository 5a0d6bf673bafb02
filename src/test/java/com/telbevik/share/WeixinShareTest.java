/*
 * Covers WeChat sharing from JavaScript through the WXShare module and the WeChat open SDK: the
 * share sheet popup, direct sharing to a named scene, and text, web page, image and mini-program
 * content. Each test installs a WeChat package with a current SDK level, calls the module, then
 * rebuilds the SendMessageToWX request from the intent started towards WeChat. Replies are
 * simulated by sending a response through the SDK's MMessageActV2 channel into WXEntryActivity,
 * which must finish and settle the promise. Image shares fetch from a MockWebServer, so sending
 * can happen off the UI thread and the test polls for it; the server is shut down after each test.
 */
package com.telbevik.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.PopupWindow;

import com.facebook.react.bridge.WritableMap;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.zalrelin.crm.AppTestSupport;
import com.zalrelin.crm.MainApp;
import com.zalrelin.crm.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class WeixinShareTest {
    private final MainApp app = MainApp.getInstance();
    private final AppTestSupport.TestPromise promise = new AppTestSupport.TestPromise();
    /**
     * Serves image downloads on a local URL; each enqueued response answers one request.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() {
        AppTestSupport.startReactPage(MainApp.MAIN_COMPONENT, "ViewLaunch", "");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** A current WeChat: its open SDK level is in its manifest's meta-data. */
    private void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.metaData = new Bundle();
        // Setting the meta-data to the SDK's own level makes the installed WeChat look current to
        // the SDK.
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static Map<String, Object> option(int shareType, String... pairs) {
        Map<String, Object> option = new HashMap<>();
        // As used here, shareType 0 with a url sends a web page, 1 text, 2 an image and 5 a
        // mini-program.
        option.put("shareType", shareType);
        for (int i = 0; i < pairs.length; i += 2) option.put(pairs[i], pairs[i + 1]);
        return option;
    }

    /** The request the SDK handed to WeChat, waiting up to 5 s for one sent off the UI thread. */
    private SendMessageToWX.Req sentToWeChat() throws InterruptedException {
        Intent intent = null;
        // Up to 100 rounds, 50 ms apart, about 5 s; idle() each round lets main-looper work run
        // before the check.
        for (int i = 0; i < 100 && intent == null; i++) {
            AppTestSupport.idle();
            intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) Thread.sleep(50);
        }
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        // The Req is rebuilt from the intent's extras, the Bundle the SDK wrote.
        return new SendMessageToWX.Req(intent.getExtras());
    }

    /** WeChat answers as it does: through the SDK's channel into the app's WXEntryActivity. */
    private WritableMap weChatAnswers(SendMessageToWX.Req req, int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        // The reply carries the request's transaction, as WeChat echoes it.
        resp.transaction = req.transaction;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // Adds the channel's token entry next to the serialised response.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        // send starts the app's entry activity with the bundle; that started intent is read next.
        assertTrue(MMessageActV2.send(app, args));
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), back.getComponent().getClassName());
        // setup() runs the activity's handling of the response, which settles the promise.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, back).setup().get();
        assertTrue(entry.isFinishing());
        return (WritableMap) promise.value;
    }

    /**
     * A small valid 16×16 PNG, used both as the download body and as a local file.
     */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void shareWeixinOffersTheSheetAndSendsTheWebPageToAFriend() throws Exception {
        installWeChat();
        AppTestSupport.js("WXShare", "shareWeixin",
                option(0, "title", "周报", "description", "本周进展", "url", "https://example.com/r/1"), promise);
        // shareWeixin first shows a sheet popup instead of sending.
        PopupWindow sheet = shadowOf(app).getLatestPopupWindow();
        assertTrue(sheet.isShowing());

        // ll_wx picks a friend chat, so the sheet closes and the page goes to WXSceneSession.
        sheet.getContentView().findViewById(R.id.ll_wx).performClick();
        assertFalse(sheet.isShowing());
        SendMessageToWX.Req req = sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("周报", req.message.title);
        assertEquals("本周进展", req.message.description);
        assertEquals("https://example.com/r/1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);

        // ERR_OK comes back as code 0 with the success message.
        WritableMap answer = weChatAnswers(req, BaseResp.ErrCode.ERR_OK);
        assertEquals(0, answer.getInt("code"));
        assertEquals("分享成功", answer.getString("msg"));
    }

    @Test
    public void sheetCancelSendsNothing() {
        installWeChat();
        AppTestSupport.js("WXShare", "shareWeixin", option(1, "description", "hi"), promise);
        PopupWindow sheet = shadowOf(app).getLatestPopupWindow();
        // Cancel closes the sheet without starting WeChat.
        sheet.getContentView().findViewById(R.id.tv_cancle).performClick();
        assertFalse(sheet.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void noPopWindowSendsTextToMomentsAndTheCancelComesBack() throws Exception {
        installWeChat();
        // The scene is passed by name; WXSceneTimeline sends to Moments.
        AppTestSupport.js("WXShare", "shareWeinxinNoPopWindow",
                option(1, "description", "今日拜访 3 家"), "WXSceneTimeline", promise);
        SendMessageToWX.Req req = sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("今日拜访 3 家", ((WXTextObject) req.message.mediaObject).text);

        WritableMap answer = weChatAnswers(req, BaseResp.ErrCode.ERR_USER_CANCEL);
        // ERR_USER_CANCEL arrives as -2.
        assertEquals(-2, answer.getInt("code"));
        assertEquals("分享取消", answer.getString("msg"));
    }

    @Test
    public void withoutWeChatItToastsAndSendsNothing() {
        AppTestSupport.js("WXShare", "shareWeixin", option(0, "url", "https://example.com"), promise);
        AppTestSupport.js("WXShare", "shareWeinxinNoPopWindow", option(1, "description", "x"),
                "WXSceneSession", promise);
        // Each of the two calls toasts once, and neither shows a sheet nor starts an activity.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("你还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getLatestPopupWindow());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void imagesByUrlAreDownloadedFirstAndLocalOnesReadFromTheirFile() throws Exception {
        installWeChat();
        // The 500 ms body delay keeps the download in flight when the call returns, so nothing has
        // started at the next check.
        server.enqueue(new MockResponse().setBody(new Buffer().write(png()))
                .setBodyDelay(500, TimeUnit.MILLISECONDS));
        String url = server.url("/logo.png").toString();
        AppTestSupport.js("WXShare", "shareWeinxinNoPopWindow", option(2, "image", url),
                "WXSceneSession", promise);
        assertNull(shadowOf(app).getNextStartedActivity());
        SendMessageToWX.Req req = sentToWeChat();
        // For a downloaded image the message carries the URL as a web page, with the image as
        // thumbnail bytes.
        assertEquals(url, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertTrue(req.message.thumbData.length > 0);

        File file = File.createTempFile("share", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png());
        }
        // A local path is read directly, so its bytes become a WXImageObject.
        AppTestSupport.js("WXShare", "shareWeinxinNoPopWindow", option(2, "image", file.getPath()),
                "WXSceneTimeline", promise);
        req = sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);
    }

    @Test
    public void imageThatFailsToDownloadRejectsThePromise() throws Exception {
        installWeChat();
        // A 404 makes the download fail.
        server.enqueue(new MockResponse().setResponseCode(404));
        AppTestSupport.js("WXShare", "shareWeinxinNoPopWindow", option(2, "image", server.url("/a.png").toString()),
                "WXSceneSession", promise);
        // Waits up to 5 s for the promise to settle from the background; it settles without a
        // value and nothing is sent.
        for (int i = 0; i < 100 && !promise.settled; i++) Thread.sleep(50);
        assertTrue(promise.settled);
        assertNull(promise.value);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void miniProgramGoesToAChatEvenWhenItsCoverFailsToDownload() throws Exception {
        installWeChat();
        server.enqueue(new MockResponse().setResponseCode(404));
        // The Timeline is asked for here, yet the assertions below expect the mini-program to go
        // to a chat.
        AppTestSupport.js("WXShare", "shareWeinxinNoPopWindow",
                option(5, "title", "订货", "url", "https://example.com/m", "image", server.url("/c.png").toString(),
                        "userName", "gh_0123456789ab", "path", "pages/order?id=7"), "WXSceneTimeline", promise);
        SendMessageToWX.Req req = sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        WXMiniProgramObject mini = (WXMiniProgramObject) req.message.mediaObject;
        // "@app" is appended to the user name and ".html" inserted before the query, so
        // pages/order?id=7 becomes pages/order.html?id=7.
        assertEquals("gh_0123456789ab@app", mini.userName);
        assertEquals("pages/order.html?id=7", mini.path);
        // Type 0 is the SDK's release mini-program type.
        assertEquals(0, mini.miniprogramType);
        // With the cover download failing, the thumbnail is a 2-byte zero array, and the share
        // still goes out.
        assertArrayEquals(new byte[2], req.message.thumbData);
    }
}
