/*
 * Opens a driving route in an installed third-party map app by building that app's URI and
 * starting an Intent restricted to its package. createMapNameList checks which of the three
 * packages are installed and returns their display labels; showOpenMapsDialog and createMapDialog
 * turn those labels into a chooser and, on a tap, switch on the label to call the matching
 * launcher. The label text is the only link between list and switch, so a changed label stops that
 * entry from launching anything. Coordinates are taken as BD09: the Gaode and Tencent launchers
 * convert them to GCJ02 first, while the Baidu launchers pass them through. Every launcher catches
 * Exception, so a failure opens nothing and reports nothing.
 */
package com.telbevik.base.baidumaplibrary.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.telbevik.base.baidumaplibrary.util.dialog.ActionSheetUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 跳转到第三方地图 util
 */

public class JumpNavigationUtils {

    /**
     * 高德导航 baiduLatitude 百度纬度
     * baiduLongitude 百度经度
     */
    public void navigateByGaodeMap(final Context activity, double baiduLatitude, double baiduLongitude, String endpoint) {
        final String packName = "com.autonavi.minimap";
        try {
            // location[0] is the converted latitude and location[1] the longitude, matching dlat
            // and dlon; the destination name is URI-encoded so spaces or '&' cannot break the
            // query.
            double[] location = LocationUtils.convertBd09ToGcj02(baiduLatitude, baiduLongitude);
            String url = "amapuri://route?sourceApplication=" + activity.getPackageName() +
                    "&dlat=" + location[0] + "&dlon=" + location[1] + "&dname=" + Uri.encode(endpoint) + "&dev=0&t=0";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setData(Uri.parse(url));
            intent.setPackage(packName);
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }


    /**
     * 腾讯地图导航
     */
    public void navigateByTencentMap(Context activity, double baiduLatitude, double baiduLongitude, String endpoint) {
        final String packName = "com.tencent.map";
        try {
            double[] location = LocationUtils.convertBd09ToGcj02(baiduLatitude, baiduLongitude);
            String referer = activity.getPackageName();
            StringBuffer stringBuffer = new StringBuffer("qqmap://map/routeplan?type=drive");
            // Tencent expects the destination as one "lat,lng" pair in tocoord, built from the
            // converted GCJ02 values.
            stringBuffer.append("&tocoord=").append(location[0]).append(",").append(location[1]);
            stringBuffer.append("&to=").append(Uri.encode(endpoint));
            stringBuffer.append("&policy=0&referer=").append(referer);
            Intent intent = new Intent();
            intent.setData(Uri.parse(stringBuffer.toString()));
            intent.setPackage(packName);
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }



    /**
     * 百度地图导航
     */
    public void navigateByBaiduMap(Context activity, double baiduLatitude, double baiduLongitude, String endpoint) {
        final String packName = "com.baidu.BaiduMap";
        try {
            StringBuffer locStringBuffer = new StringBuffer("baidumap://map/direction?");
            locStringBuffer.append("destination=name:").append(Uri.encode(endpoint));
            // Baidu takes the raw BD09 values, appended after the encoded name with a '|'
            // separator inside the destination parameter.
            locStringBuffer.append("|latlng:").append(baiduLatitude).append(",").append(baiduLongitude);
            locStringBuffer.append("&mode=driving");
            Intent intent = new Intent();
            intent.setData(Uri.parse(locStringBuffer.toString()));
            intent.setPackage(packName);
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 自定义 dialog 选择地图打开
     */
    public void showOpenMapsDialog(final Context activity, final double baiduLatitude, final double baiduLongitude, final String endpoint){
        //1.准备已安装的地图列表
        List<String> availableMaps = createMapNameList(activity);
        if (availableMaps == null || availableMaps.size() <= 0) {
            return;
        }
        // Labels keep the createMapNameList order (Tencent, Gaode, Baidu), and which is the index
        // into this array, so items[which] is the tapped label.
        String[] items = availableMaps.toArray(new String[availableMaps.size()]);
        //定制的TextView
        TextView endNameTV = createEndNameTextView(activity, endpoint);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCustomTitle(endNameTV);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Switching on the label, not the index, keeps dispatch correct whatever subset of
                // apps is installed; e.g. with only Gaode and Baidu present, index 1 is "百度地图".
                switch (items[which]) {
                    case "高德地图":
                        navigateByGaodeMap(activity, baiduLatitude, baiduLongitude, endpoint);
                        break;
                    case "百度地图":
                        navigateByBaiduMap(activity, baiduLatitude, baiduLongitude, endpoint);
                        break;
                    case "腾讯地图":
                        navigateByTencentMap(activity, baiduLatitude, baiduLongitude, endpoint);
                        break;
                    default:
                        break;
                }
            }
        }).create().show();
    }

    /**
     * 判断是否安装某个包
     *
     * @param context 上下文
     * @param pkName  包名
     * @return true 为安装，其他未安装
     */
    public boolean isPackageInstalled(Context context, String pkName) {
        PackageInfo packageInfo = null;
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // leaving packageInfo null so the method returns false; the stack trace is still
            // printed.
            packageInfo = pm.getPackageInfo(pkName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null ? true:false;
    }

    /**
     * 高德导航
     */
    public void gaoDe(Context context, LatLng poi, LatLng naviLatLng, String poiName, String naviPoiName) {
        try {
            // naviLatLng must be non-null; a null value throws here inside the try and is
            // swallowed, so no app opens.
            double[] location = LocationUtils.convertBd09ToGcj02(naviLatLng.latitude, naviLatLng.longitude);
            String url = "";
            // When a start point is given, its converted coordinates and encoded name are added as
            // slat, slon and sname, and t changes from 0 to 1; without one, only the destination
            // is sent.
            if (poi != null) {
                double[] startLocation = LocationUtils.convertBd09ToGcj02(poi.latitude, poi.longitude);
                url = "amapuri://route?sourceApplication=" + context.getPackageName() + "&slat=" + startLocation[0] +
                        "&slon=" + startLocation[1] + "&sname=" + Uri.encode(poiName) + "&dlat=" + location[0] + "&dlon=" + location[1] + "&dname=" + Uri.encode(naviPoiName) + "&dev=0&t=1";
            } else {
                url = "amapuri://route?sourceApplication=" + context.getPackageName() + "&dlat=" + location[0] + "&dlon=" + location[1] + "&dname=" + Uri.encode(naviPoiName) + "&dev=0&t=0";
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setData(Uri.parse(url));
            intent.setPackage("com.autonavi.minimap");
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 腾讯地图导航
     */
    public void tecent(Context context, LatLng poi, LatLng naviLatLng, String poiName, String naviPoiName) {
        try {
            double[] location = LocationUtils.convertBd09ToGcj02(naviLatLng.latitude, naviLatLng.longitude);
            String url = "";
            // With a start point, Tencent gets fromcoord and from beside the destination;
            // otherwise only tocoord and to are sent, with the same fixed policy and referer.
            if (poi != null) {
                double[] startLocation = LocationUtils.convertBd09ToGcj02(poi.latitude, poi.longitude);
                url = "qqmap://map/routeplan?type=drive" + "&tocoord=" + location[0] + "," + location[1] + "&to=" + Uri.encode(naviPoiName)
                        + "&fromcoord=" + startLocation[0] + "," + startLocation[1] + "&from=" + Uri.encode(poiName) + "&policy=0&referer=" + context.getPackageName();
            } else {
                url = "qqmap://map/routeplan?type=drive" + "&tocoord=" + location[0] + "," + location[1] + "&to=" + Uri.encode(naviPoiName)
                        + "&policy=0&referer=" + context.getPackageName();
            }
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            intent.setPackage("com.tencent.map");
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 百度地图导航
     */
    public void baidu(Context context, LatLng poi, LatLng naviLatLng, String poiName, String naviPoiName) {
        try {
            String url = "";
            // 百度地图直接使用 BD09 坐标，转换结果未使用
            LocationUtils.convertBd09ToGcj02(naviLatLng.latitude, naviLatLng.longitude);
            if (poi != null) {
                LocationUtils.convertBd09ToGcj02(poi.latitude, poi.longitude);
                // Origin and destination both use raw BD09 coordinates in
                // "name:...|latlng:lat,lng" form, with the names URI-encoded.
                url = "baidumap://map/direction?" +
                        "destination=name:" + Uri.encode(naviPoiName) +
                        "|latlng:" + naviLatLng.latitude + "," + naviLatLng.longitude +
                        "&origin=name:" + Uri.encode(poiName) +
                        "|latlng:" + poi.latitude + "," + poi.longitude +
                        "&mode=driving";
            } else {
                url = "baidumap://map/direction?destination=name:" + Uri.encode(naviPoiName)
                        + "|latlng:" + naviLatLng.latitude + "," + naviLatLng.longitude + "&mode=driving";
            }

            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            intent.setPackage("com.baidu.BaiduMap");
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 定制显示的内容View
     */
    public TextView createEndNameTextView(Context context, String naviPoiName) {
        TextView endNameTV = new TextView(context);
        endNameTV.setGravity(Gravity.LEFT);
        // Text size is in scaled pixels, so it follows the user's font setting, while the four
        // padding values of 10 are raw pixels and do not scale with screen density.
        endNameTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        endNameTV.setTextColor(Color.parseColor("#222222"));
        endNameTV.setPadding(10, 10, 10, 10);
        endNameTV.setText(naviPoiName);
        return endNameTV;
    }

    /**
     * 创建集合内存储已安装的第三方地图的名称列表
     */
    public List<String> createMapNameList(Context context) {
        List<String> nameList = new ArrayList<>();
        //判断是否安装第三方地图
        if (isPackageInstalled(context, "com.tencent.map")) {
            nameList.add("腾讯地图");
        }
        if (isPackageInstalled(context, "com.autonavi.minimap")) {
            nameList.add("高德地图");
        }
        if (isPackageInstalled(context, "com.baidu.BaiduMap")) {
            nameList.add("百度地图");
        }
        if (nameList.isEmpty()) {
            // The toast is shown here, on the UI thread, so both dialog builders return silently
            // when the list is empty, whichever thread calls them.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "请安装手机地图", Toast.LENGTH_SHORT).show());
        }
       return nameList;
    }

    /**
     * 底部弹出的dialog 选择跳转至第三方地图导航展示
     */
    public void createMapDialog(final Activity context, final LatLng poi, final LatLng naviLatLng,
                                final String poiName, final String naviPoiName){
        //1.准备已安装的地图列表
        List<String> availableMaps = createMapNameList(context);
        if (availableMaps == null || availableMaps.size() <= 0) {
            return;
        }
        try {

            // The action sheet is configured by a JSON string: titleDict styles the header showing
            // the destination name, and buttons holds one entry per installed app. A JSONException
            // from any put is caught at the end and no sheet is shown.
            final JSONObject eventObj = new JSONObject();
            JSONObject titleObj = new JSONObject();
            // org.json's put removes the key when the value is null, so a null naviPoiName leaves
            // titleDict without a title.
            titleObj.put("title", naviPoiName); //标题
            titleObj.put("fontSize", 14); //字体大小
            titleObj.put("bold", true); //是否有粗体
            titleObj.put("textAlign","center"); //文本显示方式
            titleObj.put("numberOfLines",1); //最大有多少行
            titleObj.put("color", "#000000"); //字体颜色
            eventObj.put("titleDict", titleObj);

            JSONArray buttonsArr = new JSONArray();
            for (int i = 0; i < availableMaps.size(); i++) {
                JSONObject buttonObj = new JSONObject();
                buttonObj.put("name", availableMaps.get(i)); //按钮的名称
                buttonObj.put("fontSize", 14); //按钮的字体大小
                buttonObj.put("textColor", "#3072F6"); //按钮的字体颜色
                buttonObj.put("bold", true); //按钮的文字是否有粗体
                buttonObj.put("backgroundColor", "#FFFFFF"); //按钮的背景颜色
                // key repeats the label; the callback below switches on the name it receives, so
                // the label text must stay identical to the switch cases.
                buttonObj.put("key", availableMaps.get(i));
                buttonsArr.put(buttonObj);

            }
            eventObj.put("buttons", buttonsArr);

            // The list and JSON are built on the calling thread, but showing the sheet is posted
            // to the UI thread because views can only be touched there; eventObj is final so the
            // Runnable can read it.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new ActionSheetUtil().showActionSheet(context, eventObj.toString(), new ActionSheetUtil.CallBack() {
                        @Override
                        public void btnClick(String name, int index) {
                            // Dispatch ignores index and uses the label, passing the same start
                            // and destination arguments through, so the start point is included
                            // only when poi is non-null.
                            switch (name) {
                                case "高德地图":
                                    gaoDe(context, poi, naviLatLng, poiName, naviPoiName);
                                    break;
                                case "百度地图":
                                    baidu(context, poi, naviLatLng, poiName, naviPoiName);
                                    break;
                                case "腾讯地图":
                                    tecent(context, poi, naviLatLng, poiName, naviPoiName);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
            });

        }catch (Exception e){

        }
    }
}
