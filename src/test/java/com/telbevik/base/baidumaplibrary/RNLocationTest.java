/*
 * Robolectric tests of the RNLocation module's single and continuous location calls, with the
 * device position set by deviceAt as the GPS last-known location of the shadow LocationManager.
 * setUp grants both location permissions and clears recorded JS traffic. Each test then calls the
 * module through JavaScript.call and runs the main looper with AppTestSupport.idle or idleFor, so
 * posted work and timed updates take place. The single-fix path is checked against the JSON string
 * cached under the key location in SPUtil.
 */
package com.telbevik.base.baidumaplibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.JavaScript;
import com.facebook.react.bridge.ReadableMap;
import com.telbevik.base.baidumaplibrary.util.SPUtil;
import com.zalrelin.crm.AppTestSupport;
import com.zalrelin.crm.MainApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RNLocationTest {
    private ReactInstanceManager manager;
    private Application app;

    @Before
    public void setUp() {
        app = MainApp.getInstance();
        manager = AppTestSupport.react();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        JavaScript.clear();
    }

    /** The device's GPS knows this WGS-84 position. */
    private void deviceAt(double lat, double lng) {
        // When lat is 0 the location is null, so the GPS provider has no last-known fix and lng is
        // ignored.
        Location location = lat == 0 ? null : new Location(LocationManager.GPS_PROVIDER);
        if (location != null) {
            location.setLatitude(lat);
            location.setLongitude(lng);
        }
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    @Test
    public void singleFixAnswersCachedFirstThenRefreshesCache() {
        deviceAt(39.9087, 116.3975);
        AppTestSupport.TestPromise fresh = new AppTestSupport.TestPromise();
        // The no-cache call reads the current 39.9087 fix, and after idling that fix is what the
        // next cached call returns.
        JavaScript.call(manager, "RNLocation", "getSingleLocationWithOutCache", fresh);
        AppTestSupport.idle();
        deviceAt(31.2304, 121.4737);
        AppTestSupport.TestPromise promise = new AppTestSupport.TestPromise();
        JavaScript.call(manager, "RNLocation", "getSingleLocation", promise);
        // This is checked before idling: getSingleLocation has already answered with the cached
        // 39.9087 fix even though the device now reports 31.2304.
        assertEquals(((ReadableMap) fresh.value).getDouble("lat"), ((ReadableMap) promise.value).getDouble("lat"), 0);
        AppTestSupport.idle();
        // After idling, the new fix has replaced the cached JSON, whose lat now begins 31.23.
        assertTrue(SPUtil.getString(app, "location").contains("\"lat\":31.23"));
    }

    @Test
    public void continuousLocationEmitsEachSpanUntilStopped() {
        deviceAt(39.9087, 116.3975);
        // 2000 is the update span in milliseconds.
        JavaScript.call(manager, "RNLocation", "startLocation", 2000);
        AppTestSupport.idle();
        // The first emit comes after a plain idle; the second needs the 2000 ms span to pass on
        // the main looper.
        assertEquals(1, JavaScript.sent("emit", "onLocationChange").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(2, JavaScript.sent("emit", "onLocationChange").size());
        JavaScript.call(manager, "RNLocation", "stopLocation");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        // At that span, six more seconds after stopLocation would have brought three more emits,
        // yet the count stays at 2.
        assertEquals(2, JavaScript.sent("emit", "onLocationChange").size());
    }

    @Test
    public void noFixAndNothingCachedRejects() {
        deviceAt(0, 0);
        // An empty cache string plus no fix leaves nothing to answer with, so the promise rejects
        // with code -1 and no value.
        SPUtil.saveString(app, "location", "");
        AppTestSupport.TestPromise promise = new AppTestSupport.TestPromise();
        JavaScript.call(manager, "RNLocation", "getSingleLocation", promise);
        AppTestSupport.idle();
        assertNull(promise.value);
        assertEquals("-1", promise.code);
    }
}
