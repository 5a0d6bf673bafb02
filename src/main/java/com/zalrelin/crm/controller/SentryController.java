/*
 * Wraps the Sentry SDK: init points it at the DSN read from string resources, and
 * sendSentryExcepiton reports a plain message at error level, tagged with the caller's type. init
 * is expected to run first.
 */
package com.zalrelin.crm.controller;

import com.zalrelin.crm.MainApp;
import com.zalrelin.crm.R;

import io.sentry.Sentry;
import io.sentry.SentryLevel;

/**
 * 错误上报（Sentry），DSN 为配置项 R.string.sentry_dsn，为空时不上报
 */
public class SentryController {

    public static void init() {
        Sentry.init(options -> options.setDsn(MainApp.getInstance().getString(R.string.sentry_dsn)));
    }

    public static void sendSentryExcepiton(String tag, String msg) {
        Sentry.captureMessage(msg, scope -> {
            // The "type" tag lets reports be filtered by the caller's category.
            scope.setTag("type", tag);
            scope.setLevel(SentryLevel.ERROR);
        });
    }
}
