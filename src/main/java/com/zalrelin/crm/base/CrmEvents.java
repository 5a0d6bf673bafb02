/*
 * EventBus helpers and event types used inside the app. Register and unregister check isRegistered
 * on the default bus first, so calling either one twice is harmless. The event classes are
 * immutable carriers for download progress, a stop-download signal, page parameters and activity
 * results.
 */
package com.zalrelin.crm.base;

import android.content.Intent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * 应用内 EventBus 事件
 */
public class CrmEvents {

    /**
     * 注册 EventBus；没有 @Subscribe 方法的对象（基类也会注册）不报错
     */
    public static void safetyRegisterEventBus(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            try {
                // EventBus throws EventBusException for a class with no @Subscribe method. That
                // exception is swallowed, so such an object simply stays unregistered.
                EventBus.getDefault().register(subscriber);
            } catch (EventBusException ignore) {
            }
        }
    }

    public static void safetyUnregisterEventBus(Object subscriber) {
        // Unregistering an object that was never registered does nothing.
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /**
     * 下载进度：0-100 为百分比，-1 失败，-2 安装包下载完成，-3 热更新完成
     */
    public static class DownloadPersentEvent {
        /**
         * Negative values are status codes, not progress. For example, -3 means the hot update
         * finished.
         */
        private final int downloadPersent;

        public DownloadPersentEvent(int downloadPersent) {
            this.downloadPersent = downloadPersent;
        }

        public int getDownloadPersent() {
            return downloadPersent;
        }
    }

    /**
     * 停止下载服务
     */
    public static class StopDownloadServer {
    }

    /**
     * 页面参数（粘性事件）
     */
    public static class IntentEvent {
        /**
         * Kept as one string. How it is parsed is up to the receiver.
         */
        private final String params;

        public IntentEvent(String params) {
            this.params = params;
        }

        public String getParams() {
            return params;
        }
    }

    /**
     * Wraps onActivityResult's arguments so they can be posted as one event. data may be null,
     * just as it can be in onActivityResult.
     */
    public static class OnActivityResultEvent {
        private final int requestCode;
        private final int resultCode;
        private final Intent data;

        public OnActivityResultEvent(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }

        public int getRequestCode() {
            return requestCode;
        }

        public int getResultCode() {
            return resultCode;
        }

        public Intent getData() {
            return data;
        }
    }
}
