/*
 * Callbacks a page uses to tell JS it appeared, disappeared or was destroyed. Only the destroy
 * callback also carries the page path.
 */
package com.telbevik.react.bridge.inter;

/**
 * 页面生命周期事件，发送给 JS
 */
public interface IMCActivityLifecycle {

    void emitComponentDidAppear(String viewId, String componentName);

    void emitComponentDidDisappear(String viewId, String componentName);

    void emitComponentDidDestroy(String viewId, String path, String componentName);
}
