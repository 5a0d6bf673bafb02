/*
 * Plain property holder for a marker built from JS props. It has unchecked setters and getters and
 * no logic of its own. Every field except the anchor starts as null or false.
 */
package com.telbevik.base.baidumaplibrary.bean;

import android.graphics.Bitmap;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * JS 传给 BaiduMapMarker 的属性
 */
public class MarkBean {
    private String title;
    /**
     * Position as a LatLng; it stays null until setLatLng is called.
     */
    private LatLng latLng;
    private String image;
    private String color;
    private Bitmap bitmap;
    private boolean selected;
    private boolean draggable;
    private View view;
    private boolean flat;
    // 锚点 x, y：默认底边中点，与 centerOffset 的默认值一致
    private double[] centerOffset = new double[]{.5, 1};
    private String key;

    public void setTitle(String title) {
        this.title = title;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setView(View view) {
        this.view = view;
    }

    public boolean isFlat() {
        return flat;
    }

    public void setFlat(boolean flat) {
        this.flat = flat;
    }

    public double[] getCenterOffset() {
        return centerOffset;
    }

    public void setCenterOffset(double[] centerOffset) {
        // Stores the caller's array itself, and getCenterOffset returns that same array, so a
        // change made through either side changes the anchor. Passing null replaces the default.
        this.centerOffset = centerOffset;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
