/*
 * Map helpers: one draws the icon-font TextView shared through MCMapView into a bitmap at a given
 * sp size and color, and the other moves a BaiduMap's center to a point.
 */
package com.telbevik.base.baidumaplibrary.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.telbevik.base.baidumaplibrary.view.MCMapView;

public class CommonUtil {

    /**
     * 把地图的图标字体 TextView 按字号(sp)、颜色画成 Bitmap；还没有地图时返回 null
     */
    public static Bitmap textviewToBitmap(int size, String color) {
        TextView tv = MCMapView.getTextView();
        if (tv == null) {
            return null;
        }
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
        // callers must pass a valid color string.
        tv.setTextColor(Color.parseColor(color));
        // A size of 0 with UNSPECIFIED lets the view take its natural text size. layout then gives
        // draw a real area, and the bitmap is exactly the measured width and height.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tv.measure(spec, spec);
        tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(tv.getMeasuredWidth(), tv.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        tv.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 把地图中心移到该点，缩放级别不变
     */
    public static void setUserMapCenter(BaiduMap baiduMap, LatLng latLng) {
        if (baiduMap == null || latLng == null) {
            return;
        }
        // Only the target is set on the builder. setMapStatus applies the change at once, without
        // animation.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).build()));
    }
}
