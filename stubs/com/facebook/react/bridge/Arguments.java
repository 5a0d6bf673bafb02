// Stand-in for React Native's Arguments: makes the maps and arrays that cross to and from JS.
package com.facebook.react.bridge;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;
import java.util.Map;

public class Arguments {
    private static final Gson JSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    /** A Bundle as JS gets it: nested bundles become maps. */
    public static WritableMap fromBundle(Bundle bundle) {
        WritableMap map = createMap();
        if (bundle == null) {
            return map;
        }
        for (String key : bundle.keySet()) {
            putValue(map, key, bundle.get(key));
        }
        return map;
    }

    /** A value from JS (maps, lists, numbers, strings, booleans) as a native module reads it. */
    public static Object fromJavaScript(Object value) {
        if (value instanceof Map) {
            WritableMap map = createMap();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putValue(map, String.valueOf(entry.getKey()), entry.getValue());
            }
            return map;
        }
        if (value instanceof List) {
            WritableArray array = createArray();
            for (Object item : (List<?>) value) {
                Object converted = fromJavaScript(item);
                if (converted == null) array.pushNull();
                else if (converted instanceof Boolean) array.pushBoolean((Boolean) converted);
                else if (converted instanceof Number) array.pushDouble(((Number) converted).doubleValue());
                else if (converted instanceof ReadableMap) array.pushMap((ReadableMap) converted);
                else if (converted instanceof ReadableArray) array.pushArray((ReadableArray) converted);
                else array.pushString(converted.toString());
            }
            return array;
        }
        return value;
    }

    private static void putValue(WritableMap map, String key, Object value) {
        // An array value in a Bundle is not converted here and ends as its toString text, where
        // React Native's fromBundle turns arrays into JS arrays.
        Object converted = value instanceof Bundle ? fromBundle((Bundle) value) : fromJavaScript(value);
        if (converted == null) map.putNull(key);
        else if (converted instanceof Boolean) map.putBoolean(key, (Boolean) converted);
        else if (converted instanceof Integer) map.putInt(key, (Integer) converted);
        else if (converted instanceof Number) map.putDouble(key, ((Number) converted).doubleValue());
        else if (converted instanceof ReadableMap) map.putMap(key, (ReadableMap) converted);
        else if (converted instanceof ReadableArray) map.putArray(key, (ReadableArray) converted);
        else map.putString(key, converted.toString());
    }

    static Object toJava(Object value) {
        if (value instanceof ReadableMap) return ((ReadableMap) value).toHashMap();
        if (value instanceof ReadableArray) return ((ReadableArray) value).toArrayList();
        return value;
    }

    /** As React Native's native maps and arrays print themselves: JSON. */
    static String toJson(Object value) {
        return JSON.toJson(value);
    }
}
