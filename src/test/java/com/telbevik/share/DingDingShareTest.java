/*
 * Covers sharing text, images and web pages to DingTalk from JavaScript through
 * RNReactNativeShare. Each share starts an activity in DingTalk's package, and the test reads that
 * intent's extras as what was sent. DingTalk's reply is simulated by launching DDShareActivity
 * with a response type and error code; it must finish at once and settle the promise with a code
 * and message. Without DingTalk installed, a toast appears and no intent goes out. Before each
 * test a React page is started.
 */
package com.telbevik.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.android.dingtalk.share.ddsharemodule.message.DDImageMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDTextMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.facebook.react.bridge.WritableMap;
import com.zalrelin.crm.AppTestSupport;
import com.zalrelin.crm.MainApp;
import com.zalrelin.crm.ddshare.DDShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DingDingShareTest {
    /**
     * DingTalk's package name, used both to install it and to match the sent intent.
     */
    private static final String DINGTALK = "com.alibaba.android.rimet";
    private final MainApp app = MainApp.getInstance();
    private final AppTestSupport.TestPromise promise = new AppTestSupport.TestPromise();

    @Before
    public void setUp() {
        AppTestSupport.startReactPage(MainApp.MAIN_COMPONENT, "ViewLaunch", "");
    }

    /**
     * An installed package entry is enough for the app to see DingTalk as present.
     */
    private void installDingTalk() {
        PackageInfo info = new PackageInfo();
        info.packageName = DINGTALK;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static Map<String, Object> option(String... pairs) {
        Map<String, Object> option = new HashMap<>();
        // Pairs are key then value, so option("url", u, "title", t) gives {url=u, title=t}; an odd
        // count throws on the last key.
        for (int i = 0; i < pairs.length; i += 2) option.put(pairs[i], pairs[i + 1]);
        return option;
    }

    /** What went to DingTalk: the intent's extras. */
    private Bundle sentToDingTalk() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The intent must target DingTalk's package itself.
        assertEquals(DINGTALK, intent.getPackage());
        return intent.getExtras();
    }

    /** DingTalk answers by opening the app's DDShareActivity with its response. */
    private WritableMap dingTalkAnswers(int errCode) {
        Intent back = new Intent(app, DDShareActivity.class).putExtra(BaseResp.EXTRA_TYPE, SendMessageToDD.TYPE)
                .putExtra(BaseResp.EXTRA_ERR_CODE, errCode);
        // DDShareActivity handles the response and finishes itself; the promise then holds a map
        // with code and msg.
        assertTrue(Robolectric.buildActivity(DDShareActivity.class, back).setup().get().isFinishing());
        return (WritableMap) promise.value;
    }

    @Test
    public void textGoesToDingTalkAndTheAnswerComesBack() {
        installDingTalk();
        AppTestSupport.js("RNReactNativeShare", "shareTextToDingDing", option("description", "明早九点开会"), promise);
        Bundle sent = sentToDingTalk();
        assertEquals("明早九点开会", sent.getString(DDTextMessage.EXTRA_TEXT));

        WritableMap answer = dingTalkAnswers(0);
        assertEquals(0, answer.getInt("code"));
        assertEquals("分享成功", answer.getString("msg"));
    }

    @Test
    public void imagesGoAsTheirUrlOrAsTheLocalFilesBytes() throws Exception {
        installDingTalk();
        AppTestSupport.js("RNReactNativeShare", "shareImageToDingDing",
                option("image", "https://example.com/a.png"), promise);
        Bundle sent = sentToDingTalk();
        // A remote URL is passed on as the image URL, with no bytes attached.
        assertEquals(DDImageMessage.TYPE, sent.getInt(DDMediaMessage.EXTRA_OBJECT_TYPE));
        assertEquals("https://example.com/a.png", sent.getString(DDImageMessage.EXTRA_IMAGE_URL));
        assertNull(sent.getByteArray(DDImageMessage.EXTRA_IMAGE_DATA));

        File file = File.createTempFile("ding", ".jpg");
        Files.write(file.toPath(), new byte[]{1, 2, 3, 4});
        // A local path is read, and the file's bytes are attached instead.
        AppTestSupport.js("RNReactNativeShare", "shareImageToDingDing", option("image", file.getPath()), promise);
        sent = sentToDingTalk();
        assertArrayEquals(new byte[]{1, 2, 3, 4}, sent.getByteArray(DDImageMessage.EXTRA_IMAGE_DATA));

        // errCode -1 maps to the failure message; the other tests map 0 to success and -2 to
        // cancel.
        WritableMap answer = dingTalkAnswers(-1);
        assertEquals(-1, answer.getInt("code"));
        assertEquals("分享失败", answer.getString("msg"));
    }

    @Test
    public void webPageGoesToDingTalkAndACancelComesBack() {
        installDingTalk();
        AppTestSupport.js("RNReactNativeShare", "shareWebToDingDing",
                option("url", "https://example.com/r/2", "title", "月报", "description", "十月"), promise);
        Bundle sent = sentToDingTalk();
        assertEquals("https://example.com/r/2", sent.getString(DDWebpageMessage.EXTRA_URL));
        assertEquals("月报", sent.getString(DDMediaMessage.EXTRA_TITLE));
        assertEquals("十月", sent.getString(DDMediaMessage.EXTRA_CONTENT));

        WritableMap answer = dingTalkAnswers(-2);
        assertEquals(-2, answer.getInt("code"));
        assertEquals("分享取消", answer.getString("msg"));
    }

    @Test
    public void withoutDingTalkItToastsAndSendsNothing() {
        AppTestSupport.js("RNReactNativeShare", "shareTextToDingDing", option("description", "x"), promise);
        assertEquals("请先安装钉钉客户端", ShadowToast.getTextOfLatestToast());
        // No started intent means nothing reached DingTalk.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
