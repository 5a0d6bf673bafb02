/*
 * Exposes device, network and app details to JavaScript as the native module
 * "RNReactNativeDeviceInfo". `getConstants` builds one map of values at module setup, mostly from
 * `SystemInfoUtils` and `MacTool`. Each `@ReactMethod` answers through a promise, either with a
 * bare value or with a map, most often under the key "value". Methods that need a screen use the
 * current activity and reject with code "1" when there is none.
 */
package com.reactlibrary;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.HashMap;
import java.util.Map;

public class RNReactNativeDeviceInfoModule extends ReactContextBaseJavaModule {

    /**
     * Kept so the helpers can be called with the application context, which exists even while no
     * activity is shown.
     */
    private final ReactApplicationContext reactContext;
    private static final String UNIQUEIDENTIFIER = "uniqueIdentifier";
    private static final String OSTYPE = "OSType";
    private static final String MOBILEMODEL = "mobileModel";
    private static final String CARRIERNAME = "carrierName";
    private static final String CARRIERMOBILENETWORKCODE = "carrierMobileNetworkCode";
    private static final String CARRIERMOBILECOUNTRYCODE = "carrierMobileCountryCode";
    private static final String APPVERSION = "appVersion";
    private static final String BUILDID = "buildId";
    private static final String HASNOTCH = "hasNotch";

    public RNReactNativeDeviceInfoModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // This name is the key under which JavaScript finds the module among the native modules.
        return "RNReactNativeDeviceInfo";
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        // Every value here comes from the application context, so the constants can be read while
        // no activity is current; hasNotch, which needs a window, is then false.
        constants.put(UNIQUEIDENTIFIER, SystemInfoUtils.getDeviceId(reactContext));
        // Fixed values such as this one, and the empty strings below, keep each key present in the
        // map whether or not the platform can supply a value.
        constants.put(OSTYPE,"android");
        constants.put(MOBILEMODEL, SystemInfoUtils.getBrand());
        constants.put(CARRIERNAME, SystemInfoUtils.getOperator(reactContext));
        constants.put(CARRIERMOBILENETWORKCODE, SystemInfoUtils.getIMSI(reactContext));
        constants.put(CARRIERMOBILECOUNTRYCODE,"");
        constants.put(APPVERSION, SystemInfoUtils.getAppVersionName(reactContext));
        constants.put(BUILDID, SystemInfoUtils.getAppVersionCode(reactContext));
        // The null check comes first, so `hasNotchScreen` is never handed a missing activity and
        // the key is simply false.
        constants.put(HASNOTCH, getCurrentActivity() != null && SystemInfoUtils.hasNotchScreen(getCurrentActivity()));
        // The same device id is stored under three keys, "uniqueIdentifier", "device_id" and
        // "imei", each from its own call.
        constants.put("device_id", SystemInfoUtils.getDeviceId(reactContext));
        constants.put("device_name", SystemInfoUtils.getDeviceName());
        constants.put("imei", SystemInfoUtils.getDeviceId(reactContext));
        constants.put("mac", MacTool.getMac(reactContext));
        constants.put("ssid", SystemInfoUtils.getSSID(reactContext));
        constants.put("bssid", SystemInfoUtils.getBSSID(reactContext));
        constants.put("advertisingIdentifier", "");
        constants.put("bundleId", reactContext.getPackageName());
        constants.put("identifierForVendor", "");
        constants.put("macAdrress", MacTool.getMac(reactContext));//mac地址
        constants.put("android_id", SystemInfoUtils.getAndroidID(reactContext));//android_id
        constants.put("meid", SystemInfoUtils.getMeid(reactContext));//meid
        constants.put("package_list", SystemInfoUtils.getAllApps(reactContext));//all apps
        constants.put("buildProduct", Build.BRAND);
        constants.put("buildTags", Build.TAGS);
        constants.put("CPUType", SystemInfoUtils.getCpuName());
        constants.put("localeLanguagesCode", SystemInfoUtils.getLanguage(reactContext));
        // Prefixing "" turns the numeric result into a string, so JavaScript receives text and not
        // a number.
        constants.put("physicalMemory", "" + SystemInfoUtils.getSysteTotalMemorySize(reactContext));
        constants.put("timeZone", SystemInfoUtils.getTimeZone());
        constants.put("systemVersion", SystemInfoUtils.getSysVersionName());
        constants.put("totalDiskSpace", "" + SystemInfoUtils.getSDTotalSize(reactContext));
        // Read from the JVM system property, which holds the kernel version string on Android.
        constants.put("kernVersion", System.getProperty("os.version"));
        constants.put("carrierSIMCompany", SystemInfoUtils.getOperators(reactContext));
        return constants;
    }

    /******以下为主动调用****/

    //是否越狱
    @ReactMethod
    public void jailbroken(final Promise promise) {
        // Resolves with the raw result of the helper, with no wrapping map.
        promise.resolve(SystemInfoUtils.checkRootFile());
    }

    //CPU主频
    @ReactMethod
    public void CPUFrequency(final Promise promise){
        promise.resolve(SystemInfoUtils.getCurCpuFreq());
    }

    //当前时间毫秒
    @ReactMethod
    public void getTime(final Promise promise){
        // Milliseconds are sent as a string; `getMsecTime` returns the same value wrapped in a
        // map.
        promise.resolve(""+System.currentTimeMillis());
    }

    //UniqueIdentifier
    @ReactMethod
    public void getUniqueIdentifier(final Promise promise){
        promise.resolve(SystemInfoUtils.getDeviceId(reactContext));
    }

    //可用内存
    @ReactMethod
    public void availableMemory(final Promise promise){
        promise.resolve(""+SystemInfoUtils.getSystemAvaialbeMemorySize(reactContext));
    }

    //开机时长
    @ReactMethod
    public void systemUptime(final Promise promise){
        // Integer division turns nanoseconds into whole seconds, e.g. 3,600,500,000,000 ns gives
        // "3600".
        promise.resolve(""+SystemClock.elapsedRealtimeNanos()/1000000000);
    }

    //IPAddress
    @ReactMethod
    public void IPAddress(final Promise promise){
        promise.resolve(SystemInfoUtils.getIpAddress(reactContext));
    }

    //getConnectingWIFIAddress
    @ReactMethod
    public void getConnectingWIFIAddress(final Promise promise){
        // Always resolves with an empty string; `connectingWIFIAddress` is the method that reports
        // the Wi-Fi address.
        promise.resolve("");
    }

    //networkType
    @ReactMethod
    public void networkType(final Promise promise){
        promise.resolve(SystemInfoUtils.getNetWorkType(reactContext));
    }

    //batteryLevel
    @ReactMethod
    public void batteryLevel(final Promise promise){
        promise.resolve(SystemInfoUtils.getBatteryStatus(reactContext));
    }

    @ReactMethod
    public void connectingWIFIName(final Promise promise){
        // Resolves with the SSID, while `getConnectingWIFIName` below resolves with the BSSID.
        promise.resolve(SystemInfoUtils.getSSID(reactContext));
    }

    @ReactMethod
    public void connectingWIFIAddress(final Promise promise){
        promise.resolve(SystemInfoUtils.getWifiIpAddress(reactContext));
    }


    //cid
    @ReactMethod
    public void getCID(final Promise promise){
        promise.resolve(SystemInfoUtils.getCid(reactContext));
    }

    //getConnectingWIFIName
    @ReactMethod
    public void getConnectingWIFIName(final Promise promise){
        promise.resolve(SystemInfoUtils.getBSSID(reactContext));
    }


    @ReactMethod
    public void getSSID(final Promise promise){
        String ssid = SystemInfoUtils.getSSID(reactContext);
        WritableMap outMap = new WritableNativeMap();
        outMap.putString("ssid", ssid);
        // Unlike `connectingWIFIName`, the SSID is wrapped in a map under the key "ssid".
        promise.resolve(outMap);
    }

    //获取SD卡内部可用的空间大小
    @ReactMethod
    public void sdAvailableSize(final Promise promise){
        long sd_size = SystemInfoUtils.getSDAvailableSize(reactContext);
        WritableMap outMap = new WritableNativeMap();
        // The size is sent as a decimal string so that large long values reach JavaScript intact.
        outMap.putString("sd_available_size", String.valueOf(sd_size));
        promise.resolve(outMap);
    }

    //调用电话
    @ReactMethod
    public void telPhoneNum(String telPhoneNum){
        Activity currentActivity = getCurrentActivity();
        if (currentActivity != null) {
            try {
                // `ACTION_DIAL` opens the dialer with the number filled in and leaves placing the
                // call to the user.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + telPhoneNum));
                currentActivity.startActivity(intent);
            } catch (Exception e) {

            }
        }
    }

    //手机平台
    @ReactMethod
    public void getPlatformString(final Promise promise){
        String modelStr = SystemInfoUtils.getModel();
        WritableMap outMap = new WritableNativeMap();
        outMap.putString("value", modelStr);
        promise.resolve(outMap);
    }

    //网络是否打开
    @ReactMethod
    public void networkingStatesFromStatebar(final Promise promise){
        // Passes the current activity, which is null while no activity is shown.
        boolean networkState = SystemInfoUtils.isNetworkAvailable(getCurrentActivity());
        WritableMap outMap = new WritableNativeMap();
        outMap.putBoolean("value", networkState);
        promise.resolve(outMap);
    }

    //获取SIM卡运营商
    @ReactMethod
    public void getSimCompany(final Promise promise){
        WritableMap outMap = new WritableNativeMap();
        // Always resolves with an empty value.
        outMap.putString("value", "");
        promise.resolve(outMap);
    }

    //设备唯一标识
    @ReactMethod
    public void uniqueIdentifier(final Promise promise){
        // Uses the current activity as context, unlike `getUniqueIdentifier`, which uses the
        // application context.
        String deviceId = SystemInfoUtils.getDeviceId(getCurrentActivity());
        WritableMap outMap = new WritableNativeMap();
        outMap.putString("value", deviceId);
        promise.resolve(outMap);
    }

    //当前时间毫秒
    @ReactMethod
    public void getMsecTime(final Promise promise){
        String timeStr = System.currentTimeMillis()+"";
        WritableMap outMap = new WritableNativeMap();
        outMap.putString("value", timeStr);
        promise.resolve(outMap);
    }

    //appVersion
    @ReactMethod
    public void getAppVersion(final Promise promise){
        Activity currentActivity = getCurrentActivity();
        // The promise is resolved only when an activity is current, else rejected.
        if (currentActivity != null) {
            String versionName = SystemInfoUtils.getAppVersionName(currentActivity);
            WritableMap outMap = new WritableNativeMap();
            outMap.putString("value", versionName);
            promise.resolve(outMap);
        } else {
            promise.reject("1", "Activity doesn't exist");
        }
    }

    //是否刘海屏
    @ReactMethod
    public void hasNotchScreen(final Promise promise){
        Activity currentActivity = getCurrentActivity();
        if (currentActivity != null) {
            boolean hasNotch = SystemInfoUtils.hasNotchScreen(currentActivity);
            WritableMap outMap = new WritableNativeMap();
            // The flag is sent as the string "1" or "0", not as a boolean.
            outMap.putString("value", hasNotch?"1":"0");
            promise.resolve(outMap);
        } else {
            promise.reject("1", "Activity doesn't exist");
        }
    }

    @ReactMethod
    public void getVendorIdString(final Promise promise){
        Activity currentActivity = getCurrentActivity();
        if (currentActivity != null) {
            // Resolves with the app version name under the key "model".
            String versionName = SystemInfoUtils.getAppVersionName(currentActivity);
            WritableMap outMap = new WritableNativeMap();
            outMap.putString("model", versionName);
            promise.resolve(outMap);
        } else {
            promise.reject("1", "Activity doesn't exist");
        }
    }

    @ReactMethod
    public void getStatusBarHeight(final Promise promise){
        Activity currentActivity = getCurrentActivity();
        if (currentActivity != null) {
            int result = 0;
            // Reads the platform's status bar height dimension. The promise is resolved in
            // pixels, 0 when that resource is missing.
            int resourceId = currentActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                // Converts the dimension resource to whole pixels for the current screen density.
                result = currentActivity.getResources().getDimensionPixelSize(resourceId);
            }
            WritableMap outMap = new WritableNativeMap();
            outMap.putInt("value", result);
            promise.resolve(outMap);
        } else {
            promise.reject("1", "Activity doesn't exist");
        }
    }

}
