/*
 * Shows a React Native module full-screen in a popup window. The module is rendered into a
 * ReactRootView from an inflated layout and driven by the app's shared ReactInstanceManager. The
 * constructor builds and configures the window and starts the module immediately; closing through
 * the close button or dismiss unmounts it.
 */
package com.zalrelin.crm.ui.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.react.ReactRootView;
import com.zalrelin.crm.MainApp;
import com.zalrelin.crm.R;

public class ReactRootViewPop extends PopupWindow {
    private Context mContext;
    private View mMenuView;
    private RelativeLayout rl_close;
    @BindView(R.id.my_recycler_view)
    ReactRootView mReactRootView;

    public ReactRootViewPop(Context context, String rnModuleName, Bundle bundle) {
        super(context);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.layout_map_company_info_pop, null);
        // This binding sets mReactRootView, so it must run before showReactModule.
        ButterKnife.bind(this, mMenuView);
        rl_close = mMenuView.findViewById(R.id.rl_close);
        rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss();
            }
        });
        this.setContentView(mMenuView);
        this.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
        // Focusable and outside-touchable, with a transparent background drawable, so the popup
        // can be closed by Back or an outside touch while the layout's own content shows through.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);
        showReactModule(rnModuleName, bundle);
    }

    /**
     * The React application is unmounted from the shared instance manager when the popup closes.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        mReactRootView.unmountReactApplication();
    }

    /**
     * The bundle becomes the module's initial properties, and the view is attached to the instance
     * manager held by MainApp's React Native host.
     */
    public void showReactModule(String rnModuleName, Bundle bundle) {
        mReactRootView.startReactApplication(MainApp.getInstance().getReactNativeHost().getReactInstanceManager(),
                rnModuleName,
                bundle);

    }
}
