// Stand-in for the Baidu map SDK's MapView: a plain view that draws no map (no tiles or network
// here). It turns taps into marker and map clicks and drags into map moves.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends View {
    /** The application the SDK works in, for images made from resources. */
    static Context sAppContext;

    private final BaiduMap map;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (sAppContext == null) {
            sAppContext = context.getApplicationContext();
        }
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** No scale bar: the stand-in draws no map. */
    public void showScaleControl(boolean show) {
    }

    /** No map style: the stand-in draws no map. */
    public static void setMapCustomEnable(boolean enable) {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (!dragging && map.getUiSettings().isScrollGesturesEnabled()
                        && Math.hypot(event.getX() - downX, event.getY() - downY) > slop) {
                    dragging = true;
                    BaiduMap.OnMapStatusChangeListener listener = map.getStatusChangeListener();
                    if (listener != null) {
                        listener.onMapStatusChangeStart(map.getMapStatus());
                        listener.onMapStatusChangeStart(map.getMapStatus(), BaiduMap.OnMapStatusChangeListener.REASON_GESTURE);
                    }
                }
                if (dragging) {
                    pan(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    BaiduMap.OnMapStatusChangeListener listener = map.getStatusChangeListener();
                    if (listener != null) {
                        listener.onMapStatusChangeFinish(map.getMapStatus());
                    }
                } else {
                    tap((int) event.getX(), (int) event.getY());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** The map follows the finger: the point under it stays under it. */
    private void pan(float dx, float dy) {
        Projection projection = map.getProjection();
        LatLng target = projection.fromScreenLocation(new Point(Math.round(getWidth() / 2f - dx), Math.round(getHeight() / 2f - dy)));
        map.move(new MapStatus(target, map.getMapStatus().zoom));
        BaiduMap.OnMapStatusChangeListener listener = map.getStatusChangeListener();
        if (listener != null) {
            listener.onMapStatusChange(map.getMapStatus());
        }
    }

    /** The last added marker under the finger goes to the marker listeners, else the map hears a click there. */
    private void tap(int x, int y) {
        Projection projection = map.getProjection();
        List<Overlay> overlays = map.overlays;
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay overlay = overlays.get(i);
            if (overlay instanceof Marker) {
                Rect bounds = ((Marker) overlay).bounds(projection);
                List<BaiduMap.OnMarkerClickListener> listeners = map.getMarkerClickListeners();
                if (bounds.contains(x, y) && !listeners.isEmpty()) {
                    for (BaiduMap.OnMarkerClickListener listener : listeners) {
                        listener.onMarkerClick((Marker) overlay);
                    }
                    return;
                }
            }
        }
        BaiduMap.OnMapClickListener listener = map.getMapClickListener();
        if (listener != null) {
            listener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
        }
    }
}
