/*
 * Loading dialog whose content is built in code: a centred horizontal row holding an indeterminate
 * spinner and a text label, padded on every side. Dismissing and cancelling are left to the
 * caller.
 */
package com.zalrelin.crm.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框（BaseActivity.showLoading）
 */
public class LoadData_changeView_Dialog extends Dialog {

    public LoadData_changeView_Dialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, not dp, so it looks smaller on denser screens.
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setPadding(30, 0, 0, 0);
        layout.addView(text);
        setContentView(layout);
    }
}
