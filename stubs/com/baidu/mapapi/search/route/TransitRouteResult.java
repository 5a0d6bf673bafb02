// Stand-in for the Baidu search SDK's TransitRouteResult: the answer to a Transit route search, which
// the stand-in's RoutePlanSearch does not offer.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
