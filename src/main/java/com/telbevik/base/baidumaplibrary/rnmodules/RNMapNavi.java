/*
 * React Native module that opens a chooser of navigation apps. openMapNavi reads the start and end
 * points and their names from the JS params and passes them to JumpNavigationUtils.createMapDialog
 * on the current activity.
 */
package com.telbevik.base.baidumaplibrary.rnmodules;

import android.app.Activity;

import com.baidu.mapapi.model.LatLng;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.telbevik.base.baidumaplibrary.util.Constant;
import com.telbevik.base.baidumaplibrary.util.JumpNavigationUtils;

/**
 * 导航：弹出已安装的地图（腾讯、高德、百度）供选择，选中的地图按路线打开
 */
public class RNMapNavi extends ReactContextBaseJavaModule {

    public RNMapNavi(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return Constant.Module_RNMapNaviName;
    }

    /**
     * @param params {start: {latitude, longitude}（可省，省略时从当前位置出发）, startName, end: {latitude, longitude}, endName}，百度坐标
     */
    @ReactMethod
    public void openMapNavi(ReadableMap params) {
        Activity activity = getCurrentActivity();
        // With no activity or no end key the call does nothing, and JS gets no signal.
        if (activity == null || params == null || !params.hasKey("end")) {
            return;
        }
        LatLng start = toLatLng(params, "start");
        LatLng end = toLatLng(params, "end");
        new JumpNavigationUtils().createMapDialog(activity, start, end,
                getString(params, "startName"), getString(params, "endName"));
    }

    private static LatLng toLatLng(ReadableMap params, String key) {
        // An absent key and a key set to null both give null, so JS may leave out start or send it
        // as null; an end sent as null also reaches the dialog as null.
        if (!params.hasKey(key) || params.isNull(key)) {
            return null;
        }
        ReadableMap point = params.getMap(key);
        return new LatLng(point.getDouble("latitude"), point.getDouble("longitude"));
    }

    private static String getString(ReadableMap params, String key) {
        // Names that are absent or null become empty strings.
        return params.hasKey(key) && !params.isNull(key) ? params.getString(key) : "";
    }
}
