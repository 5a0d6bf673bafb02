/*
 * Lets JS set the screen orientation of the current activity. The constants give JS the Android
 * orientation codes, and setOrientation applies a code JS passes back.
 */
package com.telbevik.react.bridge.module;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.HashMap;
import java.util.Map;

/**
 * 供 js 层设置当前页面的屏幕方向
 */
public class MCReactJavaOrientationModule extends ReactContextBaseJavaModule {

    public MCReactJavaOrientationModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "MCRNOrientation";
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        // The Android int codes are passed as they are, so JS must send back one of these values.
        constants.put("PORTRAIT", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        constants.put("LANDSCAPE", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        constants.put("UNSPECIFIED", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        return constants;
    }

    @ReactMethod
    public void setOrientation(final int orientation) {
        // getCurrentActivity is null when no activity is attached, and then the call does nothing.
        final Activity activity = getCurrentActivity();
        if (activity != null) {
            // React methods run off the UI thread, so the change is posted to the activity's UI
            // thread.
            activity.runOnUiThread(() -> activity.setRequestedOrientation(orientation));
        }
    }
}
