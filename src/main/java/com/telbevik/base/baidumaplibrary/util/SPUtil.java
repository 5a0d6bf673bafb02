/*
 * Stores and reads booleans, strings and ints in a single private preferences file, "rider_cache",
 * which is reopened on every call. Each write is committed synchronously. Each read returns a
 * fixed default when the key is absent.
 */
package com.telbevik.base.baidumaplibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {


    /**
     * Every method funnels through here, so all keys of all three types share one file and one key
     * namespace.
     */
    private static SharedPreferences createSharedPreferences(Context mContext){
        return mContext.getSharedPreferences("rider_cache", Context.MODE_PRIVATE);
    }

    public static void saveBoolean(Context mContext,String key, boolean value){
        SharedPreferences sp = createSharedPreferences(mContext);
        // commit() writes on the calling thread and blocks until the value is stored.
        sp.edit().putBoolean(key,value).commit();
    }

    public static boolean getBoolean(Context mContext,String key){
        SharedPreferences sp = createSharedPreferences(mContext);
        // A missing key reads as false, the same as a stored false.
        return sp.getBoolean(key,false);
    }


    public static void saveString(Context mContext,String key, String value){
        SharedPreferences sp = createSharedPreferences(mContext);
        sp.edit().putString(key,value).commit();
    }

    public static String getString(Context mContext,String key){
        SharedPreferences sp = createSharedPreferences(mContext);
        // A missing key yields an empty string, never null.
        return sp.getString(key,"");
    }


    public static void saveInt(Context mContext,String key, int value){
        SharedPreferences sp = createSharedPreferences(mContext);
        sp.edit().putInt(key,value).commit();
    }

    public static int getInt(Context mContext,String key){
        SharedPreferences sp = createSharedPreferences(mContext);
        // -1 marks a missing key, so a stored -1 cannot be told apart from "not saved".
        return sp.getInt(key,-1);
    }

}
