// Stand-in for React Native's ReactInstanceManager: holds the ReactApplicationContext with the
// packages' native modules and view managers, loads the JS bundle, and follows the host activity as
// RN does.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.JavaScript;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds every package's modules and view managers at construction, keyed by name, and passes host
 * lifecycle events to the one shared application context.
 */
public class ReactInstanceManager {
    private final ReactApplicationContext mContext;
    private final Map<String, NativeModule> mModules = new LinkedHashMap<>();
    private final Map<String, ViewManager> mViewManagers = new LinkedHashMap<>();
    private final NativeModuleCallExceptionHandler mExceptionHandler;
    private final String mJSBundleFile;
    private boolean mHasStartedCreatingInitialContext;
    private DefaultHardwareBackBtnHandler mBackBtnHandler;

    ReactInstanceManager(Context appContext, List<ReactPackage> packages, NativeModuleCallExceptionHandler handler, String jsBundleFile) {
        mExceptionHandler = handler;
        mJSBundleFile = jsBundleFile;
        mContext = new ReactApplicationContext(appContext);
        mContext.setInstanceManager(this);
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(mContext)) {
                mModules.put(module.getName(), module);
            }
            for (ViewManager manager : reactPackage.createViewManagers(mContext)) {
                mViewManagers.put(manager.getName(), manager);
            }
        }
    }

    public boolean hasStartedCreatingInitialContext() {
        return mHasStartedCreatingInitialContext;
    }

    /**
     * Loads the bundle file (null: the app's own, in assets) and records which one runs; a missing or
     * empty file fails as in React Native, through the host's exception handler.
     */
    public void createReactContextInBackground() {
        // Runs on the calling thread, has no check for a second call and runs no JS; React Native
        // asserts that it is called only once and loads in the background.
        mHasStartedCreatingInitialContext = true;
        if (mJSBundleFile != null && new File(mJSBundleFile).length() == 0) {
            RuntimeException e = new RuntimeException("Could not get BatchedBridge, make sure your bundle is packaged correctly");
            if (mExceptionHandler == null) {
                throw e;
            }
            mExceptionHandler.handleException(e);
            return;
        }
        JavaScript.record("bundle", mJSBundleFile == null ? "assets://index.android.bundle" : mJSBundleFile, null);
    }

    public ReactContext getCurrentReactContext() {
        return mContext;
    }

    public NativeModule getNativeModule(String name) {
        return mModules.get(name);
    }

    public ViewManager getViewManager(String name) {
        return mViewManagers.get(name);
    }

    public NativeModuleCallExceptionHandler getNativeModuleCallExceptionHandler() {
        return mExceptionHandler;
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler backBtnHandler) {
        mBackBtnHandler = backBtnHandler;
        onHostResume(activity);
    }

    public void onHostResume(Activity activity) {
        mContext.onHostResume(activity);
    }

    public void onHostPause(Activity activity) {
        onHostPause();
    }

    /**
     * React Native also drops the back-button handler on pause, but this stub keeps it until
     * onHostDestroy for the current activity.
     */
    public void onHostPause() {
        mContext.onHostPause();
    }

    public void onHostDestroy(Activity activity) {
        if (activity == mContext.getCurrentActivity()) {
            mBackBtnHandler = null;
            mContext.onHostDestroy();
        }
    }

    /** As RN does: JS hears "hardwareBackPress" and decides; without JS the default runs. */
    public void onBackPressed() {
        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("hardwareBackPress", null);
    }

    /** What JS's BackHandler.exitApp() does. */
    public void invokeDefaultOnBackPressed() {
        if (mBackBtnHandler != null) {
            mBackBtnHandler.invokeDefaultOnBackPressed();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mContext.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        mContext.onNewIntent(mContext.getCurrentActivity(), intent);
    }

    public void destroy() {
        mContext.onHostDestroy();
    }
}
