/*
 * Error-level logging through android.util.Log, with the fixed tag MCRNBridge unless a tag is
 * passed.
 */
package com.telbevik.react.bridge.utils;

import android.util.Log;

/**
 * 路由库的日志
 */
public class LogUtils {

    private static final String TAG = "MCRNBridge";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
