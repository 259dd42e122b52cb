/*
 * Stand-in for the Baidu map SDK's DrivingRouteLine (see RoutePlanSearch): one driving route, its
 * start and end, its length in metres, its time in seconds and its steps.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.List;

public class DrivingRouteLine {

    public static class DrivingStep {
        private RouteNode entrance;
        private String instructions;
        private List<LatLng> wayPoints;

        public RouteNode getEntrance() {
            return entrance;
        }

        public String getInstructions() {
            return instructions;
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }
    }

    private RouteNode starting;
    private RouteNode terminal;
    private int distance;
    private int duration;
    private List<DrivingStep> allStep;

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public List<DrivingStep> getAllStep() {
        return allStep;
    }
}
