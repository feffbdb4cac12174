/*
 * Finds the list and the shift button in this screen's layout and assigns them to its fields.
 * findRequiredViewAsType fails if either id is missing or has the wrong view type. Unbind nulls
 * both fields and may be called only once.
 */
package com.ixbenix.android.splitify.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixbenix.android.splitify.R;

public class SettlementActivityListActivity_ViewBinding<T extends SettlementActivityListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SettlementActivityListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.activities_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mShiftButton = Utils.findRequiredViewAsType(source, R.id.shift_button, "field 'mShiftButton'", Button.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes any later unbind throw at the check above.
    this.target = null;

    target.mRecyclerView = null;
    target.mShiftButton = null;
  }
}
