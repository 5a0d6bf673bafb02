/*
 * React Native module, registered to JS as MCRNCall, that turns call monitoring on and off. enable
 * asks at runtime for the phone-state and outgoing-call permissions through AndPermission. On
 * grant it resolves the JS promise and starts PhoneListenService from the current activity; on
 * denial it rejects the promise. disable stops that service. The service then reports call states
 * back to JS under the event name this module exports as a constant.
 */
package com.telbevik.react.bridge.module;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.telbevik.react.bridge.service.PhoneListenService;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 供 js 层调用，开启通话监听
 *
 */

public class MCReactJavaCallModule extends ReactContextBaseJavaModule {

    public static final String CALL_STATE_CHANGE = "callStateChange";
    private static final String TAG = MCReactJavaCallModule.class.getSimpleName();

    public MCReactJavaCallModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "MCRNCall";
    }


    @Override
    public Map<String, Object> getConstants() {
        // Exposes the event name so JS can subscribe with the same string that MCEventEmitter
        // emits call states under.
        final Map<String, Object> constants = new HashMap<>(1);
        constants.put("CALL_STATE_CHANGE",
                CALL_STATE_CHANGE);
        return constants;
    }

    @ReactMethod
    public void enable(final Promise promiss) {
        String permission[] = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS};
        AndPermission.with(getCurrentActivity()).runtime()
                .permission(permission)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // The promise is resolved before the activity check, so JS sees success
                        // even if no activity is left to start the service from.
                        promiss.resolve("开启电话监听权限");
                        // The activity may be gone by the time the permission callback runs; in
                        // that case nothing is started.
                        if (getCurrentActivity() == null) {
                            return;
                        }
                        getCurrentActivity().startService(new Intent(getCurrentActivity(), PhoneListenService.class));
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        Log.e(TAG, "onAction: 未开启电话监听权限");
                        promiss.reject("error", "未开启电话监听权限");
                    }
                }).start();
    }

    @ReactMethod
    public void disable() {
        // Without a current activity there is no context to stop the service from, so the call
        // does nothing.
        if (getCurrentActivity() == null) {
            return;
        }
        getCurrentActivity().stopService(new Intent(getCurrentActivity(), PhoneListenService.class));
    }

    private boolean isWorked(String service) {
        ActivityManager myManager = (ActivityManager) getCurrentActivity().getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager
                .getRunningServices(30);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().equals(service)) {
                return true;
            }
        }
        return false;
    }

}
