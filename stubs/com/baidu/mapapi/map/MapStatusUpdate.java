// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of map status, worked out against
// the map it is applied to.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
    interface Change {
        MapStatus apply(BaiduMap map);
    }

    final Change change;

    MapStatusUpdate(Change change) {
        this.change = change;
    }
}
