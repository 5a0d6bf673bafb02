/*
 * React Native module for route planning and reverse geocoding. routePlanSearch finds the
 * MCMapView in Constant.baiduList whose tag equals pageKey and hands the search to that view's map
 * manager. The JS promise is settled from the IRoute callback. reverseGeoCode passes both points
 * to LocationUtils and sends each address back to JS as an onGetReverseGeoCodeResult event.
 */
package com.telbevik.base.baidumaplibrary.rnmodules;

import com.baidu.mapapi.model.LatLng;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.telbevik.base.baidumaplibrary.bean.IReverse;
import com.telbevik.base.baidumaplibrary.bean.IRoute;
import com.telbevik.base.baidumaplibrary.util.Constant;
import com.telbevik.base.baidumaplibrary.util.LocationUtils;
import com.telbevik.base.baidumaplibrary.view.MCMapView;

/**
 * 搜索：步行/骑行路线规划（画在 pageKey 对应的地图上），点的地址（逆地理编码）
 */
public class PoiManager extends ReactContextBaseJavaModule {

    public PoiManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JS reaches this module under the name held in this constant.
        return Constant.Module_RNPoiManager;
    }

    /**
     * 路线规划，type: "walking" 或 "riding"。路线画在地图上；骑行路线以 {routes, suggestAddrResult} 返回
     */
    @ReactMethod
    public void routePlanSearch(String pageKey, ReadableMap start, ReadableMap end, String type, final Promise promise) {
        MCMapView mapView = null;
        // Every view is checked and the last one with a matching tag wins; a null pageKey matches
        // none.
        for (MCMapView view : Constant.baiduList) {
            if (pageKey != null && pageKey.equals(view.getTag())) {
                mapView = view;
            }
        }
        if (mapView == null) {
            // Rejects with code "-1", naming the key in the message, and the search is never
            // started.
            promise.reject("-1", "没有找到地图: " + pageKey);
            return;
        }
        // The promise is resolved only from this callback, with the map that the map manager
        // builds.
        mapView.getMapManager().routePlanSearch(toLatLng(start), toLatLng(end), type, new IRoute() {
            @Override
            public void getResult(WritableMap result) {
                promise.resolve(result);
            }
        });
    }

    /**
     * 两个点的地址，每个结果发一次事件 onGetReverseGeoCodeResult {province, city, address, cha}
     */
    @ReactMethod
    public void reverseGeoCode(ReadableMap start, ReadableMap end) {
        LocationUtils.reverseGeoCodeForLocation(toLatLng(start), toLatLng(end), new IReverse() {
            @Override
            public void getAddress(String province, String city, String address, int cha) {
                // Each callback sends its own event, so JS receives one event per address, told
                // apart by cha.
                WritableMap map = new WritableNativeMap();
                map.putString("province", province);
                map.putString("city", city);
                map.putString("address", address);
                map.putInt("cha", cha);
                getReactApplicationContext()
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("onGetReverseGeoCodeResult", map);
            }
        });
    }

    private static LatLng toLatLng(ReadableMap point) {
        // The point map must hold numeric latitude and longitude keys; no default is applied.
        return new LatLng(point.getDouble("latitude"), point.getDouble("longitude"));
    }
}
