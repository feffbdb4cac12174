/*
 * Binds a PinLockActivity's cancel button to its buttonCancel field and sends clicks to onClick
 * through a debouncing listener, so rapid repeat taps don't fire twice. unbind undoes both steps
 * and may be called only once.
 */
package com.ixbenix.android.splitify.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixbenix.android.splitify.R;

public class PinLockActivity_ViewBinding<T extends PinLockActivity> implements Unbinder {
  protected T target;

  private View buttonCancelView;

  @UiThread
  public PinLockActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks button_cancel, and the description text names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.button_cancel, "field 'buttonCancel' and method 'onClick'");
    target.buttonCancel = Utils.castView(view, R.id.button_cancel, "field 'buttonCancel'", Button.class);
    buttonCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end, so a second unbind hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.buttonCancel = null;

    buttonCancelView.setOnClickListener(null);
    buttonCancelView = null;

    this.target = null;
  }
}
