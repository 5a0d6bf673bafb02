/*
 * Shows a bottom popup of share targets over an activity and dims that activity's window while the
 * popup is open. The tv_cancle, ll_wx and ll_pyq views get click handlers. The two target rows
 * report their own id to the PopItemClick and then dismiss, and cancel only dismisses. Every
 * dismissal, including a tap outside the popup, restores full alpha through the dismiss listener.
 */
package com.telbevik.share.wxshare;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.telbevik.share.R;
import com.telbevik.share.utils.PopItemClick;

public class ShareUtils {

    public static PopupWindow popShareWindow(final Activity mActivity, final PopItemClick itemClick) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.wxentry, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        //设置弹出窗体的背景
        popupWindow.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
        // The background together with the focusable and outside-touchable flags lets a tap
        // outside the popup or the back key dismiss it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.WheelPopupAnimation);
        // Dims to half opacity before showing; onDismiss sets it back to 1, so the two calls must
        // stay paired.
        backgroundAlpha(mActivity, 0.5f);
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(mActivity, 1f);
            }
        });


        View tvCancle = view.findViewById(R.id.tv_cancle);
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        View llWx = view.findViewById(R.id.ll_wx);
        llWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss, so the share request goes out while the popup
                // is still on screen.
                itemClick.itemClick(R.id.ll_wx);
                popupWindow.dismiss();
            }
        });

        View llPyq = view.findViewById(R.id.ll_pyq);
        llPyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClick.itemClick(R.id.ll_pyq);
                popupWindow.dismiss();
            }
        });

        return popupWindow;
    }

    //设置添加屏幕的背景透明度
    public static void backgroundAlpha(Activity mActivity, float bgAlpha) {

        // lp.alpha applies to the whole activity window, so 0.5f halves the opacity of everything
        // behind the popup.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }
}
