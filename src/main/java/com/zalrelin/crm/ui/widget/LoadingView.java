/*
 * A loading indicator that adds an inflated layout with an icon, a shadow and optional prompt
 * text, starts a rotation animation on the icon when attached to a window, and can bounce the
 * icon. The bounce alternates upThrow and freeFall: each 200 ms animator set starts the other when
 * it ends while jumping is true, so it loops until stopJump. The XML constructors read the text
 * and text appearance before onFinishInflate uses them to build the children.
 */
package com.zalrelin.crm.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrelin.crm.R;
import com.zalrelin.crm.util.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class LoadingView extends FrameLayout {
    /**
     * Static, so every instance shares one bounce height; onFinishInflate overwrites the initial
     * 80 with 20 dp in pixels.
     */
    private static float mDistance = 80;
    /**
     * Starts true and no shown method sets it back, so after stopJump a later upThrow or freeFall
     * runs a single leg and stops.
     */
    private AtomicBoolean jumping = new AtomicBoolean(true);
    private ImageView loadingIcon, shadow;
    private String mLoadText;
    private int mTextAppearance;
    private TextView mLoadTextView;
    private Context mContext;
    private static final int ANIMATION_DURATION = 200;
    /**
     * Strength passed to the bounce interpolators; larger values make the upward leg slow down and
     * the downward leg speed up more sharply.
     */
    public float factor = 1.2F;

    /**
     * No text or appearance attributes are read. onFinishInflate, which otherwise runs only on XML
     * inflation, is called here so the child views exist.
     */
    public LoadingView(Context context) {
        super(context);
        mContext = context;
        mTextAppearance = -1;
        onFinishInflate();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init(context, attrs);
        LogUtils.e("LoadingView--------LoadingView");
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
        LogUtils.e("LoadingView--------LoadingView");
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingView);
        mLoadText = a.getString(R.styleable.LoadingView_loadText);
        // -1 marks a missing appearance attribute, which onFinishInflate checks before applying a
        // style.
        mTextAppearance = a.getResourceId(R.styleable.LoadingView_textAppearance, -1);
        a.recycle();
    }
    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; for example, 20 dp at density
     * 2.75 gives 55.5, which becomes 55.
     */
    public int dip2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LogUtils.e("LoadingView--------onFinishInflate");
        // Inflated without a parent, so the layout root's own layout params are not applied; the
        // explicit wrap-content, centered params below position it instead.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.load_view, null);
        mDistance=dip2px(20);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        loadingIcon = view.findViewById(R.id.loadingIcon);
        shadow = view.findViewById(R.id.indication);
        mLoadTextView = view.findViewById(R.id.promptTV);
        if (mTextAppearance != -1) {
            mLoadTextView.setTextAppearance(getContext(), mTextAppearance);
        }
        // Null text, from the one-argument constructor or a missing attribute, hides the prompt.
        setLoadingText(mLoadText);
        addView(view, layoutParams);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.e("LoadingView--------onAttachedToWindow");
        // Only the rotation starts on attach; the bounce begins only when upThrow or freeFall is
        // called.
        startRotating();
    }

    private void startRotating() {
        LogUtils.e("LoadingView--------startRotating");
        loadingIcon.setBackgroundResource(R.drawable.loading);
        RotateAnimation operatingAnim = (RotateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.rotating);
        loadingIcon.startAnimation(operatingAnim);
    }

    public void setLoadingText(CharSequence loadText) {
        if (TextUtils.isEmpty(loadText)) {
            mLoadTextView.setVisibility(GONE);
        } else {
            mLoadTextView.setVisibility(VISIBLE);
        }
        mLoadTextView.setText(loadText);
    }

    public void upThrow() {
        loadingIcon.setImageResource(R.drawable.loding_up);
        // The icon moves from mDistance below its rest position back to 0, while the shadow fades
        // from alpha 1 to 0.4 and grows from 0.1 to full height.
        ObjectAnimator up = ObjectAnimator.ofFloat(loadingIcon, "translationY", mDistance, 0);
        ObjectAnimator shadowAlpha = ObjectAnimator.ofFloat(shadow, "alpha", 1f, 0.4f);
        ObjectAnimator shadowScale = ObjectAnimator.ofFloat(shadow, "scaleY", 0.1f, 1f);
        up.setDuration(ANIMATION_DURATION);
        up.setInterpolator(new DecelerateInterpolator(factor));
        shadowAlpha.setDuration(ANIMATION_DURATION);
        shadowAlpha.setInterpolator(new DecelerateInterpolator(factor));
        shadowScale.setDuration(ANIMATION_DURATION);
        shadowScale.setInterpolator(new DecelerateInterpolator(factor));
        AnimatorSet set = new AnimatorSet();
        set.setDuration(ANIMATION_DURATION);
        set.playTogether(up, shadowAlpha, shadowScale);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Checked when each leg ends, so stopJump lets the running leg finish before the
                // loop stops.
                if (jumping.get()) {
                    freeFall();
                }
            }
        });
        set.start();
    }

    public void freeFall() {
        loadingIcon.setImageResource(R.drawable.loding_down);
        // Reverse of upThrow: the icon falls to mDistance with accelerating motion, and the shadow
        // returns to full alpha and 0.1 height, ready for the next upThrow.
        ObjectAnimator down = ObjectAnimator.ofFloat(loadingIcon, "translationY", 0, mDistance);
        ObjectAnimator shadowAlpha = ObjectAnimator.ofFloat(shadow, "alpha", 0.4f, 1f);
        ObjectAnimator shadowScale = ObjectAnimator.ofFloat(shadow, "scaleY", 1f, 0.1f);
        down.setDuration(ANIMATION_DURATION);
        down.setInterpolator(new AccelerateInterpolator(factor));
        shadowAlpha.setDuration(ANIMATION_DURATION);
        shadowAlpha.setInterpolator(new AccelerateInterpolator(factor));
        shadowScale.setDuration(ANIMATION_DURATION);
        shadowScale.setInterpolator(new AccelerateInterpolator(factor));
        AnimatorSet set = new AnimatorSet();
        set.setDuration(ANIMATION_DURATION);
        set.playTogether(down, shadowAlpha, shadowScale);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (jumping.get()) {
                    upThrow();
                }
            }
        });
        set.start();
    }

    public void stopJump() {
        jumping.set(false);
    }
}
