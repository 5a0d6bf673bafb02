/*
 * Adds common request fields to a JSONObject and signs it. tokenize flattens every leaf value,
 * including those inside nested objects and arrays, into lists keyed by lowercased key. It sorts
 * the keys and the values, joins them as k=v1-v2&k2=v, appends a salt fetched from the native
 * library by index, and stores the MD5 together with the salt index and timestamp as sign. init
 * must run first to fill the static device fields that tokenize reads.
 */
package com.telbevik.lib;

import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.zalrelin.crm.MainApp;
import com.zalrelin.crm.base.ArchException;
import com.zalrelin.crm.util.DigestUtil;
import com.zalrelin.crm.util.LogUtils;
import com.zalrelin.crm.util.MCURLEncoder;
import com.zalrelin.crm.util.SharedPreferencesUtil;
import com.reactlibrary.SystemInfoUtils;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestUtil {
    private static RestUtil instance = null;
    private static Object lock = new Object();

    /**
     * Filled by init and read by tokenize; any field not reached before an encoding failure stays
     * null.
     */
    public static String version;
    public static String phoneType;
    public static String brand;
    public static int sdkVersion;
    public static String osVersion;


    /**
     * Model, OS release and version are URL-encoded but brand is stored raw. An encoding failure
     * is only printed, so fields set before it keep their values.
     */
    public static void init() throws PackageManager.NameNotFoundException {
        try {
            version = MCURLEncoder.encode("1.8.0");
            phoneType = MCURLEncoder.encode(android.os.Build.MODEL);
            brand = android.os.Build.BRAND;
            sdkVersion = android.os.Build.VERSION.SDK_INT;
            osVersion = MCURLEncoder.encode(Build.VERSION.RELEASE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private static String TAG = RestUtil.class.getName();

    private final String KVP_SEPARATOR = "&";
    private final String KV_SEPARATOR = "=";
    private final String V_SEPARATOR = "-";


    private RestUtil() {
    }


    /**
     * Created lazily, with a second null check inside the lock so threads that pass the first
     * check together do not each build one.
     */
    public static RestUtil getInstance() throws ArchException {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new RestUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 添加公共参数并对请求参数签名
     *
     * @param input 请求参数
     * @throws JSONException
     */
    public void tokenize(JSONObject input, int saltIndex) throws JSONException {
        // Mutates input in place. Any failure, JSONException included, is rethrown as
        // IllegalStateException, so the declared JSONException never escapes from this method.
        try {
            StringBuilder sb = new StringBuilder();
            long time_stamp = System.currentTimeMillis();
            input.put("time_stamp", time_stamp);
            input.put("salt_index", saltIndex);
            input.put("source", 112);
            input.put("app_source", "android");
            input.put("app_name", "new_crm");
            input.put("app_version", "1.8.0");
            input.put("phoneType", phoneType);
            input.put("brand", brand);
            // org_id is added only when role info exists with a non-empty orgId; positionId falls
            // back to "-1" when there is no role info.
            if (SharedPreferencesUtil.getRoleInfo() != null && !TextUtils.isEmpty(SharedPreferencesUtil.getRoleInfo().orgId)) {
                input.put("org_id", SharedPreferencesUtil.getRoleInfo().orgId);
            }
            // Both spellings carry the same id, and both are signed.
            input.put("deviceId", SystemInfoUtils.getDeviceId(MainApp.getInstance()));
            input.put("device_id", SystemInfoUtils.getDeviceId(MainApp.getInstance()));
            input.put("positionId", SharedPreferencesUtil.getRoleInfo() == null ? "-1" : SharedPreferencesUtil.getRoleInfo().position_id);

            Map<String, List> kvs = new HashMap<String, List>();
            List<String> keys = new LinkedList<String>();
            fetchLeafKV(input, kvs);
            keys.addAll(kvs.keySet());
            Collections.sort(keys);
            for (String k : keys) {
                // Example: {"b":2,"a":[3,1]} gives a=1-3&b=2&, because keys and each key's values
                // are sorted as strings, so "10" sorts before "9".
                sb.append(k).append(KV_SEPARATOR).append(mergeValues(kvs.get(k))).append(KVP_SEPARATOR);
            }
            // Drops the trailing &. The builder is never empty here because time_stamp was just
            // added.
            sb.deleteCharAt(sb.length() - 1);
            String strKvs = sb.toString();
            String strSign = DigestUtil.stringMD5(strKvs + TelbevikNative.getInstance().getsalt(saltIndex));

            LogUtils.e(TAG + "strKvs:" + strKvs);
            // sign is the digest, salt index and timestamp joined by commas and lowercased; for
            // index 7 and time 1000 it ends ",7,1000". Index and time travel only inside sign,
            // since their own fields are removed next.
            input.put("sign", new StringBuilder(strSign).append(",").append(saltIndex).append(",").append(time_stamp).toString().toLowerCase());
            //  这两个参数只是用来签名的，不需要请求到后台
            input.remove("time_stamp");
            input.remove("salt_index");
        } catch (Exception e) {
            throw new IllegalStateException("request signing failed", e);
        }
    }


    public void tokenize(JSONObject input) throws JSONException {
        StringBuilder sb = new StringBuilder();
        long time_stamp = System.currentTimeMillis();
        input.put("time_stamp", time_stamp);

        // This variant adds only os and source, and none of the app, device or role fields.
        input.put("os", osVersion);
        input.put("source", 112);

        int minIndex = 0;
        int maxIndex = 100;
        Random r = new Random();
        // nextInt() % 100 lies in -99..99, and abs maps it to 0..99, so the index is never
        // negative.
        int saltIndex = Math.abs((r.nextInt()) % (maxIndex - minIndex));
        input.put("salt_index", saltIndex);

        Map<String, List> kvs = new HashMap<String, List>();
        List<String> keys = new LinkedList<String>();
        fetchLeafKV(input, kvs);
        keys.addAll(kvs.keySet());
        Collections.sort(keys);
        for (String k : keys) {
            sb.append(k).append(KV_SEPARATOR).append(mergeValues(kvs.get(k))).append(KVP_SEPARATOR);
        }
        sb.deleteCharAt(sb.length() - 1);
        String strKvs = sb.toString();
        String value = TelbevikNative.getInstance().getsalt(saltIndex);
        String strSign = DigestUtil.stringMD5(strKvs + value);
        LogUtils.e(TAG + "strKvs:" + strKvs);
        input.put("sign", new StringBuilder(strSign).append(",").append(saltIndex).append(",").append(time_stamp).toString().toLowerCase());
        //  这两个参数只是用来签名的，不需要请求到后台
        input.remove("time_stamp");
        input.remove("salt_index");
    }


    /**
     * Sorts the list in place and joins it with "-", so ["b","a"] gives a-b. fetchLeafKV creates a
     * list only when adding a value, so there is always a trailing dash to delete.
     */
    private String mergeValues(List vs) {
        StringBuilder sb = new StringBuilder();
        Collections.sort(vs);
        for (Object v : vs) {
            sb.append(v).append(V_SEPARATOR);
        }

        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * Primitive elements are filed under the array's own key ka, and nested arrays keep ka;
     * objects inside the array contribute under their own keys. Example: "ids":[3,1] adds "3" and
     * "1" under ids.
     */
    private void fetchLeafKV(String ka, JSONArray input, Map<String, List> destination) throws JSONException {
        for (int i = 0; i < input.length(); i++) {
            Object value = input.get(i);
            if (value instanceof JSONObject) {
                fetchLeafKV((JSONObject) value, destination);
            } else if (value instanceof JSONArray) {
                fetchLeafKV(ka, (JSONArray) value, destination);
            } else {
                String lowerKey = ka.toLowerCase();
                List vs;
                if (destination.containsKey(lowerKey)) {
                    vs = destination.get(lowerKey);
                } else {
                    vs = new LinkedList();
                    destination.put(lowerKey, vs);
                }
                vs.add(value.toString().toLowerCase());
            }
        }
    }

    /**
     * Nested object keys get no prefix, so a.x and b.x both land in list x, and keys that differ
     * only by case merge after lowercasing. Leaves use toString, so true becomes "true" and
     * JSONObject.NULL becomes "null".
     */
    private void fetchLeafKV(JSONObject input, Map<String, List> destination) throws JSONException {
        Iterator<String> iterator = input.keys();
        while (iterator.hasNext()) {
            String k = iterator.next();
            Object propertyEle = input.get(k);
            if (propertyEle instanceof JSONObject) {
                fetchLeafKV((JSONObject) propertyEle, destination);
            } else if (propertyEle instanceof JSONArray) {
                fetchLeafKV(k, (JSONArray) propertyEle, destination);
            } else {
                String lowerKey = k.toLowerCase();
                List vs;
                if (destination.containsKey(lowerKey)) {
                    vs = destination.get(lowerKey);
                } else {
                    vs = new LinkedList();
                    destination.put(lowerKey, vs);
                }
                vs.add(propertyEle.toString().toLowerCase());
            }
        }
    }
}
