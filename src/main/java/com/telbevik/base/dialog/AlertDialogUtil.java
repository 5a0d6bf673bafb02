/*
 * Builds a centered, non-cancelable AlertDialog from a JSON message and reports which button was
 * tapped. The constructor parses the JSON and, only when parsing succeeds, runs the ABuilder chain
 * setContext, setBean, setView, createDialog. show then stores the callback and calls showDialog
 * before setDialogConfig. The callback is held in a static field that ABuilder's onClick reads, so
 * it is shared by every instance and the latest show call decides who receives clicks. Both the
 * outer class and ABuilder reach the context only through weak references.
 */
package com.telbevik.base.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbevik.base.R;
import com.telbevik.base.bean.DialogBean;
import com.telbevik.base.bean.MsgParseUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class AlertDialogUtil {
    private DialogBean bean;
    private WeakReference<Context> wr;
    private ABuilder builder;
    private AlertDialog dialog;

    public AlertDialogUtil(Context context, String msgData) {
        this.wr = new WeakReference<>(context);
        this.bean = MsgParseUtil.parseDiaLogBean(msgData);
        setBuilder();
    }

    private void setBuilder() {
        builder = new ABuilder();
        // If parsing failed, dialog stays null and show does nothing.
        if (bean != null) {
            dialog = builder.setContext(wr.get())
                    .setBean(bean)
                    .setView()
                    .createDialog();
        }
    }

    public interface CallBack {
        public void btnClick(String key, int position);
    }

    /**
     * Static because ABuilder is a static nested class and has no outer instance to read it from.
     */
    private static CallBack callBack;

    /**
     * Calling show when parsing failed is a no-op and leaves the static callback unchanged.
     */
    public void show(CallBack callBack) {
        if (dialog == null)
            return;
        AlertDialogUtil.callBack = callBack;
        // The content view is set after show because AlertDialog installs its own default content
        // when first shown, which would replace a view set earlier.
        builder.showDialog().setDialogConfig();
    }

    /**
     * Static nested class: it shares no outer state except the static callBack, so everything it
     * draws comes from the bean and context given to its setters.
     */
    public static final class ABuilder implements View.OnClickListener {
        private DialogBean bean;
        private View viewLayout;
        private WeakReference<Context> wr;
        private AlertDialog dlg;

        public ABuilder setView() {
            // Requires setContext and setBean first: the layout is inflated from the weakly held
            // context and filled from the bean.
            viewLayout = LayoutInflater.from(wr.get()).inflate(R.layout.rn_alert_1, null);

            LinearLayout layout = viewLayout.findViewById(R.id.ll_vertivalView);
            View line = viewLayout.findViewById(R.id.line);
            TextView tvTitle = viewLayout.findViewById(R.id.tv_title);
            TextView tvContent = viewLayout.findViewById(R.id.tv_content);
            setTextStyle(tvTitle, 1);
            setTextStyle(tvContent, 2);
            List<DialogBean.ButtonsBean> buttons = bean.getButtons();
            if (buttons != null && buttons.size() > 0) {
                int length = buttons.size();
                // Any direction other than "row", including a missing one, stacks the buttons
                // vertically.
                if ("row".equals(bean.getDirection())) {
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    line.setVisibility(View.VISIBLE);
                    // Row mode lays buttons side by side with a 2-pixel-wide divider after each,
                    // the last one included, so two buttons add four views.
                    for (int i = 0; i < length; i++) {
                        DialogBean.ButtonsBean button = buttons.get(i);
                        // Positions follow list order, so the first button reports 0.
                        button.setPosition(i);
                        TextView textView = createTextView();
                        textView.setTag(button);
                        setButtonStyle(textView, button);
                        layout.addView(textView);
                        View horizaVew = new View(wr.get());
                        horizaVew.setBackgroundResource(R.color.gray_eeeeee);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(2, ViewGroup.LayoutParams.MATCH_PARENT);
                        horizaVew.setLayoutParams(lp);
                        layout.addView(horizaVew);
                    }
                } else {
                    for (int i = 0; i < length; i++) {
                        View horizaVew = new View(wr.get());
                        horizaVew.setBackgroundResource(R.color.gray_eeeeee);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
                        // Only the first divider gets a 40-pixel top margin, giving the button
                        // stack its top gap.
                        if (i == 0) {
                            lp.setMargins(0, 40, 0, 0);
                        }
                        horizaVew.setLayoutParams(lp);
                        layout.addView(horizaVew);
                        DialogBean.ButtonsBean button = buttons.get(i);
                        button.setPosition(i);
                        TextView textView = createTextView();
                        textView.setTag(button);
                        setButtonStyle(textView, button);
                        layout.addView(textView);
                    }
                }
            }
            return this;
        }

        private TextView createTextView() {
            TextView tv = new TextView(wr.get());
            // 80 pixels tall, weight 1, with 20-pixel margins above and below; clicks go to this
            // builder's onClick.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80, 1);
            params.setMargins(0, 20, 0, 20);
            tv.setLayoutParams(params);
            tv.setGravity(Gravity.CENTER);
            tv.setId(View.generateViewId());
            tv.setOnClickListener(this);
            return tv;
        }

        // type 1 styles the title, type 2 the message
        public void setTextStyle(TextView textView, int type) {
            // A null title section or an empty title hides the view. maxLines is applied only when
            // positive, so a missing value (-1 from the parser) keeps the view's own limit.
            if (type == 1) {
                DialogBean.TitleDictBean titleDict = bean.getTitleDict();
                if (titleDict != null) {
                    String title = titleDict.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        textView.setText(title);
                        textView.setTextSize(titleDict.getFontSize());
                        if (!TextUtils.isEmpty(titleDict.getColor())) {
                            textView.setTextColor(Color.parseColor(titleDict.getColor()));
                        }
                        int maxLines = titleDict.getNumberOfLines();
                        if (maxLines > 0) {
                            textView.setMaxLines(maxLines);
                        }
                        setTextBold(textView,titleDict.isBold(),titleDict.getTextAlign());
                    } else {
                        textView.setVisibility(View.GONE);
                    }
                } else {
                    textView.setVisibility(View.GONE);
                }
            }
            if (type == 2) {
                DialogBean.MsgDictBean msgDict = bean.getMsgDict();
                if (msgDict != null) {
                    String msg = msgDict.getMsg();
                    if (!TextUtils.isEmpty(msg)) {
                        textView.setText(msg);
                        textView.setTextSize(msgDict.getFontSize());
                        if (!TextUtils.isEmpty(msgDict.getColor())) {
                            textView.setTextColor(Color.parseColor(msgDict.getColor()));
                        }
                        int maxLines = msgDict.getNumberOfLines();
                        if (maxLines > 0) {
                            textView.setMaxLines(maxLines);
                        }
                        setTextBold(textView,msgDict.isBold(),msgDict.getTextAlign());
                        // When a title section exists but its title is empty, the message gets
                        // padding of its own, since the title view is gone; with no title section
                        // at all, no padding is added.
                        DialogBean.TitleDictBean titleDict = bean.getTitleDict();
                        if (titleDict != null) {
                            if (TextUtils.isEmpty(titleDict.getTitle())) {
                                textView.setPadding(14, 10, 14, 10);
                            }
                        }
                    } else {
                        textView.setVisibility(View.GONE);
                    }
                } else {
                    textView.setVisibility(View.GONE);
                }
            }
        }

        public void setButtonStyle(TextView textView, DialogBean.ButtonsBean bean) {
            if (bean != null) {
                textView.setText(bean.getName());
                textView.setTextSize(bean.getFontSize());
                if (!TextUtils.isEmpty(bean.getColor())) {
                    textView.setTextColor(Color.parseColor(bean.getColor()));
                }
                // Buttons pass no alignment, which centers their text.
                setTextBold(textView,bean.isBold(),"");
            }
        }

        public void setTextBold(TextView textView, boolean isBold, String textAlign) {
            if (isBold) {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            // left,center,right
            if ("left".equals(textAlign)) {
                textView.setGravity(Gravity.LEFT);
            } else if ("right".equals(textAlign)) {
                textView.setGravity(Gravity.RIGHT);
            } else {
                textView.setGravity(Gravity.CENTER);
            }
        }

        public int dp2px(Context context, float dpValue) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
        }

        public ABuilder setContext(Context context) {
            wr = new WeakReference<>(context);
            return this;
        }

        public ABuilder setBean(DialogBean bean) {
            this.bean = bean;
            return this;
        }

        public AlertDialog createDialog() {
            dlg = new AlertDialog.Builder(wr.get()).create();
            // Neither a tap outside nor the back key closes the dialog; within this code only a
            // button tap does, in onClick.
            dlg.setCanceledOnTouchOutside(false);
            dlg.setCancelable(false);
            return dlg;
        }

        public void setDialogConfig() {
            Window window = dlg.getWindow();
            window.setContentView(viewLayout);
            window.setGravity(Gravity.CENTER);
            // Replaces the default dialog frame with a transparent background so only the inflated
            // layout shows.
            window.setBackgroundDrawableResource(R.color.transparent_bg);
        }

        public ABuilder showDialog() {
            dlg.show();
            return this;
        }

        @Override
        public void onClick(View v) {
            // Dismisses before the callback, so the callback sees a closed dialog; the tag holds
            // the button bean set in setView.
            dlg.dismiss();
            DialogBean.ButtonsBean buttonsBean = (DialogBean.ButtonsBean) v.getTag();
            if (buttonsBean != null) {
                callBack.btnClick(buttonsBean.getKey(), buttonsBean.getPosition());
            }
        }
    }
}
