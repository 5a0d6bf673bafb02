/*
 * Cycling version of RouteOverlay. setData passes a BikingRouteLine to setRouteLine, and
 * getLineColor supplies the ARGB line color. Nothing is drawn until addToMap is called.
 */
package com.telbevik.base.baidumaplibrary.baiduapi;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.BikingRouteLine;

/**
 * 骑行路线图层
 */
public class BikingRouteOverlay extends RouteOverlay<BikingRouteLine.BikingStep> {

    public BikingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(BikingRouteLine line) {
        setRouteLine(line);
    }

    @Override
    int getLineColor() {
        return 0xFF2EB872;
    }
}
