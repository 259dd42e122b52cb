/*
 * Stand-in for the Baidu map SDK's BikingRouteResult (see RoutePlanSearch); biking routes are never
 * asked for here.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {

    private BikingRouteResult() {
    }
}
