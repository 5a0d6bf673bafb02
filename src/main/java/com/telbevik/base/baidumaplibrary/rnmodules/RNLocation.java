/*
 * React Native module built on LocationUtils for Baidu location. startLocation registers one
 * callback that turns every result into an onLocationChange or onLocationError event, and
 * stopLocation ends the updates. The two single-shot methods share promiseCallback, so each of
 * their results resolves or rejects the JS promise. toMap gives events and promises the same
 * payload: lat, lon and address.
 */
package com.telbevik.base.baidumaplibrary.rnmodules;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.telbevik.base.baidumaplibrary.util.Constant;
import com.telbevik.base.baidumaplibrary.util.LocationUtils;

/**
 * 百度定位：连续定位（事件 onLocationChange / onLocationError）、单次定位、停止定位。
 * 每次有效定位都存进 "rider_cache"（LocationUtils.locationData）。
 */
public class RNLocation extends ReactContextBaseJavaModule {

    public RNLocation(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return Constant.Module_RNLocationName;
    }

    /**
     * 连续定位，scanSpan 毫秒一次（小于 1000 只定位一次）
     */
    @ReactMethod
    public void startLocation(int scanSpan) {
        // One callback serves the whole session. Each success becomes an onLocationChange event,
        // and each failure becomes an onLocationError event that carries only a fixed error text.
        LocationUtils.getLocation(new LocationUtils.LocationCallback() {
            @Override
            public void locationCallback(boolean success, LocationUtils.LocationEvent locationEvent) {
                if (success) {
                    sendEvent("onLocationChange", toMap(locationEvent));
                } else {
                    WritableMap error = new WritableNativeMap();
                    error.putString("error", "定位失败");
                    sendEvent("onLocationError", error);
                }
            }
        }, getReactApplicationContext(), scanSpan);
    }

    @ReactMethod
    public void stopLocation() {
        // Ends the continuous updates started by startLocation.
        LocationUtils.stopLocation();
    }

    /**
     * 单次定位：有缓存先给缓存的位置，同时刷新缓存
     */
    @ReactMethod
    public void getSingleLocation(final Promise promise) {
        LocationUtils.getSingleLocation(promiseCallback(promise), getReactApplicationContext());
    }

    /**
     * 单次定位，不用缓存
     */
    @ReactMethod
    public void getSingleLocationWithOutCache(final Promise promise) {
        LocationUtils.getSingleLocationWithOutCache(promiseCallback(promise), getReactApplicationContext());
    }

    /**
     * Success resolves with the toMap payload; failure rejects with code "-1" and a fixed message.
     */
    private LocationUtils.LocationCallback promiseCallback(final Promise promise) {
        return new LocationUtils.LocationCallback() {
            @Override
            public void locationCallback(boolean success, LocationUtils.LocationEvent locationEvent) {
                if (success) {
                    promise.resolve(toMap(locationEvent));
                } else {
                    promise.reject("-1", "定位失败");
                }
            }
        };
    }

    /**
     * Events and promises both use these three keys, so JS sees the same shape either way.
     */
    private static WritableMap toMap(LocationUtils.LocationEvent event) {
        WritableMap map = new WritableNativeMap();
        map.putDouble("lat", event.getLat());
        map.putDouble("lon", event.getLon());
        map.putString("address", event.getAddress());
        return map;
    }

    /**
     * Sends through the device event emitter; JS must subscribe by event name to receive anything.
     */
    private void sendEvent(String eventName, WritableMap params) {
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }
}
