/*
 * Exposes PolylineView as the BaiduMapPolyline component. The points, width, color and pageKey
 * props are copied into the view's PolyLineBean. After each prop batch, the line is drawn on the
 * map whose tag equals the bean's key. If that map isn't registered yet, the bean and view are
 * queued in Constant for BaiduMapRNManager.addCacheMarker, which draws the line later.
 */
package com.telbevik.base.baidumaplibrary.rnviewmanager;

import android.text.TextUtils;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.telbevik.base.baidumaplibrary.bean.PolyLineBean;
import com.telbevik.base.baidumaplibrary.util.Constant;
import com.telbevik.base.baidumaplibrary.view.MCMapView;
import com.telbevik.base.baidumaplibrary.view.PolylineView;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * As in MarkRNManager, each PolylineView keeps its own bean, and every setter writes to the bean
 * of the view passed in.
 */
public class PolylineRNManager extends ViewGroupManager<PolylineView> {

    private MCMapView mcView;

    @Override
    public String getName() {
        return "BaiduMapPolyline";
    }

    @Override
    protected PolylineView createViewInstance(ThemedReactContext reactContext) {
        return new PolylineView(reactContext);
    }

    @ReactProp(name = "points")
    public void setPoints(PolylineView line, @Nullable ReadableArray coordinate) {

        // A null or empty array leaves the previous point list in place. Otherwise each element
        // becomes a LinePoint in order: [{latitude: 39.9, longitude: 116.4}, {latitude: 40.0,
        // longitude: 116.5}] gives two points.
        if (coordinate != null && coordinate.size() > 0) {
            List<PolyLineBean.LinePoint> list = new ArrayList<>();
            for (int index = 0; index < coordinate.size(); index++) {
                PolyLineBean.LinePoint point = new PolyLineBean.LinePoint();

                ReadableMap map = coordinate.getMap(index);
                point.setLatitude(map.getDouble("latitude"));
                point.setLongitude(map.getDouble("longitude"));
                list.add(point);
            }
            line.getBean().setList(list);
        }
    }

    @ReactProp(name = "width")
    public void setWidth(PolylineView line, @Nullable int width) {
        // The width is stored as given; how it is drawn is left to PolylineView.pointLine.
        line.getBean().setWidth(width);
    }

    @ReactProp(name = "colors")
    public void setColors(PolylineView line, ReadableArray array) {
    }

    @ReactProp(name = "coordinates")
    public void setCoordinates(PolylineView line, ReadableArray array) {
    }

    @ReactProp(name = "color")
    public void setColor(PolylineView line, String color) {
        line.getBean().setColor(color);
    }

    @ReactProp(name = "pageKey")
    public void setKey(PolylineView line, String key) {
        // An empty key is ignored, so the line stays bound to any key set earlier.
        if (!TextUtils.isEmpty(key)) {
            line.getBean().setKey(key);
        }
    }

    /**
     * Each transaction with a matching map draws the line again, in place of the view's last one.
     * Without a map, bean and view are queued once for BaiduMapRNManager.addCacheMarker.
     */
    @Override
    protected void onAfterUpdateTransaction(PolylineView view) {
        super.onAfterUpdateTransaction(view);
        PolyLineBean bean = view.getBean();

        MCMapView mc = getMc(bean);
        if (mc != null) {
            view.addToMap(mc.getBaiduMap());
            view.addMapView(mc.getMapView());
            view.pointLine(bean);
        } else if (!Constant.polyLineBeanList.contains(bean)) {
            Constant.polyLineBeanList.add(bean);
            Constant.polyLineViewList.add(view);
        }


    }

    /**
     * Same lookup as MarkRNManager.getMc: the first registered map whose tag equals the bean's
     * key, or null.
     */
    public MCMapView getMc(PolyLineBean bean) {
        for (int i = 0; i < Constant.baiduList.size(); i++) {
            MCMapView mcMapView = Constant.baiduList.get(i);
            String key = (String) mcMapView.getTag();
            if (key.equals(bean.getKey())) {
                return mcMapView;
            }
        }
        return null;
    }
}
