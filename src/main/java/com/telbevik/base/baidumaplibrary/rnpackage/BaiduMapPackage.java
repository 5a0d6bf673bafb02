/*
 * Registers the Baidu map bridge with React Native. createNativeModules gives the JS side three
 * native modules: location, navigation and keyword search. createViewManagers supplies the view
 * managers for the map, its markers and its polylines. The marker and polyline managers attach
 * their views to maps that the map manager registers in Constant, so the three managers are listed
 * together.
 */
package com.telbevik.base.baidumaplibrary.rnpackage;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.telbevik.base.baidumaplibrary.rnmodules.PoiManager;
import com.telbevik.base.baidumaplibrary.rnmodules.RNLocation;
import com.telbevik.base.baidumaplibrary.rnmodules.RNMapNavi;
import com.telbevik.base.baidumaplibrary.rnviewmanager.BaiduMapRNManager;
import com.telbevik.base.baidumaplibrary.rnviewmanager.MarkRNManager;
import com.telbevik.base.baidumaplibrary.rnviewmanager.PolylineRNManager;

import java.util.ArrayList;
import java.util.List;

public class BaiduMapPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> list = new ArrayList<>();
        //打开百度地图定位服务
        list.add(new RNLocation(reactContext));
        //添加导航功能
        list.add(new RNMapNavi(reactContext));
        //添加关键字搜索
        list.add(new PoiManager(reactContext));
        return list;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Each manager's getName value (MapView, BaiduMapMarker, BaiduMapPolyline) is the
        // component name that JS uses to create that view.
        List<ViewManager> list = new ArrayList<>();
        list.add(new BaiduMapRNManager());
        list.add(new MarkRNManager());
        list.add(new PolylineRNManager());
        return list;
    }
}
