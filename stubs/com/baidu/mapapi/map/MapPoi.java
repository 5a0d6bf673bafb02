// Stand-in for the Baidu map SDK's MapPoi: a named place tapped on the base map. The stand-in's
// base map has no places, so none is ever tapped.
package com.baidu.mapapi.map;

public final class MapPoi {
}
