/*
 * Copies four views from a root view into the fields of an ActivitiesFragment, and sets those
 * fields back to null on unbind so the fragment no longer refers to them.
 */
package com.ixbenix.android.splitify.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixbenix.android.splitify.R;

/**
 * Butter Knife binder for ActivitiesFragment. Every view is required, so fragment_activities must
 * contain all four ids.
 */
public class ActivitiesFragment_ViewBinding<T extends ActivitiesFragment> implements Unbinder {
  /**
   * Held only between construction and unbind; null afterwards.
   */
  protected T target;

  @UiThread
  public ActivitiesFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field if the id is missing or the view has
    // a different type.
    target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
    target.mAddNewActivityFab = Utils.findRequiredViewAsType(source, R.id.fab_add_activity, "field 'mAddNewActivityFab'", FloatingActionButton.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.activities_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared before the fields, so a second call to unbind throws here instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoordinatorLayout = null;
    target.mAddNewActivityFab = null;
    target.recyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}
