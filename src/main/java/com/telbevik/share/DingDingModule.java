/*
 * Bridges JavaScript share calls under the module name RNReactNativeShare to DingDing. Each method
 * stores its Promise in a static field, hands DingDing the current Activity, then calls
 * DingDing.share with its own type code: 1, 2 or 3. McDDShareActivity later resolves the stored
 * promise when the result comes back.
 */
package com.telbevik.share;

import android.app.Activity;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.telbevik.share.dingding.DingDing;
import com.telbevik.share.utils.Constants;

public class DingDingModule extends ReactContextBaseJavaModule {

    /**
     * Holds only the latest request's promise; starting a new share overwrites it.
     */
    public static  Promise pendingPromise;


    public DingDingModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Makes the React context available through Constants.myContext.
        Constants.myContext=reactContext;
    }

    @ReactMethod
    public void shareTextToDingDing(ReadableMap option, Promise promise) {
        pendingPromise=promise;
        setContext();
        DingDing.share(1,option,false);
    }

    @ReactMethod
    public void shareImageToDingDing(ReadableMap option, Promise promise) {
        pendingPromise=promise;
        setContext();
        DingDing.share(2,option,false);
    }

    @ReactMethod
    public void shareWebToDingDing(ReadableMap option,Promise promise){
        pendingPromise=promise;
        setContext();
        DingDing.share(3,option,false);
    }


    /**
     * With no Activity in front, DingDing is not given a new context and keeps whatever it already
     * had.
     */
    private void setContext(){
        Activity currentActivity = getCurrentActivity();
        if (currentActivity!=null){
            DingDing.setContext(currentActivity);
        }
    }

    @Override
    public String getName() {
        return "RNReactNativeShare";
    }
}
