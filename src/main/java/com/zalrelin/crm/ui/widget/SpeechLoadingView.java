/*
 * Draws a ring in a background colour with a 45-degree arc of a second colour on top, both stroked
 * at the width and in the colours read from XML attributes.
 */
package com.zalrelin.crm.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zalrelin.crm.R;

public class SpeechLoadingView extends View {
    private float cx;
    private float cy;
    Paint bg = new Paint();
    Paint paint = new Paint();
    private RectF arcRectF = new RectF();
    private float ringWidthHalf;

    public SpeechLoadingView(Context context) {
        super(context);
        setup(context, null, 0, 0);
    }

    public SpeechLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs, 0, 0);
    }

    public SpeechLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context, attrs, defStyleAttr, 0);
    }

    public SpeechLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setup(context, attrs, defStyleAttr, defStyleRes);
    }

    private void setup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Without attributes the field paints keep their defaults and ringWidthHalf stays 0, so
        // drawing uses default paints with the bounds at the view edges.
        if (attrs == null) return;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SpeechLoadingView, defStyleAttr, defStyleRes);
        // When the attributes are absent the defaults are a 10 px stroke and blue for both
        // colours, so the arc cannot be told apart from the ring unless speechColor is set.
        float stroke = a.getDimension(R.styleable.SpeechLoadingView_stroke, 10);
        int bgColor = a.getColor(R.styleable.SpeechLoadingView_bgColor, Color.BLUE);
        int speechColor = a.getColor(R.styleable.SpeechLoadingView_speechColor, Color.BLUE);

        a.recycle();

        bg = new Paint(Paint.ANTI_ALIAS_FLAG);
        bg.setStyle(Style.STROKE);
        bg.setStrokeCap(Paint.Cap.ROUND);
        bg.setColor(bgColor);
        bg.setStrokeWidth(stroke);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(speechColor);
        paint.setStrokeWidth(stroke);
        ringWidthHalf = stroke / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cx == 0) cx = getWidth() / 2;
        if (cy == 0) cy = getHeight() / 2;
        // Insetting by half the stroke keeps the stroke inside the view; for a 100 px wide view
        // with a 10 px stroke, the rect spans 5 to 95.
        arcRectF.set(ringWidthHalf, ringWidthHalf,
                getWidth() - ringWidthHalf, getHeight() - ringWidthHalf);
        canvas.drawArc(arcRectF, 0, 360, false, bg);
        // Drawn second so it covers the ring; it starts at 0 degrees, the three o'clock position,
        // and sweeps 45 degrees clockwise.
        canvas.drawArc(arcRectF, 0, 45, false, paint);

    }
}
