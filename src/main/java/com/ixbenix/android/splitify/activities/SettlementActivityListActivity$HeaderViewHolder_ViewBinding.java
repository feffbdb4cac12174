/*
 * Looks up the header row's single text view and stores it on the header holder. Unbind drops that
 * reference and may run only once per binding object.
 */
package com.ixbenix.android.splitify.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixbenix.android.splitify.R;

public class SettlementActivityListActivity$HeaderViewHolder_ViewBinding<T extends SettlementActivityListActivity.HeaderViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SettlementActivityListActivity$HeaderViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mTextView = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'mTextView'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // The target is cleared before the field, so a repeated call hits this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
  }
}
