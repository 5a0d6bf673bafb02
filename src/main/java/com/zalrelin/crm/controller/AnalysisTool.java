/*
 * Sends any cached analysis log as one Umeng event named analysis_log, then clears the cache. When
 * the cache is empty or null, it does nothing.
 */
package com.zalrelin.crm.controller;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.zalrelin.crm.util.SharedPreferencesUtil;

/**
 * 页面分析日志：SharedPreferencesUtil 中缓存的日志在页面恢复时上报并清空
 */
public class AnalysisTool {

    private final Activity activity;

    public AnalysisTool(Activity activity) {
        this.activity = activity;
    }

    public void forceUploadAll() {
        String log = SharedPreferencesUtil.getAnalysisLog();
        if (!TextUtils.isEmpty(log)) {
            MobclickAgent.onEvent(activity, "analysis_log", log);
            // Cleared only after onEvent returns, so an exception thrown there keeps the log for
            // the next call.
            SharedPreferencesUtil.cleanAnalysisLog();
        }
    }
}
