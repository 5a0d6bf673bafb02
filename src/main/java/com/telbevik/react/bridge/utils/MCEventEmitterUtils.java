/*
 * Delivers named events to JavaScript through the device event emitter of a React host chosen from
 * MCRNBridgeManager. Every public emit overload funnels into one private method that takes the
 * payload as Object. Overloads without a component name target the activated host; the others
 * target the host registered under that name. If the host or its current React context is missing,
 * the event is logged and dropped.
 */
package com.telbevik.react.bridge.utils;

import android.util.Log;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.telbevik.react.bridge.MCRNBridgeManager;

/**
 * 向 js 层发送消息
 *
 * eventName 表明了消息的类型
 * 若没有指定 componentNmae，则向 activate Component 的 js 层发送消息
 * 若指定了 componentNmae，则向对应 componentNmae 的 js 层发送消息
 *
 */

public class MCEventEmitterUtils {
    private final static String TAG = MCEventEmitterUtils.class.getSimpleName();

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile MCEventEmitterUtils sInstance;

    public static MCEventEmitterUtils getInstance() {
        if (sInstance == null) {
            synchronized (MCEventEmitterUtils.class) {
                if (sInstance == null) {
                    sInstance = new MCEventEmitterUtils();
                }
            }
        }
        return sInstance;
    }


    public void emit(String eventName, WritableMap data) {
        emitToJs(eventName, data);
    }

    public void emit(String eventName, String data) {
        emitToJs(eventName, data);
    }

    public void emitWritableArray(String eventName, WritableArray data) {
        emitToJs(eventName, data);
    }

    public void emit(String eventName, WritableMap data, String componentName) {
        emitToJs(eventName, data, componentName);
    }

    public void emit(String eventName, String data, String componentName) {
        emitToJs(eventName, data, componentName);
    }

    public void emitWritableArray(String eventName, WritableArray data, String componentName) {
        emitToJs(eventName, data, componentName);
    }

    /**
     * Passing null as the component name selects the activated host.
     */
    private void emitToJs(String eventName, Object data) {
        emitToJs(eventName, data, null);
    }

    private void emitToJs(String eventName, Object data, String componentName) {
        ReactContext reactContext;
        if (componentName == null) {
            if (MCRNBridgeManager.getInstance().getActivated() == null) {
                Log.e(TAG, "getInstance: MCEventEmitter 没有找到激活的 ReactNativeHost ！！！");
                return;
            }
            reactContext = MCRNBridgeManager.getInstance().getActivated().getReactInstanceManager()
                    .getCurrentReactContext();
        } else {
            if (MCRNBridgeManager.getInstance().get(componentName) == null) {
                Log.e(TAG, "getInstance: MCEventEmitter 没有找到 " + componentName + " 对应的 ReactNativeHost ！！！");
                return;
            }
            reactContext = MCRNBridgeManager.getInstance().get(componentName).getReactInstanceManager()
                    .getCurrentReactContext();
        }

        // An existing host still has no context until its React instance has been created; in that
        // case the event is logged and dropped.
        if (reactContext == null) {
            Log.e(TAG, "Could not send event " + eventName + ". React context is null!");
            return;
        }
        // The payload is sent as given, whether map, string or array; JS listeners subscribe by
        // eventName.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, data);
    }
}
