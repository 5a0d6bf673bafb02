/*
 * Drives the app-update check from JS against a local MockWebServer and follows what the app does
 * with each answer. setUp makes RxJava's io work run on the calling thread, points crm.update.url
 * at the server and opens the main React page as the splash would; tearDown removes the scheduler
 * hook and the property and stops the server. Each test queues the check response and calls
 * checkAppUpdate. When an update is offered, it then queues the download body and runs the
 * DownloadAppService the app started. The tests assert on dialog titles, the saved update info,
 * the written bundle, started activities and whether the page finishes. The server answers in
 * queue order, so a download body is always queued after the check answer.
 */
package com.zalrelin.crm.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.JavaScript;
import com.telbevik.base.baidumaplibrary.util.GsonUtil;
import com.zalrelin.crm.MainApp;
import com.zalrelin.crm.model.bean.AppUpdateInfo;
import com.zalrelin.crm.service.DownloadAppService;
import com.zalrelin.crm.ui.activity.BaseReactActivity;
import com.zalrelin.crm.ui.activity.SplashActivity;
import com.zalrelin.crm.util.FileUtils;
import com.zalrelin.crm.util.SharedPreferencesUtil;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * JS 调用 MCRNInterface.checkAppUpdate，更新服务为本机 MockWebServer
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private MockWebServer server;
    private BaseReactActivity activity;

    @Before
    public void setUp() throws Exception {
        // 后台线程改为当前线程执行，结果按序到达
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        server = new MockWebServer();
        // Port 0 lets the system pick a free port, and server.url includes that port.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // The base URL with the chosen port is set before NetClient.init runs, so the client can
        // pick it up.
        System.setProperty("crm.update.url", server.url("/").toString());
        NetClient.init(null);
        // Clears update info left by earlier tests.
        SharedPreferencesUtil.clearUpdateInfo();
        // 启动页已取得定位权限，主 React 页面如启动页打开它一样
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_COARSE_LOCATION");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseReactActivity.class).putExtra("pageParams",
                GsonUtil.toJson(new BaseReactActivity.PageParams("ViewLaunch", MainApp.MAIN_COMPONENT)));
        // setup resumes the page, making it the activity the tests later expect to finish.
        activity = Robolectric.buildActivity(BaseReactActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        RxJavaPlugins.reset();
        System.clearProperty("crm.update.url");
        server.shutdown();
    }

    /** JS 发起检查，返回服务收到的请求 */
    private RecordedRequest checkFromJs(String data) throws Exception {
        // Only the check answer is queued here; a download needs a second enqueue afterwards.
        server.enqueue(new MockResponse().setBody("{\"ret\":1,\"data\":" + data + "}"));
        JavaScript.call(MainApp.getInstance().getReactNativeHost().getReactInstanceManager(),
                "MCRNInterface", "checkAppUpdate");
        shadowOf(Looper.getMainLooper()).idle();
        // takeRequest waits up to 5 seconds and returns null if nothing arrived, which makes a
        // caller's getMethod throw NullPointerException.
        return server.takeRequest(5, TimeUnit.SECONDS);
    }

    private String updateJson(String key, String md5Key, String path, String md5) {
        return "{\"" + key + "\":{\"url\":\"" + server.url(path) + "\",\"" + md5Key + "\":\"" + md5
                + "\",\"build_id\":2,\"hotfix_build_id\":7}}";
    }

    /** 如 Android 一样运行引擎启动的下载服务 */
    private DownloadAppService runDownloadService() {
        // The check started the service through the application; the shadow returns that intent,
        // or null if none was started.
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("download service started", started);
        ServiceController<DownloadAppService> controller = Robolectric.buildService(DownloadAppService.class, started);
        // Runs onCreate, then onStartCommand with flags 0 and start id 1, as the system would for
        // a first start; the looper drain then delivers any results posted to the main thread.
        controller.create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Each digest byte becomes two lowercase hex digits, for example 0x0a becomes "0a", giving
        // 32 characters for MD5.
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static String title(ProgressDialog dialog) {
        // String.valueOf turns a null title into "null" instead of throwing.
        return String.valueOf(shadowOf(dialog).getTitle());
    }

    @Test
    public void noUpdateDoesNothing() throws Exception {
        // "{}" holds neither update nor hotfix, so no service starts, no dialog appears and the
        // page stays open.
        RecordedRequest request = checkFromJs("{}");
        assertEquals("POST", request.getMethod());
        assertEquals("/ampapi/upgrade/upgrade", request.getPath());
        assertTrue(request.getHeader("Content-Type").startsWith("application/json"));
        assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void appUpdateDownloadsWithProgressAndOpensInstaller() throws Exception {
        byte[] apk = new byte[40 * 1024];
        // The fixed seed gives the same 40 KiB on every run, so its MD5 is stable.
        new java.util.Random(1).nextBytes(apk);
        checkFromJs(updateJson("update", "app_md5", "/crm.apk", md5(apk)));
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("升级下载中", title(dialog));

        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
        DownloadAppService service = runDownloadService();

        // The whole body was received, so progress reaches 100.
        assertEquals(100, dialog.getProgress());
        assertEquals("下载成功！", title(dialog));
        Intent install = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.zalrelin.crm.fileProvider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/CRM.apk"));
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Advances the looper clock by one second so the delayed finish can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadWithoutContentLengthCompletes() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // Closing with no entries writes an empty but valid archive.
        new ZipOutputStream(zip).close();
        checkFromJs(updateJson("hotfix", "hotfix_md5", "/hotfix.zip", md5(zip.toByteArray())));
        // A chunked body in 8-byte chunks carries no Content-Length, so the download cannot know
        // its total size in advance.
        server.enqueue(new MockResponse().setChunkedBody(new Buffer().write(zip.toByteArray()), 8));
        assertTrue(shadowOf(runDownloadService()).isStoppedBySelf());
    }

    @Test
    public void hotfixIsUnzippedSavedAndRestarts() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("index.android.bundle"));
            out.write("bundle v7".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        checkFromJs(updateJson("hotfix", "hotfix_md5", "/hotfix.zip", md5(zip.toByteArray())));
        assertNull("hotfix downloads without a dialog", ShadowDialog.getLatestDialog());

        server.enqueue(new MockResponse().setBody(new Buffer().write(zip.toByteArray())));
        runDownloadService();

        File bundle = new File(FileUtils.getWritablePath(activity), "index.android.bundle");
        assertEquals("bundle v7", new String(Files.readAllBytes(bundle.toPath()), StandardCharsets.UTF_8));
        AppUpdateInfo saved = SharedPreferencesUtil.getAppUpdateInfo();
        assertEquals(7, saved.getHotfix_build_id());
        assertEquals(2, saved.getUpdate_type());
        // The restart is delayed; one second of looper time lets it be started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent restart = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());

        // 下次启动（新进程）运行下载的 JS 包
        MainApp.getInstance().getReactNativeHost().clear();
        // Relaunched with the same intent after the host was cleared, so the load of the written
        // bundle is recorded under its absolute path.
        Robolectric.buildActivity(BaseReactActivity.class, activity.getIntent()).setup();
        assertEquals(1, JavaScript.sent("bundle", bundle.getAbsolutePath()).size());
    }

    @Test
    public void wrongMd5FailsAndLeaves() throws Exception {
        checkFromJs(updateJson("update", "app_md5", "/crm.apk", "00000000000000000000000000000000"));
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        server.enqueue(new MockResponse().setBody("not the app"));
        DownloadAppService service = runDownloadService();

        assertEquals("下载失败，即将退出应用！", title(dialog));
        // No installer is opened when the download fails.
        assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // One and a half seconds of looper time covers the delayed finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(activity.isFinishing());
    }
}
