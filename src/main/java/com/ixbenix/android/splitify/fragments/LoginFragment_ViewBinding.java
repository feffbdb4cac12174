/*
 * Binds LoginFragment's fb_accounts_kit_button view to its buttonPhoneLogin field and routes taps
 * to onPhoneLoginClick. unbind reverses both steps and may run only once.
 */
package com.ixbenix.android.splitify.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixbenix.android.splitify.R;

public class LoginFragment_ViewBinding<T extends LoginFragment> implements Unbinder {
  protected T target;

  private View phoneLoginButtonView;

  @UiThread
  public LoginFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, and the description string goes
    // into that error message.
    view = Utils.findRequiredView(source, R.id.fb_accounts_kit_button, "field 'buttonPhoneLogin' and method 'onPhoneLoginClick'");
    target.buttonPhoneLogin = Utils.castView(view, R.id.fb_accounts_kit_button, "field 'buttonPhoneLogin'", Button.class);
    phoneLoginButtonView = view;
    // Butter Knife's DebouncingOnClickListener filters rapid repeated taps before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPhoneLoginClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.buttonPhoneLogin = null;

    phoneLoginButtonView.setOnClickListener(null);
    phoneLoginButtonView = null;

    this.target = null;
  }
}
