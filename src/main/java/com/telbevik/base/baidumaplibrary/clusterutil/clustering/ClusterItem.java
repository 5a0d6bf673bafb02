package com.telbevik.base.baidumaplibrary.clusterutil.clustering;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

/**
 * 可参与点聚合的一个点
 */
public interface ClusterItem {
    LatLng getPosition();

    /** 单独显示时的图标，null 用默认图标 */
    BitmapDescriptor getBitmapDescriptor();
}
