/*
 * Declares the same four abstract map operations as ARNView, but on a React Native ReactViewGroup,
 * so marker views can sit in the React view tree.
 */
package com.telbevik.base.baidumaplibrary.view;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.facebook.react.views.view.ReactViewGroup;

public abstract class BaseMarkView extends ReactViewGroup {



    /**
     * Private, so subclasses cannot read it; MarkView keeps its own copy.
     */
    private Context context;
    public BaseMarkView(Context context) {
        super(context);
        this.context = context;

    }




    public abstract void addToMap(BaiduMap map);
    public abstract void addMapView(MapView mapView);
    public abstract void removeFromMap(BaiduMap map);
    public abstract Object getRNView();
}
