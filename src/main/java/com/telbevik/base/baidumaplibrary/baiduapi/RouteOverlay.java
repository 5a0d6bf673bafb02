/*
 * Draws one planned route on a Baidu map and removes it again. A subclass stores the route through
 * setRouteLine. addToMap then joins the waypoints of all steps into one polyline in the subclass's
 * color and adds start and end markers. removeFromMap deletes every overlay recorded in overlays.
 */
package com.telbevik.base.baidumaplibrary.baiduapi;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
import com.telbevik.base.baidumaplibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 把一条规划好的路线画到地图上：沿各段途经点的折线，起点、终点图标
 */
public abstract class RouteOverlay<T extends RouteStep> {
    private final BaiduMap baiduMap;
    private RouteLine<T> routeLine;
    /**
     * Every overlay that is added is kept here so removeFromMap can take it off the map. Calling
     * addToMap twice draws and records everything twice.
     */
    private final List<Overlay> overlays = new ArrayList<>();

    RouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    /** 路线颜色 */
    abstract int getLineColor();

    void setRouteLine(RouteLine<T> routeLine) {
        this.routeLine = routeLine;
    }

    public void addToMap() {
        if (baiduMap == null || routeLine == null) {
            return;
        }
        List<LatLng> points = new ArrayList<>();
        // Step waypoints are appended in step order so the polyline follows the route; steps with
        // no waypoints are skipped.
        if (routeLine.getAllStep() != null) {
            for (T step : routeLine.getAllStep()) {
                if (step.getWayPoints() != null) {
                    points.addAll(step.getWayPoints());
                }
            }
        }
        // A polyline needs at least two points. A route with fewer still gets its markers but no
        // line.
        if (points.size() >= 2) {
            // zIndex 5 keeps the line below the start and end markers, which use zIndex 10.
            overlays.add(baiduMap.addOverlay(new PolylineOptions().points(points).width(10).color(getLineColor()).zIndex(5)));
        }
        addNode(routeLine.getStarting(), R.drawable.start_position);
        addNode(routeLine.getTerminal(), R.drawable.destination_position);
    }

    private void addNode(RouteNode node, int icon) {
        if (node != null && node.getLocation() != null) {
            overlays.add(baiduMap.addOverlay(new MarkerOptions().position(node.getLocation())
                    .icon(BitmapDescriptorFactory.fromResource(icon)).zIndex(10)));
        }
    }

    public void removeFromMap() {
        for (Overlay overlay : overlays) {
            overlay.remove();
        }
        overlays.clear();
    }
}
