/*
 * Shows a custom centered Toast described by a JSON string with msg, type and duration. showToast
 * parses the JSON into a shared static bean, then on the activity's UI thread inflates the toast
 * layout, picks an icon from the type and shows it. An empty json reuses the last parsed bean, and
 * a null bean shows nothing.
 */
package com.telbevik.base.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telbevik.base.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ToastUtil {
    /**
     * Shared across calls: kept when json is empty, and replaced otherwise, possibly by null.
     */
    private static ToastBean bean;

    public static void showToast(final Activity context, String json) {
        if (!TextUtils.isEmpty(json)) {
            bean = parseToastBean(json);
        }

        // 设置气泡
        if (bean != null) {
            // runOnUiThread runs the task at once when already on the UI thread and posts it
            // otherwise.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View toastXml = LayoutInflater.from(context).inflate(R.layout.rn_toast_1, null); // 加载布局文件
                    LinearLayout ll_toast = toastXml.findViewById(R.id.ll_toast);
                    ImageView iv_image = toastXml.findViewById(R.id.imageView);
                    TextView tv_msg = toastXml.findViewById(R.id.textView);

                    // bean is read inside the runnable, so a later showToast that replaces it
                    // before this runs changes what is shown.
                    tv_msg.setText(bean.getMsg());
                    String type = bean.getType();
                    // Type matching is exact and case-sensitive, and error, failure and fail share
                    // one icon. Any other type, or none, sets no icon and switches to the no-image
                    // background with 15px side padding.
                    if ("success".equals(type)) {
                        iv_image.setVisibility(View.VISIBLE);
                        iv_image.setImageResource(R.drawable.rn_toast_success);
                    } else if ("warning".equals(type)) {
                        iv_image.setVisibility(View.VISIBLE);
                        iv_image.setImageResource(R.drawable.rn_toast_warning);
                    } else if ("error".equals(type) || "failure".equals(type) || "fail".equals(type)) {
                        iv_image.setVisibility(View.VISIBLE);
                        iv_image.setImageResource(R.drawable.rn_toast_failure);
                    } else {
                        tv_msg.setPadding(15, 0, 15, 0);
                        ll_toast.setBackgroundResource(R.drawable.shape_no_img);
                    }

                    Toast toast = new Toast(context);    // 新建and初始化toast
                    // Toast.setDuration expects LENGTH_SHORT (0) or LENGTH_LONG (1), so duration
                    // acts as that flag, not as milliseconds; a missing duration gives 0, the
                    // short one.
                    toast.setDuration(bean.getDuration()); // 设置显示时间
                    toast.setView(toastXml);    // 添加视图文件
                    toast.setGravity(Gravity.CENTER, 0, 0);    // 居中显示
                    toast.show();
                }
            });
        }
    }

    public static class ToastBean {
        private int duration; // 气泡停留时间
        private String msg; // 提示文本
        private String type;  // 气泡类型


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
     * Follows the same rules as the loading parser: absent or null keys keep their defaults, and a
     * JSONException is printed and yields null, which makes showToast do nothing.
     */
    public static ToastBean parseToastBean(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            ToastBean bean = new ToastBean();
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
