/*
 * Binds the name label of an activity row holder to the inflated row view and clears that
 * reference on unbind. The constructor must run first, and unbind can run only once.
 */
package com.ixbenix.android.splitify.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixbenix.android.splitify.R;

public class SettlementActivityListActivity$ActivityViewHolder_ViewBinding<T extends SettlementActivityListActivity.ActivityViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SettlementActivityListActivity$ActivityViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'mNameTextView'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already nulled and throws here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameTextView = null;
  }
}
