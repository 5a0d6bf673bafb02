/*
 * Binds ReactRootViewPop's mReactRootView to the view with id my_recycler_view in the given
 * source, failing if it is missing or of another type; unbind clears the field once and throws on
 * a second call.
 */
package com.zalrelin.crm.ui.popwindow;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.react.ReactRootView;
import com.zalrelin.crm.R;

public class ReactRootViewPop_ViewBinding implements Unbinder {
  private ReactRootViewPop target;

  public ReactRootViewPop_ViewBinding(ReactRootViewPop target, View source) {
    this.target = target;

    target.mReactRootView = Utils.findRequiredViewAsType(source, R.id.my_recycler_view, "field 'mReactRootView'", ReactRootView.class);
  }

  @Override
  public void unbind() {
    ReactRootViewPop target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mReactRootView = null;
  }
}
