/*
 * Sends string result data back to the JS component identified by viewId and component name.
 */
package com.telbevik.react.bridge.inter;

/**
 * 页面回传数据给 JS
 */
public interface IMCReceiveResult {

    void emitComponentReceiveResult(String viewId, String componentName, String data);
}
