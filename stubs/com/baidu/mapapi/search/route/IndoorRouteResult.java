// Stand-in for the Baidu search SDK's IndoorRouteResult: the answer to a Indoor route search, which
// the stand-in's RoutePlanSearch does not offer.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class IndoorRouteResult extends SearchResult {
}
