/*
 * Opens pages from the current top activity and hands every back-navigation call on to
 * AppManagerUtils. push stores route data in RouteInfoManager before it starts the new activity.
 * For "Native" it caches query and nativeConfig for the next native page to claim. Otherwise it
 * stores a StackBean keyed by viewId, and MCReactActivity receives that viewId as an Intent extra.
 * After either start, the enter transition parsed from nativeConfig is applied. The go, goBack,
 * goBackTo, goToRoot and quit methods only delegate.
 */
package com.telbevik.react.bridge

import android.content.Intent
import com.telbevik.react.bridge.activity.MCReactActivity
import com.telbevik.react.bridge.global.Global
import com.telbevik.react.bridge.utils.AppManagerUtils
import com.telbevik.react.bridge.utils.LogUtils
import com.telbevik.react.bridge.utils.PageAnimationUtils
import com.telbevik.react.bridge.utils.RouteInfoManager
import java.util.UUID

object MCRNRouter {
    private val TAG = "MCRNRouter"

    /**
     * 跳转到目标页面。componentName 为 "Native" 时，将原生路由注册表中 path 对应的原生页面作为跳转目标页面，
     * 但注意：原生目标页面必须支持 putExtra("nativeConfig", nativeConfig) 设置转场动画。
     *
     * @param nativeConfig 转场动画设置
     */
    @JvmOverloads
    fun push(componentName: String, path: String, query: String = "", viewId: String = UUID.randomUUID().toString(), nativeConfig: String = "{}") {
        // With no top activity the call logs and returns, so nothing is recorded or started.
        val currentActivity = AppManagerUtils.getInstance().getCurrentActivity();
        if (currentActivity == null) {
            LogUtils.e(TAG, "当前栈顶的 Activity 为空");
            return
        }


        if ("Native" == componentName) {
            // A path missing from the mapping table returns before cacheNativeInfo runs, so no
            // pending query is left for an unrelated native page.
            val dstClass = Global.getMappingTable()[path]
            if (dstClass == null) {
                LogUtils.e(TAG, "未找到要跳转的页面，请检查 Application 中配置的可供 JS 端跳转的原生页面路由映射表")
                return
            }
            // 需要通过 cacheNativeInfo 把 query 和 nativeConfig 数据先缓存起来，等到实例化原生页面后激活的时候和实例化的 Activity 对应起来
            RouteInfoManager.cacheNativeInfo(query, nativeConfig)
            val intent = Intent()
            intent.putExtra("nativeConfig", nativeConfig)
            intent.setClass(currentActivity, dstClass)
            currentActivity.startActivity(intent)
        } else {
            // The entry is stored before startActivity so the new activity can find it by viewId;
            // the default random UUID gives each push its own entry.
            RouteInfoManager.add(componentName, path, query, viewId, nativeConfig);
            val intent = Intent()
            intent.setClass(currentActivity, MCReactActivity::class.java)
            intent.putExtra("viewId", viewId)
            intent.putExtra("nativeConfig", nativeConfig)
            currentActivity.startActivity(intent)
        }
        // 展示动画
        PageAnimationUtils.showEnterAnimation(currentActivity, nativeConfig);
    }

    @JvmOverloads
    fun goBack(data: String? = null) {
        // A step of -1 means one page back.
        go(-1, data)
    }

    @JvmOverloads
    fun go(backStep: Int, data: String? = null) {
        AppManagerUtils.getInstance().go(backStep, data)
    }

    @JvmOverloads
    fun goBackTo(path: String, data: String? = null) {
        AppManagerUtils.getInstance().goBackTo(path, data)
    }

    fun goToRoot() {
        AppManagerUtils.getInstance().goToRoot()
    }

    fun quit() {
        AppManagerUtils.getInstance().exitApp()
    }

}
