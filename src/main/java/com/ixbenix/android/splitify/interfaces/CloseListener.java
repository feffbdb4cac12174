package com.ixbenix.android.splitify.interfaces;

import com.ixbenix.android.splitify.fragments.SplitifyBaseFragment;

/**
 * Same contract as SplitifyBaseFragment.CloseListener: the host is asked to close the flow.
 */
public interface CloseListener extends SplitifyBaseFragment.CloseListener {
}
