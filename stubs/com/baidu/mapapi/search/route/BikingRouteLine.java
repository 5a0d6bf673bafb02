// Stand-in for the Baidu search SDK's BikingRouteLine: a riding route and its steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

public class BikingRouteLine extends RouteLine<BikingRouteLine.BikingStep> {

    public static class BikingStep extends RouteStep {
        RouteNode entrance;
        String instructions, exitInstructions;
        int direction;

        public RouteNode getEntrance() {
            return entrance;
        }

        public String getInstructions() {
            return instructions;
        }

        public String getExitInstructions() {
            return exitInstructions;
        }

        /** Compass bearing of the step in degrees, 0 = north, clockwise. */
        public int getDirection() {
            return direction;
        }
    }
}
