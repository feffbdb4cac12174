/*
 * Wires a RecyclerView and a SwipeRefreshLayout from the source view into the SettlementActivity's
 * fields. Unbind releases both, so the screen no longer holds its views after teardown. A second
 * unbind throws because the stored target is already null.
 */
package com.ixbenix.android.splitify.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixbenix.android.splitify.R;

public class SettlementActivity_ViewBinding<T extends SettlementActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SettlementActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup names its field in the description, so a missing or mistyped view is reported by
    // field name.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.activity_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.activity_swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}
