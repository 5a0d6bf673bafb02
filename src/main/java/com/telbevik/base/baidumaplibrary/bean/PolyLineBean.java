/*
 * Plain holder for a polyline from JS: a list of LinePoint coordinates plus a width, a color
 * string and a key, all with unchecked accessors.
 */
package com.telbevik.base.baidumaplibrary.bean;

import java.util.List;

/**
 * JS 传给 BaiduMapPolyline 的属性
 */
public class PolyLineBean {
    /**
     * Null until setList is called; the getter returns the stored list itself, not a copy.
     */
    private List<LinePoint> list;
    /**
     * Stays 0 until it is set, because int fields default to zero.
     */
    private int width;
    private String color;
    private String key;

    public List<LinePoint> getList() {
        return list;
    }

    public void setList(List<LinePoint> list) {
        this.list = list;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * 线上的一个点（百度坐标）
     */
    public static class LinePoint {
        /**
         * Both coordinates are 0.0 until their setters run.
         */
        private double latitude;
        private double longitude;

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }
    }
}
