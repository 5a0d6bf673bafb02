// Stand-in for the Baidu search SDK's RoutePlanSearch. There is no route server here: a walking
// or riding search answers (on the main thread, as the SDK does) one straight route from start to
// end, its real length (DistanceUtil) and the time at walking (1.2 m/s) or riding (4 m/s) pace.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Each search builds its result at once and posts it, and the post is dropped if it reaches the
 * main thread after destroy or with no listener. fill gives a step's rounded metres, seconds at
 * the given pace and initial great-circle bearing. direction picks one of eight 45-degree sectors,
 * so a 350-degree bearing gives 350 / 45 = 7.78, which rounds to 8 and wraps to index 0.
 */
public class RoutePlanSearch {
    private static final String[] DIRECTIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        if (option == null || option.from == null || option.to == null) {
            return false;
        }
        WalkingRouteResult result = new WalkingRouteResult();
        LatLng from = option.from.getLocation(), to = option.to.getLocation();
        if (from == null || to == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            WalkingRouteLine.WalkingStep step = new WalkingRouteLine.WalkingStep();
            fill(step, from, to, 1.2);
            WalkingRouteLine line = new WalkingRouteLine();
            line(line, step, from, to);
            result.routeLines = new ArrayList<>(Collections.singletonList(line));
        }
        post(() -> listener.onGetWalkingRouteResult(result));
        return true;
    }

    public boolean bikingSearch(BikingRoutePlanOption option) {
        if (option == null || option.from == null || option.to == null) {
            return false;
        }
        BikingRouteResult result = new BikingRouteResult();
        LatLng from = option.from.getLocation(), to = option.to.getLocation();
        if (from == null || to == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            BikingRouteLine.BikingStep step = new BikingRouteLine.BikingStep();
            int bearing = fill(step, from, to, 4.0);
            step.entrance = RouteNode.location(from);
            step.direction = bearing;
            step.instructions = "向" + direction(bearing) + "骑行" + step.getDistance() + "米";
            step.exitInstructions = "到达终点";
            BikingRouteLine line = new BikingRouteLine();
            line(line, step, from, to);
            result.routeLines = new ArrayList<>(Collections.singletonList(line));
        }
        post(() -> listener.onGetBikingRouteResult(result));
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private void post(Runnable answer) {
        handler.post(() -> {
            if (!destroyed && listener != null) {
                answer.run();
            }
        });
    }

    /** Length, time and points of a straight step; returns its bearing in degrees. */
    private static int fill(RouteStep step, LatLng from, LatLng to, double speed) {
        int distance = (int) Math.round(DistanceUtil.getDistance(from, to));
        step.setDistance(distance);
        step.setDuration((int) Math.round(distance / speed));
        step.setWayPoints(Arrays.asList(from, to));
        double lat1 = Math.toRadians(from.latitude), lat2 = Math.toRadians(to.latitude);
        double dLng = Math.toRadians(to.longitude - from.longitude);
        double y = Math.sin(dLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
        return (int) Math.round((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
    }

    private static String direction(int bearing) {
        return DIRECTIONS[(int) Math.round(bearing / 45.0) % 8];
    }

    /** A route of the one step. */
    private static <T extends RouteStep> void line(RouteLine<T> line, T step, LatLng from, LatLng to) {
        line.setStarting(RouteNode.location(from));
        line.setTerminal(RouteNode.location(to));
        line.setSteps(new ArrayList<>(Collections.singletonList(step)));
        line.setDistance(step.getDistance());
        line.setDuration(step.getDuration());
    }
}
