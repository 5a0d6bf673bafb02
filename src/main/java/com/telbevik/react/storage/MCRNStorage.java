/*
 * Persists string key/value pairs in the private SharedPreferences file named by PREFERENCES_NAME,
 * with single reads and batch reads for Java lists, arrays and React Native arrays. The
 * preferences and editor are static fields assigned by the constructor, which getInstance calls
 * once.
 */
package com.telbevik.react.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeArray;

import java.util.ArrayList;
import java.util.List;

public class MCRNStorage {

    private static SharedPreferences mPreferences;
    private static SharedPreferences.Editor mEditor;
    public static final String PREFERENCES_NAME = "mc_storage";
    private static volatile MCRNStorage sInstance;

    /**
     * Public, so calling it directly also reassigns the shared static preferences and editor.
     */
    public MCRNStorage(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
    }

    public static MCRNStorage getInstance(Context context) {
        if (sInstance == null) {
            synchronized (MCRNStorage.class) {
                if (sInstance == null) {
                    sInstance = new MCRNStorage(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * commit writes synchronously before returning; the single editor is reused for every write.
     */
    public void setItem(String key, String value) {
        mEditor.putString(key, value);
        mEditor.commit();
    }

    public String getItem(String key) {
        // A missing key yields an empty string, so a stored empty value and an absent key look the
        // same.
        return mPreferences.getString(key, "");
    }

    /**
     * Values keep key order, e.g. keys [a, b] with only a stored give [value of a, ""].
     */
    public List<String> getItems(List<String> keys) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < keys.size(); i++) {
            values.add(getItem(keys.get(i)));
        }
        return values;
    }

    public String[] getItems(String[] keys) {
        String[] values = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            values[i] = getItem(keys[i]);
        }
        return values;
    }

    /**
     * Same lookup for the React bridge, pushing each value onto a native array in key order.
     */
    public WritableArray getItems(ReadableArray keys) {
        WritableArray values = new WritableNativeArray();
        for (int i = 0; i < keys.size(); i++) {
            values.pushString(getItem(keys.getString(i)));
        }
        return values;
    }

    /**
     * Removal is committed at once, like setItem.
     */
    public void removeItem(String key) {
        mEditor.remove(key);
        mEditor.commit();
    }
}
