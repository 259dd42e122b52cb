/*
 * Stand-in for the Baidu map SDK's MassTransitRouteResult (see RoutePlanSearch); mass transit routes are never
 * asked for here.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class MassTransitRouteResult extends SearchResult {

    private MassTransitRouteResult() {
    }
}
