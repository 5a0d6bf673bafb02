/*
 * Exposes MCMapView to React Native as the MapView component. Its props map onto the Baidu map's
 * UI settings, zoom, center and region, and it declares two bubbling events for JS. After every
 * prop batch, the map registers itself in Constant.baiduList. It then attaches any markers and
 * polylines that were queued before a map with their key existed. The pageKey prop becomes the
 * view tag, and the marker and polyline beans are matched against that tag.
 */
package com.telbevik.base.baidumaplibrary.rnviewmanager;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.annotations.ReactPropGroup;
import com.telbevik.base.baidumaplibrary.bean.MarkBean;
import com.telbevik.base.baidumaplibrary.bean.PolyLineBean;
import com.telbevik.base.baidumaplibrary.util.Constant;
import com.telbevik.base.baidumaplibrary.view.MCMapView;
import com.telbevik.base.baidumaplibrary.view.MarkView;
import com.telbevik.base.baidumaplibrary.view.PolylineView;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class BaiduMapRNManager extends ViewGroupManager<MCMapView> {

    @Override
    public String getName() {
        return "MapView";
    }

    @Override
    protected MCMapView createViewInstance(ThemedReactContext reactContext) {
        return MCMapView.createView(reactContext);
    }

    @Override
    @Nullable
    public Map getExportedCustomBubblingEventTypeConstants() {

        // Maps the native event names topClickedMapBlank and topRegionChange to the JS handler
        // props onClickedMapBlank and onRegionChange.
        return MapBuilder.builder()
                .put(
                        "topClickedMapBlank",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onClickedMapBlank")))
                .put(
                        "topRegionChange",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onRegionChange")))
                .build();
    }

    /*
        //设置地图中心坐标
     */
    @ReactProp(name = "center")
    public void setCenterPoint(MCMapView view, @Nullable ReadableMap map) {
        // A null map, as when the prop is removed, leaves the current center unchanged; otherwise
        // both keys are read as numbers.
        if (map != null) {
            double lat = map.getDouble("latitude");
            double lng = map.getDouble("longitude");
            LatLng latLng = new LatLng(lat, lng);
            view.getMapManager().setUserMapCenter(latLng);
        }

    }

    /**
     * Each gesture flag goes straight to the map's UiSettings; when JS omits the prop, React
     * Native passes the default true.
     */
    @ReactProp(defaultBoolean = true, name = "zoomEnabled")
    public void setZoomEnabled(MCMapView view, @Nullable Boolean zoomEnabled) {
        view.getBaiduMap().getUiSettings().setZoomGesturesEnabled(zoomEnabled);
    }

    @ReactProp(defaultBoolean = true, name = "zoomEnabledWithTap")
    public void setZoomEnabledWithTap(MCMapView view, @Nullable Boolean tapEnabled) {
    }

    @ReactProp(defaultBoolean = true, name = "trafficEnabled")
    public void setTrafficEnabled(MCMapView view, @Nullable Boolean trafficEnabled) {
        view.getBaiduMap().setTrafficEnabled(trafficEnabled);
    }

    @ReactProp(defaultBoolean = true, name = "rotateEnabled")
    public void setRotateEnabled(MCMapView view, @Nullable Boolean rotateEnabled) {
        view.getBaiduMap().getUiSettings().setRotateGesturesEnabled(rotateEnabled);
    }

    @ReactProp(defaultBoolean = true, name = "scrollEnabled")
    public void setScrollEnabled(MCMapView view, @Nullable Boolean scrollEnable) {
        view.getBaiduMap().getUiSettings().setScrollGesturesEnabled(scrollEnable);
    }

    @ReactProp(defaultBoolean = true, name = "showsUserLocation")
    public void setShowsUserLocation(MCMapView view, @Nullable Boolean show) {
        view.setShowsUserLocation(show);
    }

    /**
     * -1 is the default when the prop is absent and means the zoom is left alone. Any other value,
     * say 15, builds a map status holding just that zoom and applies it at once.
     */
    @ReactProp(name = "zoomLevel", defaultInt = -1)
    public void setZoomLevel(MCMapView view, @Nullable int zoomLevel) {

        if (zoomLevel != -1) {
            BaiduMap baiduMap = view.getBaiduMap();
            // The zoom is applied only once the Baidu map object exists.
            if (baiduMap != null) {
                MapStatus mapstatus = new MapStatus.Builder()
                        .zoom(zoomLevel)
                        .build();
                MapStatusUpdate update = MapStatusUpdateFactory
                        .newMapStatus(mapstatus);
                baiduMap.setMapStatus(update);
            }

        }

    }

    @ReactPropGroup(names = {"maxZoomLevel", "minZoomLevel"})
    public void setMaxAndMinZoomLevel(MCMapView view, int index, int value) {
        // React Native 对分组属性逐个调用 (view, index, value)：另一个界限取地图当前的值
        int max = index == 0 ? value : (int) view.getBaiduMap().getMaxZoomLevel();
        int min = index == 1 ? value : (int) view.getBaiduMap().getMinZoomLevel();
        // Example: maxZoomLevel 18 arrives as index 0, so max = 18 and min = the map's current
        // minimum, say 4, giving setMaxAndMinZoomLevel(18, 4). If either bound is -1, nothing is
        // applied.
        if (max != -1 && min != -1) {
            view.getMapManager().setMaxAndMinZoomLevel(max, min);

        }

    }

    @ReactProp(defaultBoolean = true, name = "overlookEnabled")
    public void setOverlookEnabled(MCMapView view, @Nullable Boolean overlookEnabled) {
        view.getBaiduMap().getUiSettings().setOverlookingGesturesEnabled(overlookEnabled);
    }

    @ReactProp(defaultBoolean = true, name = "showMapScaleBar")
    public void setShowMapScaleBar(MCMapView view, @Nullable Boolean show) {
        view.getMapView().showScaleControl(show);
    }

    @ReactProp(name = "region")
    public void setRegion(MCMapView mapView, ReadableMap region) {
        mapView.setRegion(region);
    }


    @ReactProp(name = "initialRegion")
    public void setInitialRegion(MCMapView mapView, ReadableMap region) {
        mapView.setInitialRegion(region);
    }

    @ReactProp(name = "pageKey")
    public void setKey(MCMapView mapView, String pageKey) {
        // A null or empty pageKey is ignored, so the view keeps any tag it already had.
        if (!TextUtils.isEmpty(pageKey)) {
            // This tag is what addCacheMarker and both getMc lookups compare against bean keys.
            mapView.setTag(pageKey);
            mapView.setPageKey(pageKey);
        }
    }


    /**
     * Runs after every prop batch, not only at creation, so queued overlays get attached whenever
     * this map is updated.
     */
    @Override
    protected void onAfterUpdateTransaction(@Nonnull MCMapView view) {
        super.onAfterUpdateTransaction(view);
       addCacheMarker(view);
    }

    /**
     * Drains the marker and polyline queues for this map's key, and hands each matching view this
     * map's handles before it builds its overlay from the bean.
     */
    public void addCacheMarker(MCMapView mapView){
        String key = (String) mapView.getTag();
        Log.e("ht",  "创建map-" + key);
        // The contains check keeps the map from being listed twice, since this runs on every
        // transaction.
        if (!Constant.baiduList.contains(mapView)) {
            Constant.baiduList.add(mapView);
        }
        // MarkRNManager appends to markerBeanList and markViewList together, so index i in one
        // matches index i in the other. Attached entries leave the queues; other maps' entries stay.
        for (int index = 0; index < Constant.markerBeanList.size(); index++) {
            MarkBean bean = Constant.markerBeanList.get(index);
            if (key.equals(bean.getKey())) {
                Constant.markerBeanList.remove(index);
                // The post-decrement makes the loop re-read the slot that the next entry shifted
                // into. Example: with [A key "x", B key "y"] and map key "x", A is removed at
                // index 0, index becomes -1 then 0, and B is checked next.
                MarkView markView = Constant.markViewList.remove(index--);
                // The view receives the BaiduMap and MapView before the bean's properties are
                // applied to create the marker.
                markView.addToMap(mapView.getBaiduMap());
                markView.addMapView(mapView.getMapView());
                markView.setPropertyForCreateMarker(bean);
            }
        }
        for (int index = 0; index < Constant.polyLineBeanList.size(); index++) {
            PolyLineBean bean = Constant.polyLineBeanList.get(index);
            if (key.equals(bean.getKey())) {
                // PolylineRNManager queues each line's bean and view together, as for markers.
                Constant.polyLineBeanList.remove(index);
                // Same removal pattern as for markers: removing both entries at one index keeps
                // the two polyline lists aligned.
                PolylineView  polylineView = Constant.polyLineViewList.remove(index--);
                polylineView.addToMap(mapView.getBaiduMap());
                polylineView.addMapView(mapView.getMapView());
                // Draws the line from the bean's points, width and color on the map it was just
                // given.
                polylineView.pointLine(bean);
            }
        }
    }

}
