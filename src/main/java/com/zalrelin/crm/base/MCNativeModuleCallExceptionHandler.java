/*
 * React Native native-module error handler. It reports the failing page when the top activity is a
 * BaseReactActivity, then shuts the app down after three seconds, the same way CrashHandler does.
 */
package com.zalrelin.crm.base;

import android.app.Activity;
import android.util.Log;

import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.zalrelin.crm.MainApp;
import com.zalrelin.crm.controller.SentryController;
import com.zalrelin.crm.ui.activity.BaseReactActivity;
import com.zalrelin.crm.util.LogUtils;
import com.zalrelin.crm.util.SharedPreferencesUtil;

public class MCNativeModuleCallExceptionHandler implements NativeModuleCallExceptionHandler {
    @Override
    public void handleException(Exception e) {
        Activity currentActivity = MainApp.getInstance().getTopActivity();
        if (currentActivity instanceof BaseReactActivity) {
            String rnErrorPMName = ((BaseReactActivity) currentActivity).getModelAndPageName() + "  MCNativeModuleCallExceptionHandler:  ";
            LogUtils.d(rnErrorPMName);
            // Only a fixed label and the page name go into this report.
            SentryController.sendSentryExcepiton("RNException", rnErrorPMName);
        }
        // A missing-bundle error clears the stored update info before exit.
        if (e.getMessage() != null && e.getMessage().contains("Could not get BatchedBridge, make sure your bundle is packaged")) {
            SharedPreferencesUtil.clearUpdateInfo();
        }
        try {
            Thread.sleep(3000);
        } catch (Exception ee) {
            Log.e("rn", "error : ", ee);
        }
        MainApp.getInstance().exit();

        System.exit(1);
    }
}
