// Stand-in for Umeng analytics' MobclickAgent (an analytics service, not served here): it logs what
// it is given.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context.getClass().getName());
    }

    public static void reportError(Context context, String error) {
        Log.e(TAG, "reportError " + error);
    }

    public static void reportError(Context context, Throwable error) {
        Log.e(TAG, "reportError", error);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, "onEvent " + eventId + " " + label);
    }
}
