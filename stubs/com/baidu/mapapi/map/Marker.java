// Stand-in for the Baidu map SDK's Marker: an image pinned at a point, its anchor at that point.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    LatLng position;
    BitmapDescriptor icon;
    float anchorX = 0.5f, anchorY = 1f;

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setAnchor(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    /** Flat or upright only changes how the icon is drawn, and no map is drawn. */
    public void setFlat(boolean flat) {
    }

    /** Where the icon lies on screen. */
    Rect bounds(Projection projection) {
        if (position == null || icon == null) {
            return new Rect();
        }
        Bitmap bitmap = icon.getBitmap();
        Point point = projection.toScreenLocation(position);
        int left = Math.round(point.x - anchorX * bitmap.getWidth());
        int top = Math.round(point.y - anchorY * bitmap.getHeight());
        return new Rect(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
    }
}
