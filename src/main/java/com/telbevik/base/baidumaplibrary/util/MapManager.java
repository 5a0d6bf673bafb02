/*
 * Drives one Baidu MapView: it shows the user-location layer, clusters points, plans and draws
 * walking or biking routes, and redraws after camera moves. The constructor registers a status
 * listener whose finish callback stores the zoom, notifies an enclosing MCMapView, and re-runs
 * pointCluster or paintLines according to ZOOMTYPE, using the list or result those methods last
 * stored. Biking results are also converted into a React Native map for IRoute. stopLocation
 * destroys the view and must be the last call, since the listener still reads mMapView.
 */
package com.telbevik.base.baidumaplibrary.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteLine;
import com.baidu.mapapi.search.route.BikingRoutePlanOption;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.telbevik.base.baidumaplibrary.baiduapi.BikingRouteOverlay;
import com.telbevik.base.baidumaplibrary.baiduapi.RouteOverlay;
import com.telbevik.base.baidumaplibrary.baiduapi.WalkingRouteOverlay;
import com.telbevik.base.baidumaplibrary.bean.IRoute;
import com.telbevik.base.baidumaplibrary.bean.PointBean;
import com.telbevik.base.baidumaplibrary.view.MCMapView;
import com.telbevik.base.baidumaplibrary.clusterutil.TelbeVikClusterItem;
import com.telbevik.base.baidumaplibrary.clusterutil.clustering.ClusterManager;
import com.telbevik.base.baidumaplibrary.clusterutil.ui.IconGenerator;

import java.util.ArrayList;
import java.util.List;

public class MapManager {
    public BaiduMap mBaiduMap;
    private Context context;
    private MapView mMapView;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private BitmapDescriptor mCurrentMarker;
    /**
     * Last zoom reported by the status listener, 15 until the first camera change; navigateTo
     * animates to it.
     */
    private float mZoom;
    private ClusterManager mClusterManager;
    private IconGenerator iconGenerator;
    private SparseBooleanArray noDoubleRequestMap = new SparseBooleanArray();
    /**
     * The list and the search result with its type are stored by pointCluster and paintLines, and
     * replayed by the status listener.
     */
    private List<PointBean> list;
    private SearchResult searchResult;
    private String searchType;
    // 1: 点聚合, 2: 路线
    private int ZOOMTYPE = 0;
    private PlanNode stNode = null, enNode = null;
    // paintLines 上次画的路线，重画前先去掉
    private RouteOverlay<?> paintedOverlay;

    /**
     * mBaiduMap must exist before the cluster manager and initLocation use it.
     */
    public MapManager(Context context, MapView mMapView) {
        this.context = context;
        this.mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        this.mMapView = mMapView;
        mBaiduMap = mMapView.getMap();
        this.mClusterManager = new ClusterManager<TelbeVikClusterItem>(context, mBaiduMap);
        this.iconGenerator = new IconGenerator(context);

        initLocation();
    }

    private void initLocation() {
        registerMapStatus();
        MyLocationConfiguration config = new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker);
        mBaiduMap.setMyLocationConfiguration(config);
        mBaiduMap.setMyLocationEnabled(true);
        mZoom = 15f;
    }

    /**
     * After this call mMapView is null while the status listener still dereferences it, so the
     * manager must not be used again.
     */
    public void stopLocation() {
        mBaiduMap.setMyLocationEnabled(false);
        MapView.setMapCustomEnable(false);
        mMapView.onDestroy();
        mMapView = null;
    }

    public void setRequestStatus(int position, boolean bol) {
        noDoubleRequestMap.put(position, bol);
    }

    /**
     * Feeds the fix into the location layer, then animates the camera to it at the stored zoom.
     */
    private void navigateTo(BDLocation location) {
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                .direction(location.getDirection()).latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();

        mBaiduMap.setMyLocationData(locData);

        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latLng).zoom(mZoom);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

    }


    private void registerMapStatus() {
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                if (mMapView.getParent() instanceof MCMapView) {
                    ((MCMapView) mMapView.getParent()).onRegionChange();
                }
                // Stored before the redraw so later navigateTo calls keep the user's zoom.
                mZoom = mapStatus.zoom;
                if (ZOOMTYPE == 1) {
                    // A full rebuild on each camera change: pointCluster clears the whole map,
                    // route overlays included.
                    pointCluster(list);
                } else if (ZOOMTYPE == 2) {
                    paintLines(searchResult, searchType);
                }
            }
        });
    }

    /**
     * Null or empty input returns before anything changes, including the mode. Otherwise every
     * overlay on the map is cleared, all cluster items are replaced, and cluster() regroups them.
     */
    public void pointCluster(List<PointBean> list) {
        if (list == null || list.size() <= 0) return;
        ZOOMTYPE = 1;
        this.list = list;
        mBaiduMap.clear();
        mClusterManager.clearItems();

        List<TelbeVikClusterItem> telbeVikClusterItems = new ArrayList<>();
        for (PointBean bean : list) {
            TelbeVikClusterItem item = new TelbeVikClusterItem(bean, null);
            telbeVikClusterItems.add(item);
        }
        mClusterManager.addItems(telbeVikClusterItems);
        mClusterManager.cluster();
    }

    /**
     * Jumps without animation to cenpt at a fixed zoom of 13.
     */
    public void setUserMapCenter(LatLng cenpt) {
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(new MapStatus.Builder().target(cenpt).zoom(13.0f).build());
        mBaiduMap.setMapStatus(mapStatusUpdate);
    }

    /**
     * 设置最大、最小地图比例尺
     *
     * @param max 设置地图的最大比例尺，取值范围：3-21
     * @param min 设置地图的最小比例尺，取值范围：3-21
     */
    public void setMaxAndMinZoomLevel(float max, float min) {
        mBaiduMap.setMaxAndMinZoomLevel(max, min);
    }

    public void routePlanSearch(LatLng stPoint, LatLng enPoint, String type, IRoute iRoute) {
        // Set before searching, so camera moves during the request already use route mode.
        ZOOMTYPE = 2;
        // A new search object per call. It is destroyed in the walking or biking callback, or
        // right away for other types.
        final RoutePlanSearch mSearch = RoutePlanSearch.newInstance();
        OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
                mSearch.destroy();
                WalkingRouteOverlay overlay = new WalkingRouteOverlay(mBaiduMap);
                // Only the first line is drawn. These overlays are not kept in paintedOverlay, so
                // paintLines does not remove them, but pointCluster's clear does.
                List<WalkingRouteLine> routeLines = walkingRouteResult.getRouteLines();

                if (routeLines != null && routeLines.size() > 0) {
                    WalkingRouteLine line = walkingRouteResult.getRouteLines().get(0);
                    overlay.setData(line);
                    overlay.addToMap();
                }


            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

            }

            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
                mSearch.destroy();
                BikingRouteOverlay overlay = new BikingRouteOverlay(mBaiduMap);
                List<BikingRouteLine> routeLines = bikingRouteResult.getRouteLines();
                if (routeLines != null && routeLines.size() > 0) {
                    BikingRouteLine line = bikingRouteResult.getRouteLines().get(0);
                    overlay.setData(line);
                    overlay.addToMap();


                    // When a biking route exists, builds the iRoute payload over all lines, not
                    // only the drawn one: {suggestAddrResult: {}, routes: [{distance, steps:
                    // [{exitInstruction, instruction, direction, duration, entrace: {location:
                    // {longitude, latitude}}}]}]}. Readers must use the key spelling "entrace".
                    // With no routes iRoute is not called, and walking never calls it.
                    WritableMap writableMap = new WritableNativeMap();

                    // Always sent empty.
                    WritableNativeMap suggest = new WritableNativeMap();

                    WritableArray routesArray = new WritableNativeArray();

                    for (int i = 0; i < routeLines.size(); i++) {
                        WritableMap routeMap = new WritableNativeMap();
                        BikingRouteLine bikingRouteLine = routeLines.get(i);
                        int distance = bikingRouteLine.getDistance();
                        routeMap.putInt("distance", distance);

                        List<BikingRouteLine.BikingStep> allStep = bikingRouteLine.getAllStep();
                        WritableArray steps = new WritableNativeArray();
                        for (int j = 0; j < allStep.size(); j++) {

                            WritableMap stepsMap = new WritableNativeMap();
                            BikingRouteLine.BikingStep bikingStep = allStep.get(j);

                            LatLng location = bikingStep.getEntrance().getLocation();
                            WritableMap entranceMap = new WritableNativeMap();
                            WritableMap locationMap = new WritableNativeMap();
                            locationMap.putDouble("longitude", location.longitude);
                            locationMap.putDouble("latitude", location.latitude);

                            entranceMap.putMap("location", locationMap);

                            stepsMap.putString("exitInstruction", bikingStep.getExitInstructions());
                            stepsMap.putString("instruction", bikingStep.getInstructions());

                            stepsMap.putInt("direction", bikingStep.getDirection());
                            stepsMap.putInt("duration", bikingStep.getDuration());
                            stepsMap.putMap("entrace", entranceMap);


                            steps.pushMap(stepsMap);
                        }

                        routeMap.putArray("steps", steps);
                        routesArray.pushMap(routeMap);
                    }

                    writableMap.putMap("suggestAddrResult", suggest);
                    writableMap.putArray("routes", routesArray);
                    iRoute.getResult(writableMap);
                }

            }
        };


        stNode = PlanNode.withLocation(stPoint);
        enNode = PlanNode.withLocation(enPoint);
        mSearch.setOnGetRoutePlanResultListener(listener);


        if (stNode == null || enNode == null) return;

        // Types match the Route strings "walking" and "riding". Any other value, "driving"
        // included, ends the search with no callback.
        if (type.equals(Route.WALKING.getType())) {
            mSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(enNode));

        } else if (type.equals(Route.BIKING.getType())) {
            mSearch.bikingSearch((new BikingRoutePlanOption().from(stNode).to(enNode).ridingType(0)));

        } else {
            mSearch.destroy();
        }

    }


    /**
     * A null result changes nothing. The result's class must match type, or the cast throws. The
     * first route line replaces the one the previous call drew, on top of what else the map shows.
     */
    public void paintLines(SearchResult searchResult, String type) {

        if (searchResult != null) {

            // Stored first so the status listener can replay this result after the next camera
            // change.
            this.searchResult = searchResult;
            this.searchType = type;
            // Runs before the type check, so an unknown type removes the old route and draws
            // nothing.
            if (paintedOverlay != null) {
                paintedOverlay.removeFromMap();
            }

            if (type.equals(Route.WALKING.getType())) {

                WalkingRouteResult walkingRouteResult = (WalkingRouteResult) searchResult;
                WalkingRouteOverlay overlay = new WalkingRouteOverlay(mBaiduMap);
                // Recorded even when there are no route lines, so the next call removes an empty
                // overlay.
                paintedOverlay = overlay;
                List<WalkingRouteLine> routeLines = walkingRouteResult.getRouteLines();
                if (routeLines != null && routeLines.size() > 0) {
                    WalkingRouteLine line = walkingRouteResult.getRouteLines().get(0);
                    overlay.setData(line);
                    overlay.addToMap();
                }


            } else if (type.equals(Route.BIKING.getType())) {
                BikingRouteResult bikingRouteResult = (BikingRouteResult) searchResult;

                BikingRouteOverlay overlay = new BikingRouteOverlay(mBaiduMap);
                paintedOverlay = overlay;

                List<BikingRouteLine> routeLines = bikingRouteResult.getRouteLines();
                if (routeLines != null && routeLines.size() > 0) {
                    BikingRouteLine line = bikingRouteResult.getRouteLines().get(0);
                    overlay.setData(line);
                    overlay.addToMap();

                }

            }
        }


    }


    /**
     * Renders a drawable at its intrinsic size: ARGB_8888 unless the drawable reports itself
     * opaque, in which case RGB_565. Bitmap.createBitmap throws for a width or height of 0 or
     * less, such as the -1 reported by drawables with no intrinsic size. setBounds also changes
     * the caller's drawable.
     */
    public static final Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();   // 取 drawable 的长宽
        int height = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;         // 取 drawable 的颜色格式
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);     // 建立对应 bitmap
        Canvas canvas = new Canvas(bitmap);         // 建立对应 bitmap 的画布
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);      // 把 drawable 内容画到画布中
        return bitmap;
    }


}
