package com.zalrelin.crm.ui.widget.voiceview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Voice volume line: a wave across the view whose height follows the last volume (0 to 30, as the
 * speech recognizer reports it). While the animation runs the wave moves along and its height eases
 * towards the volume; stopped, it stays where it is.
 */
public class VoiceLineView extends View {
    private static final int MAX_VOLUME = 30;
    private static final long FRAME_MILLIS = 40;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int volume;
    /** Height of the wave as a part of half the view's height. */
    private float amplitude = 0.1f;
    private float phase;
    private boolean animating;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!animating) {
                return;
            }
            float target = 0.1f + 0.9f * volume / MAX_VOLUME;
            amplitude += (target - amplitude) * 0.3f;
            phase += 0.35f;
            invalidate();
            postDelayed(this, FRAME_MILLIS);
        }
    };

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFF1E88E5);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(volume, MAX_VOLUME));
    }

    public void startVoiceAnim() {
        if (!animating) {
            animating = true;
            post(frame);
        }
    }

    public void stopVoiceAnim() {
        animating = false;
        removeCallbacks(frame);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopVoiceAnim();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float middle = getHeight() / 2f;
        float height = (middle - paint.getStrokeWidth()) * amplitude;
        path.reset();
        for (int x = 0; x <= width; x += 4) {
            // The wave is highest in the middle and meets the line at both ends.
            float edge = (float) Math.sin(Math.PI * x / width);
            float y = middle + height * edge * (float) Math.sin(x / 18f - phase);
            if (x == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, paint);
    }
}
