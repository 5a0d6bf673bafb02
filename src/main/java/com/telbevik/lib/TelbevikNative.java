/*
 * Loads the telbevik native library once through a lazily created singleton and exposes getsalt,
 * which RestUtil calls to fetch the salt for an index.
 */
package com.telbevik.lib;

import android.util.Log;

public class TelbevikNative {
    private static TelbevikNative instance = null;
    private static Object lock = new Object();
    private static String TAG = TelbevikNative.class.getName();

    private TelbevikNative() {
        try {
            System.loadLibrary("telbevik");
            Log.e(TAG, "telbevik native com.telbevik.lib loaded!");
        } catch (Throwable e) {
            Log.e(TAG, "error in loading com.telbevik.lib: " + e.getMessage());
        }
    }

    public static TelbevikNative getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new TelbevikNative();
                }
            }
        }
        return instance;
    }

    /**
     * Implemented in the native library. If loading failed, the constructor only logs it, and
     * calling this then throws UnsatisfiedLinkError.
     */
    public native String getsalt(int index);
}
