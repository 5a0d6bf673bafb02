/*
 * Contract for points that can be clustered. ClusterManager reads only getPosition, to group the
 * points and to average their positions.
 */
package com.telbevik.base.baidumaplibrary.clusterutil.clustering;

import com.baidu.mapapi.model.LatLng;

/**
 * 可参与点聚合的一个点
 */
public interface ClusterItem {
    LatLng getPosition();
}
