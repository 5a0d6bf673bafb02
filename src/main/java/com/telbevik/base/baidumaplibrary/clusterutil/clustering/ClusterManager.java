/*
 * Groups map points by screen position and draws one marker per group. Callers fill items with
 * addItems, or empty it with clearItems, and then call cluster. cluster removes the previous
 * markers, projects each item to screen pixels, puts it in a 100-pixel square cell, and places a
 * marker at each cell's mean position. The cells depend on the projection at the moment of the
 * call, so cluster has to run again after the view changes.
 */
package com.telbevik.base.baidumaplibrary.clusterutil.clustering;

import android.content.Context;
import android.graphics.Point;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.telbevik.base.baidumaplibrary.R;
import com.telbevik.base.baidumaplibrary.clusterutil.ui.IconGenerator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 点聚合：按当前缩放级别把屏幕上相距不到一个格子(100px)的点合成一个，标出个数
 */
public class ClusterManager<T extends ClusterItem> {
    private static final int GRID = 100;
    private final BaiduMap baiduMap;
    private final IconGenerator iconGenerator;
    /**
     * Items stay across cluster calls until clearItems is called, and addItems appends, so adding
     * the same items twice counts them twice.
     */
    private final List<T> items = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();

    public ClusterManager(Context context, BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
        this.iconGenerator = new IconGenerator(context);
    }

    public void clearItems() {
        items.clear();
    }

    public void addItems(Collection<T> items) {
        this.items.addAll(items);
    }

    /**
     * 去掉上次的聚合标记，按屏幕格子重新分组，每组画一个标记：一个点用默认图标，多个点用个数图标，位置取组内平均
     */
    public void cluster() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        Projection projection = baiduMap.getProjection();
        Map<Long, List<T>> groups = new LinkedHashMap<>();
        for (T item : items) {
            Point point = projection.toScreenLocation(item.getPosition());
            // The column fills the high 32 bits and the row the low 32 bits. The mask stops a
            // negative row from sign-extending into the column. floorDiv puts -30 in row -1
            // instead of row 0. For example, (250, -30) gives column 2, row -1, and the key (2 <<
            // 32) ^ 0xFFFFFFFF.
            long cell = ((long) Math.floorDiv(point.x, GRID) << 32) ^ (Math.floorDiv(point.y, GRID) & 0xffffffffL);
            groups.computeIfAbsent(cell, k -> new ArrayList<>()).add(item);
        }
        for (List<T> group : groups.values()) {
            double lat = 0, lng = 0;
            for (T item : group) {
                lat += item.getPosition().latitude;
                lng += item.getPosition().longitude;
            }
            BitmapDescriptor icon;
            if (group.size() == 1) {
                icon = BitmapDescriptorFactory.fromResource(R.drawable.img_point_r_small);
            } else {
                icon = BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(String.valueOf(group.size())));
            }
            MarkerOptions options = new MarkerOptions().position(new LatLng(lat / group.size(), lng / group.size()))
                    .icon(icon).zIndex(9);
            markers.add((Marker) baiduMap.addOverlay(options));
        }
    }
}
