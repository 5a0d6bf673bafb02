package com.telbevik.base.baidumaplibrary.rnviewmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.telbevik.base.baidumaplibrary.bean.MarkBean;
import com.telbevik.base.baidumaplibrary.util.CommonUtil;
import com.telbevik.base.baidumaplibrary.util.Constant;
import com.telbevik.base.baidumaplibrary.util.ImageUtils;
import com.telbevik.base.baidumaplibrary.view.MCMapView;
import com.telbevik.base.baidumaplibrary.view.MarkView;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Each MarkView keeps its own bean. Every setter and onAfterUpdateTransaction writes to the bean
 * of the view passed in.
 */
public class MarkRNManager extends ViewGroupManager<MarkView> {

    private Context context;

    @Override
    public String getName() {
        return "BaiduMapMarker";

    }

    @Override
    protected MarkView createViewInstance(ThemedReactContext reactContext) {
        context = reactContext;
        return new MarkView(reactContext);
    }


    @Override
    @Nullable
    public Map getExportedCustomBubblingEventTypeConstants() {

        // Maps the native names topPress, topDrag, topDragStart and topDragEnd to the JS props
        // onPress, onDrag, onDragStart and onDragEnd.
        return MapBuilder.builder()
                .put(
                        "topPress",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onPress")))
                .put(
                        "topDrag",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onDrag")))
                .put(
                        "topDragStart",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onDragStart")))
                .put(
                        "topDragEnd",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onDragEnd")))
                .build();
    }

    @ReactProp(name = "title")
    public void setTitle(MarkView markView, @Nullable String title) {
        // A null or empty title is ignored, so the bean keeps its previous title.
        if (!TextUtils.isEmpty(title)) {
            markView.getBean().setTitle(title);
        }
    }

    @ReactProp(name = "coordinate")
    public void setCoordinate(MarkView markView, @Nullable ReadableMap coordinate) {
        if (coordinate != null) {
            double lat;
            double lng;
            // Numbers are read directly. If getDouble throws, as when the values arrive as
            // strings, they are parsed from strings instead: "39.9" becomes 39.9.
            try {
                lat = coordinate.getDouble("latitude");
                lng = coordinate.getDouble("longitude");
            } catch (Exception e) {
                lat = Double.parseDouble(coordinate.getString("latitude"));
                lng = Double.parseDouble(coordinate.getString("longitude"));
            }
            LatLng latLng = new LatLng(lat, lng);
            markView.getBean().setLatLng(latLng);
        }
    }

    @ReactProp(name = "image")
    public void setImage(final MarkView markView, String url) {
        Log.e("ht","url - " + url);
        // An empty URL is ignored. Otherwise the URL is stored on the bean and its bitmap is
        // loaded, possibly asynchronously.
        if (!TextUtils.isEmpty(url)) {
            markView.getBean().setImage(url);
            getBitMap(markView, url);
        }
    }

    @ReactProp(name = "color")
    public void setColor(MarkView markView, String color) {
        MarkBean bean = markView.getBean();
        bean.setColor(color);
        // Renders the color to a bitmap immediately, replacing any image bitmap already on the
        // bean. A later image load, including a download that finishes afterwards, replaces it in
        // turn.
        Bitmap bitmap = CommonUtil.textviewToBitmap(30, bean.getColor());
        bean.setBitmap(bitmap);
    }

    @ReactProp(name = "selected")
    public void setSelect(MarkView markView, boolean select) {
        markView.getBean().setSelected(select);
    }

    @ReactProp(name = "draggable")
    public void setDraggble(MarkView markView, boolean draggable) {
        markView.getBean().setDraggable(draggable);
    }


    @Override
    public void addView(MarkView parent, View child, int index) {
        // A React child of the marker is stored as the bean's view after the normal child add.
        super.addView(parent, child, index);
        parent.getBean().setView(child);
    }

    @ReactProp(defaultBoolean = false, name = "flat")
    public void setFlat(MarkView view, boolean flat) {
        view.getBean().setFlat(flat);
    }

    @ReactProp(name = "centerOffset")
    public void setCenterOffset(MarkView view, ReadableMap offset) {

        // Missing keys, or a null map, fall back to 0.5 and 1. For example, {x: 0.2} yields [0.2,
        // 1].
        double x = .5;
        double y = 1;

        if (offset != null && offset.hasKey("x")) {
            x = offset.getDouble("x");
        }

        if (offset != null && offset.hasKey("y")) {
            y = offset.getDouble("y");
        }

        double[] offsets = new double[] {x,y};
        view.getBean().setCenterOffset(offsets);

    }

    @ReactProp(name = "pageKey")
    public void setKey(MarkView view, String key) {
        // An empty key is ignored, so the bean keeps any key set earlier.
        if (!TextUtils.isEmpty(key)) {
            view.getBean().setKey(key);
        }

    }


    /**
     * A bean already in marker_cache only updates its marker (if it is on a map yet), so a marker
     * is placed or queued only on its first transaction. If a map with the bean's key is
     * registered, the marker is attached now. Otherwise bean and view are queued for
     * BaiduMapRNManager.addCacheMarker.
     */
    @Override
    protected void onAfterUpdateTransaction(MarkView view) {
        super.onAfterUpdateTransaction(view);
        MarkBean bean = view.getBean();

        Log.e("ht", "创建marker-" + bean.getKey());
        if(Constant.marker_cache.contains(bean)){
            view.updataView(bean);
            return;
        }
        Constant.marker_cache.add(bean);

        // Looks for a registered map whose tag equals this bean's key.
        MCMapView mc = getMc(bean);
        if (mc != null) {
            view.addToMap(mc.getBaiduMap());
            view.addMapView(mc.getMapView());
            view.setPropertyForCreateMarker(bean);
        } else {
            // Both lists are appended in the same step, so the bean and the view share an index
            // for addCacheMarker.
            Constant.markerBeanList.add(bean);
            Constant.markViewList.add(view);
        }


    }

    /**
     * Scans the registered maps in order and returns the first whose tag equals the bean's key, or
     * null if there is none. Example: with maps tagged "home" and "detail" and a bean key of
     * "detail", the second map is returned.
     */
    public MCMapView getMc(MarkBean bean) {
        for (int i = 0; i < Constant.baiduList.size(); i++) {
            MCMapView mcMapView = Constant.baiduList.get(i);

            String key = (String) mcMapView.getTag();
            if (key.equals(bean.getKey())) {
                return mcMapView;
            }
        }
        return null;
    }

    /**
     * Tries the image cache first and falls back to loading by URL scheme. Each successful path
     * stores the bitmap on the bean and refreshes the view.
     */
    public void getBitMap(final MarkView markView, final String url) {
        final MarkBean bean = markView.getBean();
        ImageUtils imageUtils = new ImageUtils();
        // The ImageUtils instance is initialised before getImage is asked for the URL.
        imageUtils.initImage();
        //从缓存中获取图片
        Bitmap image = imageUtils.getImage(markView.getMarkContext(), url);
        if (image != null) {//缓存中有图片
            bean.setBitmap(image);
            markView.updataView(bean);
        } else {//缓存中没有图片
            if (url.startsWith("file")) {//本地图片
                //构造一个FileInputStream对象，表示从文件系统中 file:// 地址所指的文件获得一个输入字节流。
                try (FileInputStream fis = new FileInputStream(Uri.parse(url).getPath())) {
                    Bitmap bm = BitmapFactory.decodeStream(fis);
                    bean.setBitmap(bm);
                    markView.updataView(bean);
                } catch (Exception e) {
                    // If the file is missing or unreadable, the stack trace is printed and the
                    // bean keeps its old bitmap.
                    e.printStackTrace();
                }
            }

            if (url.startsWith("http")) {//网络图片
                // The network download runs on a new thread; the bean and the view are updated on the
                // main thread. On failure the bitmap stays as it was.
                new Thread(new Runnable() {
                    public void run() {
                        try (InputStream in = new URL(url).openStream()) {
                            final Bitmap bm = BitmapFactory.decodeStream(in);
                            // The bean and the view are touched only on the main thread, posted
                            // through a Handler on the main Looper.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                public void run() {
                                    bean.setBitmap(bm);
                                    markView.updataView(bean);
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                }).start();
            }
        }
    }

}
