// Stand-in for the Baidu map SDK's MapStatusUpdateFactory: builds map status changes.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * This stub offers only newMapStatus and newLatLngBounds, while the SDK's factory also has updates
 * such as newLatLng and zoomTo.
 */
public class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(final MapStatus status) {
        return new MapStatusUpdate(map -> {
            MapStatus current = map.getMapStatus();
            return new MapStatus(status.target != null ? status.target : current.target,
                    Float.isNaN(status.zoom) ? current.zoom : status.zoom);
        });
    }

    /** Centres the bounds and takes the largest zoom at which they fit width x height pixels. */
    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height) {
        return new MapStatusUpdate(map -> {
            LatLng center = bounds.getCenter();
            float zoom = map.getMapStatus().zoom;
            if (width > 0 && height > 0) {
                double dx = Math.abs(Projection.worldX(bounds.northeast.longitude) - Projection.worldX(bounds.southwest.longitude));
                double dy = Math.abs(Projection.worldY(bounds.northeast.latitude) - Projection.worldY(bounds.southwest.latitude));
                double scale = Math.max(dx / width, dy / height);
                if (scale > 0) {
                    zoom = (float) (-Math.log(scale * Projection.TILE) / Math.log(2));
                }
            }
            return new MapStatus(center, zoom);
        });
    }
}
