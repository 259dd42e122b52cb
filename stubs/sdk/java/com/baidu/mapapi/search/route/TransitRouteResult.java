/*
 * Stand-in for the Baidu map SDK's TransitRouteResult (see RoutePlanSearch); transit routes are never
 * asked for here.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {

    private TransitRouteResult() {
    }
}
