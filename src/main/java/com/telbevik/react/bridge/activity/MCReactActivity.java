/*
 * Activity hosting one React Native screen, keyed by a viewId that selects its route entry in
 * RouteInfoManager. onCreate reads viewId and the native-config JSON from the launch intent or the
 * saved state, applies full-screen status-bar styling, then builds a delegate. Lifecycle, key,
 * back, intent, permission and activity-result events are forwarded to that delegate. The delegate
 * takes initial props from the current route and a root view whose app properties carry the
 * serialized routes info. Each route lookup also stores this activity into the route entry, and
 * the route's recreateFlag is set to 1 on save, 0 on restore and 2 on destroy.
 */
package com.telbevik.react.bridge.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.gyf.immersionbar.ImmersionBar;
import com.telbevik.react.bridge.bean.NativeConfigBean;
import com.telbevik.react.bridge.bean.StackBean;
import com.telbevik.react.bridge.delegate.MCReactActivityDelegate;
import com.telbevik.react.bridge.utils.AppManagerUtils;
import com.telbevik.base.baidumaplibrary.util.GsonUtil;
import com.telbevik.react.bridge.utils.LogUtils;
import com.telbevik.react.bridge.utils.PageAnimationUtils;
import com.telbevik.react.bridge.utils.RouteInfoManager;

/**
 * 设计如下：
 * <p>
 * 1.创建一个mDelegate，并将生命周期统一交给mDelegate操作
 * 2.重写 onCreate()给mDelegate赋值
 * 3.重写 onDestroy()通知mDelegate销毁
 * <p>
 * 所有React的逻辑和功能实现，是在mDelegate内部触发的
 */

public class MCReactActivity extends BaseActivity implements DefaultHardwareBackBtnHandler, PermissionAwareActivity {

    private static final String TAG = MCReactActivity.class.getSimpleName();
    /**
     * These keys are shared by the launch intent extras and the saved instance state.
     */
    private static final String KEY_VIEW_ID = "viewId";
    private static final String KEY_NATIVE_CONFIG = "nativeConfig";

    //viewId唯一值，  用于区分不同的RN实例,
    protected String viewId;
    //页面的原生配置(JSON)
    protected String nativeConfig;


    /**
     * Created once in onCreate; the lifecycle methods below assume it is non-null.
     */
    private MCReactActivityDelegate mDelegate;

    /**
     * 创建委托类， 主动提供 getLaunchOptions() 方法，给 Activity 使用
     */
    private MCReactActivityDelegate createMCReactActivityDelegate() {

        // The component name is resolved when the delegate is built; with no route entry for
        // viewId the delegate gets an empty string.
        return new MCReactActivityDelegate(this, getCurrentRouter() == null ? "" : getCurrentRouter().getComponentName()) {

            @Override
            protected Bundle getLaunchOptions() {
                // Keys are filled only when a route exists; otherwise the initial props are empty.
                Bundle initialProps = new Bundle();
                StackBean currentRouter = MCReactActivity.this.getCurrentRouter();

                if (currentRouter != null) {
                    initialProps.putString("componentName", currentRouter.getComponentName());
                    initialProps.putString("path", currentRouter.getPath());
                    initialProps.putString("query", currentRouter.getQuery());
                    initialProps.putString("viewId", currentRouter.getViewId());
                }

                return initialProps;
            }

            /**
             * 将整个路由信息注入到component中
             * @return
             */
            @Override
            protected ReactRootView createRootView() {
                return new ReactRootView(getContext()) {
                    @Override
                    public Bundle getAppProperties() {
                        // Starts from any props the root view already holds, so the routes info is
                        // added to them rather than replacing them.
                        Bundle bundle = super.getAppProperties();
                        if (bundle == null) {
                            bundle = new Bundle();
                        }
                        StackBean currentRouter = MCReactActivity.this.getCurrentRouter();

                        if (currentRouter != null) {
                            LogUtils.e(MCReactActivity.TAG, "getLaunchOptions: ======>" + "path\r\n" + currentRouter.getPath() + "\r\nviewId" + currentRouter.getViewId());

                            LogUtils.e(MCReactActivity.TAG, "getLaunchOptions: ========》" + "同步路由信息" + AppManagerUtils.getInstance().getRoutesInfo().toString());
                        }

                        // Added on every read of the app properties, so JS gets the routes info as
                        // it stands at that moment.
                        bundle.putString("routesInfo", AppManagerUtils.getInstance().getRoutesInfo().toString());
                        return bundle;
                    }
                };
            }
        };
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The guard skips setup if a delegate already exists; the delegate's onCreate still runs
        // either way.
        if (mDelegate == null) {
            if (savedInstanceState == null) { //正常启动，从Intent读取
                viewId = getIntent().getStringExtra(KEY_VIEW_ID);
                nativeConfig = getIntent().getStringExtra(KEY_NATIVE_CONFIG);
            } else { //被回收后恢复，从保存的状态读取
                viewId = savedInstanceState.getString(KEY_VIEW_ID);
                nativeConfig = savedInstanceState.getString(KEY_NATIVE_CONFIG);
            }
            // Runs before super.onCreate and needs nativeConfig, which is read just above.
            initNativeConfig();
            super.onCreate(savedInstanceState);

            // Built after viewId is set, because building the delegate resolves the current route
            // from viewId.
            mDelegate = createMCReactActivityDelegate();

        }

        mDelegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);

        if (getCurrentRouter() != null) {
            getCurrentRouter().recreateFlag = 0;  //不是app内的正常切换，是被回收后恢复
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Saved so that a recreated activity finds the same route entry and config.
        outState.putString(KEY_VIEW_ID, viewId);
        outState.putString(KEY_NATIVE_CONFIG, nativeConfig);
        if (getCurrentRouter() != null) {
            // Marks the route as saved; a following restore sets 0 and a destroy sets 2,
            // overwriting this value.
            getCurrentRouter().recreateFlag = 1;
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mDelegate.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDelegate.onResume();
    }

    @Override
    protected void onDestroy() {

        if (getCurrentRouter() != null) {
            getCurrentRouter().recreateFlag = 2;
        }

        super.onDestroy();
        mDelegate.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The delegate gets the event first; the framework default runs only if the delegate does
        // not consume it.
        return mDelegate.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mDelegate.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return mDelegate.onKeyLongPress(keyCode, event) || super.onKeyLongPress(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        //给JS处理是否需要返回
        if (mDelegate.onBackPressed()) {
            // The delegate has taken the back press, so the activity stays open and no exit
            // animation plays.
            return;
        }

        super.onBackPressed();

        // The exit animation follows the finish started by super.onBackPressed and receives the
        // page's native config.
        PageAnimationUtils.INSTANCE.showExitAnimation(this, nativeConfig);
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (mDelegate.onNewIntent(intent)) {
            return;
        }
        super.onNewIntent(intent);
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Do nothing when we're unable to handle back button in JavaScript.
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        // Routed through the delegate so that the listener gets the results forwarded in
        // onRequestPermissionsResult.
        mDelegate.requestPermissions(permissions, requestCode, listener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mDelegate.onActivityResult(requestCode, resultCode, data);
    }

    private void initNativeConfig() {
        // A null or empty config skips styling; styling applies only when the parsed config has
        // fullScreen set, with isTextBlack choosing dark status-bar text.
        if (!TextUtils.isEmpty(nativeConfig)) {
            NativeConfigBean nativeConfigBean = GsonUtil.fromJson(nativeConfig, NativeConfigBean.class);
            if (nativeConfigBean != null && nativeConfigBean.fullScreen) {
                ImmersionBar.with(this)
                        .statusBarDarkFont(nativeConfigBean.isTextBlack)
                        .init();
            }
        }
    }

    /**
     * 获取本Activity当前显示的路由信息
     * @return
     */
    public StackBean getCurrentRouter() {
        // An unknown viewId yields null, which callers check for.
        StackBean stackBean = RouteInfoManager.INSTANCE.get(viewId);
        if (stackBean != null) {
            // Every lookup binds the entry to this activity, so after recreation the route points
            // at the new instance.
            stackBean.setActivity(this);
        }

        return stackBean;
    }


    public boolean getPreventBack() {
        // Reads from mDelegate, so it works only after onCreate.
        return mDelegate.getPreventBack();
    }

    public void setPreventBack(boolean preventBack) {
        mDelegate.setPreventBack(preventBack);
    }
}
