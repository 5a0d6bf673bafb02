/*
 * Draws one polyline on a Baidu map from a PolyLineBean. The map arrives through addToMap, and
 * pointLine converts the bean's points to LatLng values. The single overlay kept in olay is
 * replaced on each redraw. The view returned by getRNView is an inflated layout and plays no part
 * in drawing.
 */
package com.telbevik.base.baidumaplibrary.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.telbevik.base.baidumaplibrary.R;
import com.telbevik.base.baidumaplibrary.bean.PolyLineBean;

import java.util.ArrayList;
import java.util.List;

public class PolylineView extends ARNView {
    private BaiduMap baiduMap;
    // 这条线自己的属性：PolylineRNManager 的各个 setter 都写到这里
    private final PolyLineBean bean = new PolyLineBean();

    public PolylineView(Context context) {
        super(context);
        init(context);
    }


    View lineRootView;
    private ImageView iv;

    public void init(Context context) {
        lineRootView = LayoutInflater.from(context).inflate(R.layout.polylineview, null);
        iv = lineRootView.findViewById(R.id.imageView);

    }

    @Override
    public void addMapView(MapView mapView) {

    }

    @Override
    public void removeFromMap(BaiduMap baiduMap) {

    }

    @Override
    public void addToMap(BaiduMap baiduMap) {
        // Stored for pointLine, so addToMap must run before the first pointLine call.
        this.baiduMap = baiduMap;
    }

    @Override
    public View getRNView() {
        return lineRootView;
    }

    public PolyLineBean getBean() {
        return bean;
    }

    /**
     * The overlay drawn last, kept so the next pointLine call can remove it before adding the new
     * line.
     */
    private Overlay olay;

    public void pointLine(PolyLineBean bean) {
        List<PolyLineBean.LinePoint> tempList = bean.getList();
        // A null or empty point list returns early and leaves any existing line untouched.
        if (tempList == null || tempList.size() <= 0)
            return;
        List<LatLng> list = new ArrayList<>();
        for (int i = 0; i < tempList.size(); i++) {
            PolyLineBean.LinePoint newPointBean = tempList.get(i);
            LatLng newPoint = new LatLng(newPointBean.getLatitude(), newPointBean.getLongitude());
            list.add(newPoint);
        }
        // replace the previously drawn line
        if (olay != null) {
            olay.remove();
        }
        // The color must be a string Color.parseColor accepts, such as "#FF0000"; zIndex 8 sets
        // this line's stacking among other overlays.
        PolylineOptions polylinOptions = new PolylineOptions().width(bean.getWidth())
                .zIndex(8)
                .color(Color.parseColor(bean.getColor()))
                .points(list);
        olay = baiduMap.addOverlay(polylinOptions);
    }
}
