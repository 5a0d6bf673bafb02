/*
 * Draws a count as a round cluster icon. It paints a white disc, then a blue disc inset by 3dp,
 * then bold white text centered on both. All sizes are scaled by the screen density read at
 * construction.
 */
package com.telbevik.base.baidumaplibrary.clusterutil.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 生成聚合图标：圆底上写点的个数
 */
public class IconGenerator {
    private final float density;

    public IconGenerator(Context context) {
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public Bitmap makeIcon(String text) {
        // The bitmap is 40dp square, for example 120 px at density 3.
        int size = Math.round(40 * density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.rgb(48, 114, 246));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f - 3 * density, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(16 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);
        // Ascent is negative and descent positive, so subtracting their mean from the center puts
        // the middle of the text on the circle's center.
        canvas.drawText(text, size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        return bitmap;
    }
}
