/*
 * Adapts a PointBean to ClusterItem so ClusterManager can group it by position.
 */
package com.telbevik.base.baidumaplibrary.clusterutil;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;
import com.telbevik.base.baidumaplibrary.bean.PointBean;
import com.telbevik.base.baidumaplibrary.clusterutil.clustering.ClusterItem;

/**
 * 由 PointBean 生成的聚合点
 */
public class TelbeVikClusterItem implements ClusterItem {
    private final PointBean bean;

    /** icon: 调用处总是传 null，单个点都用默认图标 */
    public TelbeVikClusterItem(PointBean bean, BitmapDescriptor icon) {
        this.bean = bean;
    }

    @Override
    public LatLng getPosition() {
        // Builds a new LatLng from the bean on each call, so the bean must not be null.
        return new LatLng(bean.getLatitude(), bean.getLongitude());
    }
}
