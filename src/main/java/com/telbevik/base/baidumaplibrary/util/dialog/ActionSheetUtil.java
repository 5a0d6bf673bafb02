/*
 * Shows a bottom action sheet in a PopupWindow, built from a JSON description that MsgParseUtil
 * parses. showActionSheet parses the JSON, keeps the callback, then drives the inner Builder in a
 * fixed order: context and bean first, because createPopupWindow reads both, then
 * createPopupWindow and createAnimation, because show uses the window, view and animation. While
 * the sheet is up, the activity window is dimmed to alpha 0.3, and every dismissal restores it. A
 * tap on a button row reports that button's key and index to the callback.
 */
package com.telbevik.base.baidumaplibrary.util.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telbevik.base.baidumaplibrary.R;

import java.util.List;

public class ActionSheetUtil {

    /**
     * Last parsed sheet; each successful call replaces it together with callBack.
     */
    private ActionSheetBean bean;
    private CallBack callBack;

    public void showActionSheet(Activity activity, String json, CallBack callBack) {
        // Null when the JSON is malformed. In that case nothing is shown and the previous callback
        // stays in place.
        bean = MsgParseUtil.parseActionSheetBean(json);
        if (bean != null) {
            this.callBack = callBack;
            // Builder is an inner class, so its click handler reads the outer callBack field.
            // Opening a second sheet before the first is tapped redirects the first sheet's clicks
            // to the new callback as well.
            new Builder()
                    .context(activity)
                    .setBean(bean)
                    .createPopupWindow()
                    .createAnimation()
                    .show();
        }
    }

    /**
     * key is the button's "key" field; position is its zero-based index in the JSON "buttons"
     * array.
     */
    public interface CallBack {
        void btnClick(String key,int position);
    }

    /**
     * One Builder acts as the dismiss listener and as the click listener for every button row and
     * the cancel view.
     */
    public class Builder implements PopupWindow.OnDismissListener, View.OnClickListener {
        private PopupWindow popupWindow;
        private View popupView;
        private TranslateAnimation animation;
        private ActionSheetBean bean;
        private Activity context;

        public Builder createPopupWindow() {
            popupView = View.inflate(context, R.layout.rn_actionsheet, null);
            // Full width, with height wrapping the inflated content.
            popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setOnDismissListener(this);
            // A background drawable together with focusable and outside-touchable makes taps
            // outside the sheet and the back key dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);

            TextView title = popupView.findViewById(R.id.title);
            // Requires the bean to carry a titleDict, which the parser only sets when the JSON has
            // a "titleDict" object. A missing fontSize arrives here as -1.
            title.setText(bean.getTitleDict().getTitle());
            title.setTextSize(bean.getTitleDict().getFontSize());
            // Without a color the layout's color stays.
            if (!TextUtils.isEmpty(bean.getTitleDict().getColor())) {
                // Color.parseColor throws IllegalArgumentException for strings it does not
                // recognise, such as a hex value without the leading '#'.
                title.setTextColor(Color.parseColor(bean.getTitleDict().getColor()));
            }
            // An empty alignment falls through to the centered branch in setTextBold.
            setTextBold(title,bean.getTitleDict().isBold(),"");

            LinearLayout ll = popupView.findViewById(R.id.ll);
            TextView tvCancle = popupView.findViewById(R.id.cancle);
            // The cancel view carries no tag, so clicking it only dismisses the sheet.
            tvCancle.setOnClickListener(this);

            // Requires a non-null list; the parser leaves buttons null when "buttons" is missing
            // or empty.
            List<ActionSheetBean.ButtonsBean> buttons = bean.getButtons();
            for (int i = 0; i < buttons.size(); i++) {
                // Each button is preceded by a 2-pixel divider, so n buttons add 2n children to
                // ll, in the order divider, button, divider, button.
                View lineView = new View(context);
                lineView.setBackgroundResource(R.color.gray_eeeeee);
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
                if (i == 0) {
                    lineParams.setMargins(0, 0, 0, 0);
                }
                lineView.setLayoutParams(lineParams);
                ll.addView(lineView);
                ActionSheetBean.ButtonsBean buttonsBean = buttons.get(i);
                // Storing the index on the bean lets onClick report it later without searching ll.
                buttonsBean.setPosition(i);
                TextView tv = createTextView();
                // The tag carries the bean to onClick, which is how a row is mapped back to its
                // key.
                tv.setTag(buttonsBean);
                setButtonStyle(tv,buttonsBean);
                ll.addView(tv);
            }

            return this;
        }

        public void setButtonStyle(TextView tv,ActionSheetBean.ButtonsBean buttonsBean) {
            if (buttonsBean != null) {
                tv.setText(buttonsBean.getName());
                tv.setTextSize(buttonsBean.getFontSize());
                // With no textColor the TextView keeps its default color.
                if (!TextUtils.isEmpty(buttonsBean.getTextColor())) {
                    tv.setTextColor(Color.parseColor(buttonsBean.getTextColor()));
                }
                setTextBold(tv,buttonsBean.isBold(),"");
            }
        }

        /**
         * textAlign must be non-null. "left" and "right" pick that edge; any other value,
         * including "", centers the text.
         */
        public void setTextBold(TextView tv,boolean isBold, String textAlign) {
            if (isBold){
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }else {
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            if(textAlign.equals("left")){
                tv.setGravity(Gravity.LEFT);
            }else if(textAlign.equals("right")){
                tv.setGravity(Gravity.RIGHT);
            }else {
                tv.setGravity(Gravity.CENTER);
            }

        }

        private TextView createTextView() {
            TextView tv = new TextView(context);
            // Each row is 80 pixels high with 20-pixel margins above and below, so it takes 120
            // pixels plus its 2-pixel divider.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 80, 1.0f);
            params.setMargins(0, 20, 0, 20);
            tv.setLayoutParams(params);
            tv.setGravity(Gravity.CENTER);
            // generateViewId gives each dynamically created row its own id.
            tv.setId(View.generateViewId());
            tv.setOnClickListener(this);
            return tv;
        }

        public Builder createAnimation() {
            // Slides the view from one parent height below (Y fraction 1) up to its resting place
            // (Y fraction 0) over 200 ms, accelerating as it goes.
            animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 1, TranslateAnimation.RELATIVE_TO_PARENT, 0f);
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
            // Placed at the bottom of the screen, horizontally centered, with no offset.
            popupWindow.showAtLocation(popupView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            popupView.startAnimation(animation);
            // Dims only after showing; onDismiss is the single place that undoes this.
            lightoff();
        }

        private void lightoff() {
            WindowManager.LayoutParams lp = context.getWindow().getAttributes();
            // Alpha applies to the whole activity window behind the popup.
            lp.alpha = 0.3f;
            context.getWindow().setAttributes(lp);
        }


        private void lighton() {
            WindowManager.LayoutParams lp = context.getWindow().getAttributes();
            lp.alpha = 1f;
            context.getWindow().setAttributes(lp);
        }

        @Override
        public void onDismiss() {
            // Runs for every dismissal path (outside touch, back key, cancel or a button), so the
            // window is never left dimmed.
            lighton();
        }

        @Override
        public void onClick(View view) {
            // Dismisses for any clicked view; only button rows have a tag, so only they reach the
            // callback.
            popupWindow.dismiss();
            ActionSheetBean.ButtonsBean buttonsBean = (ActionSheetBean.ButtonsBean) view.getTag();
            if (buttonsBean != null) {
                callBack.btnClick(buttonsBean.getKey(),buttonsBean.getPosition());
            }
        }
    }
}
