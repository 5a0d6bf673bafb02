/*
 * Exposes MCRNStorage to JavaScript under the module name MCRNStorage: setItem returns nothing,
 * reads resolve a Promise.
 */
package com.telbevik.react.storage;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;

public class MCRNStorageModule extends ReactContextBaseJavaModule {

    public MCRNStorageModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void setItem(String key, String value) {
        // The current Activity is used as Context only when the singleton is first created; later
        // calls reuse it.
        MCRNStorage.getInstance(getCurrentActivity()).setItem(key, value);
    }

    @ReactMethod
    public void getItem(String key, Promise promise) {
        promise.resolve(MCRNStorage.getInstance(getCurrentActivity()).getItem(key));
    }

    @ReactMethod
    public void getItems(ReadableArray keys, Promise promise) {
        // Resolves the array's toString form as one string, not a JavaScript array.
        promise.resolve(MCRNStorage.getInstance(getCurrentActivity()).getItems(keys).toString());
    }

    @Override
    public String getName() {
        return "MCRNStorage";
    }
}
