/*
 * Represents a single map marker driven from React Native. It keeps a MarkBean of the marker's
 * properties, renders an icon from an inflated marker layout into an off-screen bitmap, and adds
 * it as an overlay on the BaiduMap given to addToMap. addToMap must run before
 * setPropertyForCreateMarker, which uses the stored map, and updataView acts only once a marker
 * exists. Marker taps at the bean's coordinate send "topPress", and map drag start, progress and
 * end are sent as "topDragStart", "topDrag" and "topDragEnd" under this view's id.
 */
package com.telbevik.base.baidumaplibrary.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.telbevik.base.baidumaplibrary.R;
import com.telbevik.base.baidumaplibrary.bean.MarkBean;
import com.telbevik.base.baidumaplibrary.util.CommonUtil;

public class MarkView extends BaseMarkView implements BaiduMap.OnMarkerClickListener {

    private Context context;
    private BaiduMap baiduMap;
    /**
     * Holds only the newest overlay added by setPropertyForCreateMarker.
     */
    private Marker marker;
    // 这个 marker 自己的属性：MarkRNManager 的各个 setter 都写到这里
    private MarkBean mBean = new MarkBean();
    /**
     * Inflated without a parent and never added to this group; it is used only to render the icon.
     */
    private View markRootView;
    private ImageView imageView;

    public MarkView(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        markRootView = LayoutInflater.from(context).inflate(R.layout.marker, null);
        imageView = markRootView.findViewById(R.id.imageView);

    }

    public void onReceiveNativeEvent() {
        // Same ReactContext requirement as the other events; it is fired from onMarkerClick.
        ReactContext reactContext = (ReactContext) getContext();
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                getId(),
                "topPress",
                null
        );
    }

    @Override
    public void addToMap(BaiduMap map) {
        this.baiduMap = map;
        // Registers this view as the map's marker-click listener, so clicks reach onMarkerClick
        // below.
        this.baiduMap.setOnMarkerClickListener(this);
        this.baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
                ReactContext reactContext = (ReactContext) getContext();
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        getId(),
                        "topDragStart",
                        null
                );

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                ReactContext reactContext = (ReactContext) getContext();
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        getId(),
                        "topDrag",
                        null
                );
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                ReactContext reactContext = (ReactContext) getContext();
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        getId(),
                        "topDragEnd",
                        null
                );
            }
        });


    }

    @Override
    public void addMapView(MapView mapView) {

    }


    @Override
    public void removeFromMap(BaiduMap map) {

    }

    @Override
    public View getRNView() {
        return markRootView;
    }


    public Context getMarkContext() {
        return context;
    }

    public MarkBean getBean() {
        return mBean;
    }

    /**
     * Replaces mBean, so later clicks compare against this bean's coordinate. Requires addToMap
     * first (baiduMap), a non-null LatLng, and a centerOffset with at least two entries. Each call
     * adds a new overlay.
     */
    public void setPropertyForCreateMarker(MarkBean bean){
        if(bean != null){
            mBean = bean;
            BitmapDescriptor bitmapDescriptor;
            LatLng latLng = bean.getLatLng();
            Bitmap bitmap = bean.getBitmap();
            double[] centerOffset = bean.getCenterOffset();
            boolean isFlat = bean.isFlat();
            if(bitmap != null){
                imageView.setVisibility(VISIBLE);
                imageView.setImageBitmap(bitmap);
                // The icon is always 100×100 pixels whatever the bitmap's size, because the layout
                // is measured, laid out and drawn at exactly that size.
                Bitmap bmp = Bitmap.createBitmap(100,100,Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                // 没有父布局的 View 要先量好、摆好才画得出来，否则画出的是空图
                markRootView.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
                markRootView.layout(0, 0, 100, 100);
                markRootView.draw(canvas);
                bitmapDescriptor = BitmapDescriptorFactory
                        .fromBitmap(bmp);
            }else {
                // Without a bitmap the bundled point drawable is used instead of the layout.
                bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.img_point_r_small);
            }
            // zIndex 10 and draggable are set on every marker this view creates.
            MarkerOptions options = new MarkerOptions().position(latLng).icon(bitmapDescriptor)
                    .zIndex(10).draggable(true);
            marker = (Marker) baiduMap.addOverlay(options);
            // Anchor values are fractions of the icon. For example, (0.5, 1.0) places the bottom
            // center of the icon on latLng.
            marker.setAnchor((float) centerOffset[0], (float) centerOffset[1]);
            marker.setFlat(isFlat);
            //把地图移动到 marker 的中心
            CommonUtil.setUserMapCenter(baiduMap, latLng);
        }
    }


    /**
     * Has effect only after a marker exists: it moves to the bean's coordinate, and when the bean
     * carries a bitmap the icon is re-rendered from the marker layout.
     */
    public void updataView(MarkBean bean){
        if(bean != null){
            if(marker != null){
                marker.setPosition(bean.getLatLng());
            }
            Bitmap bitmap = bean.getBitmap();
            if(bitmap != null && marker != null){
                imageView.setVisibility(VISIBLE);
                imageView.setImageBitmap(bitmap);
                // Builds the icon straight from markRootView via getRNView, not through the
                // explicit 100×100 canvas used at creation.
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(getRNView());
                if(bitmapDescriptor != null){
                    marker.setIcon(bitmapDescriptor);
                    Log.e("ht","改图chenggong");
                }
            }
        }
    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        // The parameter shadows the field. Any marker on the map can arrive here, so the position
        // check below decides whether it is this view's marker.
        LatLng clicklatLng = marker.getPosition();
        if (clicklatLng != null && mBean != null) {
            LatLng MarkerLatLng = mBean.getLatLng();
            // Exact double equality: the event fires only when the tapped marker sits precisely on
            // the bean's stored coordinate.
            if (clicklatLng.latitude == MarkerLatLng.latitude && clicklatLng.longitude == MarkerLatLng.longitude) {
                onReceiveNativeEvent();
            }
        }
        // Returns false in every case, whether or not the press event was sent.
        return false;
    }


    public void dragEnable(boolean enable) {
    }

    @Override
    public void addView(View child, int index) {
        child.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

            }
        });


    }


}
