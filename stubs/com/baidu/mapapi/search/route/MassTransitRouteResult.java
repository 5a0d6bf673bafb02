// Stand-in for the Baidu search SDK's MassTransitRouteResult: the answer to a MassTransit route search, which
// the stand-in's RoutePlanSearch does not offer.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class MassTransitRouteResult extends SearchResult {
}
