/*
 * Robolectric tests of the map views exposed to React: MapView, BaiduMapMarker and
 * BaiduMapPolyline. The views are created through JavaScript.createView from prop maps, and a map
 * is laid out at 720 by 960 pixels in a host activity. Tests drive them with synthetic touches and
 * prop updates, then check the map status, the overlay list and the events recorded by
 * JavaScript.sent. Markers and polylines find their map through a shared pageKey rather than by
 * view nesting, so they may be created before or after it. Covered cases are press and blank-click
 * events, zoom limits, the one-time initialRegion, icons from names, files and the web, and
 * keeping each overlay's props apart.
 */
package com.telbevik.base.baidumaplibrary;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.JavaScript;
import com.facebook.react.bridge.ReadableMap;
import com.telbevik.base.baidumaplibrary.view.MCMapView;
import com.sun.net.httpserver.HttpServer;
import com.zalrelin.crm.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class MapViewsTest {
    private ReactInstanceManager manager;
    private Activity host;

    @Before
    public void setUp() {
        manager = AppTestSupport.react();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        manager.onHostResume(host);
        // Clears recorded JS traffic so each test sees only its own events.
        JavaScript.clear();
    }

    /**
     * Builds an insertion-ordered map from alternating keys and values, so props apply in the
     * order written; an odd number of arguments throws on the last key.
     */
    static Map<String, Object> props(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    /**
     * A coordinate in the shape the views take, with latitude and longitude keys.
     */
    static Map<String, Object> point(double lat, double lng) {
        return props("latitude", lat, "longitude", lng);
    }

    /** JS renders the map (after its marker, as React creates children first) and shows it. */
    private MCMapView showMap(Object... mapProps) {
        // All initial props go to the MapView manager at creation.
        MCMapView map = JavaScript.createView(manager, "MapView", props(mapProps));
        FrameLayout root = new FrameLayout(host);
        // A fixed 720 by 960 size keeps the projection between coordinates and pixels the same in
        // every test.
        root.addView(map, new FrameLayout.LayoutParams(720, 960));
        host.setContentView(root);
        // Measured and laid out explicitly so the map has its size before tests project
        // coordinates or send touches.
        map.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
        map.layout(0, 0, 720, 960);
        return map;
    }

    /** A finger goes down at from, moves to to and lifts: a tap when both are the same. */
    static void touch(View view, Point from, Point to) {
        // All three events share the gesture's down time and are 25 ms apart.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from.x, from.y, 0));
        // The move is sent for a tap too; it then has zero distance.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 25, MotionEvent.ACTION_MOVE, to.x, to.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, to.x, to.y, 0));
    }

    /** Just above the point: on the icon of a marker anchored there at its bottom centre. */
    static Point above(MCMapView map, double lat, double lng) {
        // Projects the coordinate to pixels on the laid-out map.
        Point point = map.getBaiduMap().getProjection().toScreenLocation(new LatLng(lat, lng));
        // Example: an anchor projected to (360, 480) gives (360, 475), which is on the icon rather
        // than at its bottom edge.
        return new Point(point.x, point.y - 5);
    }

    @Test
    public void mapWithMarkerAndPolylineTellsJsOfPressAndBlankClick() {
        // Created before its map; the pageKey "visit" ties it to the map created next.
        View pin = JavaScript.createView(manager, "BaiduMapMarker", props("pageKey", "visit",
                "coordinate", point(39.915, 116.404), "image", "start_position", "centerOffset", props("y", 1)));
        // Props cover the zoom limits, traffic, the scale bar and zoom gestures; only events are
        // asserted here.
        MCMapView map = showMap("pageKey", "visit", "center", point(39.915, 116.404), "zoomLevel", 15,
                "maxZoomLevel", 18, "minZoomLevel", 6, "trafficEnabled", true, "showMapScaleBar", true, "zoomEnabled", false);
        // This marker and the polyline are added after the map exists, covering the other creation
        // order.
        JavaScript.createView(manager, "BaiduMapMarker", props("pageKey", "visit",
                "coordinate", point(39.918, 116.410), "color", "#E94B3C"));
        JavaScript.createView(manager, "BaiduMapPolyline", props("pageKey", "visit", "width", 8, "color", "#3072F6",
                "points", Arrays.asList(point(39.915, 116.404), point(39.918, 116.410), point(39.912, 116.412))));

        BaiduMap baiduMap = map.getBaiduMap();

        // 点标记：JS 收到 onPress；点空白：JS 收到 onClickedMapBlank 和那里的经纬度
        Point onPin = above(map, 39.915, 116.404);
        // A tap on the first pin should reach JS as a press targeted at that pin's view id.
        touch(map.getMapView(), onPin, onPin);
        // A point near the corner, taken to be clear of every overlay.
        Point blank = new Point(100, 100);
        touch(map.getMapView(), blank, blank);
        List<Object> presses = JavaScript.sent("receiveEvent", "topPress");
        // Exactly one press: the blank tap must not add another.
        assertEquals(1, presses.size());
        assertEquals(pin.getId(), ((ReadableMap) presses.get(0)).getInt("target"));
        ReadableMap click = (ReadableMap) JavaScript.sent("receiveEvent", "topClickedMapBlank").get(0);
        // The expected position is computed with the same projection, so the reported values are
        // compared to 1e-9.
        LatLng there = baiduMap.getProjection().fromScreenLocation(blank);
        assertEquals(there.latitude, click.getDouble("lat"), 1e-9);
        assertEquals(there.longitude, click.getDouble("lon"), 1e-9);
    }

    @Test
    public void zoomLimitsApplyOneByOneAndInitialRegionOnlyFirst() {
        // The minimum zoom of 8 is given at creation; the maximum of 16 and the zoom of 19 come
        // later in one update.
        MCMapView map = showMap("pageKey", "limits", "minZoomLevel", 8);
        manager.getViewManager("MapView").updateProperties(map, props("maxZoomLevel", 16, "zoomLevel", 19));
        // The update lists maxZoomLevel before zoomLevel, so 19 is clamped to 16: each prop takes
        // effect before the next is applied.
        assertEquals(16f, map.getBaiduMap().getMapStatus().zoom, 0);

        Map<String, Object> region = props("center", point(31.23, 121.47), "span", props("latitudeDelta", 0.1, "longitudeDelta", 0.1));
        // The first initialRegion centres the map at latitude 31.23.
        manager.getViewManager("MapView").updateProperties(map, props("initialRegion", region));
        assertEquals(31.23, map.getBaiduMap().getMapStatus().target.latitude, 1e-6);
        // The same map is changed and sent again, and the centre must stay at 31.23 because only
        // the first initialRegion counts.
        region.put("center", point(22.54, 114.06));
        manager.getViewManager("MapView").updateProperties(map, props("initialRegion", region));
        assertEquals(31.23, map.getBaiduMap().getMapStatus().target.latitude, 1e-6);
    }

    @Test
    public void draggingTheMapTellsJsTheRegionChanged() {
        MCMapView map = showMap("pageKey", "drag");
        // Clears the events from creation so that only the drag's events count.
        JavaScript.clear();
        // A 200 px downward drag starting at the centre.
        touch(map.getMapView(), new Point(360, 480), new Point(360, 680));
        // One region-change event, and the drag must not also count as a blank click.
        assertEquals(1, JavaScript.sent("receiveEvent", "topRegionChange").size());
        assertEquals(0, JavaScript.sent("receiveEvent", "topClickedMapBlank").size());
    }

    @Test
    public void unknownIconNameFallsBackToDefaultPoint() {
        MCMapView map = showMap("pageKey", "icons");
        // An icon name that matches no image must still give a default icon that can be pressed.
        View pin = JavaScript.createView(manager, "BaiduMapMarker", props("pageKey", "icons",
                "coordinate", point(30.0, 120.0), "image", "marker_red_12"));
        Point onPin = above(map, 30.0, 120.0);
        touch(map.getMapView(), onPin, onPin);
        assertEquals(pin.getId(), ((ReadableMap) JavaScript.sent("receiveEvent", "topPress").get(0)).getInt("target"));
    }

    /** What the map has on it of that kind, in the order added. */
    @SuppressWarnings("unchecked")
    static <T> List<T> overlays(MCMapView map, Class<T> kind) throws Exception {
        // Reflection reads BaiduMap's private "overlays" list.
        Field field = BaiduMap.class.getDeclaredField("overlays");
        field.setAccessible(true);
        List<T> found = new ArrayList<>();
        for (Object overlay : (List<Object>) field.get(map.getBaiduMap())) {
            // Filtered by class, keeping the order in which overlays were added.
            if (kind.isInstance(overlay)) found.add((T) overlay);
        }
        return found;
    }

    static byte[] png(int color) {
        // A 40 by 40 bitmap filled with one colour and encoded as lossless PNG, used as marker
        // artwork.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void eachMarkerKeepsItsOwnPropsAndFollowsLaterChanges() {
        MCMapView map = showMap("pageKey", "two");
        // Two markers on the same page; only the first is moved.
        View first = JavaScript.createView(manager, "BaiduMapMarker", props("pageKey", "two", "coordinate", point(30.0, 120.0)));
        JavaScript.createView(manager, "BaiduMapMarker", props("pageKey", "two", "coordinate", point(30.02, 120.02)));
        // Updating the first marker's coordinate must move that marker alone.
        manager.getViewManager("BaiduMapMarker").updateProperties(first, props("coordinate", point(29.98, 119.98)));
        Point moved = above(map, 29.98, 119.98);
        // A tap at the new position must press the first marker, once.
        touch(map.getMapView(), moved, moved);
        List<Object> presses = JavaScript.sent("receiveEvent", "topPress");
        assertEquals(1, presses.size());
        assertEquals(first.getId(), ((ReadableMap) presses.get(0)).getInt("target"));
    }

    /**
     * NATIVE graphics mode makes bitmaps hold real pixels, so getPixel reads the drawn colour.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void localFileImageIsDrawnAsTheMarkerIcon() throws Exception {
        File file = new File(host.getCacheDir(), "pin.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png(Color.GREEN));
        }
        MCMapView map = showMap("pageKey", "file");
        JavaScript.createView(manager, "BaiduMapMarker", props("pageKey", "file",
                "coordinate", point(30.0, 120.0), "image", Uri.fromFile(file).toString()));
        Bitmap icon = overlays(map, Marker.class).get(0).getIcon().getBitmap();
        // The point (50, 90) lies outside a 40 by 40 bitmap, so the icon is expected to be drawn
        // larger than the file and still be green there.
        assertEquals(Color.GREEN, icon.getPixel(50, 90));
    }

    @Test
    public void webImageReachesOnlyItsOwnMarker() throws Exception {
        // The latch holds back the HTTP response until both markers have their first icons, so the
        // test can see the icon being replaced.
        CountDownLatch later = new CountDownLatch(1);
        // Port 0 lets the system choose a free loopback port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pin.png", exchange -> {
            try {
                // Blocks the server thread until the test counts down.
                later.await();
                byte[] body = png(Color.GREEN);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } catch (InterruptedException ignored) {
            }
            // The exchange is closed even when interrupted, so the client does not wait forever.
            exchange.close();
        });
        server.start();
        try {
            MCMapView map = showMap("pageKey", "web");
            JavaScript.createView(manager, "BaiduMapMarker", props("pageKey", "web", "coordinate", point(30.0, 120.0),
                    "image", "http://127.0.0.1:" + server.getAddress().getPort() + "/pin.png"));
            // The second marker has no image and is created while the web image is still pending.
            View other = JavaScript.createView(manager, "BaiduMapMarker", props("pageKey", "web", "coordinate", point(30.02, 120.02)));
            List<Marker> markers = overlays(map, Marker.class);
            // The icons as they were before the download, kept for comparison.
            Bitmap webIcon = markers.get(0).getIcon().getBitmap(), otherIcon = markers.get(1).getIcon().getBitmap();
            later.countDown();
            // Runs the looper until the first marker's icon object is replaced by the downloaded
            // one.
            AppTestSupport.idleUntil(() -> markers.get(0).getIcon().getBitmap() != webIcon);
            // A later update to the other marker must not pick up the web image.
            manager.getViewManager("BaiduMapMarker").updateProperties(other, props("coordinate", point(30.03, 120.03)));
            // The width matches the 40 px PNG that was served.
            assertEquals(40, markers.get(0).getIcon().getBitmap().getWidth());
            // The other marker still has the very same icon object it had before.
            assertEquals(otherIcon, markers.get(1).getIcon().getBitmap());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void markerQueuedForItsMapOutlivesAnotherMapsUpdate() {
        // The marker for page "later" exists before any map, and its map comes only after a map
        // for another page.
        View pin = JavaScript.createView(manager, "BaiduMapMarker", props("pageKey", "later", "coordinate", point(30.0, 120.0)));
        // The map for "sooner" must not take or drop the marker waiting for "later".
        showMap("pageKey", "sooner");
        MCMapView map = showMap("pageKey", "later");
        Point onPin = above(map, 30.0, 120.0);
        touch(map.getMapView(), onPin, onPin);
        assertEquals(pin.getId(), ((ReadableMap) JavaScript.sent("receiveEvent", "topPress").get(0)).getInt("target"));
    }

    @Test
    public void eachPolylineIsDrawnOnceWithItsOwnPoints() throws Exception {
        // The first polyline is created, and its width updated, before its map exists.
        View first = JavaScript.createView(manager, "BaiduMapPolyline", props("pageKey", "lines", "color", "#3072F6",
                "points", Arrays.asList(point(30.0, 120.0), point(30.1, 120.1))));
        manager.getViewManager("BaiduMapPolyline").updateProperties(first, props("width", 6));
        MCMapView map = showMap("pageKey", "lines");
        JavaScript.createView(manager, "BaiduMapPolyline", props("pageKey", "lines", "color", "#E94B3C",
                "points", Arrays.asList(point(31.0, 121.0), point(31.1, 121.1))));
        // A colour change after the map exists must not draw a second copy of the first line.
        manager.getViewManager("BaiduMapPolyline").updateProperties(first, props("color", "#000000"));
        List<Double> starts = new ArrayList<>();
        for (Polyline line : overlays(map, Polyline.class)) starts.add(line.getPoints().get(0).latitude);
        // Exactly two lines, and the asserted order puts the first line last, after its colour
        // update.
        assertEquals(Arrays.asList(31.0, 30.0), starts);
    }

    @Test
    public void initialRegionGivenBeforeLayoutFitsTheLaidOutMap() {
        // A span of 0.1 degrees around 31.23, 121.47, given at creation before the map is laid
        // out.
        Map<String, Object> region = props("center", point(31.23, 121.47), "span", props("latitudeDelta", 0.1, "longitudeDelta", 0.1));
        MCMapView map = showMap("pageKey", "early", "initialRegion", region);
        // The zoom that the early region produced once the map was laid out.
        float zoom = map.getBaiduMap().getMapStatus().zoom;
        // Sending the same span as region after layout must give the same zoom within 1e-4,
        // showing the early fit used the laid-out size.
        manager.getViewManager("MapView").updateProperties(map, props("region", region));
        assertEquals(map.getBaiduMap().getMapStatus().zoom, zoom, 1e-4);
    }
}
