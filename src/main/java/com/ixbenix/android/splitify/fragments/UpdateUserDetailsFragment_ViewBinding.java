/*
 * Connects UpdateUserDetailsFragment's annotated fields to views found by id in the inflated
 * layout. It throws when a required view is missing or has the wrong type. Update button clicks go
 * to target.onClick through a debouncing listener. unbind nulls every field and removes the
 * listener, and works only once; a second call throws IllegalStateException.
 */
package com.ixbenix.android.splitify.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixbenix.android.splitify.R;

public class UpdateUserDetailsFragment_ViewBinding<T extends UpdateUserDetailsFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener after the target's field is cleared.
   */
  private View buttonUpdateView;

  @UiThread
  public UpdateUserDetailsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or not of the expected type; the description string names the
    // field in the error message.
    target.inputFirstName = Utils.findRequiredViewAsType(source, R.id.input_first_name, "field 'inputFirstName'", EditText.class);
    target.inputLayoutFirstName = Utils.findRequiredViewAsType(source, R.id.input_layout_first_name, "field 'inputLayoutFirstName'", TextInputLayout.class);
    target.inputLastName = Utils.findRequiredViewAsType(source, R.id.input_last_name, "field 'inputLastName'", EditText.class);
    target.inputLayoutLastName = Utils.findRequiredViewAsType(source, R.id.input_layout_last_name, "field 'inputLayoutLastName'", TextInputLayout.class);
    target.inputEmail = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'inputEmail'", EditText.class);
    target.inputLayoutEmail = Utils.findRequiredViewAsType(source, R.id.input_layout_email, "field 'inputLayoutEmail'", TextInputLayout.class);
    target.inputCompany = Utils.findRequiredViewAsType(source, R.id.input_company, "field 'inputCompany'", EditText.class);
    target.inputLayoutCompany = Utils.findRequiredViewAsType(source, R.id.input_layout_company, "field 'inputLayoutCompany'", TextInputLayout.class);
    target.referralCode = Utils.findRequiredViewAsType(source, R.id.referral_code, "field 'referralCode'", EditText.class);
    target.layoutReferralCode = Utils.findRequiredViewAsType(source, R.id.layout_referral_code, "field 'layoutReferralCode'", TextInputLayout.class);
    // The button view is looked up once, then cast for the field and reused for the click
    // listener.
    view = Utils.findRequiredView(source, R.id.button_update, "field 'buttonUpdate' and method 'onClick'");
    target.buttonUpdate = Utils.castView(view, R.id.button_update, "field 'buttonUpdate'", Button.class);
    buttonUpdateView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap does
    // not submit the form twice.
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
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.inputFirstName = null;
    target.inputLayoutFirstName = null;
    target.inputLastName = null;
    target.inputLayoutLastName = null;
    target.inputEmail = null;
    target.inputLayoutEmail = null;
    target.inputCompany = null;
    target.inputLayoutCompany = null;
    target.referralCode = null;
    target.layoutReferralCode = null;
    target.buttonUpdate = null;

    // Removing the listener stops clicks reaching a fragment whose views are gone.
    buttonUpdateView.setOnClickListener(null);
    buttonUpdateView = null;

    this.target = null;
  }
}
