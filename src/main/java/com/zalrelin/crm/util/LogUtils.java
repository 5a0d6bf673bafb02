/*
 * Thin wrapper over android.util.Log: e and d use the fixed tag "CRM", while v takes the caller's
 * own tag.
 */
package com.zalrelin.crm.util;

import android.util.Log;

/**
 * 应用日志
 */
public class LogUtils {

    private static final String TAG = "CRM";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Throwable e) {
        // String.valueOf turns a missing exception message into the text "null"; the throwable is
        // still passed, so its stack trace is logged.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
