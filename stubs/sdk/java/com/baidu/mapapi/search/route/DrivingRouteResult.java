/*
 * Stand-in for the Baidu map SDK's DrivingRouteResult (see RoutePlanSearch): the routes found;
 * null when none.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class DrivingRouteResult extends SearchResult {

    private List<DrivingRouteLine> routeLines;

    DrivingRouteResult(ERRORNO error) {
        this.error = error;
    }

    public List<DrivingRouteLine> getRouteLines() {
        return routeLines;
    }
}
