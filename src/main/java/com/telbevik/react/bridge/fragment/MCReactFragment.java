/*
 * Hosts one React Native component inside a ReactRootView, identified by an MCRouterBean holding
 * the component name, path, query and view id. newInstance builds that bean and registers it as a
 * subview of the activity through AppManagerUtils. onAttach creates the root view, and
 * onActivityCreated starts the RN application with the route data as initial properties. Resume,
 * pause and hide or show forward host lifecycle calls to the instance manager and emit appear and
 * disappear events. onDestroy emits a destroy event and unmounts the root view. The instance
 * manager is resolved from MCRNBridgeManager each time it is needed, so it may be null at any
 * call.
 */
package com.telbevik.react.bridge.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.telbevik.react.bridge.MCRNBridgeManager;
import com.telbevik.react.bridge.bean.MCRouterBean;
import com.telbevik.react.bridge.inter.IMCOnActivityResult;
import com.telbevik.react.bridge.utils.AppManagerUtils;
import com.telbevik.react.bridge.utils.LogUtils;
import com.telbevik.react.bridge.utils.MCEventEmitter;
import com.telbevik.react.bridge.utils.MCViewIdUtils;

public class MCReactFragment extends Fragment implements DefaultHardwareBackBtnHandler, IMCOnActivityResult {

    private static final String TAG = MCReactFragment.class.getSimpleName();

    /**
     * Starts as an empty bean when the fragment is created without newInstance. Its null component
     * name then makes getReactInstanceManager fall back to the activated host.
     */
    private MCRouterBean mcRouterBean = new MCRouterBean();
    private ReactRootView mReactRootView;
    private Activity mActivity;
    /**
     * Only newInstance sets this; otherwise onCreateView fills it from getActivity().
     */
    private void setmActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setMcRouterBean(MCRouterBean bean) {
        this.mcRouterBean = bean;
    }
    /**
     * A null component name falls back to the activated host instead of a named one. With no such
     * host there is no instance manager: null.
     */
    private ReactInstanceManager getReactInstanceManager(String mainComponentName) {
        ReactNativeHost host;
        if (mainComponentName == null) {
            //兼容处理防御编程
            host = MCRNBridgeManager.getInstance().getActivated();
        } else {
            host = MCRNBridgeManager.getInstance().get(mainComponentName);
        }
        return host == null ? null : host.getReactInstanceManager();
    }
    public static MCReactFragment newInstance(Activity activity, String component, String path) {
        // Uses "{}" as the query when the caller supplies none.
        return newInstance(activity, component, path, "{}");
    }

    public static MCReactFragment newInstance(Activity activity, String component, String path, String query) {
        // Generates a fresh view id, so each call yields a separately identified component.
        return newInstance(activity, component, path, query, MCViewIdUtils.getUuid());
    }

    public static MCReactFragment newInstance(Activity activity, String component, String path, String query, String viewId) {
        MCReactFragment fragment = new MCReactFragment();
        MCRouterBean bean = new MCRouterBean();
        bean.setComponentName(component);
        bean.setPath(path);
        bean.setQuery(query);
        LogUtils.e(TAG, "newInstance: ========>放到站信息"+viewId);
        bean.setViewId(viewId);
        fragment.setMcRouterBean(bean);
        fragment.setmActivity(activity);
        //将实例化的 MCReactFragment 绑定到 activity 的 subviews
        AppManagerUtils.getInstance().addSubViews(activity, bean);
        // The bean is already registered with the activity's subviews at this point, before the
        // fragment is attached or shown.
        return fragment;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created here because onCreateView returns this view and onActivityCreated starts the
        // application in it. Both run after attach.
        mReactRootView = new ReactRootView(context);
    }

    @Override
    public ReactRootView onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fallback for fragments created without newInstance. Pause and resume pass mActivity to
        // the instance manager.
        if (mActivity == null) {
            //未通过 newInstance 传入 activity 时，使用当前所在的 activity
            mActivity = getActivity();
        }

        return mReactRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These keys become the component's initial properties. routesInfo is a string snapshot of
        // AppManagerUtils' routes taken at this moment.
        Bundle bundle = new Bundle();
        bundle.putString("componentName", mcRouterBean.getComponentName());
        bundle.putString("path", mcRouterBean.getPath());
        bundle.putString("query", mcRouterBean.getQuery());
        bundle.putString("viewId", mcRouterBean.getViewId());
        LogUtils.e(TAG, "onActivityCreated: ======>viewid"+mcRouterBean.getViewId());
        bundle.putString("routesInfo", AppManagerUtils.getInstance().getRoutesInfo().toString());

        // With no host the root view stays empty and no application is started. onDestroy still
        // calls unmountReactApplication later.
        if (getReactInstanceManager(mcRouterBean.getComponentName()) == null) {
            return;
        }
        mReactRootView.startReactApplication(getReactInstanceManager(mcRouterBean.getComponentName()), mcRouterBean.getComponentName(), bundle);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //此时 说明隐藏状态被改变了，取反对应想要的状态。
        if (!hidden) {
            if (MCEventEmitter.getInstance() != null) {
                MCEventEmitter.getInstance().emitComponentDidAppear(mcRouterBean.getViewId(), mcRouterBean.getComponentName());
            } else {
                Log.e("ERROR", "onResume: 没有实例化 MCEventEmitter");
            }
        } else {
            if (MCEventEmitter.getInstance() != null) {
                MCEventEmitter.getInstance().emitComponentDidDisappear(mcRouterBean.getViewId(), mcRouterBean.getComponentName());
            } else {
                Log.e("ERROR", "onPause: 没有实例化 MCEventEmitter");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The destroy event is sent before unmounting, while the view id and path are still in the
        // bean.
        MCEventEmitter.getInstance().emitComponentDidDestroy(mcRouterBean.getViewId(), mcRouterBean.getPath(), mcRouterBean.getComponentName());
        mReactRootView.unmountReactApplication();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getReactInstanceManager(mcRouterBean.getComponentName()) != null) {
            // Pause and resume are forwarded only when an instance manager exists. The disappear
            // and appear events below are emitted either way.
            getReactInstanceManager(mcRouterBean.getComponentName()).onHostPause(mActivity);
        }
        MCEventEmitter.getInstance().emitComponentDidDisappear(mcRouterBean.getViewId(), mcRouterBean.getComponentName());

    }

    @Override
    public void onResume() {
        super.onResume();
        if (getReactInstanceManager(mcRouterBean.getComponentName()) != null) {
            // Passing this as the back handler means that when JavaScript does not consume a back
            // press, the manager calls invokeDefaultOnBackPressed below, which does nothing.
            getReactInstanceManager(mcRouterBean.getComponentName()).onHostResume(mActivity, this);
        }
        // Appear events can arrive both from resume and from onHiddenChanged, so listeners may see
        // more than one for the same view id.
        MCEventEmitter.getInstance().emitComponentDidAppear(mcRouterBean.getViewId(), mcRouterBean.getComponentName());

    }

    @Override
    public void didReceiveDataFromRN(String jsonInfo) {

    }

    @Override
    public void invokeDefaultOnBackPressed() {

    }
}
