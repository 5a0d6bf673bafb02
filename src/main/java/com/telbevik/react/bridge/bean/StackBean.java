/*
 * Binds a routing entry to the Activity that shows it, so the entry can close that activity,
 * forward result JSON to it and later drop its reference. onReceiveResult sends the JSON straight
 * to the RN component when the activity is an MCReactActivity. Otherwise it sends the JSON to
 * every registered subview, and then to the activity if it implements IMCOnActivityResult. finish
 * and the RN branch of onReceiveResult act only after setActivity has supplied an activity, and
 * destroy clears it again.
 */
package com.telbevik.react.bridge.bean;

import android.app.Activity;

import com.telbevik.react.bridge.activity.MCReactActivity;
import com.telbevik.react.bridge.inter.IMCOnActivityResult;
import com.telbevik.react.bridge.utils.LogUtils;
import com.telbevik.react.bridge.utils.MCEventEmitter;
import com.telbevik.react.bridge.utils.PageAnimationUtils;

public class StackBean extends MCRouterBean {
    private Activity mActivity;
    //重建标记，默认0
    public int recreateFlag = 0;

    public void finish() {
        // The isFinishing check keeps a second call from finishing the activity again and
        // replaying the exit animation.
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
            // The exit animation runs right after finish, driven by this entry's native config
            // string.
            PageAnimationUtils.INSTANCE.showExitAnimation(mActivity, getNativeConfig());
        }
    }

    /**
     * RN：直接将回传的数据发给当前组件</br>
     * Native：将回传信息发给页面挂载的Subviews.</br>
     */
    public void onReceiveResult(String infoJson) {
        // A null result is dropped, so no component or activity is notified.
        if (infoJson == null) {
            return;
        }
        LogUtils.e("回传的数据：  " + infoJson);
        //如果当前Activity为RN的 直接触发
        if (mActivity instanceof MCReactActivity) {
            MCEventEmitter.getInstance().emitComponentReceiveResult(getViewId(), getComponentName(), infoJson);
        } else {
            LogUtils.e("当前 Activity 不是 RN 页面");
            // Every subview gets the same JSON.
            for (int i = 0; i < getSubviews().size(); i++) {
                MCBaseRouterBean subView = getSubviews().get(i);
                MCEventEmitter.getInstance().emitComponentReceiveResult(subView.getViewId(), subView.getComponentName(), infoJson);
            }
            //如果是 IMCOnActivityResult 的实现类  回调数据
            if (mActivity instanceof IMCOnActivityResult) {
                ((IMCOnActivityResult) mActivity).didReceiveDataFromRN(infoJson);
            }
        }
    }

    public void destroy() {
        if (mActivity != null) {
            mActivity = null;
        }
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }
}
