/*
 * Wraps a Baidu MapView for React Native. It inflates the map layout, sets the normal map type
 * with my-location on, and forwards blank-map taps to JS as "topClickedMapBlank" with lat/lon.
 * Regions arrive as center-plus-span maps and are converted to bounds, which are animated to only
 * once the map has a nonzero size. Static state is shared: a typeface TextView exposed by
 * getTextView, and on detach the global marker cache is cleared and the Constant.baiduList entries
 * tagged with this view's pageKey are removed.
 */
package com.telbevik.base.baidumaplibrary.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.telbevik.base.baidumaplibrary.R;
import com.telbevik.base.baidumaplibrary.util.Constant;
import com.telbevik.base.baidumaplibrary.util.MapManager;

public class MCMapView extends ARNView implements BaiduMap.OnMapClickListener {
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private MapManager mManager;
    private Context context;
    /**
     * Guards setInitialRegion so only its first non-null region is applied.
     */
    private boolean initialRegionSet = false;

    /**
     * Must be set through setPageKey before the view detaches, because onDetachedFromWindow calls
     * equals on it to match Constant.baiduList tags.
     */
    private String pageKey;




    private MCMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private MCMapView(Context context) {
        this(context, null);
    }


    /**
     * The constructors are private, so this is the only way to create the view.
     */
    public static MCMapView createView(Context context) {
        return new MCMapView(context);
    }


    public void init(Context context) {
        this.context = context;
        // Inflating into this view must come before findViewById, which looks up the map inside
        // the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.baidumap, this, true);
        mMapView = findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setOnMapClickListener(this);
        // MapManager receives the same MapView that this class configures.
        mManager = new MapManager(context,mMapView);
        createTextView();

    }


    public BaiduMap getBaiduMap() {
        return mBaiduMap;
    }

    public MapManager getMapManager() {
        return mManager;
    }
    public MapView getMapView() {
        return mMapView;
    }

    /**
     * Static and shared by all instances: each new MCMapView overwrites it with its own TextView.
     */
    private static TextView tv;
    public TextView createTextView() {
        // Loads the font from assets on every call; createFromAsset throws if the asset file is
        // missing.
        Typeface iconfont = Typeface.createFromAsset(context.getAssets(), "iconfont.ttf");
        // 用应用的 context：静态字段不再拉住地图所在的页面
        TextView textView = new TextView(context.getApplicationContext());
        textView.setText(context.getString(R.string.icons));
        textView.setTypeface(iconfont);
        tv = textView;
        return textView;
    }

    public static TextView getTextView() {
        return tv;
    }

    /**
     * 设置地图是否显示自己的位置
     *
     * @param flag
     */
    public void setShowsUserLocation(boolean flag) {
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(flag);
        }
    }

    /**
     * 设置地图显示的形状范围
     *
     * @param region
     */
    public void setRegion(final ReadableMap region) {
        if (region == null) {
            return;
        }
        // 地图还没摆好（宽或高为 0）时，等它摆好再按它的大小设区域
        if (mMapView.getWidth() == 0 || mMapView.getHeight() == 0) {
            mMapView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Removing the listener first makes it fire once; setRegion then re-checks the
                    // size and waits again if the map is still zero-sized.
                    v.removeOnLayoutChangeListener(this);
                    setRegion(region);
                }
            });
            return;
        }
        // The region must contain both a "center" map and a "span" map.
        ReadableMap centerMap = region.getMap("center");
        ReadableMap spanMap = region.getMap("span");
        Double longitude;
        Double latitude;
        // Accepts numbers or numeric strings: getDouble on a string throws, and the fallback
        // parses the string, so "116.4" works.
        try {
            longitude = centerMap.getDouble("longitude");
            latitude = centerMap.getDouble("latitude");
        } catch (Exception e) {
            longitude = Double.parseDouble(centerMap.getString("longitude"));
            latitude = Double.parseDouble(centerMap.getString("latitude"));
        }
        Double longitudeDelta;
        Double latitudeDelta;
        try {
            longitudeDelta = spanMap.getDouble("longitudeDelta");
            latitudeDelta = spanMap.getDouble("latitudeDelta");
        } catch (Exception e) {
            longitudeDelta = Double.parseDouble(spanMap.getString("longitudeDelta"));
            latitudeDelta = Double.parseDouble(spanMap.getString("latitudeDelta"));
        }

        // The center sits midway between the corners. Example: lat 39.9, lon 116.4, latitudeDelta
        // 0.2, longitudeDelta 0.4 gives southwest (39.8, 116.2) and northeast (40.0, 116.6).
        LatLng southwest = new LatLng(latitude - latitudeDelta / 2, longitude - longitudeDelta / 2);
        LatLng northeast = new LatLng(latitude + latitudeDelta / 2, longitude + longitudeDelta / 2);
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(southwest).include(northeast);

        // Fits the bounds into the map's current pixel width and height, which the earlier check
        // guarantees are nonzero.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(builder.build(), mMapView.getWidth(), mMapView.getHeight());
        mBaiduMap.animateMapStatus(mapStatusUpdate);

    }

    public void setInitialRegion(ReadableMap region) {
        // Only the first non-null region is applied (once the map is laid out). Later calls are
        // ignored.
        if (initialRegionSet || region == null) {//地图只用初始化一次区域大小
            return;
        }
        setRegion(region);
        this.initialRegionSet = true;
    }

    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }


    //------------------------------------------------------百度地图相关监听----------------------------------------------
    @Override
    public void onMapClick(LatLng latLng) {
        // Every blank-map tap is forwarded with its coordinate.
        onClickedMapBlank(latLng);

    }

    /**
     * POI taps send no event to JS.
     */
    @Override
    public void onMapPoiClick(MapPoi mapPoi) {
    }

    @Override
    protected void onDetachedFromWindow() {
        //退出页面时候清除相关Marker缓存
        Constant.marker_cache.clear();
        // Removing shifts later items left, so i-- re-checks the same slot. With [A, B, C], where
        // A and B carry this pageKey, A is removed, B moves to 0 and is checked and removed next,
        // and C stays.
        for ( int i = 0; i < Constant.baiduList.size(); i++ ) {
            // Every entry's tag must be a String, or this cast throws.
            String tag = (String)Constant.baiduList.get(i).getTag();
            if(pageKey.equals(tag)){
                Constant.baiduList.remove(i);
                i--;
            }
        }
        // The cleanup runs before the superclass detaches the view.
        super.onDetachedFromWindow();
    }

    //--------------------------------rn交互部分
    //区域变化

    public void onRegionChange() {
        // getContext() must be a ReactContext for this cast. The event carries no payload and is
        // addressed by this view's id.
        ReactContext reactContext = (ReactContext) getContext();
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                getId(),
                "topRegionChange",
                null
        );
    }

    //点击空白地方
    public void onClickedMapBlank(LatLng latLng) {
        ReactContext reactContext = (ReactContext) getContext();
        WritableMap event = new WritableNativeMap();
        // A null latLng still sends the event, but with an empty map.
        if (latLng != null) {
            event.putDouble("lat", latLng.latitude);
            event.putDouble("lon", latLng.longitude);
        }
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                getId(),
                "topClickedMapBlank",
                event
        );
    }




    //-----------------------------ARNView
    @Override
    public void addToMap(BaiduMap map) {

    }

    @Override
    public void addMapView(MapView mapView) {

    }

    @Override
    public void removeFromMap(BaiduMap map) {

    }

    /**
     * The map view itself is what stands in for this component.
     */
    @Override
    public View getRNView() {
        return this;
    }
}
