/*
 * Robolectric tests of the RNReactNativeDeviceInfo module as JS sees it. Constants come from
 * getConstants on the module instance. Promise methods are called through JavaScript.call with a
 * TestPromise, and the value it resolved with is read back. Device state is set through
 * Settings.Secure and through Robolectric shadows of the battery, connectivity and wifi managers;
 * started activities are read from the activity's shadow. Each test checks the module's answers
 * against that state, including when no activity is current.
 */
package com.reactlibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.JavaScript;
import com.facebook.react.bridge.ReadableMap;
import com.zalrelin.crm.AppTestSupport;
import com.zalrelin.crm.MainApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoModuleTest {
    private ReactInstanceManager manager;
    private Activity activity;

    @Before
    public void setUp() {
        // Uses the application's own React Native host, so the module under test is the one the
        // app registers.
        manager = MainApp.getInstance().getReactNativeHost().getReactInstanceManager();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Makes the test activity current for the module calls.
        manager.onHostResume(activity);
    }

    private Object call(String method) {
        // The promise records the value the method resolved with.
        AppTestSupport.TestPromise promise = new AppTestSupport.TestPromise();
        JavaScript.call(manager, "RNReactNativeDeviceInfo", method, promise);
        // Read straight after the call, so each method is expected to resolve before the call
        // returns.
        return promise.value;
    }

    /** JS reads the module's constants: the device's own values. */
    @Test
    public void constantsAnswerFromTheDevice() throws Exception {
        // A known ANDROID_ID lets the identifier constants be compared exactly.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        Map<String, Object> constants = ((RNReactNativeDeviceInfoModule) manager
                .getNativeModule("RNReactNativeDeviceInfo")).getConstants();

        // uniqueIdentifier and android_id are both expected to be the raw ANDROID_ID.
        assertEquals("a1b2c3d4", constants.get("uniqueIdentifier"));
        assertEquals("a1b2c3d4", constants.get("android_id"));
        // mobileModel is expected to carry Build.BRAND, not Build.MODEL.
        assertEquals(Build.BRAND, constants.get("mobileModel"));
        assertEquals("com.zalrelin.crm", constants.get("bundleId"));
        // The expected version comes from the package manager rather than a fixed string, so the
        // test follows the build.
        assertEquals(activity.getPackageManager().getPackageInfo("com.zalrelin.crm", 0).versionName,
                constants.get("appVersion"));
        assertEquals(Build.VERSION.RELEASE, constants.get("systemVersion"));
    }

    /** JS reads the constants and the device id while no activity is current (early start, background). */
    @Test
    public void answersWithNoActivityCurrent() {
        // Destroying the host leaves no current activity, as during an early start or in the
        // background.
        manager.onHostDestroy(activity);
        Map<String, Object> constants = ((RNReactNativeDeviceInfoModule) manager
                .getNativeModule("RNReactNativeDeviceInfo")).getConstants();

        assertEquals("com.zalrelin.crm", constants.get("bundleId"));
        // Without an activity to inspect, hasNotch is expected to be false.
        assertEquals(false, constants.get("hasNotch"));
        // The promise method and the constant must give the same identifier.
        assertEquals(constants.get("uniqueIdentifier"), call("getUniqueIdentifier"));
    }

    /** JS asks for battery, network and wifi: the promises resolve what the device reports. */
    @Test
    public void promisesAnswerFromTheDevice() {
        // Battery capacity 76 percent, which the module is expected to resolve as the string "76".
        shadowOf((BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 76);
        // A connected wifi network is made active, which should map to "WIFI" and to a true value
        // in the status-bar map.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // SSID and BSSID are set on the shadow of the connection info, where the wifi methods read
        // them.
        shadowOf(wifi.getConnectionInfo()).setSSID("Office");
        shadowOf(wifi.getConnectionInfo()).setBSSID("0a:1b:2c:3d:4e:5f");

        assertEquals("76", call("batteryLevel"));
        assertEquals("WIFI", call("networkType"));
        assertEquals(true, ((ReadableMap) call("networkingStatesFromStatebar")).getBoolean("value"));
        assertEquals("Office", call("connectingWIFIName"));
        // getSSID resolves a map with an "ssid" key, while connectingWIFIName resolves the bare
        // name.
        assertEquals("Office", ((ReadableMap) call("getSSID")).getString("ssid"));
        // Whatever its name suggests, getConnectingWIFIName is expected to resolve the BSSID.
        assertEquals("0a:1b:2c:3d:4e:5f", call("getConnectingWIFIName"));
    }

    /** JS asks to call a number: the dialer opens with it, no call is placed. */
    @Test
    public void telPhoneNumOpensTheDialer() {
        // No promise is passed; the method takes only the number.
        JavaScript.call(manager, "RNReactNativeDeviceInfo", "telPhoneNum", "10086");

        // Robolectric records started activities instead of launching them, so the intent can be
        // inspected.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in and, unlike ACTION_CALL, needs no
        // call permission.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
    }
}
