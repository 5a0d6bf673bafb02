/*
 * A single method for sending a named event with a map body to JS.
 */
package com.telbevik.react.bridge.inter;

import com.facebook.react.bridge.WritableMap;

/**
 * 发送自定义事件给 JS
 */
public interface IMCEmitEvent {

    void emitEvent(String eventName, WritableMap body);
}
