/*
 * Builds two views in code on a plain Robolectric Activity and checks what they visibly do.
 * LoadingView has an animation on its icon once set as content. ReactRootViewPop runs and then
 * unmounts its React component each time it is shown and closed, counted through JavaScript.sent.
 */
package com.zalrelin.crm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;

import com.facebook.react.bridge.JavaScript;
import com.zalrelin.crm.R;
import com.zalrelin.crm.ui.popwindow.ReactRootViewPop;
import com.zalrelin.crm.ui.widget.LoadingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Views a screen builds in code, shown as the screen shows them. */
@RunWith(RobolectricTestRunner.class)
public class ViewsBuiltInCodeTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void loadingViewRotatesItsIconWhenShown() {
        LoadingView loading = new LoadingView(activity);
        activity.setContentView(loading);
        // The animation is attached once the view joins the window; without one, getAnimation
        // returns null.
        assertNotNull(loading.findViewById(R.id.loadingIcon).getAnimation());
    }

    @Test
    public void closingTheReactPopupUnmountsItsComponentEachTime() {
        // Cleared first so the counts below come only from this loop.
        JavaScript.clear();
        for (int i = 0; i < 2; i++) {
            ReactRootViewPop pop = new ReactRootViewPop(activity, "CompanyInfo", new Bundle());
            pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            pop.getContentView().findViewById(R.id.rl_close).performClick();
        }
        // Two rounds give two runApplication calls and two unmounts, one of each per popup.
        assertEquals(2, JavaScript.sent("runApplication", "CompanyInfo").size());
        assertEquals(2, JavaScript.sent("unmountApplicationComponentAtRootTag", "CompanyInfo").size());
    }
}
