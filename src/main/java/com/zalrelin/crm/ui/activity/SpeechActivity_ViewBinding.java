/*
 * Binds SpeechActivity's view fields to views found by id under a root view, and wires the close
 * icon's click to onImageClose. The constructor fails when a required id is missing or has the
 * wrong type. unbind reverses every assignment and the listener. It may run only once per binding,
 * because it clears the target first.
 */
package com.zalrelin.crm.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrelin.crm.R;
import com.zalrelin.crm.ui.widget.voiceview.VoiceLineView;

public class SpeechActivity_ViewBinding implements Unbinder {
  private SpeechActivity target;

  /**
   * Kept so unbind can detach the close listener after the target's imgClose field has been
   * nulled.
   */
  private View imgCloseView;

  @UiThread
  public SpeechActivity_ViewBinding(SpeechActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole window; the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SpeechActivity_ViewBinding(final SpeechActivity target, View source) {
    this.target = target;

    View view;
    target.speechButton = Utils.findRequiredViewAsType(source, R.id.speechButton, "field 'speechButton'", TextView.class);
    target.voiceLineView = Utils.findRequiredViewAsType(source, R.id.voiceLineView, "field 'voiceLineView'", VoiceLineView.class);
    target.speechingText = Utils.findRequiredViewAsType(source, R.id.speechingText, "field 'speechingText'", TextView.class);
    target.speechingRecommendWords = Utils.findRequiredViewAsType(source, R.id.speechingRecommendWords, "field 'speechingRecommendWords'", TextView.class);
    target.speeching = Utils.findRequiredViewAsType(source, R.id.speeching, "field 'speeching'", ConstraintLayout.class);
    // A single lookup serves both the imgClose field and the click binding, which is why the
    // description names both in error messages.
    view = Utils.findRequiredView(source, R.id.img_close, "field 'imgClose' and method 'onImageClose'");
    target.imgClose = Utils.castView(view, R.id.img_close, "field 'imgClose'", ImageView.class);
    imgCloseView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself, so a quick
    // double tap calls onImageClose once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onImageClose();
      }
    });
  }

  @Override
  public void unbind() {
    SpeechActivity target = this.target;
    // The target is nulled before anything else, so a second unbind call always lands here and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.speechButton = null;
    target.voiceLineView = null;
    target.speechingText = null;
    target.speechingRecommendWords = null;
    target.speeching = null;
    target.imgClose = null;

    // Removing the listener drops the anonymous class's reference to the activity, so the view no
    // longer keeps it alive.
    imgCloseView.setOnClickListener(null);
    imgCloseView = null;
  }
}
