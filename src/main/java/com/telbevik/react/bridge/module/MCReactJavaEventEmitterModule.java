/*
 * Exposes the event-name strings from MCEventEmitter to JS as constants of the module
 * MCRNEventEmitter. JS can then subscribe using the same names the native side emits. The module
 * offers constants only, and no methods JS can call.
 */
package com.telbevik.react.bridge.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.telbevik.react.bridge.utils.MCEventEmitter;

import java.util.HashMap;
import java.util.Map;

/**
 * 供 js 层获取原生发送的事件名称（MCEventEmitter）
 */
public class MCReactJavaEventEmitterModule extends ReactContextBaseJavaModule {

    public MCReactJavaEventEmitterModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JS finds this module in NativeModules by this name, so renaming it breaks every JS
        // lookup.
        return "MCRNEventEmitter";
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        // The keys are the names JS reads. The values come from MCEventEmitter, so adding an event
        // there needs a matching put here.
        constants.put("ComponentDidAppear", MCEventEmitter.ComponentDidAppear);
        constants.put("ComponentDidCreate", MCEventEmitter.ComponentDidCreate);
        constants.put("ComponentDidDestroy", MCEventEmitter.ComponentDidDestroy);
        constants.put("ComponentDidDisappear", MCEventEmitter.ComponentDidDisappear);
        constants.put("ComponentReceiveResult", MCEventEmitter.ComponentReceiveResult);
        constants.put("WeakSocket", MCEventEmitter.WeakSocket);
        return constants;
    }
}
