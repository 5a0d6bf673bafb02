/*
 * Converts dp to pixels, rounded to the nearest whole pixel: 10 dp at density 2.75 is 27.5, and
 * 27.5 + 0.5 = 28 px.
 */
package com.zalrelin.crm.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
