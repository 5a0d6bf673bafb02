/*
 * Process-wide uncaught exception handler kept as a single instance. init stores the context,
 * remembers the current default handler and installs itself. On a crash it logs the throwable and
 * adds log lines for network and null-pointer errors. When the top activity is a
 * BaseReactActivity, it reports the error with that activity's page name. It then waits three
 * seconds, exits the app through MainApp and ends the process with status 1.
 */
package com.zalrelin.crm.base;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.zalrelin.crm.MainApp;
import com.zalrelin.crm.controller.SentryController;
import com.zalrelin.crm.ui.activity.BaseReactActivity;
import com.zalrelin.crm.util.LogUtils;

import retrofit2.HttpException;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "CrashHandler";

    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    // CrashHandler实例

    private static CrashHandler INSTANCE = new CrashHandler();
    // 程序的Context对象
    private Context mContext;

    /** 保证只有一个CrashHandler实例 */
    private CrashHandler() {

    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /** 初始化 */
    public void init(Context context) {
        mContext = context;
        // Captured before the replacement below; otherwise the saved handler would be this
        // instance.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();// 获取系统默认的UncaughtException处理器
        Thread.setDefaultUncaughtExceptionHandler(this);// 设置该CrashHandler为程序的默认处理器

    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogUtils.e(ex);
        handleException(ex);
        // The identity check keeps the handler from delegating to itself when init ran twice and
        // saved this instance.
        if (mDefaultHandler != null
                && mDefaultHandler != Thread.getDefaultUncaughtExceptionHandler()) {
            // 交给系统默认的异常处理器处理
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
     */
    private void handleException(Throwable ex) {
        if (ex instanceof NetworkErrorException || ex instanceof HttpException) {
            // 网络异常造成的错误
            Log.e(TAG, "网络层出现异常：" + ex);
        }
        if (ex instanceof NullPointerException) {
            // 空指针异常
            Log.e(TAG, "空指针异常：" + ex);
        }
        Activity currentActivity = MainApp.getInstance().getTopActivity();
        if (currentActivity instanceof BaseReactActivity) {
            String rnErrorPMName = ((BaseReactActivity) currentActivity).getModelAndPageName() + "  :  ";
            LogUtils.d(rnErrorPMName);
            SentryController.sendSentryExcepiton("uncaughtException", rnErrorPMName + ex.toString());
        }

        try {
            // Three-second pause between reporting and shutdown; an interrupt only cuts it short
            // and is logged.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            Log.e(TAG, "error : ", e);
        }
        MainApp.getInstance().exit();

        System.exit(1);
    }
}
