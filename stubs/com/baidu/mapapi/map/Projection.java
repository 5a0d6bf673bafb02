// Stand-in for the Baidu map SDK's Projection: screen pixels <-> latitude/longitude for the
// map's current status (a Mercator plane TILE * 2^zoom pixels wide).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    static final double TILE = 256;
    private final double centerX, centerY, scale;
    private final int width, height;

    Projection(MapStatus status, int width, int height) {
        this.scale = TILE * Math.pow(2, status.zoom);
        this.centerX = worldX(status.target.longitude) * scale;
        this.centerY = worldY(status.target.latitude) * scale;
        this.width = width;
        this.height = height;
    }

    /** Longitude as a fraction of the world's width. */
    static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Latitude as a fraction of the world's height (Mercator). */
    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    public Point toScreenLocation(LatLng latLng) {
        double x = worldX(latLng.longitude) * scale - centerX + width / 2.0;
        double y = worldY(latLng.latitude) * scale - centerY + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = (point.x - width / 2.0 + centerX) / scale;
        double y = (point.y - height / 2.0 + centerY) / scale;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(latitude, x * 360 - 180);
    }
}
