/*
 * Binds EditProfileActivity's four EditText fields from a root view and clears them again, using
 * ButterKnife's Unbinder pattern. The constructor looks up each view by id, and unbind sets the
 * same fields back to null. A binding can be cleared only once.
 */
package com.ixbenix.android.splitify.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixbenix.android.splitify.R;

public class EditProfileActivity_ViewBinding<T extends EditProfileActivity> implements Unbinder {
  protected T target;

  @UiThread
  public EditProfileActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing from the layout or the
    // view is not an EditText.
    target.mFirstNameTextView = Utils.findRequiredViewAsType(source, R.id.login_first_name_text_view, "field 'mFirstNameTextView'", EditText.class);
    target.mLastNameTextView = Utils.findRequiredViewAsType(source, R.id.login_last_name_text_view, "field 'mLastNameTextView'", EditText.class);
    target.mEmailEditText = Utils.findRequiredViewAsType(source, R.id.email_edit_text, "field 'mEmailEditText'", EditText.class);
    target.mCompanyEditText = Utils.findRequiredViewAsType(source, R.id.company_name_edittext, "field 'mCompanyEditText'", EditText.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so a second call fails here instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mFirstNameTextView = null;
    target.mLastNameTextView = null;
    target.mEmailEditText = null;
    target.mCompanyEditText = null;

    this.target = null;
  }
}
