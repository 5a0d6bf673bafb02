/*
 * Checks the start path and app-wide behaviour under Robolectric. It covers launching to the main
 * React page, the splash screen's location-service, overlay and permission prompts, and a double
 * back press to exit. It also covers page lifecycle events sent to JS, crash and module-error
 * reports through Sentry followed by process exit, and falling back to the packaged JS bundle when
 * a downloaded one fails. setUp clears leftover pages and JS messages and sets the user's device
 * state before each test, so recorded messages can be counted from zero. Tests assert on what the
 * JavaScript bridge recorded and on shadow state such as the latest dialog, toast or started
 * intent.
 */
package com.zalrelin.crm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import com.facebook.react.bridge.JavaScript;
import com.facebook.react.bridge.ReadableMap;
import com.zalrelin.crm.base.CrashHandler;
import com.zalrelin.crm.model.bean.AppUpdateInfo;
import com.zalrelin.crm.util.FileUtils;
import com.zalrelin.crm.util.SharedPreferencesUtil;
import com.zalrelin.crm.ui.activity.BaseReactActivity;
import com.zalrelin.crm.ui.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.sentry.Sentry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        AppTestSupport.reset();
        StartApp.userDevice();
    }

    private static AlertDialog latestDialog() {
        // The most recent dialog shown in this test; the cast throws ClassCastException if that
        // dialog is not an AlertDialog.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static BaseReactActivity launchMain() {
        // Follows two screens, the launcher activity and the one it opens; the cast throws
        // ClassCastException if the second is not a BaseReactActivity.
        return (BaseReactActivity) StartApp.launch(2);
    }

    @Test
    public void launchShowsSplashThenMainReactScreen() {
        BaseReactActivity main = launchMain();

        Map<String, Object> props = AppTestSupport.lastInitialProps();
        assertEquals("B-CRM", props.get("componentName"));
        assertEquals("B-CRM", props.get("path"));
        // query is a JSON string and is checked by substring, so key spelling and the absence of
        // spaces around the colon matter to these checks.
        assertTrue(((String) props.get("query")).contains("\"page\":\"ViewLaunch\""));
        assertTrue(((String) props.get("query")).contains("\"isRecovery\":false"));
        // The viewId in the props must equal the one held by the activity's router, which ties the
        // JS page to this native activity.
        assertEquals(main.getCurrentRouter().getViewId(), props.get("viewId"));
        assertTrue(((String) props.get("routesInfo")).contains("B-CRM"));
    }

    @Test
    public void splashAsksForLocationServiceFirst() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        // Both providers are turned off, overriding the state setUp set, so the splash finds the
        // location service off.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals("系统定位服务未开启，去开启？", shadowOf(latestDialog()).getMessage().toString());
        // The positive button leads to the system location settings screen, which the intent
        // action below confirms.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click handler may post work, so the looper is drained before the started intent is
        // read.
        AppTestSupport.idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());

        // A second splash is needed because the first has already used its dialog. The providers
        // are still off, so the same prompt appears, and latestDialog now returns that new dialog.
        SplashActivity other = Robolectric.buildActivity(SplashActivity.class).setup().get();
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.idle();
        // Declining finishes the splash instead of letting it go on.
        assertTrue(other.isFinishing());
    }

    @Test
    public void splashChecksOverlayThenPermissions() {
        // Location stays on from setUp while overlay drawing is refused, so the overlay prompt is
        // the one shown.
        ShadowSettings.setCanDrawOverlays(false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals("需要取得权限以使用悬浮窗，去开启？", shadowOf(latestDialog()).getMessage().toString());

        ShadowSettings.setCanDrawOverlays(true);
        // With overlays allowed, the splash goes on to request runtime permissions.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(shadowOf(splash).getLastRequestedPermission());

        // Coarse location refused: the permission dialog, and no main screen.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        splash.onRequestPermissionsResult(100, asked, results);
        AppTestSupport.idle();
        assertFalse(splash.isFinishing());
        assertTrue(shadowOf(latestDialog()).getMessage().toString().contains("定位权限"));
        // Nothing was granted to the shadow application, so checkSelfPermission reports denied
        // whatever the results array passed to the callback holds.
        assertEquals(PackageManager.PERMISSION_DENIED, splash.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        BaseReactActivity main = launchMain();
        // The first press only shows a toast and leaves the activity running; the second one
        // finishes it.
        main.onBackPressed();
        assertEquals("再按一次退出程序！", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** A media store holding one new screenshot, as the system's gallery would after a screen capture. */
    public static class MediaStoreWithScreenshot extends ContentProvider {
        /**
         * Returning true reports that the provider loaded.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns follow the caller's projection; addRow throws IllegalArgumentException
            // unless the projection has exactly two columns, the path first and the time second.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The timestamp is the current time in seconds plus one, so it is later than any
            // second-resolution time read before the query.
            cursor.addRow(new Object[]{"/sdcard/Pictures/Screenshots/Screenshot_1.png", System.currentTimeMillis() / 1000 + 1});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void pageEventsReachJs() {
        // Registered under the media store authority before the page starts, so media store
        // queries the app makes are answered by this provider.
        Robolectric.setupContentProvider(MediaStoreWithScreenshot.class, MediaStore.AUTHORITY);
        ActivityController<BaseReactActivity> main = Robolectric.buildActivity(BaseReactActivity.class,
                new Intent().putExtra("pageParams", "{\"pageName\":\"ViewLaunch\",\"modleName\":\"B-CRM\"}")).setup();
        // Resume emits TelState with telState 0 and the page name; the pause below emits a second
        // TelState, with 1.
        ReadableMap resumed = (ReadableMap) JavaScript.sent("emit", "TelState").get(0);
        assertEquals(0, resumed.getMap("param").getInt("telState"));
        assertEquals("ViewLaunch", resumed.getMap("param").getString("page"));
        assertEquals(1, JavaScript.sent("emit", "ViewWillAppear").size());

        // A change notification on the external images URI is what a new capture produces; with
        // the provider's row, the page then emits didTakeScreenshot exactly once.
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        AppTestSupport.idle();
        assertEquals(1, JavaScript.sent("emit", "didTakeScreenshot").size());

        // pause runs onPause only, so the pause event is the second TelState, at index 1.
        main.pause();
        ReadableMap paused = (ReadableMap) JavaScript.sent("emit", "TelState").get(1);
        assertEquals(1, paused.getMap("param").getInt("telState"));
    }

    /** Runs the crash with Sentry's sends and System.exit caught; returns what was reported. */
    @SuppressWarnings("removal")
    private static List<String> reportedBeforeExit(Runnable crash) {
        List<String> reported = new ArrayList<>();
        // The beforeSend hook records each event's formatted message and returns null, which drops
        // the event, so nothing is sent to the DSN.
        Sentry.init(options -> {
            options.setDsn("http://key@127.0.0.1:9/1");
            options.setBeforeSend((event, hint) -> {
                reported.add(event.getMessage().getFormatted());
                return null;
            });
        });
        // A SecurityManager turns System.exit into a SecurityException so the JVM keeps running,
        // and the empty checkPermission lets every other permission check pass.
        SecurityManager previous = System.getSecurityManager();
        // A one-element array so the anonymous class can write it; -1 means exit was never called.
        int[] exitStatus = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(java.security.Permission perm) { }
            @Override public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            crash.run();
        } catch (SecurityException exit) {
            // the exit, stopped here
        } finally {
            // Restored in finally so later tests run without the exit trap, and Sentry.close shuts
            // the client down even if crash throws something else.
            System.setSecurityManager(previous);
            Sentry.close();
        }
        // Only exit status 1 passes; a crash path that never called exit leaves -1 and fails here.
        assertEquals("the app exits", 1, exitStatus[0]);
        return reported;
    }

    @Test
    public void crashOnReactPageIsReportedThenAppExits() {
        BaseReactActivity main = launchMain();
        List<String> reported = reportedBeforeExit(() ->
                CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom")));
        assertEquals(1, reported.size());
        // The report carries the module and page names of the current React page; the full-width
        // colon and the spacing are matched literally.
        assertTrue(reported.get(0).contains("modelName： B-CRMpageName： ViewLaunch"));
        assertTrue(reported.get(0).contains("boom"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void moduleErrorIsReportedThenAppExits() {
        BaseReactActivity main = launchMain();
        // This JS call ends in the handler named in the report below, which reports and exits the
        // same way a crash does.
        List<String> reported = reportedBeforeExit(() -> AppTestSupport.js("MCRNStorage", "getItem", "token", null));
        assertTrue(reported.get(0).contains("modelName： B-CRMpageName： ViewLaunch  MCNativeModuleCallExceptionHandler"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void anEmptyHotfixBundleFailsToLoadAndTheNextStartRunsTheAppsOwn() throws Exception {
        // An empty bundle file in the writable folder; createNewFile returns false if the file
        // already exists, so this test needs that folder clean.
        assertTrue(new File(FileUtils.getWritablePath(RuntimeEnvironment.getApplication()), "index.android.bundle").createNewFile());
        AppUpdateInfo info = new AppUpdateInfo();
        info.url = "http://127.0.0.1/hotfix.zip";
        SharedPreferencesUtil.saveAppUpdateInfo(info);
        // The empty bundle together with the saved update info makes the launch try the downloaded
        // file; the failed load leads to exit, which reportedBeforeExit catches.
        reportedBeforeExit(StartTest::launchMain);
        // The failed load also removes the saved update info, so the next start has no hotfix to
        // try.
        assertEquals(null, SharedPreferencesUtil.getAppUpdateInfo());

        // Clearing the host drops its React instance as a new process would, so the next launch
        // loads a bundle again.
        MainApp.getInstance().getReactNativeHost().clear();
        launchMain();
        // Exactly one load of the packaged assets bundle is recorded.
        assertEquals(1, JavaScript.sent("bundle", "assets://index.android.bundle").size());
    }
}
