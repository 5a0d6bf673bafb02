/*
 * Shows and hides one shared AlertDialog as a centered loading overlay, driven by a JSON string.
 * init must run first to build the dialog once with an overlay window type. showLoading parses the
 * JSON into the shared bean, then on the main thread inflates a fresh layout, sets its text and
 * reshows the dialog with that content. hideLoading dismisses the same dialog on the main thread,
 * and both the dialog and the bean are static state shared by every caller.
 */
package com.telbevik.base.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbevik.base.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingUtil {
    /**
     * Built once by init and reused for every show, so it keeps the Context it was first created
     * with.
     */
    private static AlertDialog dlg;

    /**
     * Last parsed settings; an empty json in showLoading leaves it as is, so the previous message
     * is shown again.
     */
    private static LoadingBean bean;

    public static void init(Context context) {
        // Repeated init calls keep the first dialog.
        if (null == dlg) {
            dlg = new AlertDialog.Builder(context).create();
            dlg.setCanceledOnTouchOutside(false);
            Window window = dlg.getWindow();
            // TYPE_APPLICATION_OVERLAY exists only from API 26 (O), so older versions get
            // TYPE_SYSTEM_ALERT instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawableResource(R.color.transparent_bg);
        }
    }

    public static void showLoading(final Activity context, String json) {
        // Null or empty json keeps the old bean; malformed json sets it to null, and then no
        // message text is applied.
        if (!TextUtils.isEmpty(json)) {
            bean = parseLoadingBean(json);
        }

        // Views and dialogs must be touched on the main thread, and posting keeps shows and hides
        // in the order they were called.
        new Handler(Looper.getMainLooper()).post(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            View loadingXml = LayoutInflater.from(context).inflate(R.layout.rn_loading_1, null);
                            LinearLayout ll_loading = loadingXml.findViewById(R.id.ll_loading);
                            TextView tv_msg = loadingXml.findViewById(R.id.textView);

                            ll_loading.setBackgroundResource(R.drawable.shape_no_img);
                            if (bean != null) {
                                tv_msg.setText(bean.getMsg());
                            }

                            // Dismissing first makes a repeated show replace the content rather
                            // than stack. setContentView comes after show so it replaces the
                            // layout that show installs.
                            if (dlg != null) {
                                dlg.dismiss();
                            }
                            dlg.show();
                            dlg.getWindow().setContentView(loadingXml);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    public static void hideLoading(Activity activity) {
        // Posted like showLoading, so a hide right after a show runs after it.
        new Handler(Looper.getMainLooper()).post(
                new Runnable() {
                    @Override
                    public void run() {
                        // Dismissing a dialog that is not showing does nothing, so hide can be
                        // called more than once.
                        if (dlg != null && dlg.getContext()!=null) {
                            dlg.dismiss();
                        }
                    }
                }
        );
    }


    /**
     * Holds the parsed settings; showLoading reads only msg.
     */
    public static class LoadingBean {
        private int duration; // 停留时间
        private String msg; // 提示文本
        private String type;  // 类型


        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }
    }

    /**
     * Keys that are missing or JSON null keep their defaults (0 or null). Unparsable text, or a
     * duration that can't be read as an int, throws JSONException, which is printed and makes the
     * result null. Example: {"msg":"Saving"} gives msg Saving, duration 0 and type null.
     */
    public static LoadingBean parseLoadingBean(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            LoadingBean bean = new LoadingBean();
            if (!jsonObject.isNull("duration")) {
                bean.setDuration(jsonObject.getInt("duration"));
            }
            if (!jsonObject.isNull("msg")) {
                bean.setMsg(jsonObject.getString("msg"));
            }
            if (!jsonObject.isNull("type")) {
                bean.setType(jsonObject.getString("type"));
            }

            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
