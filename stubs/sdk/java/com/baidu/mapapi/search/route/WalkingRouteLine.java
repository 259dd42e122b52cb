/*
 * Stand-in for the Baidu map SDK's WalkingRouteLine (see RoutePlanSearch): only its step type is
 * named here.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteNode;

public class WalkingRouteLine {

    public static class WalkingStep {
        private RouteNode entrance;
        private String instructions;

        public RouteNode getEntrance() {
            return entrance;
        }

        public String getInstructions() {
            return instructions;
        }
    }
}
