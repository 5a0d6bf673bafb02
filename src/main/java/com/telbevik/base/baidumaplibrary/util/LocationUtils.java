/*
 * Wraps the Baidu location SDK and some map helpers. getLocation runs repeating fixes, while
 * getSingleLocation and getSingleLocationWithOutCache each run one fix with retries. Every valid
 * fix goes through locationData, which stores it as JSON under the "location" key via SPUtil.
 * parseLocationJson reads that entry back as a BDLocation, so the repeating and cached paths
 * deliver the stored value rather than the raw fix. The static client and the counters locationNum
 * and hasCache are shared by all callers, so overlapping requests see each other's state; the
 * remaining methods are stateless helpers for distance, coordinate conversion, reverse geocoding
 * and service or permission checks.
 */
package com.telbevik.base.baidumaplibrary.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.telbevik.base.baidumaplibrary.bean.IReverse;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * @brief:定位工具类
 */
public class LocationUtils {
    public static final String PACKAGE_NAME_GAODE_MAP = "com.autonavi.minimap";
    public static final String PACKAGE_NAME_BAIDU_MAP = "com.baidu.BaiduMap";
    public static final String PACKAGE_NAME_TENCENT_MAP = "com.tencent.map";
    /**
     * Client of the repeating request, replaced on each getLocation call and cleared by
     * stopLocation; the one-shot methods use their own local clients instead.
     */
    private static LocationClient mLocationClient;
    private static LocationEvent event;
    /**
     * Static retry counter shared by both one-shot methods; the retry check below traces its
     * range.
     */
    static int locationNum;
    /**
     * 1 when getSingleLocation has already answered from the stored location, so its listener must
     * not call back a second time; 0 otherwise.
     */
    static int hasCache;

    /**
     * Calls back once per fix at the interval given to setScanSpan. Each fix is stored first and
     * then read back, so an invalid fix re-delivers the last stored location, and only an empty or
     * unreadable store gives false. If setup throws, the callback gets false once.
     */
    public static void getLocation(LocationCallback callback, Context context, int scanSpan) {
        try {
            // 先停掉上一次的连续定位，否则它会一直定位下去
            stopLocation();
            mLocationClient = new LocationClient(context);
            mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    try {
                        locationData(context, location);
                        BDLocation bdLocation = parseLocationJson(context);
                        if (bdLocation != null) {
                            LocationEvent locationEvent = new LocationEvent(bdLocation);
                            callback.locationCallback(true, locationEvent);
                        } else {
                            callback.locationCallback(false, null);
                        }
                    }catch (Exception e){

                    }

                }
            });


            LocationClientOption option = createLocationOptions();

            option.setScanSpan(scanSpan);
            mLocationClient.setLocOption(option);
            if (!mLocationClient.isStarted())
                mLocationClient.start();
        }catch (Exception e){
            callback.locationCallback(false, null);
        }
    }

    /**
     * Does nothing when no repeating request is active; nulling the field makes a second call a
     * no-op.
     */
    public static void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient = null;
        }
    }


    /**
     * Answers at most once per call. If a stored location parses, the callback fires synchronously
     * with it and hasCache becomes 1, and the later fresh fix only refreshes storage. Otherwise
     * the answer comes from the store after the fresh fix arrives.
     */
    public static void getSingleLocation(LocationCallback callback, Context context) {
        try {
            // Reset here because hasCache is static and may still hold 1 from an earlier call.
            hasCache = 0;
            BDLocation bdLocation = parseLocationJson(context);
            if (bdLocation != null) {
                LocationEvent locationEvent = new LocationEvent(bdLocation);
                callback.locationCallback(true, locationEvent);
                hasCache = 1;
            }
            LocationClient locationClient = new LocationClient(context);
            locationClient.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    try {
                        int result = locationData(context, location);
                        // An invalid fix restarts the client and waits again. locationNum counts
                        // from 0, so values 0, 1, 2 and 3 each restart, giving at most four
                        // retries, and the fifth invalid fix falls through. The counter is shared
                        // with getSingleLocationWithOutCache.
                        if (result == -1 && locationNum <= 3) {
                            locationNum++;
                            locationClient.start();
                            return;
                        }

                        // Once retries run out this reads whatever was stored earlier, so the
                        // caller gets an older location, or false when nothing was ever stored.
                        if (hasCache == 0) {
                            BDLocation bdLocation = parseLocationJson(context);
                            if (bdLocation != null) {
                                LocationEvent locationEvent = new LocationEvent(bdLocation);
                                callback.locationCallback(true, locationEvent);
                            } else {
                                callback.locationCallback(false, null);
                            }
                        }
                        // The counter is reset only on this path; an exception before it leaves
                        // the counter raised for the next request.
                        locationNum = 0;
                        if (locationClient != null) {
                            locationClient.stop();
                        }
                    }catch (Exception e){
                        // On any exception the client is stopped and no callback is sent.
                        if (locationClient != null) {
                            locationClient.stop();
                        }
                    }
                }
            });

            LocationClientOption option = createLocationOptions();

            locationClient.setLocOption(option);
            locationClient.start();
        }catch (Exception e){

        }

    }


    /**
     * @description 获取单次定位，无缓存
     * @param callback: 获取定位结果的接口方法
     * @param context: 上下文
     * @return void
     */

    public static void getSingleLocationWithOutCache(LocationCallback callback, Context context) {

        try {
            LocationClient locationClient = new LocationClient(context);
            locationClient.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    try {
                        int result = locationData(context, location);
                        if (result == -1 && locationNum <= 3) {
                            locationNum++;
                            locationClient.start();
                            return;
                        }

                        // Delivers the raw SDK fix, not the stored one. After retries run out, an
                        // invalid but non-null fix is still sent with success true.
                        if (location != null) {
                            LocationEvent locationEvent = new LocationEvent(location);
                            callback.locationCallback(true, locationEvent);
                        } else {
                            callback.locationCallback(false, null);
                        }
                        locationNum = 0;
                        if (locationClient != null) {
                            locationClient.stop();
                        }
                    }catch (Exception e){

                    }

                }
            });

            LocationClientOption option = createLocationOptions();

            locationClient.setLocOption(option);
            locationClient.start();
        }catch (Exception e){
            callback.locationCallback(false, null);
        }
    }


    /**
     * @description 百度定位SDK相关配置
     * @param
     * @return com.baidu.location.LocationClientOption
     */

    public static LocationClientOption createLocationOptions() {
        try {
            LocationClientOption option = new LocationClientOption();
            // bd09ll coordinates are the form that convertBd09ToGcj02 takes as input.
            option.setCoorType("bd09ll");
            option.disableCache(false);
            // 1 * 60 * 1000 = 60000 ms.
            option.setWifiCacheTimeOut(1 * 60 * 1000);
            // 如果开发者需要获得当前点的地址信息，此处必须为true
            option.setIsNeedAddress(true);
            option.setLocationNotify(true);
            option.setIgnoreKillProcess(true);
            option.setIsNeedLocationDescribe(true);
            option.SetIgnoreCacheException(false);
            option.setIsNeedAltitude(false);
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setOpenGps(true);
            option.setProdName("通过GPS定位我当前的位置");

            return option;
        }catch (Exception e){
            // Falls back to SDK defaults if any setter throws, so callers always receive an option
            // object.
            return new LocationClientOption();
        }

    }

    /**
     * @description 根据定位数据判断是否有效，并保存当前位置
     * @param:
     * @return int
     */

    public static int locationData(Context context, BDLocation location) {
        if (location != null) {
            try {
                double latitude = location.getLatitude();
                // Compares against the string forms of Double.MIN_VALUE, which this code treats as
                // no fix. Such a fix returns -1 without overwriting the stored location.
                if ("5e-324".equals(String.valueOf(latitude)) || "4.9E-324".equals(String.valueOf(latitude))) {
                    return -1;
                } else {
                    // The stored address is the location description, not the full address.
                    String locationStr = createLatLon(location.getLatitude(), location.getLongitude(), location.getLocationDescribe());
                    SPUtil.saveString(context, "location", locationStr);
                    return 1;
                }
            }catch (Exception e){}
        }

        // Null input or an exception while saving also returns -1, which the one-shot callers
        // treat as retryable.
        return -1;
    }


    /**
     * Builds the stored form, e.g. {"lat":39.9,"lon":116.4,"address":"..."}. A null address drops
     * the key in org.json, which parseLocationJson turns into an empty description. Returns an
     * empty string when put throws, as it does for NaN or infinite coordinates.
     */
    public static String createLatLon(double lat, double lon, String address) {
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("lat", lat);
            jsonObject.put("lon", lon);
            jsonObject.put("address", address);
            return jsonObject.toString();

        }catch (Exception e){
            return "";
        }

    }

    /**
     * @description json转经纬度BDLocation对象
     * @param
     * @return BDLocation
     */

    public static BDLocation parseLocationJson(Context context) {

        try {
            // A missing entry, the empty string from createLatLon, or JSON lacking lat or lon all
            // throw below and end in null.
            String locationJson = SPUtil.getString(context, "location");
            JSONObject jsonObject = new JSONObject(locationJson);
            BDLocation location = new BDLocation();
            double lat = jsonObject.getDouble("lat");
            location.setLatitude(lat);
            location.setLongitude(jsonObject.getDouble("lon"));
            location.setLocationDescribe(jsonObject.has("address")?jsonObject.getString("address"):"");
            return location;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Formats kilometres with two decimals, capped at "99km". DecimalFormat "#.00" omits a zero
     * integer part and rounds half-even: 1.5 gives "1.50km", 0.5 gives ".50km" and 120 gives
     * "99km".
     */
    public static String getDistanceString(double distance) {
        if (distance > 99) {
            return "99km";
        }
        DecimalFormat format = new DecimalFormat("#.00");
        return format.format(distance) + "km";
    }

    /**
     * 百度坐标转换为gcj02坐标
     *
     * @param lat
     * @param lng
     * @return
     */
    public static double[] convertBd09ToGcj02(double lat, double lng) {
        double xPi = Math.PI * 3000.0 / 180.0;
        double x = lng - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        double tempLat = z * Math.sin(theta);
        double tempLng = z * Math.cos(theta);
        // Undoes the offset by shifting back 0.0065 and 0.006, then correcting radius and angle
        // with small sine and cosine terms. The result order is [lat, lng], matching the
        // parameters.
        double[] result = new double[2];
        result[0] = tempLat;
        result[1] = tempLng;
        return result;
    }

    /**
     * Haversine great-circle distance on a sphere of radius 6378137 m, taking longitude before
     * latitude for each point. The result is kilometres rounded to 0.1 mm: 1234.56789 m becomes
     * 12345679 after rounding, then 1234.5679 m, and is returned as 1.2345679.
     */
    public static double algorithm(double longitude_a, double latitude_a, double longitude_b, double latitude_b) {
        double Lat_a = rad(latitude_a);
        double Lat_b = rad(latitude_b);
        double a = Lat_a - Lat_b;
        double b = rad(longitude_a) - rad(longitude_b);

        double s = 2.0 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(Lat_a) * Math.cos(Lat_b) * Math.pow(Math.sin(b / 2), 2)));
        s = s * 6378137.0;// 取WGS84标准参考椭球中的地球长半径(单位:m)
        s = Math.round(s * 10000);
        return s / 10000 / 1000.0;
    }


    /**
     * DistanceUtil works in metres. Above 1000 m it uses the kilometre overload, so 1500 gives
     * "1.50km" and anything over 99 km gives "99km". Otherwise it gives metres with two decimals
     * in the default locale, e.g. 800 gives "800.00m".
     */
    public static String getDistanceString(LatLng start, LatLng end) {
        double distance = DistanceUtil.getDistance(start, end);

        if (distance > 1000) {
            return getDistanceString(distance / 1000);
        } else {
            return String.format("%.2f", distance) + "m";
        }
    }

    public static double getDistance(LatLng start, LatLng end) {
        return DistanceUtil.getDistance(start, end);
    }


    /**
     * Each call creates a new GeoCoder and passes its results to listener; only the
     * reverse-geocode callback is triggered here.
     */
    public static void getLocationAddress(LatLng latLng, OnGetGeoCoderResultListener listener) {
        GeoCoder mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(listener);
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
    }

    /**
     * True when either the GPS or the network provider is enabled.
     */
    public static boolean isLocServiceEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }

        return false;
    }

    /**
     * Returns true when coarse location permission is not granted.
     */
    public static boolean checkLocationPermission(Context context){
        if(ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED){
            return true;
        }
        return false;
    }

    /**
     * @brief:获取地址，并判断是否切换城市
     */
    public static void reverseGeoCodeForLocation(final LatLng start, final LatLng end, final IReverse iReverse) {
        GeoCoder mSearch = GeoCoder.newInstance();
        // 两个点的结果都回来后才销毁
        final int[] answers = {0};
        // iReverse.getAddress runs once per answer, so twice in total, each time with cha marking
        // which point the answer concerns.
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // Counts both answers on the one shared GeoCoder and destroys it when the second
                // arrives; the result object already delivered is still read afterwards.
                if (++answers[0] == 2) {
                    mSearch.destroy();
                }
                ReverseGeoCodeResult.AddressComponent component = reverseGeoCodeResult.getAddressDetail();
                // 没查到地址时没有地址和位置可比
                if (component == null || reverseGeoCodeResult.getLocation() == null) {
                    iReverse.getAddress(null, null, null, 0);
                    return;
                }

                String city = component.city;
                String province = component.province;
                LatLng location = reverseGeoCodeResult.getLocation();
                double latitude = location.latitude;
                double longitude = location.longitude;

                // cha is 1 when the result location equals start after truncation to five
                // decimals, and 2 otherwise, taken as end; 0 was sent above for no result.
                // Example: start 39.9151234 and result 39.9151298 both truncate to 39.91512,
                // giving 1.
                int cha = 0;

                if (doubleNum(start.latitude) != doubleNum(latitude) || doubleNum(start.longitude) != doubleNum(longitude)) {
                    cha = 2;

                } else {

                    cha = 1;

                }

                iReverse.getAddress(province, city, reverseGeoCodeResult.getAddress(), cha);
            }
        });
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(start));
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(end));
    }

    /**
     * Truncates toward zero at five decimals. new BigDecimal(double) keeps the exact binary value,
     * so 116.40399999 becomes 116.40399 and -1.234567 becomes -1.23456.
     */
    public static double doubleNum(double value) {
        BigDecimal bd = new BigDecimal(value);
        return bd.setScale(5, BigDecimal.ROUND_DOWN).doubleValue();
    }

    /**
     * Degrees to radians, used by algorithm.
     */
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }


    /**
     * Value handed to LocationCallback. The (lon, lat, address) constructor leaves location null;
     * the BDLocation forms copy its coordinates and take its location description as address.
     */
    public static class LocationEvent {
        double lat;
        double lon;
        String address;
        BDLocation location;

        /**
         * Takes longitude first.
         */
        public LocationEvent(double lon, double lat, String address) {
            this.lat = lat;
            this.lon = lon;
            this.address = address;
        }

        public LocationEvent(BDLocation location) {
            this.location = location;
            if (location != null) {
                this.lat = location.getLatitude();
                this.lon = location.getLongitude();
                this.address = location.getLocationDescribe();
            }
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLon() {
            return lon;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public BDLocation getLocation() {
            return location;
        }

        /**
         * A null argument clears location but keeps the earlier coordinate and address values.
         */
        public void setLocation(BDLocation location) {
            this.location = location;
            if (location != null) {
                this.lat = location.getLatitude();
                this.lon = location.getLongitude();
                this.address = location.getLocationDescribe();
            }
        }

        /**
         * Reads the BDLocation rather than the lat and lon fields, so it needs one set through the
         * BDLocation constructor or setLocation; changes made with setLat or setLon are not
         * reflected.
         */
        public LatLng getBaiduLocation() {
            return new LatLng(location.getLatitude(), location.getLongitude());
        }
    }


    /**
     * In this class, success false always comes with a null event.
     */
    public interface LocationCallback {
        void locationCallback(boolean success, LocationEvent locationEvent);
    }


}
