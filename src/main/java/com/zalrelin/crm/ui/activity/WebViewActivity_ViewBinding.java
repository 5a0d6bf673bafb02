/*
 * Binds WebViewActivity's three view fields by id and wires the back icon to goBack and the close
 * icon to doFinish. unbind nulls the fields and detaches both listeners. It may run only once,
 * since it clears the target first.
 */
package com.zalrelin.crm.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrelin.crm.R;
import com.zalrelin.crm.ui.widget.WebViewFrame;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  /**
   * The back icon has no field on the target; this reference exists only so unbind can remove its
   * listener.
   */
  private View backView;

  /**
   * Held for the same reason as backView, for the close icon.
   */
  private View backReturnView;

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target) {
    // Searches the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
    this.target = target;

    View view;
    target.webViewFrame = Utils.findRequiredViewAsType(source, R.id.web_view_frame, "field 'webViewFrame'", WebViewFrame.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.tvWebTitle = Utils.findRequiredViewAsType(source, R.id.tv_web_title, "field 'tvWebTitle'", TextView.class);
    // The view is looked up only to attach the click, so the description names just the method.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'goBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_back_return, "method 'doFinish'");
    backReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.doFinish();
      }
    });
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    // The target is nulled first, so a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webViewFrame = null;
    target.titleLayout = null;
    target.tvWebTitle = null;

    // Detaching the listeners drops the anonymous classes' references to the activity.
    backView.setOnClickListener(null);
    backView = null;
    backReturnView.setOnClickListener(null);
    backReturnView = null;
  }
}
