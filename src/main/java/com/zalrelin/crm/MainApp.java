package com.zalrelin.crm;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.telbevik.qr.QRModule;
import com.telbevik.react.bridge.MCRNBridgeManager;
import com.telbevik.react.bridge.MCRNReactPackage;
import com.telbevik.react.storage.MCRNStorageModule;
import com.zalrelin.face.FacePackage;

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

    private static MainApp instance;
    private final List<Activity> activities = new LinkedList<>();

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.asList(
                    new MCRNReactPackage(),
                    new AppPackage(),
                    new com.telbevik.base.baidumaplibrary.rnpackage.BaiduMapPackage(),
                    new FacePackage()
            );
        }
    };

    /**
     * 不属于任何 ReactPackage 的原生模块
     */
    private static class AppPackage implements ReactPackage {
        @Override
        public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
            return Arrays.asList(
                    new MCRNStorageModule(reactContext),
                    new com.reactlibrary.RNReactNativeDeviceInfoModule(reactContext),
                    new QRModule(reactContext),
                    new com.telbevik.share.WeixinModule(reactContext),
                    new com.telbevik.share.DingDingModule(reactContext)
            );
        }

        @Override
        public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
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
        // JS 可通过 push("Native", path) 打开的原生页面
        Map<String, Class> mappingTable = new HashMap<>();
        MCRNBridgeManager.getInstance().initApplication(this, mappingTable)
                .create(MAIN_COMPONENT, mReactNativeHost)
                .activate(MAIN_COMPONENT);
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
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * 结束所有页面
     */
    public void exit() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
