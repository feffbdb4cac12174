/*
 * Fills the four TextInputLayout fields of NewMemberEditActivity from the given view, and unbind
 * sets them back to null. It works through ButterKnife's Unbinder and Utils helpers.
 */
package com.ixbenix.android.splitify.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixbenix.android.splitify.R;

public class NewMemberEditActivity_ViewBinding<T extends NewMemberEditActivity> implements Unbinder {
  protected T target;

  @UiThread
  public NewMemberEditActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found or the view has a different type. The
    // quoted field name is used in that error message.
    target.inputLayoutFirstName = Utils.findRequiredViewAsType(source, R.id.input_layout_first_name,
        "field 'inputLayoutFirstName'", TextInputLayout.class);
    target.inputLayoutLastName = Utils.findRequiredViewAsType(source, R.id.input_layout_last_name,
        "field 'inputLayoutLastName'", TextInputLayout.class);
    target.inputLayoutPhone = Utils.findRequiredViewAsType(source, R.id.input_layout_phone,
        "field 'inputLayoutPhone'", TextInputLayout.class);
    target.inputLayoutEmail = Utils.findRequiredViewAsType(source, R.id.input_layout_email,
        "field 'inputLayoutEmail'", TextInputLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run only once, because it clears target and a second call finds it null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.inputLayoutFirstName = null;
    target.inputLayoutLastName = null;
    target.inputLayoutPhone = null;
    target.inputLayoutEmail = null;

    this.target = null;
  }
}
