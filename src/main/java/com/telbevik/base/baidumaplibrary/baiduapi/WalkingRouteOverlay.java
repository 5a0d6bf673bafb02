/*
 * Walking version of RouteOverlay. setData passes a WalkingRouteLine to setRouteLine, and
 * getLineColor supplies the ARGB line color. Nothing is drawn until addToMap is called.
 */
package com.telbevik.base.baidumaplibrary.baiduapi;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.WalkingRouteLine;

/**
 * 步行路线图层
 */
public class WalkingRouteOverlay extends RouteOverlay<WalkingRouteLine.WalkingStep> {

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(WalkingRouteLine line) {
        setRouteLine(line);
    }

    @Override
    int getLineColor() {
        return 0xFF3A8BFF;
    }
}
