// Stand-in for React Native's ReactRootView: runs a component through runApplication and shows, as
// plain text, the component and the app properties that JS gets.
package com.facebook.react;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaScript;
import com.facebook.react.bridge.WritableMap;

public class ReactRootView extends FrameLayout {
    private static int sNextRootTag = 1;
    private ReactInstanceManager mReactInstanceManager;
    private String mJSModuleName;
    private Bundle mAppProperties;
    private int mRootViewTag;

    public ReactRootView(Context context) {
        super(context);
    }

    public ReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        mReactInstanceManager = reactInstanceManager;
        mJSModuleName = moduleName;
        mAppProperties = initialProperties;
        mRootViewTag = sNextRootTag++;
        if (!reactInstanceManager.hasStartedCreatingInitialContext()) {
            reactInstanceManager.createReactContextInBackground();
        }
        Bundle props = getAppProperties();
        WritableMap params = Arguments.createMap();
        params.putInt("rootTag", mRootViewTag);
        params.putMap("initialProps", Arguments.fromBundle(props));
        // runApplication is recorded at once, even before the context exists; React Native waits
        // until the context is ready and then starts the component through JS.
        JavaScript.record("runApplication", moduleName, params);
        removeAllViews();
        // The view shows only a text view with the module name and initial props, where React
        // Native renders the component's own views.
        TextView text = new TextView(getContext());
        text.setTextColor(Color.BLACK);
        text.setBackgroundColor(Color.WHITE);
        text.setText("React component: " + moduleName + "\n" + params.toHashMap().get("initialProps"));
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void unmountReactApplication() {
        if (mReactInstanceManager != null) {
            JavaScript.record("unmountApplicationComponentAtRootTag", mJSModuleName, mRootViewTag);
            mReactInstanceManager = null;
        }
        removeAllViews();
    }

    public Bundle getAppProperties() {
        return mAppProperties;
    }

    public String getJSModuleName() {
        return mJSModuleName;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return mReactInstanceManager;
    }
}
