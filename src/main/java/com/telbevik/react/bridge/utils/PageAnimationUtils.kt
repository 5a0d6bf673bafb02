/*
 * Turns the transition codes in a nativeConfig JSON string into overridePendingTransition calls.
 * Each direction has three overloads that chain: the JSON string is parsed into a
 * NativeConfigBean, the bean supplies enterAnimation or leaveAnimation, and the Int version maps
 * that code to an anim resource. Enter animations set only the incoming resource and exit
 * animations only the outgoing one. A code the mapping does not match leaves the activity's
 * pending transition untouched.
 */
package com.telbevik.react.bridge.utils

import android.app.Activity
import com.google.gson.Gson
import com.telbevik.react.bridge.R
import com.telbevik.react.bridge.bean.NativeConfigBean
import com.telbevik.react.bridge.global.Global

object PageAnimationUtils {

    fun showEnterAnimation(activity: Activity, enterAnimation: Int) {
        // 0 无转场动画，1 从左侧进入，2 从上方进入，3 从右侧进入，4 从下方进入
        val enterAnimationId = when (enterAnimation) {
            Global.ENTER_WITHOUT_ANIMATION -> 0
            Global.ENTER_FROM_LEFT -> R.anim.current_to_right
            Global.ENTER_FROM_TOP -> R.anim.current_to_bottom
            Global.ENTER_FROM_RIGHT -> R.anim.current_to_left
            Global.ENTER_FROM_BOTTOM -> R.anim.current_to_top
            else -> return
        }
        LogUtils.e("页面进入动画类型：$enterAnimation")
        // An outgoing resource of 0 means the page being covered is not animated.
        activity.overridePendingTransition(enterAnimationId, 0)
    }

    fun showEnterAnimation(activity: Activity, nativeConfigBean: NativeConfigBean) {
        showEnterAnimation(activity, nativeConfigBean.enterAnimation)
    }

    fun showEnterAnimation(activity: Activity, nativeConfigJson: String?) {
        val nativeConfigBean = getNativeConfig(nativeConfigJson)
        nativeConfigBean?.let {
            showEnterAnimation(activity, it)
        }
    }

    fun showExitAnimation(activity: Activity, exitAnimation: Int) {
        // 7 无转场动画，8 从左侧退出，9 从上方退出，10 从右侧退出，11 从下方退出
        val exitAnimationId = when (exitAnimation) {
            Global.LEAVE_WITHOUT_ANIMATION -> 0
            Global.LEAVE_TO_LEFT -> R.anim.back_to_left
            Global.LEAVE_TO_TOP -> R.anim.back_to_top
            Global.LEAVE_TO_RIGHT -> R.anim.back_to_right
            Global.LEAVE_TO_BOTTOM -> R.anim.back_to_bottom
            else -> return
        }
        LogUtils.e("页面退出动画类型：$exitAnimation");
        // An incoming resource of 0 means the page being revealed is not animated.
        activity.overridePendingTransition(0, exitAnimationId);
    }

    fun showExitAnimation(activity: Activity, nativeConfigBean: NativeConfigBean) {
        showExitAnimation(activity, nativeConfigBean.leaveAnimation)
    }

    fun showExitAnimation(activity: Activity, nativeConfigJson: String?) {
        val nativeConfigBean = getNativeConfig(nativeConfigJson)
        nativeConfigBean?.let {
            showExitAnimation(activity, it)
        }
    }

    private fun getNativeConfig(nativeConfigJson: String?): NativeConfigBean? {
        // Null, blank or exactly "{}" returns null, so callers skip the animation; any other text
        // goes to Gson, which throws on malformed JSON.
        return if (nativeConfigJson.isNullOrBlank() || "{}" == nativeConfigJson)
            null
        else
            Gson().fromJson(nativeConfigJson, NativeConfigBean::class.java)
    }
}
