/*
 * Turns lifecycle, result, socket and call events into JS events, building a WritableMap for each
 * one and handing it to MCEventEmitterUtils. Component events carry the component name, so they go
 * to the React host registered for that component. Socket and call events carry no name and go to
 * the currently activated host. The instance is a lazily created singleton.
 */
package com.telbevik.react.bridge.utils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.telbevik.react.bridge.inter.IMCActivityLifecycle;
import com.telbevik.react.bridge.inter.IMCEmitCall;
import com.telbevik.react.bridge.inter.IMCEmitEvent;
import com.telbevik.react.bridge.inter.IMCReceiveResult;
import com.telbevik.react.bridge.module.MCReactJavaCallModule;

/**
 * 与 MCEventEmitterUtils 不同，
 * MCEventEmitterUtils 供其他类调用，向 js 层发送消息
 * MCEventEmitter 供 activity  fragment 生命周期，websocket 链接、断开等事件调用，
 */

public class MCEventEmitter implements IMCActivityLifecycle, IMCEmitEvent, IMCReceiveResult,IMCEmitCall {

    private final static String TAG = MCEventEmitter.class.getSimpleName();

    private static MCEventEmitter sEventEmitter;

    /**
     * The constructor is private, so getInstance is the only way to obtain an instance.
     */
    private MCEventEmitter() {
    }

    public static MCEventEmitter getInstance() {
        if (sEventEmitter == null) {
            sEventEmitter = new MCEventEmitter();
        }
        return sEventEmitter;
    }

    /**
     * ComponentDidAppear 事件名
     */
    public static final String ComponentDidAppear = "MCRN.ComponentDidAppear";
    /**
     * ComponentDidCreate 事件名
     */
    public static final String ComponentDidCreate = "MCRN.ComponentDidCreate";
    /**
     * ComponentDidDestroy 事件名
     */
    public static final String ComponentDidDestroy = "MCRN.ComponentDidDestroy";
    /**
     * ComponentDidDisappear 事件名
     */
    public static final String ComponentDidDisappear = "MCRN.ComponentDidDisappear";

    /**
     * ComponentReceiveResult 事件名
     */
    public static final String ComponentReceiveResult = "MCRN.ComponentReceiveResult";

    /**
     * Event name under which emitEvent wraps every named socket event.
     */
    public static final String WeakSocket = "MCRN.WeakSocket";

    /**
     * native 返回的 RN 页面信息
     */
    public static final String MCRN_ROUTE_INFO = "MCRN_ROUTE_INFO";

    @Override
    public void emitComponentDidAppear(String viewId, String componentName) {
        WritableMap map = Arguments.createMap();
        map.putString("componentName", componentName);
        map.putString("viewId", viewId);
        // Routing by componentName means the event is dropped, with a log, when no host exists for
        // that name.
        MCEventEmitterUtils.getInstance().emit(ComponentDidAppear, map, componentName);
    }

    @Override
    public void emitComponentDidDisappear(String viewId, String componentName) {
        WritableMap map = Arguments.createMap();
        map.putString("componentName", componentName);
        map.putString("viewId", viewId);
        MCEventEmitterUtils.getInstance().emit(ComponentDidDisappear, map, componentName);
    }

    @Override
    public void emitComponentDidDestroy(String viewId, String path, String componentName) {
        // Unlike the other component events, the destroy payload holds path instead of
        // componentName; the name is used only to pick the target host.
        WritableMap map = Arguments.createMap();
        map.putString("viewId", viewId);
        map.putString("path", path);
        MCEventEmitterUtils.getInstance().emit(ComponentDidDestroy, map, componentName);
    }

    @Override
    public void emitComponentReceiveResult(String viewId, String componentName, String data) {
        WritableMap map = Arguments.createMap();
        map.putString("componentName", componentName);
        map.putString("viewId", viewId);
        // data is passed through as a string, and JS receives it under the data key.
        map.putString("data", data);
        MCEventEmitterUtils.getInstance().emit(ComponentReceiveResult, map, componentName);
    }

    @Override
    public void emitEvent(String eventName, WritableMap body) {
        // Wraps the caller's event: example, emitEvent("open", body) sends {name: "open", body:
        // body} under MCRN.WeakSocket.
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("name", eventName);
        writableMap.putMap("body", body);
        MCEventEmitterUtils.getInstance().emit(WeakSocket, writableMap);
    }

    @Override
    public void emitCall(WritableMap map) {
        // Sends the service's state map unchanged under callStateChange, the name that
        // MCReactJavaCallModule exports to JS.
        MCEventEmitterUtils.getInstance().emit(MCReactJavaCallModule.CALL_STATE_CHANGE,map);
    }
}
