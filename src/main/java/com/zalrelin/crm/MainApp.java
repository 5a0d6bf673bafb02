/*
 * Application class that hosts React Native and tracks the live activities. onCreate stores the
 * singleton, sets up preferences, REST and crash handling, registers the native pages JS may open,
 * and starts the bridge on the main component. It then sets up the Weixin and DingDing SDKs. The
 * host's packages decide which native modules JS can reach, and getJSBundleFile decides whether a
 * downloaded bundle replaces the built-in one. Activities add and remove themselves, so
 * getTopActivity and exit are correct only if every activity calls both.
 */
package com.zalrelin.crm;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.reactlibrary.RNReactNativeDeviceInfoModule;
import com.telbevik.base.baidumaplibrary.rnpackage.BaiduMapPackage;
import com.telbevik.lib.RestUtil;
import com.telbevik.qr.QRModule;
import com.telbevik.qr.QRScanActivity;
import com.telbevik.react.bridge.MCRNBridgeManager;
import com.telbevik.react.bridge.MCRNReactPackage;
import com.telbevik.react.storage.MCRNStorageModule;
import com.telbevik.share.DingDingModule;
import com.telbevik.share.WeixinModule;
import com.telbevik.share.dingding.DingDing;
import com.telbevik.share.wxshare.Weixin;
import com.zalrelin.crm.base.CrashHandler;
import com.zalrelin.crm.base.MCNativeModuleCallExceptionHandler;
import com.zalrelin.crm.react.MCRNInterface;
import com.zalrelin.crm.react.SpeechModule;
import com.zalrelin.crm.ui.activity.SpeechActivity;
import com.zalrelin.crm.ui.pagerouter.IPage;
import com.zalrelin.crm.util.FileUtils;
import com.zalrelin.crm.util.LogUtils;
import com.zalrelin.crm.util.SharedPreferencesUtil;
import com.zalrelin.face.FaceDetectExpActivity;
import com.zalrelin.face.FacePackage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 应用入口：React Native 宿主、页面栈和各 SDK 的初始化
 */
public class MainApp extends Application implements ReactApplication {

    /** JS 的主组件名 */
    public static final String MAIN_COMPONENT = "B-CRM";

    /**
     * Set at the start of onCreate. getInstance returns null before then.
     */
    private static MainApp instance;
    /**
     * Kept in the order activities were added, so the last entry is the most recent. A LinkedList
     * is not synchronized, so it should be touched only from the main thread.
     */
    private final List<Activity> activities = new LinkedList<>();

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // Developer support is off, so the bundle comes from getJSBundleFile or the app's
            // assets, never from a packager server.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // Native modules and views from these packages are what JS can reach by name.
            return Arrays.asList(
                    new MCRNReactPackage(),
                    new AppPackage(),
                    new BaiduMapPackage(),
                    new FacePackage()
            );
        }

        @Override
        protected NativeModuleCallExceptionHandler getNativeModuleCallExceptionHandler() {
            // Exceptions thrown inside native module calls go to this handler instead of React
            // Native's default one.
            return new MCNativeModuleCallExceptionHandler();
        }

        /** 热更新下载的 JS 包；没有时用应用自带的 */
        @Override
        protected String getJSBundleFile() {
            File bundle = new File(FileUtils.getWritablePath(MainApp.this), "index.android.bundle");
            // Both conditions must hold. Saved update info without the file, or a leftover file
            // without saved info, returns null, and then React Native loads the bundle from the
            // app's assets.
            return SharedPreferencesUtil.getAppUpdateInfo() != null && bundle.exists() ? bundle.getAbsolutePath() : null;
        }
    };

    /**
     * 不属于任何 ReactPackage 的原生模块
     */
    private static class AppPackage implements ReactPackage {
        /**
         * New module instances are created for each React context the bridge builds.
         */
        @Override
        public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
            return Arrays.asList(
                    new MCRNInterface(reactContext),
                    new SpeechModule(reactContext),
                    new MCRNStorageModule(reactContext),
                    new RNReactNativeDeviceInfoModule(reactContext),
                    new QRModule(reactContext),
                    new WeixinModule(reactContext),
                    new DingDingModule(reactContext)
            );
        }

        @Override
        public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
            // This package adds no native views, only modules.
            return Collections.emptyList();
        }
    }

    public static MainApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Set up before the bridge is created further down, because getJSBundleFile reads
        // SharedPreferencesUtil when the bundle is loaded.
        SharedPreferencesUtil.initialize(this);
        try {
            // A NameNotFoundException is only logged, and startup continues without it.
            RestUtil.init();
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(e);
        }
        CrashHandler.getInstance().init(this);
        // JS 可通过 push("Native", path) 打开的原生页面
        Map<String, Class> mappingTable = new HashMap<>();
        // The key is the enum constant's name, so JS must send the exact text, for example
        // "qr_scan" for the scanner.
        mappingTable.put(IPage.PageName.qr_scan.name(), QRScanActivity.class);
        mappingTable.put(IPage.PageName.speech.name(), SpeechActivity.class);
        mappingTable.put(IPage.PageName.face_entry.name(), FaceDetectExpActivity.class);
        // The same MAIN_COMPONENT name links the host given to create with the one made active.
        MCRNBridgeManager.getInstance().initApplication(this, mappingTable)
                .create(MAIN_COMPONENT, mReactNativeHost)
                .activate(MAIN_COMPONENT);
        // The app ids are read from string resources.
        Weixin.init(this, getString(R.string.weixin_app_id));
        DingDing.init(this, getString(R.string.dingding_app_id));
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public Activity getTopActivity() {
        // Returns the most recently added activity still in the list, or null when the list is
        // empty.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * 结束所有页面
     */
    public void exit() {
        // Loops over a copy, so a removeActivity call during the loop cannot disturb the
        // iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            // Activities already finishing are skipped, so finish is not called on them twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared at once rather than waiting for each activity to remove itself, so
        // getTopActivity returns null right after exit.
        activities.clear();
    }
}
