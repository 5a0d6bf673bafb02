/*
 * Gives Robolectric tests one handle on the app's React instance manager and ways to drive it: JS
 * calls into native modules through the JavaScript test bridge, main-looper draining, following
 * started activities, opening React pages as the router does, and saving views as PNG files. The
 * helpers keep no state of their own. State lives in the MainApp singleton, in the messages the
 * bridge records and in the AppManagerUtils page stack, which reset clears between tests. js and
 * screenshot drain the main looper themselves so that posted work is done before a test asserts.
 */
package com.zalrelin.crm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.JavaScript;
import com.facebook.react.bridge.Promise;
import com.telbevik.react.bridge.activity.MCReactActivity;
import com.telbevik.react.bridge.utils.AppManagerUtils;
import com.telbevik.react.bridge.utils.RouteInfoManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Shared test helpers: the app's React host as JS reaches it, a recording Promise, screenshots. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static ReactInstanceManager react() {
        // Every helper goes through MainApp's singleton host, so tests act on the same React
        // instance the app itself uses.
        return MainApp.getInstance().getReactNativeHost().getReactInstanceManager();
    }

    /** JS calls module.method(args). */
    public static void js(String module, String method, Object... args) {
        JavaScript.call(react(), module, method, args);
        // The call may post work to the main looper; draining it here puts the module's result in
        // place by the time js returns.
        idle();
    }

    public static void idle() {
        // Runs the tasks now due on Robolectric's main looper; delayed tasks wait until a test
        // advances time, as the tests do with idleFor.
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (work done on a background thread), at most 10 s. */
    public static void idleUntil(java.util.function.BooleanSupplier condition) {
        // The deadline uses wall-clock time, and the condition is polled about every 20 ms. If it
        // never holds, the method just returns, so the caller must assert afterwards.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Wrapped as an unchecked exception so callers need no throws clause.
                throw new IllegalStateException(e);
            }
        }
    }

    /** Forgets pages and JS messages left by earlier tests (the bridge's singletons outlive an app). */
    public static void reset() {
        // Cleared in place because the bridge's singleton instance stays alive across tests in the
        // same JVM.
        AppManagerUtils.getInstance().mAppStack.clear();
        JavaScript.clear();
    }

    /** Creates and resumes the activity that `from` started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> next(Activity from) {
        // If from started nothing, intent is null and the getComponent call below throws
        // NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // The class is loaded by the name in the intent, so the cast to T is unchecked; a
            // wrong T shows up only where the caller uses the result.
            Class<T> clazz = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() runs create, start, postCreate, resume and visible, the lifecycle Android
            // runs for a newly launched activity.
            return Robolectric.buildActivity(clazz, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The initial props JS got with the last runApplication. */
    @SuppressWarnings("unchecked")
    public static java.util.Map<String, Object> lastInitialProps() {
        // The recorded runApplication payloads for the main component come in order, so the last
        // entry is the newest launch; an empty list makes get(size - 1) throw
        // IndexOutOfBoundsException.
        java.util.List<Object> runs = JavaScript.sent("runApplication", MainApp.MAIN_COMPONENT);
        return (java.util.Map<String, Object>) ((com.facebook.react.bridge.ReadableMap) runs.get(runs.size() - 1))
                .toHashMap().get("initialProps");
    }

    /** A React page for the component, pushed as the router does, resumed. */
    public static ActivityController<MCReactActivity> startReactPage(String component, String path, String query) {
        // A random UUID keys the route, so two pages for the same component get distinct keys.
        String viewId = UUID.randomUUID().toString();
        // The route is stored before the activity is built, since the intent carries only viewId,
        // the key it was stored under.
        RouteInfoManager.INSTANCE.add(component, path, query, viewId, "{}");
        Intent intent = new Intent(MainApp.getInstance(), MCReactActivity.class).putExtra("viewId", viewId);
        return Robolectric.buildActivity(MCReactActivity.class, intent).setup();
    }

    /** Draws the activity's window into target/screens/NAME.png (needs @GraphicsMode(NATIVE)). */
    public static File screenshot(Activity activity, String name) {
        return screenshot(activity.getWindow().getDecorView(), name);
    }

    public static File screenshot(View root, String name) {
        idle();
        // A view that has not been laid out reports zero size; a 480 by 800 frame is used in that
        // case.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        // Only a root that was never laid out is measured: the width is exactly 480 and the height
        // at most 800, so content measuring 300 tall gives a 480 by 300 bitmap.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, width, root.getMeasuredHeight());
            // Math.max(1, …) keeps createBitmap from receiving a zero height, which it rejects
            // with IllegalArgumentException.
            height = Math.max(1, root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The white fill comes first so that transparent areas come out white in the PNG.
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        // The screens.dir system property overrides the default folder; the relative default
        // resolves against the working directory.
        File file = new File(System.getProperty("screens.dir", "target/screens"), name + ".png");
        // The result of mkdirs is ignored: a folder that already exists is fine, and a real
        // failure shows up as the FileOutputStream exception below.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return file;
    }

    /** A JS promise that records how it settled. */
    public static class TestPromise implements Promise {
        /**
         * settled is true once any resolve or reject has run. A reject leaves value as it was and
         * a resolve leaves code and message as they were, so a reused promise can hold both.
         */
        public boolean settled;
        public Object value;
        public String code;
        public String message;

        @Override
        public void resolve(Object value) {
            settled = true;
            this.value = value;
        }

        @Override
        public void reject(String code, String message) {
            settled = true;
            this.code = code;
            this.message = message;
        }

        @Override
        public void reject(String code, Throwable throwable) {
            // Each reject overload ends in reject(code, message), and the throwable itself is not
            // kept.
            reject(code, throwable.getMessage());
        }

        @Override
        public void reject(String code, String message, Throwable throwable) {
            // The extra throwable is dropped; only code and message are recorded.
            reject(code, message);
        }

        @Override
        public void reject(Throwable throwable) {
            // No code is given, so code is stored as null.
            reject(null, throwable.getMessage());
        }
    }
}
