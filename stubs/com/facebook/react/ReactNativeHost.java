// Stand-in for React Native's ReactNativeHost: builds one ReactInstanceManager from getPackages().
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.NativeModuleCallExceptionHandler;

import java.util.List;

public abstract class ReactNativeHost {
    private final Application mApplication;
    private ReactInstanceManager mReactInstanceManager;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceManager == null) {
            mReactInstanceManager = new ReactInstanceManager(mApplication, getPackages(), getNativeModuleCallExceptionHandler(),
                    getJSBundleFile());
        }
        return mReactInstanceManager;
    }

    public boolean hasInstance() {
        return mReactInstanceManager != null;
    }

    public void clear() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.destroy();
            mReactInstanceManager = null;
        }
    }

    protected Application getApplication() {
        return mApplication;
    }

    /** The handler that gets a native module's throw; none by default. */
    protected NativeModuleCallExceptionHandler getNativeModuleCallExceptionHandler() {
        return null;
    }

    /** The JS bundle file the manager loads; null: the app's own bundle in assets. */
    protected String getJSBundleFile() {
        return null;
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();
}
