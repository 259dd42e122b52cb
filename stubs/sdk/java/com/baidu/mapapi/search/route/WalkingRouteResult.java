/*
 * Stand-in for the Baidu map SDK's WalkingRouteResult (see RoutePlanSearch); walking routes are never
 * asked for here.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {

    private WalkingRouteResult() {
    }
}
