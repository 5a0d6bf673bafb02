/*
 * Holds string constants used as registration names for native modules and map view classes, plus
 * public static lists of map views, marker and polyline beans and views, and two flags. Each list
 * is a plain ArrayList created once when the class loads, so all callers in the process share the
 * same instances and see each other's additions until something clears them.
 */
package com.telbevik.base.baidumaplibrary.util;

import com.telbevik.base.baidumaplibrary.bean.MarkBean;
import com.telbevik.base.baidumaplibrary.bean.PolyLineBean;
import com.telbevik.base.baidumaplibrary.view.MCMapView;
import com.telbevik.base.baidumaplibrary.view.MarkView;
import com.telbevik.base.baidumaplibrary.view.PolylineView;

import java.util.ArrayList;
import java.util.List;

public class Constant {

    public static final String MapItemBackValue = "company";
    public static final String Module_RNLocationName = "RNLocation";
    public static final String Module_RNMapNaviName = "RNMapNavi";
    public static final String Module_RNPoiManager = "PoiManager";
    public static final String REACT_CLASS = "MapView";
    public static final String REACT_CLASS_POLYLINE = "BaiduMapPolyline";
    public static final String REACT_CLASS_MARK = "BaiduMapMarker";
    /**
     * These fields are public and non-final, so any code can reassign a list, not only add to it,
     * and a holder of an earlier reference may then keep a different list.
     */
    public static List<MCMapView> list = new ArrayList<>();
    public static List<MarkBean> markList = new ArrayList<>();
    public static boolean has_rider_position = false;
    public static List<MarkBean> cacheList = new ArrayList<>();
    public static boolean used = false;
    public static List<MCMapView> baiduList = new ArrayList<>();
    public static List<MarkBean> markerBeanList = new ArrayList<>();
    public static List<PolyLineBean> polyLineBeanList = new ArrayList<>();
    public static List<MarkBean> marker_cache = new ArrayList<>();
    public static List<MarkView> markViewList = new ArrayList<>();
    public static List<PolylineView> polyLineViewList = new ArrayList<>();

}
