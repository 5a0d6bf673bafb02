// Stand-in for the Baidu map SDK's BaiduMap: the state of one map (status, zoom limits, overlays,
// UI settings) and its listeners, called as the SDK calls them. Its MapView draws no map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        int REASON_GESTURE = 1;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final MapView mapView;
    // 天安门: where the SDK's map opens before anything moves it
    private MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12f);
    private float maxZoom = 21f, minZoom = 4f;
    private final UiSettings uiSettings = new UiSettings();
    final List<Overlay> overlays = new ArrayList<>();
    private OnMapClickListener mapClickListener;
    private final List<OnMarkerClickListener> markerClickListeners = new ArrayList<>();
    private OnMapStatusChangeListener statusChangeListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    // Map type, traffic and the user's position only change what is drawn, and no map is drawn.
    public void setMapType(int type) {
    }

    public void setTrafficEnabled(boolean enabled) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
    }

    public void setMyLocationData(MyLocationData data) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public float getMaxZoomLevel() {
        return maxZoom;
    }

    public float getMinZoomLevel() {
        return minZoom;
    }

    /** Both within 4..21 and min not above max, else ignored; the current zoom is kept inside. */
    public void setMaxAndMinZoomLevel(float max, float min) {
        if (max > 21 || min < 4 || min > max) {
            return;
        }
        maxZoom = max;
        minZoom = min;
        if (status.zoom > max || status.zoom < min) {
            change(new MapStatus(status.target, status.zoom), OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
        }
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update != null) {
            change(update.change.apply(this), OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
        }
    }

    /** Applied at once: the stand-in has no frames in between. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public Projection getProjection() {
        return new Projection(status, mapView.getWidth(), mapView.getHeight());
    }

    /** Moves the map (zoom kept within the limits) and tells the status listener. */
    void change(MapStatus next, int reason) {
        status = new MapStatus(next.target, Math.max(minZoom, Math.min(maxZoom, next.zoom)));
        OnMapStatusChangeListener listener = statusChangeListener;
        if (listener != null) {
            listener.onMapStatusChangeStart(status);
            listener.onMapStatusChangeStart(status, reason);
            listener.onMapStatusChange(status);
            listener.onMapStatusChangeFinish(status);
        }
    }

    void move(MapStatus next) {
        status = next;
    }

    OnMapStatusChangeListener getStatusChangeListener() {
        return statusChangeListener;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    /** The markers on the map whose position lies in the bounds. */
    public List<Marker> getMarkersInBounds(LatLngBounds bounds) {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker && bounds.contains(((Marker) overlay).getPosition())) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    /** Removes every overlay. */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    OnMapClickListener getMapClickListener() {
        return mapClickListener;
    }

    /** Adds a listener: every one set hears each marker tap. */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        if (listener != null && !markerClickListeners.contains(listener)) {
            markerClickListeners.add(listener);
        }
    }

    List<OnMarkerClickListener> getMarkerClickListeners() {
        return new ArrayList<>(markerClickListeners);
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }
}
