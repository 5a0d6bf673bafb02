// Stand-in for the Baidu search SDK's DrivingRouteResult: the answer to a Driving route search, which
// the stand-in's RoutePlanSearch does not offer.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class DrivingRouteResult extends SearchResult {
}
