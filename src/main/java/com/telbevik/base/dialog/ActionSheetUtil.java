/*
 * Shows a bottom action sheet in a PopupWindow from a JSON message and reports which entry was
 * tapped. showActionSheet parses the JSON, keeps the callback in the outer object and drives the
 * inner Builder. The Builder calls must run in the order context, setBean, then createPopupWindow,
 * because the popup is inflated from the activity and filled from the bean. While the sheet is
 * shown, the activity window is dimmed. Dismissing the sheet, which every tap does first, restores
 * full brightness through onDismiss.
 */
package com.telbevik.base.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telbevik.base.R;
import com.telbevik.base.bean.ActionSheetBean;
import com.telbevik.base.bean.MsgParseUtil;

import java.util.List;

public class ActionSheetUtil {
    private ActionSheetBean bean;

    public interface CallBack {
        public void btnClick(String key, int position);
    }

    /**
     * Set per showActionSheet call and read by the inner Builder's onClick; a Builder reaches it
     * because it is a non-static inner class.
     */
    private CallBack callBack;

    public void showActionSheet(Activity activity, String msgData, CallBack callBack) {
        this.bean = MsgParseUtil.parseActionSheetBean(msgData);
        // Unparseable JSON shows nothing and leaves the previous callback in place.
        if (bean == null)
            return;
        this.callBack = callBack;
        new Builder()
                .context(activity)
                .setBean(bean)
                .createPopupWindow()
                .createAnimation()
                .show();
    }

    /**
     * Non-static inner class, so each Builder is tied to the ActionSheetUtil that created it and
     * shares its callBack.
     */
    public class Builder implements PopupWindow.OnDismissListener, View.OnClickListener {
        private PopupWindow popupWindow;
        private View popupView;
        private Activity context;
        private TranslateAnimation animation;
        private ActionSheetBean bean;

        public Builder createPopupWindow() {
            popupView = View.inflate(context, R.layout.rn_actionsheetnew_1, null);
            // Fills the whole screen; the dismiss listener registered next is what restores the
            // dimmed window.
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setOnDismissListener(this);
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setAnimationStyle(R.style.popwin_anim_style);
            // A missing title section or an empty title hides the whole title row.
            if (bean.getTitleDict() == null || TextUtils.isEmpty(bean.getTitleDict().getTitle())) {
                popupView.findViewById(R.id.rl_title).setVisibility(View.GONE);
            } else {
                TextView tv_title = popupView.findViewById(R.id.title);
                tv_title.setText(bean.getTitleDict().getTitle());
                tv_title.setTextSize(bean.getTitleDict().getFontSize());
                // Without a color the layout's color stays.
                if (!TextUtils.isEmpty(bean.getTitleDict().getColor())) {
                    tv_title.setTextColor(Color.parseColor(bean.getTitleDict().getColor()));
                }
                setTextBold(tv_title, bean.getTitleDict().isBold(), "");
            }
            TextView tv_cancel = popupView.findViewById(R.id.cancle);
            tv_cancel.setOnClickListener(this);
            // The tag, and with it the callback, is only set when a cancel name is given;
            // otherwise tapping cancel just dismisses.
            if (bean.getCancelDict() != null && !TextUtils.isEmpty(bean.getCancelDict().getName())) {
                tv_cancel.setText(bean.getCancelDict().getName());
                tv_cancel.setTextSize(bean.getCancelDict().getFontSize());
                if (!TextUtils.isEmpty(bean.getCancelDict().getTextColor())) {
                    tv_cancel.setTextColor(Color.parseColor(bean.getCancelDict().getTextColor()));
                }
                setTextBold(tv_cancel, bean.getCancelDict().isBold(), "");
                tv_cancel.setTag(bean.getCancelDict());
            }

            LinearLayout ll = popupView.findViewById(R.id.ll);
            List<ActionSheetBean.ButtonsBean> buttons = bean.getButtons();
            // Each entry gets a 2-pixel light divider above it, so for three buttons the loop adds
            // six views, divider first.
            for (int i = 0; buttons != null && i < buttons.size(); i++) {
                View view = new View(context);
                view.setBackgroundColor(Color.parseColor("#F5F5F5"));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
                view.setLayoutParams(layoutParams);
                ll.addView(view);

                ActionSheetBean.ButtonsBean button = buttons.get(i);
                // The index is stored on the bean so onClick can report it; e.g. the second button
                // reports position 1.
                button.setPosition(i);
                TextView textView = createTextView();
                textView.setTag(button);
                setButtonStyle(textView, button);
                ll.addView(textView);
            }
            return this;
        }

        /**
         * Font size is applied as given, so a missing size arrives as -1 from the parser; a
         * missing color keeps the default text color.
         */
        public void setButtonStyle(TextView textView, ActionSheetBean.ButtonsBean bean) {
            if (bean != null) {
                textView.setText(bean.getName());
                textView.setTextSize(bean.getFontSize());
                if (!TextUtils.isEmpty(bean.getTextColor())) {
                    textView.setTextColor(Color.parseColor(bean.getTextColor()));
                }
                setTextBold(textView, bean.isBold(), "");
            }
        }

        /**
         * Passing an empty textAlign, as every call here does, always centers the text.
         */
        public void setTextBold(TextView textView, boolean isBold, String textAlign) {
            if (isBold) {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            // left,center,right
            if (textAlign.equals("left")) {
                textView.setGravity(Gravity.LEFT);
            } else if (textAlign.equals("right")) {
                textView.setGravity(Gravity.RIGHT);
            } else {
                textView.setGravity(Gravity.CENTER);
            }
        }

        private TextView createTextView() {
            TextView tv = new TextView(context);
            // 80 pixels tall with weight 1 and 22-pixel vertical margins; the generated id can
            // never equal R.id.cancle, which keeps onClick's cancel branch for the cancel view
            // alone.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80, 1);
            params.setMargins(0, 22, 0, 22);
            tv.setLayoutParams(params);
            tv.setGravity(Gravity.CENTER);
            tv.setId(View.generateViewId());
            tv.setOnClickListener(this);
            return tv;
        }

        public Builder createAnimation() {
            // Describes a slide up from one parent-height below to the resting position over 200
            // ms, accelerating as it goes.
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT,
                    0f,
                    Animation.RELATIVE_TO_PARENT,
                    0f,
                    Animation.RELATIVE_TO_PARENT,
                    1f,
                    Animation.RELATIVE_TO_PARENT,
                    0f);
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(200);
            return this;
        }

        public Builder setBean(ActionSheetBean bean) {
            this.bean = bean;
            return this;
        }

        public Builder context(Activity context) {
            this.context = context;
            return this;
        }

        public void show() {
            // Anchored to the bottom centre of the screen with no offset, then the activity is
            // dimmed.
            popupWindow.showAtLocation(popupView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            lightoff();
        }

        private void lightoff() {
            WindowManager.LayoutParams params = context.getWindow().getAttributes();
            // 0.3 leaves the activity at 30% opacity behind the sheet.
            params.alpha = 0.3f;
            context.getWindow().setAttributes(params);
        }

        private void lighton() {
            WindowManager.LayoutParams params = context.getWindow().getAttributes();
            params.alpha = 1f;
            context.getWindow().setAttributes(params);
        }

        @Override
        public void onDismiss() {
            // Runs on every dismissal, including those from onClick, so the dimming does not
            // outlive the sheet.
            lighton();
        }

        @Override
        public void onClick(View view) {
            // Dismissing first also fires onDismiss, restoring the window before the callback
            // runs.
            popupWindow.dismiss();
            // The cancel view reports position -1; list buttons report their index.
            if (view.getId() == R.id.cancle) {
                ActionSheetBean.CancelDictBean cancel = (ActionSheetBean.CancelDictBean) view.getTag();
                if (cancel != null) {
                    callBack.btnClick(cancel.getKey(), -1);
                }
            } else {
                ActionSheetBean.ButtonsBean button = (ActionSheetBean.ButtonsBean) view.getTag();
                if (button != null) {
                    callBack.btnClick(button.getKey(), button.getPosition());
                }
            }
        }
    }
}
