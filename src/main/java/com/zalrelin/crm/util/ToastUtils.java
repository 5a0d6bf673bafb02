/*
 * Short toasts shown on the application context, plus a two-button confirmation dialog with no
 * title that reports the user's choice through DialogCallBack. The three-argument overload
 * supplies a fixed positive-button label.
 */
package com.zalrelin.crm.util;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.zalrelin.crm.MainApp;

/**
 * 提示与确认对话框
 */
public class ToastUtils {

    public interface DialogCallBack {
        void onNegativeButtonClick();

        void onPositiveButtonClick();
    }

    public static void showToast(String msg) {
        // The application context lets a toast be shown without an activity; the call still needs
        // a thread with a looper, normally the main thread.
        Toast.makeText(MainApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showCustomDialogNoTitle(Context context, String msg, DialogCallBack callBack) {
        showCustomDialogNoTitle(context, "去开启", msg, callBack);
    }

    /**
     * 无标题的确认对话框：positive 为确认按钮文字，另有“取消”。
     */
    public static void showCustomDialogNoTitle(Context context, String positive, String msg, final DialogCallBack callBack) {
        // Not cancelable, so one of the two callbacks runs unless the dialog is dismissed from
        // code; callBack must not be null because either button calls it.
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(positive, (dialog, which) -> callBack.onPositiveButtonClick())
                .setNegativeButton("取消", (dialog, which) -> callBack.onNegativeButtonClick())
                .show();
    }
}
