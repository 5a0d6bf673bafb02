/*
 * Wraps one lazily created Gson instance behind static helpers that turn JSON strings, readers,
 * trees and arrays into objects and turn objects back into strings. Each method calls checkGson
 * first, so the shared instance exists before use. None of them lets an exception escape: a parse
 * or serialization failure ends in a null result, an empty string or an empty list, depending on
 * the method. The String-based helpers drop errors silently, while the Reader, JsonReader and tree
 * variants print the stack trace.
 */
package com.telbevik.base.baidumaplibrary.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Gson工具类
 */
public class GsonUtil {
    /**
     * Created on first use by checkGson and reused by every helper afterwards; there is no
     * configuration, so default Gson settings apply.
     */
    private static Gson gson_instance = null;

    private static void checkGson() {
        if (GsonUtil.gson_instance == null) {
            gson_instance = new Gson();
        }
    }

    public static Gson getGson_instance() {
        checkGson();
        return gson_instance;
    }

    /**
     * 解析json 成对象
     */
    public static <T> T fromJson(final String json, final Class<T> clazz) {
        checkGson();
        // Null and empty input both return null before Gson is touched; a malformed string also
        // yields null because the exception leaves result unset.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        T result = null;
        try {
            result = gson_instance.fromJson(json, clazz);
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * 解析json 成对象
     */
    public static <T> T fromJson(final Reader reader, final Class<T> clazz) {
        T result = null;
        if (reader != null && clazz != null) {
            checkGson();
            try {
                result = gson_instance.fromJson(reader, clazz);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 解析jsonreader 成对象
     */
    public static <T> T fromJson(final JsonReader reader, final Type type) {
        T result = null;
        if (reader != null && type != null) {
            checkGson();
            try {
                result = gson_instance.fromJson(reader, type);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * 解析jsonArray 成对象
     */
    public static <T> T fromJson(final JsonArray jsonArray, final Type type) {
        T result = null;
        if (jsonArray != null && type != null) {
            checkGson();
            try {
                result = gson_instance.fromJson(jsonArray, type);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 解析JsonObject 成对象
     */
    public static <T> T fromJson(final JsonObject jsonObject, final Class<T> clazz) {
        T result = null;
        if (jsonObject != null && clazz != null) {
            checkGson();
            try {
                result = gson_instance.fromJson(jsonObject, clazz);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 对象转json字符串
     */
    public static <T> String toJson(final T object) {
        checkGson();
        // A null object gives null, but a serialization failure gives the empty string set below,
        // so callers can tell the two apart.
        if (object == null) {
            return null;
        }
        String json = "";
        try {
            json = gson_instance.toJson(object);
        } catch (Throwable e) {
        }
        return json;
    }

    /**
     * json转list
     */
    public static <T> ArrayList<T> fromJsonArray(String json, final Type type) {
        // Starts as an empty list so that both a null json and a thrown parse error hand back an
        // empty list rather than null; only a successful parse replaces it.
        ArrayList<T> result = new ArrayList<T>();
        checkGson();
        if (json == null) {
            return result;
        }
        try {
            result = gson_instance.fromJson(json, type);
        } catch (Throwable e) {
        }
        return result;
    }
}
