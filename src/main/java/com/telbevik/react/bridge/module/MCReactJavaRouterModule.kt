/*
 * Exposes the router to JavaScript as the native module "MCRNRouter" and reports page visibility
 * back to it. Each navigation method logs its arguments and passes them unchanged to MCRNRouter.
 * getConstants gives JS the transition codes from Global, so JS can send the same integers that
 * PageAnimationUtils compares against. The module registers itself as a lifecycle listener when it
 * is built. On host resume and pause it looks up the StackBean of the current activity and emits
 * appear or disappear events carrying that page's viewId and componentName.
 */
package com.telbevik.react.bridge.module

import android.os.Handler
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.telbevik.react.bridge.MCRNRouter
import com.telbevik.react.bridge.activity.MCReactActivity
import com.telbevik.react.bridge.global.Global
import com.telbevik.react.bridge.utils.AppManagerUtils
import com.telbevik.react.bridge.utils.LogUtils
import com.telbevik.react.bridge.utils.MCEventEmitter

class MCReactJavaRouterModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext), LifecycleEventListener {
    private val TAG = "MCReactJavaRouterModule"
    private val MCRN_ROUTE_INFO = "MCRNRouteInfo"

    init {
        // Registering in the constructor means resume and pause callbacks arrive from the moment
        // the module exists.
        reactContext.addLifecycleEventListener(this)
    }

    override fun getConstants(): MutableMap<String, Any> {
        // Enter and leave codes are exposed under the same names as the Global constants, so JS
        // and native code share one numbering.
        return mapOf(
            "MCRN_ROUTE_INFO" to MCRN_ROUTE_INFO,
            "ENTER_WITHOUT_ANIMATION" to Global.ENTER_WITHOUT_ANIMATION,
            "ENTER_FROM_LEFT" to Global.ENTER_FROM_LEFT,
            "ENTER_FROM_TOP" to Global.ENTER_FROM_TOP,
            "ENTER_FROM_RIGHT" to Global.ENTER_FROM_RIGHT,
            "ENTER_FROM_BOTTOM" to Global.ENTER_FROM_BOTTOM,
            "LEAVE_WITHOUT_ANIMATION" to Global.LEAVE_WITHOUT_ANIMATION,
            "LEAVE_TO_LEFT" to Global.LEAVE_TO_LEFT,
            "LEAVE_TO_TOP" to Global.LEAVE_TO_TOP,
            "LEAVE_TO_RIGHT" to Global.LEAVE_TO_RIGHT,
            "LEAVE_TO_BOTTOM" to Global.LEAVE_TO_BOTTOM
        ) as MutableMap<String, Any>
    }

    @ReactMethod
    fun push(componentName: String, path: String, query: String, viewId: String, nativeConfig: String) {
        LogUtils.e(TAG, "push: componentName-$componentName path-$path query-$query viewId-$viewId nativeConfig-$nativeConfig");
        MCRNRouter.push(componentName, path, query, viewId, nativeConfig);
    }

    @ReactMethod
    fun goBack(data: String?) {
        LogUtils.e(TAG, "goBack: data-$data");
        MCRNRouter.goBack(data);
    }

    @ReactMethod
    fun go(backStep: Int, data: String?) {
        LogUtils.e(TAG, "go: backStep-$backStep data-$data");
        MCRNRouter.go(backStep, data);
    }

    @ReactMethod
    fun goBackTo(path: String, data: String?) {
        LogUtils.e(TAG, "goBackTo: path-$path data-$data");
        MCRNRouter.goBackTo(path, data);
    }

    @ReactMethod
    fun goToRoot() {
        LogUtils.e(TAG, "goToRoot");
        MCRNRouter.goToRoot();
    }

    @ReactMethod
    fun quit() {
        LogUtils.e(TAG, "quit");
        MCRNRouter.quit();
    }

    @ReactMethod
    fun preventBack(preventState: Boolean) {
        // Only MCReactActivity has preventBack, so for native pages or a null activity this call
        // changes nothing.
        val activity = currentActivity
        if (activity is MCReactActivity) {
            activity.preventBack = preventState
            LogUtils.e(TAG, "当前 Activity 阻止返回状态已设置为$preventState");
        }
    }

    override fun onHostResume() {
        if (currentActivity == null) {
            LogUtils.e("CurrentActivity 为 null!!!");
            return;
        }
        // A zero-delay post runs the lookup on a later turn of the calling thread's looper rather
        // than inside the resume callback, and currentActivity is read again at that later time.
        Handler().postDelayed({
            val stackBean = AppManagerUtils.getInstance().findStackBeanFromActivity(currentActivity);
            // An activity with no StackBean found emits no appear event.
            stackBean?.let {
                MCEventEmitter.getInstance().emitComponentDidAppear(it.getViewId(), it.getComponentName());
            }
        }, 0);
    }

    override fun onHostPause() {
        if (currentActivity == null) {
            LogUtils.e("CurrentActivity 为 null!!!");
            return;
        }
        // Unlike resume, disappearance is looked up and emitted right away within the pause
        // callback.
        val stackBean = AppManagerUtils.getInstance().findStackBeanFromActivity(currentActivity);
        stackBean?.let {
            MCEventEmitter.getInstance().emitComponentDidDisappear(it.getViewId(), it.getComponentName());
        }
    }

    override fun getName(): String {
        // JS looks up this module by this name, which matches the Kotlin router object's name.
        return "MCRNRouter"
    }

    /**
     * No cleanup is done on host destroy.
     */
    override fun onHostDestroy() {
    }
}
