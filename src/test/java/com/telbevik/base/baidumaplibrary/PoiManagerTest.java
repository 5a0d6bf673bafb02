/*
 * Robolectric tests that drive the map module's route search, reverse geocoding and clustering the
 * way JS does, through AppTestSupport.js, and check what returns to JS, either as TestPromise
 * results or as events recorded by JavaScript.sent. Each test starts from setUp, which clears the
 * recorded JS traffic and the shared Constant.baiduList. It then creates one MapView under pageKey
 * "route" and lays it out at 720x960 so screen points resolve to coordinates. The PoiManager calls
 * reach that map through the same pageKey string, and an unmatched key is rejected.
 */
package com.telbevik.base.baidumaplibrary;

import static com.telbevik.base.baidumaplibrary.MapViewsTest.above;
import static com.telbevik.base.baidumaplibrary.MapViewsTest.point;
import static com.telbevik.base.baidumaplibrary.MapViewsTest.props;
import static com.telbevik.base.baidumaplibrary.MapViewsTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.facebook.react.bridge.JavaScript;
import com.facebook.react.bridge.ReadableMap;
import com.telbevik.base.baidumaplibrary.bean.PointBean;
import com.telbevik.base.baidumaplibrary.util.Constant;
import com.telbevik.base.baidumaplibrary.view.MCMapView;
import com.zalrelin.crm.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PoiManagerTest {
    private MCMapView map;

    @Before
    public void setUp() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Resuming the React host with this activity gives the bridge a current activity before
        // the map view is created.
        AppTestSupport.react().onHostResume(host);
        JavaScript.clear();
        Constant.baiduList.clear(); // 前面用例的地图（同一 pageKey）不留
        map = JavaScript.createView(AppTestSupport.react(), "MapView", props("pageKey", "route",
                "center", point(39.915, 116.404), "zoomLevel", 15));
        // The exact 720x960 measure and layout give the map real bounds, so touch points such as
        // the centre (360, 480) land on it.
        map.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
        map.layout(0, 0, 720, 960);
    }

    @Test
    public void ridingRouteIsDrawnAndAnsweredToJs() {
        AppTestSupport.TestPromise promise = new AppTestSupport.TestPromise();
        AppTestSupport.js("PoiManager", "routePlanSearch", "route", point(39.915, 116.404), point(39.925, 116.414), "riding", promise);
        // The riding answer is already in the promise without idling, so its routes array can be
        // read at once.
        ReadableMap route = ((ReadableMap) promise.value).getArray("routes").getMap(0);
        // The expected distance is the straight-line distance between the two points, rounded to
        // whole metres, so the route's integer distance is compared against it rather than against
        // a fixed number.
        double meters = DistanceUtil.getDistance(new LatLng(39.915, 116.404), new LatLng(39.925, 116.414));
        assertEquals(Math.round(meters), route.getInt("distance"));
        ReadableMap step = route.getArray("steps").getMap(0);
        // The first step's entrance sits at the start latitude 39.915; the key is spelled entrace
        // as the module sends it.
        assertEquals(39.915, step.getMap("entrace").getMap("location").getDouble("latitude"), 0);

        AppTestSupport.TestPromise walking = new AppTestSupport.TestPromise();
        AppTestSupport.js("PoiManager", "routePlanSearch", "route", point(39.915, 116.404), point(39.905, 116.404), "walking", walking);
        // The walking search leaves its promise unsettled here, so the same promise object can
        // still take the next answer.
        assertFalse(walking.settled);
        // The pageKey nope matches no map, so the call rejects with code -1.
        AppTestSupport.js("PoiManager", "routePlanSearch", "nope", point(0, 0), point(1, 1), "riding", walking);
        assertEquals("-1", walking.code);
    }

    @Test
    public void movingTheMapKeepsOnePaintedRoute() {
        // A walking search is issued first and its promise is ignored; the route checked below is
        // painted straight from a hand-built result.
        AppTestSupport.js("PoiManager", "routePlanSearch", "route", point(39.915, 116.404), point(39.905, 116.404), "walking", new AppTestSupport.TestPromise());
        LatLng from = new LatLng(39.918, 116.410), to = new LatLng(39.912, 116.410);
        WalkingRouteLine line = new WalkingRouteLine();
        line.setStarting(RouteNode.location(from));
        line.setTerminal(RouteNode.location(to));
        // The anonymous result overrides only getRouteLines, handing paintLines the single line
        // from 'from' to 'to'.
        map.getMapManager().paintLines(new WalkingRouteResult() {
            @Override
            public List<WalkingRouteLine> getRouteLines() {
                return List.of(line);
            }
        }, "walking");
        // Dragging down 100 pixels and then back moves the camera away and home again, and the
        // painted route must come through both moves.
        touch(map.getMapView(), new Point(360, 480), new Point(360, 580));
        touch(map.getMapView(), new Point(360, 580), new Point(360, 480));
        LatLngBounds ends = new LatLngBounds.Builder().include(from).include(to).build();
        // The bounds span only the route's two ends, so only the start and terminal markers count;
        // a second copy of the route would give four.
        assertEquals(2, map.getBaiduMap().getMarkersInBounds(ends).size());
    }

    @Test
    public void bothAddressAnswersReachJsEvenWhenNotFound() {
        AppTestSupport.js("PoiManager", "reverseGeoCode", point(39.915, 116.404), point(31.23, 121.47));
        // One call with two points yields two separate onGetReverseGeoCodeResult emits, and index
        // 1 is the answer for the second point.
        List<Object> answers = JavaScript.sent("emit", "onGetReverseGeoCodeResult");
        assertEquals(2, answers.size());
        // The second point's answer still reaches JS, with a null address and cha of 0, rather
        // than being dropped.
        assertNull(((ReadableMap) answers.get(1)).getString("address"));
        assertEquals(0, ((ReadableMap) answers.get(1)).getInt("cha"));
    }

    @Test
    public void nearPointsClusterIntoOneMarkerAndALonePointKeepsItsOwn() {
        // JS 在单独的点和挨着的一对点之一各放了点标记；聚合后点单独的点 JS 收到 onPress，点那一对是聚合标记
        View lone = JavaScript.createView(AppTestSupport.react(), "BaiduMapMarker", props("pageKey", "route",
                "coordinate", point(39.9200, 116.4100)));
        JavaScript.createView(AppTestSupport.react(), "BaiduMapMarker", props("pageKey", "route",
                "coordinate", point(39.9150, 116.4040)));
        // The first two points differ by 0.0002 degrees and are expected to merge into one
        // cluster; the third stands apart at the lone marker's coordinate.
        List<PointBean> points = Arrays.asList(new PointBean(39.9150, 116.4040), new PointBean(39.9152, 116.4042),
                new PointBean(39.9200, 116.4100));
        map.getMapManager().pointCluster(points);

        Point onLone = above(map, 39.9200, 116.4100), onPair = above(map, 39.9150, 116.4040);
        // Touching with the same start and end point taps in place instead of dragging.
        touch(map.getMapView(), onLone, onLone);
        touch(map.getMapView(), onPair, onPair);
        List<Object> presses = JavaScript.sent("receiveEvent", "topPress");
        // Only the lone tap reaches JS as topPress, with the lone view's id as its target; the tap
        // on the pair hits the cluster marker and sends no press.
        assertEquals(1, presses.size());
        assertEquals(lone.getId(), ((ReadableMap) presses.get(0)).getInt("target"));
        // Neither tap is reported as a tap on empty map.
        assertEquals(0, JavaScript.sent("receiveEvent", "topClickedMapBlank").size());
    }
}
