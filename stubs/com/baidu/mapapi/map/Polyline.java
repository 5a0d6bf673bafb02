// Stand-in for the Baidu map SDK's Polyline: a line through points (not drawn: the MapView draws no map).
package com.baidu.mapapi.map;

public final class Polyline extends Overlay {
}
