/*
 * Keeps one stack of StackBean entries for live activities, in creation order, and drives
 * navigation from it. init hooks application lifecycle callbacks. Creation pushes the activity's
 * route, taken from MCReactActivity or RouteInfoManager, and notifies the routes listener with +1.
 * Resume and pause stamp enter and leave times. Destruction tells the matching JS page, removes
 * the entry with a -1 notification and unbinds it in RouteInfoManager. Navigation calls only call
 * finish on entries, counting from the top; entries leave the stack only through the destroy
 * callback. init must run before the stack is used.
 */
package com.telbevik.react.bridge.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.telbevik.react.bridge.activity.MCReactActivity;
import com.telbevik.react.bridge.bean.MCBaseRouterBean;
import com.telbevik.react.bridge.bean.MCRouterBean;
import com.telbevik.react.bridge.bean.StackBean;
import com.telbevik.react.bridge.inter.DefaultRoutesChangedListener;
import com.telbevik.react.bridge.inter.OnRoutesChangedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * App Activity管理
 */

public class AppManagerUtils {
    private final String TAG = "AppManagerUtils";

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile AppManagerUtils sInstance;

    /**
     * The last element is the top, the most recently created entry still present; the field is
     * public, so outside code can change it directly.
     */
    public Stack<StackBean> mAppStack = new Stack<>();

    public static AppManagerUtils getInstance() {
        if (sInstance == null) {
            synchronized (AppManagerUtils.class) {
                if (sInstance == null) {
                    sInstance = new AppManagerUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * Defaults to broadcasting route changes; setOnRoutesChangedListener replaces it.
     */
    private OnRoutesChangedListener mOnRoutesChangedListener = new DefaultRoutesChangedListener();

    public AppManagerUtils() {

    }

    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // React activities supply their own router entry, and every other activity is
                // registered with RouteInfoManager; a null result leaves the activity off the
                // stack.
                StackBean routeInfo = null;
                if (activity instanceof MCReactActivity) {
                    routeInfo = ((MCReactActivity)activity).getCurrentRouter();
                } else {
                    routeInfo = RouteInfoManager.INSTANCE.addNative(activity);
                }

                if (routeInfo == null) {
                    return;
                }
                AppManagerUtils.this.addToStack(routeInfo);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                StackBean mcRNRouterInfo = AppManagerUtils.this.findStackBeanFromActivity(activity);
                // clearDirty runs on every resume, even for activities that are not on the stack.
                RouteInfoManager.INSTANCE.clearDirty();
                if (mcRNRouterInfo == null) {
                    return;
                }
                mcRNRouterInfo.setEnterTimestamp(System.currentTimeMillis());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                StackBean mcRNRouterInfo = AppManagerUtils.this.findStackBeanFromActivity(activity);
                if (mcRNRouterInfo == null) {
                    return;
                }
                mcRNRouterInfo.setLeaveTimestamp(System.currentTimeMillis());
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                StackBean mcRNRouterInfo = AppManagerUtils.this.findStackBeanFromActivity(activity);
                // An activity not on the stack, such as one whose route came back null at
                // creation, gets no destroy event and no removal.
                if (mcRNRouterInfo == null) {
                    return;
                }
                //发送消息给对应RN页面
                MCEventEmitter.getInstance().emitComponentDidDestroy(mcRNRouterInfo.getViewId(), mcRNRouterInfo.getPath(),mcRNRouterInfo.getComponentName());
                //从管理者中将StackBean删除
                AppManagerUtils.this.removeFromStack(mcRNRouterInfo);
                //从单例删除Activity
                RouteInfoManager.INSTANCE.unbindActivity(mcRNRouterInfo.getViewId());
            }
        });
    }

    public Activity getCurrentActivity() {
        if (mAppStack.empty()) {
            return null;
        }
        // Returns the activity of the top entry, the most recently created one still on the stack,
        // or null when the stack is empty.
        return mAppStack.lastElement().getActivity();
    }

    public void setOnRoutesChangedListener(OnRoutesChangedListener listener) {
        this.mOnRoutesChangedListener = listener;
    }

    /**
     * 添加新的StackBean入栈
     */
    private void addToStack(StackBean stackBean) {
        LogUtils.e(TAG, "addToStack: =========>入栈" + stackBean.toString());
        mAppStack.push(stackBean);
        // changeType 1 marks a push; the listener gets a fresh list of every entry's base info,
        // with the new entry included.
        mOnRoutesChangedListener.onRoutesChanged(getRoutesList(), 1, stackBean.getBaseInfo());
    }

    /**
     * 将指定的stackbean从栈中移除
     */
    private void removeFromStack(StackBean stackBean) {
        if (stackBean != null) {
            LogUtils.e(TAG, "===========>即将弹出Activity" + stackBean.getActivity().getLocalClassName() + "===>path" + stackBean.getPath());
            mAppStack.remove(stackBean);
            // -1 marks a pop; the list passed to the listener no longer contains the removed
            // entry.
            mOnRoutesChangedListener.onRoutesChanged(getRoutesList(), -1, stackBean.getBaseInfo());
        }
    }

    /**
     * 向路由栈中添加subview
     */
    public void addSubViews(Activity activity, MCRouterBean routerBean) {
        if (routerBean == null) {
            Log.e(TAG, "RouterBean不能为空,请检查你的RouterBean");
            return;
        }
        // Scans from the top down and stops at the first entry for this activity; an activity that
        // is not on the stack gets nothing.
        for (int i = mAppStack.size() - 1; i >= 0; i--) {
            if (mAppStack.get(i).getActivity().equals(activity)) {
                mAppStack.get(i).getSubviews().add(routerBean);
                break;
            }
        }
    }

    public WritableArray getRoutesInfo() {
        // Builds a JS array from bottom to top; each entry gives componentName, viewId, path,
        // query and a subviews array, which is empty when there are no subviews.
        List<MCRouterBean> mcRouterBeanList = new ArrayList(mAppStack);
        WritableArray writableArray = Arguments.createArray();
        for (int i = 0; i < mcRouterBeanList.size(); i++) {
            WritableMap routerBean = Arguments.createMap();
            routerBean.putString("componentName", mcRouterBeanList.get(i).getComponentName());
            routerBean.putString("viewId", mcRouterBeanList.get(i).getViewId());
            routerBean.putString("path", mcRouterBeanList.get(i).getPath());
            routerBean.putString("query", mcRouterBeanList.get(i).getQuery());
            List<MCBaseRouterBean> subviews = mcRouterBeanList.get(i).getSubviews();
            WritableArray subviewsArray = Arguments.createArray();
            if (subviews != null && subviews.size() > 0) {
                for (int j = 0; j < subviews.size(); j++) {
                    WritableMap subroute = Arguments.createMap();
                    subroute.putString("componentName", subviews.get(j).getComponentName());
                    subroute.putString("viewId", subviews.get(j).getViewId());
                    subroute.putString("path", subviews.get(j).getPath());
                    subroute.putString("query", subviews.get(j).getQuery());
                    subviewsArray.pushMap(subroute);
                }
            }
            routerBean.putArray("subviews", subviewsArray);
            writableArray.pushMap(routerBean);
        }
        return writableArray;
    }

    private ArrayList<MCBaseRouterBean> getRoutesList() {
        ArrayList<MCBaseRouterBean> routesList = new ArrayList<>();
        List<MCRouterBean> list = new ArrayList(mAppStack);
        for (int i = 0; i < list.size(); i++) {
            routesList.add(list.get(i).getBaseInfo());
        }
        return routesList;
    }

    /**
     * router.go(step:Number)，默认数据为 null
     */
    public void go(int step) {
        go(step, null);
    }

    /**
     * router.go(step:Number, data:String)
     * 结束栈顶的 step 个页面，data 不为空时将其返回给目标页面
     */
    public void go(int step, String data) {
        // Only the size of step counts, so go(-2) and go(2) both close the top two pages; a count
        // larger than the stack is clamped to the stack size.
        int count = Math.abs(step);
        if (mAppStack.size() < count) {
            count = mAppStack.size();
        }
        StackBean target = null;
        // The target is the entry just below the pages being closed; example: size 5 and count 2
        // give index 2. When every page closes, there is no target.
        if (mAppStack.size() - count - 1 >= 0) {
            target = mAppStack.elementAt(mAppStack.size() - count - 1);
        }
        // Example: size 5 and count 2 finish indexes 4 and then 3.
        for (int i = mAppStack.size() - 1; i >= mAppStack.size() - count; i--) {
            mAppStack.get(i).finish();
        }
        // The result is delivered only when data is given and some page remains below the closed
        // ones.
        if (data != null && target != null) {
            target.onReceiveResult(data);
        }
    }

    /**
     * 返回到指定名称为 path 的页面，默认数据为 null
     */
    public void goBackTo(String path) {
        goBackTo(path, null);
    }

    /**
     * 返回到指定名称为 path 的页面，并将 data 返回给目标页面
     */
    public void goBackTo(String path, String data) {
        if (path == null) {
            return;
        }
        int index = -1;
        // The loop keeps the last match, so with duplicate paths the topmost entry wins.
        for (int i = 0; i < mAppStack.size(); i++) {
            if (path.equals(mAppStack.get(i).getPath())) {
                index = i;
            }
        }
        if (index == -1) {
            Log.e(TAG, "栈中未找到该path");
            return;
        }
        // step is zero or negative. Example: size 5 with a match at index 2 gives 2-5+1 = -2,
        // which closes the top two pages; a match at the top gives 0, which closes nothing and
        // hands any data to the top page itself.
        int step = index - mAppStack.size() + 1;
        go(step, data);
    }

    /**
     * 退出当前App
     */
    public void exitApp() {
        finishAllActivity();
    }

    private void finishAllActivity() {
        for (int i = mAppStack.size() - 1; i >= 0; i--) {
            mAppStack.get(i).finish();
        }
    }

    public StackBean findStackBeanFromActivity(Activity activity) {
        for (StackBean routeInfo : mAppStack) {
            // Compares by reference, so only the exact activity instance matches; the first match
            // from the bottom is returned.
            if (routeInfo.getActivity() == activity) {
                return routeInfo;
            }
        }
        return null;
    }


    /**
     * 回退到初始页面
     */
    public void goToRoot() {
        // Stops above index 0, so the bottom page survives; an empty or single-entry stack is left
        // as it is.
        for (int i = mAppStack.size() - 1; i >= 1; i--) {
            mAppStack.get(i).finish();
        }
    }
}
