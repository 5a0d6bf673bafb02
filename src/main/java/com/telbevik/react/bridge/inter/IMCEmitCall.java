/*
 * Contract for pushing a call-state map out to the JS layer.
 */
package com.telbevik.react.bridge.inter;

import com.facebook.react.bridge.WritableMap;

/**
 * 电话监听
 */

public interface IMCEmitCall {

    void emitCall(WritableMap map);
}
