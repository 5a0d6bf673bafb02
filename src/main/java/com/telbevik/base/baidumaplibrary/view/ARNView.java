/*
 * Abstract RelativeLayout base for map-related views. Subclasses implement attaching to and
 * detaching from a BaiduMap, receiving a MapView, and returning the object that stands for them
 * through getRNView.
 */
package com.telbevik.base.baidumaplibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

public abstract class ARNView extends RelativeLayout {
    public ARNView(Context context) {
        super(context);
    }

    public ARNView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void addToMap(BaiduMap map);

    public abstract void addMapView(MapView mapView);

    public abstract void removeFromMap(BaiduMap map);

    public abstract Object getRNView();

}
