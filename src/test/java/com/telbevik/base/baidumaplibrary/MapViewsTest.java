package com.telbevik.base.baidumaplibrary;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.JavaScript;
import com.facebook.react.bridge.ReadableMap;
import com.telbevik.base.baidumaplibrary.view.MCMapView;
import com.zalrelin.crm.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MapViewsTest {
    private ReactInstanceManager manager;
    private Activity host;

    @Before
    public void setUp() {
        manager = AppTestSupport.react();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        manager.onHostResume(host);
        JavaScript.clear();
    }

    static Map<String, Object> props(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    static Map<String, Object> point(double lat, double lng) {
        return props("latitude", lat, "longitude", lng);
    }

    /** JS renders the map (after its marker, as React creates children first) and shows it. */
    private MCMapView showMap(Object... mapProps) {
        MCMapView map = JavaScript.createView(manager, "MapView", props(mapProps));
        FrameLayout root = new FrameLayout(host);
        root.addView(map, new FrameLayout.LayoutParams(720, 960));
        host.setContentView(root);
        map.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
        map.layout(0, 0, 720, 960);
        return map;
    }

    /** A finger goes down at from, moves to to and lifts: a tap when both are the same. */
    static void touch(View view, Point from, Point to) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from.x, from.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 25, MotionEvent.ACTION_MOVE, to.x, to.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, to.x, to.y, 0));
    }

    /** Just above the point: on the icon of a marker anchored there at its bottom centre. */
    static Point above(MCMapView map, double lat, double lng) {
        Point point = map.getBaiduMap().getProjection().toScreenLocation(new LatLng(lat, lng));
        return new Point(point.x, point.y - 5);
    }

    @Test
    public void mapWithMarkerAndPolylineTellsJsOfPressAndBlankClick() {
        View pin = JavaScript.createView(manager, "BaiduMapMarker", props("pageKey", "visit",
                "coordinate", point(39.915, 116.404), "image", "start_position", "centerOffset", props("y", 1)));
        MCMapView map = showMap("pageKey", "visit", "center", point(39.915, 116.404), "zoomLevel", 15,
                "maxZoomLevel", 18, "minZoomLevel", 6, "trafficEnabled", true, "showMapScaleBar", true, "zoomEnabled", false);
        JavaScript.createView(manager, "BaiduMapMarker", props("pageKey", "visit",
                "coordinate", point(39.918, 116.410), "color", "#E94B3C"));
        JavaScript.createView(manager, "BaiduMapPolyline", props("pageKey", "visit", "width", 8, "color", "#3072F6",
                "points", Arrays.asList(point(39.915, 116.404), point(39.918, 116.410), point(39.912, 116.412))));

        BaiduMap baiduMap = map.getBaiduMap();

        // 点标记：JS 收到 onPress；点空白：JS 收到 onClickedMapBlank 和那里的经纬度
        Point onPin = above(map, 39.915, 116.404);
        touch(map.getMapView(), onPin, onPin);
        Point blank = new Point(100, 100);
        touch(map.getMapView(), blank, blank);
        List<Object> presses = JavaScript.sent("receiveEvent", "topPress");
        assertEquals(1, presses.size());
        assertEquals(pin.getId(), ((ReadableMap) presses.get(0)).getInt("target"));
        ReadableMap click = (ReadableMap) JavaScript.sent("receiveEvent", "topClickedMapBlank").get(0);
        LatLng there = baiduMap.getProjection().fromScreenLocation(blank);
        assertEquals(there.latitude, click.getDouble("lat"), 1e-9);
        assertEquals(there.longitude, click.getDouble("lon"), 1e-9);
    }

    @Test
    public void zoomLimitsApplyOneByOneAndInitialRegionOnlyFirst() {
        MCMapView map = showMap("pageKey", "limits", "minZoomLevel", 8);
        manager.getViewManager("MapView").updateProperties(map, props("maxZoomLevel", 16, "zoomLevel", 19));
        assertEquals(16f, map.getBaiduMap().getMapStatus().zoom, 0);

        Map<String, Object> region = props("center", point(31.23, 121.47), "span", props("latitudeDelta", 0.1, "longitudeDelta", 0.1));
        manager.getViewManager("MapView").updateProperties(map, props("initialRegion", region));
        assertEquals(31.23, map.getBaiduMap().getMapStatus().target.latitude, 1e-6);
        region.put("center", point(22.54, 114.06));
        manager.getViewManager("MapView").updateProperties(map, props("initialRegion", region));
        assertEquals(31.23, map.getBaiduMap().getMapStatus().target.latitude, 1e-6);
    }

    @Test
    public void draggingTheMapTellsJsTheRegionChanged() {
        MCMapView map = showMap("pageKey", "drag");
        JavaScript.clear();
        touch(map.getMapView(), new Point(360, 480), new Point(360, 680));
        assertEquals(1, JavaScript.sent("receiveEvent", "topRegionChange").size());
        assertEquals(0, JavaScript.sent("receiveEvent", "topClickedMapBlank").size());
    }

    @Test
    public void unknownIconNameFallsBackToDefaultPoint() {
        MCMapView map = showMap("pageKey", "icons");
        View pin = JavaScript.createView(manager, "BaiduMapMarker", props("pageKey", "icons",
                "coordinate", point(30.0, 120.0), "image", "marker_red_12"));
        Point onPin = above(map, 30.0, 120.0);
        touch(map.getMapView(), onPin, onPin);
        assertEquals(pin.getId(), ((ReadableMap) JavaScript.sent("receiveEvent", "topPress").get(0)).getInt("target"));
    }
}
