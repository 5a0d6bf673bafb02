// Stand-in for the Baidu map SDK's MapView: a plain view that draws its BaiduMap (a light base
// map with a tile grid, overlays by zIndex, the user's position and a scale bar) and turns taps
// into marker and map clicks and drags into map moves. There are no map tiles or network here.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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
    private static boolean sCustomEnable;

    private final BaiduMap map;
    private boolean scaleControl = true;
    private boolean destroyed;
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
        setWillNotDraw(false);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showScaleControl(boolean show) {
        scaleControl = show;
        invalidate();
    }

    public boolean isShowScaleControl() {
        return scaleControl;
    }

    public static void setMapCustomEnable(boolean enable) {
        sCustomEnable = enable;
    }

    public void onDestroy() {
        destroyed = true;
        map.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(destroyed ? Color.LTGRAY : Color.rgb(245, 243, 240));
        if (destroyed) {
            return;
        }
        Projection projection = map.getProjection();
        Paint grid = new Paint();
        grid.setColor(Color.rgb(226, 222, 214));
        grid.setStrokeWidth(2);
        Point origin = projection.toScreenLocation(new LatLng(0, 0));
        int step = (int) Projection.TILE;
        for (int x = Math.floorMod(origin.x, step); x < getWidth(); x += step) {
            canvas.drawLine(x, 0, x, getHeight(), grid);
        }
        for (int y = Math.floorMod(origin.y, step); y < getHeight(); y += step) {
            canvas.drawLine(0, y, getWidth(), y, grid);
        }
        for (Overlay overlay : map.drawOrder()) {
            overlay.draw(canvas, projection);
        }
        MyLocationData data = map.getLocationData();
        if (map.isMyLocationEnabled() && data != null) {
            Point point = projection.toScreenLocation(new LatLng(data.latitude, data.longitude));
            Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
            dot.setColor(Color.WHITE);
            canvas.drawCircle(point.x, point.y, 14, dot);
            dot.setColor(Color.rgb(50, 120, 250));
            canvas.drawCircle(point.x, point.y, 10, dot);
        }
        if (scaleControl) {
            drawScale(canvas, projection);
        }
    }

    /** A bar of a round length (1, 2 or 5 x 10^n metres) no longer than 150 pixels. */
    private void drawScale(Canvas canvas, Projection projection) {
        double perPixel = projection.metersPerPixel(map.getMapStatus().target.latitude);
        double meters = Math.pow(10, Math.floor(Math.log10(150 * perPixel)));
        for (int factor : new int[]{5, 2}) {
            if (meters * factor / perPixel <= 150) {
                meters *= factor;
                break;
            }
        }
        float length = (float) (meters / perPixel);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(4);
        paint.setTextSize(26);
        float y = getHeight() - 30;
        canvas.drawLine(20, y, 20 + length, y, paint);
        canvas.drawLine(20, y - 10, 20, y, paint);
        canvas.drawLine(20 + length, y - 10, 20 + length, y, paint);
        String text = meters >= 1000 ? (int) (meters / 1000) + "公里" : (int) meters + "米";
        canvas.drawText(text, 20, y - 14, paint);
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

    /** The top-most marker under the finger goes to the marker listeners, else the map hears a click there. */
    private void tap(int x, int y) {
        Projection projection = map.getProjection();
        List<Overlay> overlays = map.drawOrder();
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
