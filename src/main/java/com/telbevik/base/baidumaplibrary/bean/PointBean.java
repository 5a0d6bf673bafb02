/*
 * Fixed latitude and longitude of one clustering point. Both are set in the constructor and
 * exposed only through getters.
 */
package com.telbevik.base.baidumaplibrary.bean;

/**
 * 点聚合的一个点（百度坐标）
 */
public class PointBean {
    private double latitude;
    private double longitude;

    public PointBean(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
