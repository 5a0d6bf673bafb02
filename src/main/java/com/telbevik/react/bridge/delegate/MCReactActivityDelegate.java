/*
 * Extends ReactActivityDelegate so that the ReactNativeHost is looked up in MCRNBridgeManager by
 * the main component name. The activity does not supply the host. While no host is registered
 * under that name, pause, resume and destroy do nothing. A RuntimeException thrown during onCreate
 * finishes the activity instead of crashing it. onBackPressed forwards the press to the React
 * instance manager and then returns the prevent-back flag that setPreventBack controls.
 */
package com.telbevik.react.bridge.delegate;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactNativeHost;
import com.telbevik.react.bridge.MCRNBridgeManager;
import com.telbevik.react.bridge.utils.LogUtils;

/**
 * 继承ReactActivityDelegate。内部方法主要是以重写为主。
 */
public abstract class MCReactActivityDelegate extends ReactActivityDelegate {

    private final Activity mActivity;
    private final String mMainComponentName;
    /**
     * False by default, so back presses go through normal activity handling until
     * setPreventBack(true) is called.
     */
    private boolean mPreventState = false;


    public MCReactActivityDelegate(Activity activity, String mainComponentName) {
        super(activity, mainComponentName);
        mActivity = activity;
        mMainComponentName = mainComponentName;
    }

    /**
     * 重写 super.onCreate. 出现异常时结束此Activity。
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
        } catch (RuntimeException ex) {
            LogUtils.e("出现异常情况，取消启动此Activity，请检查ReactNativeHost实例: " + ex.getMessage());
            // getPlainActivity goes through getContext, which asserts that the activity passed to
            // the constructor is non-null.
            getPlainActivity().finish();
        }
    }

    @Override
    public void onPause() {
        // Skips the React lifecycle call when no host is registered for this component name, since
        // the superclass would otherwise work with a null host.
        if (getReactNativeHost() == null)
            return;
        super.onPause();
    }

    @Override
    public void onResume() {
        if (getReactNativeHost() == null)
            return;
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (getReactNativeHost() == null)
            return;
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // The hasInstance check keeps a back press from creating a React instance that does not
        // exist yet.
        if (getReactNativeHost() != null && getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onBackPressed();
        }
        // The result does not depend on whether React handled the press. In ReactActivity, false
        // lets the default back handling run and true suppresses it.
        return mPreventState;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        // Looked up on every call, so a host registered or removed later is picked up. The result
        // may be null.
        return MCRNBridgeManager.getInstance().get(mMainComponentName);
    }

    @Override
    protected Context getContext() {
        return Assertions.assertNotNull(mActivity);
    }

    @Override
    protected Activity getPlainActivity() {
        return ((Activity) getContext());
    }

    public boolean getPreventBack() {
        return mPreventState;
    }

    //判断当前页面是否能返回
    public void setPreventBack(boolean prevent) {
        this.mPreventState = prevent;
    }
}
