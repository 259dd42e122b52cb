/*
 * Stand-in for the Baidu map SDK's IndoorRouteResult (see RoutePlanSearch); indoor routes are never
 * asked for here.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class IndoorRouteResult extends SearchResult {

    private IndoorRouteResult() {
    }
}
