/*
 * Runs the app under Robolectric from the launcher intent the manifest declares, after putting the
 * device in the state a user would have: location providers on and overlay drawing allowed. launch
 * builds each activity from the intent the previous one started and grants any permissions it
 * requested. It then prints the activity with the JS bundles and React components the bridge
 * recorded since the previous screen, and saves a screenshot. The static counter shown persists
 * between calls, so each screen lists only its new messages. StartTest reuses userDevice and
 * launch.
 */
package com.zalrelin.crm;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;

import com.facebook.react.bridge.JavaScript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app under Robolectric as Android does — MainApp from the
 * manifest, then the launcher activity — with the device as a user has it, and follows each screen
 * that comes up, printing it and saving a PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** The device as a user has it: location service on, overlay allowed. */
    public static void userDevice() {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager locationManager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        // Both the GPS and the network provider are enabled, not just one.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** Starts the launcher activity and follows the screens it opens; returns the last one. */
    public static Activity launch(int screens) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity current = null;
        // Stops after screens activities or as soon as the last one started nothing; launch(2)
        // builds at most the launcher activity and the one it starts.
        for (int i = 0; i < screens && intent != null; i++) {
            // An intent with no component is implicit, such as a settings action, and cannot be
            // built as an activity here, so following stops.
            if (intent.getComponent() == null) {
                System.out.println("Another app's screen: " + intent);
                break;
            }
            Class<? extends Activity> clazz = activityClass(intent);
            // current is reassigned on each step, so only the last activity is returned, and the
            // result is null when the package has no launch intent.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(clazz, intent).setup();
            current = controller.get();
            // Granting before show makes the screenshot show the state after the permission
            // result, and reading the next intent afterwards picks up any activity the permission
            // callback starts.
            grantRequestedPermissions(current);
            show(current);
            intent = shadowOf(current).getNextStartedActivity();
        }
        return current;
    }

    /** Permissions granted when the app asks for them, as a user taps "allow". */
    public static void grantRequestedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Only the last request is answered; an activity that asked twice gets no answer to its
        // earlier request.
        if (request == null) {
            return;
        }
        // Granting in the shadow application first makes checkSelfPermission agree with the
        // results passed to the callback.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // One result per requested permission, in the same order as the names, each one granted.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // The callback may post work, so the looper is drained before the caller looks for a
        // started activity.
        AppTestSupport.idle();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Count of recorded JS messages already printed. Because it is static, it carries across
     * launch calls and across tests in one JVM, and reset does not clear it.
     */
    private static int shown;

    private static void show(Activity activity) {
        String name = activity.getClass().getSimpleName();
        System.out.println("Screen: " + name + (activity.isFinishing() ? " (finished)" : ""));
        List<JavaScript.Message> sent = JavaScript.sent();
        // Math.min covers a recorded list that was cleared and is now shorter than shown; the
        // sublist is then empty and nothing is printed for this screen.
        for (JavaScript.Message message : sent.subList(Math.min(shown, sent.size()), sent.size())) {
            if ("bundle".equals(message.kind)) {
                System.out.println("  JS bundle " + message.name);
            }
            if ("runApplication".equals(message.kind)) {
                System.out.println("  React component " + message.name + ", props " + message.data);
            }
        }
        shown = sent.size();
        // The file name depends only on the class, so a second screen of the same class overwrites
        // the earlier PNG.
        System.out.println("  PNG: " + AppTestSupport.screenshot(activity, "start-" + name).getPath());
    }

    @Test
    public void start() {
        userDevice();
        // At most five screens are followed.
        launch(5);
    }
}
