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
 * As in MarkRNManager, the bean belongs to the most recently created PolylineView, and every
 * setter writes to it.
 */
public class PolylineRNManager extends ViewGroupManager<PolylineView> {

    private PolyLineBean bean;
    private MCMapView mcView;

    @Override
    public String getName() {
        return "BaiduMapPolyline";
    }

    @Override
    protected PolylineView createViewInstance(ThemedReactContext reactContext) {
        PolylineView mark = new PolylineView(reactContext);
        bean = new PolyLineBean();
        return mark;
    }

    @ReactProp(name = "points")
    public void setPoints(PolylineView line, @Nullable ReadableArray coordinate) {

        // A null or empty array leaves the previous point list in place. Each entry needs numeric
        // latitude and longitude.
        if (coordinate != null && coordinate.size() > 0) {
            List<PolyLineBean.LinePoint> list = new ArrayList<>();
            for (int index = 0; index < coordinate.size(); index++) {
                PolyLineBean.LinePoint point = new PolyLineBean.LinePoint();

                ReadableMap map = coordinate.getMap(index);
                point.setLatitude(map.getDouble("latitude"));
                point.setLongitude(map.getDouble("longitude"));
                list.add(point);
            }
            bean.setList(list);
        }
    }

    @ReactProp(name = "width")
    public void setPoints(PolylineView line, @Nullable int width) {
        bean.setWidth(width);
    }

    @ReactProp(name = "colors")
    public void setColors(PolylineView line, ReadableArray array) {
    }

    @ReactProp(name = "coordinates")
    public void setCoordinates(PolylineView line, ReadableArray array) {
    }

    @ReactProp(name = "color")
    public void setColor(PolylineView line, String color) {
        bean.setColor(color);
    }

    @ReactProp(name = "pageKey")
    public void setKey(PolylineView markView, String key) {
        if (!TextUtils.isEmpty(key)) {
            bean.setKey(key);
        }
    }

    /**
     * There is no dedup cache here, unlike markers. Each transaction with a matching map draws the
     * line again. Without a map, the bean is queued again on every transaction, and each queued
     * copy gets its own PolylineView in addCacheMarker.
     */
    @Override
    protected void onAfterUpdateTransaction(PolylineView view) {
        super.onAfterUpdateTransaction(view);


        MCMapView mc = getMc();
        if (mc != null) {
            view.addToMap(mc.getBaiduMap());
            view.addMapView(mc.getMapView());
            view.pointLine(bean);
        } else {
            Constant.polyLineBeanList.add(bean);
        }


    }

    /**
     * Same lookup as MarkRNManager.getMc. It returns null when no registered map's tag equals the
     * bean's key.
     */
    public MCMapView getMc() {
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
