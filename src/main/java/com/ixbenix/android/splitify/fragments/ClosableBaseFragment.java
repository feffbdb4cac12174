/*
 * The close listener is looked up on attach and dropped on detach. When the host does not
 * implement it, the action bar is left unchanged and home taps go to the superclass. The class
 * also wraps a few SplitifyBaseFragment helpers for titles, messages and the soft keyboard.
 */
package com.ixbenix.android.splitify.fragments;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixbenix.android.splitify.R;

/**
 * Base for the first steps of the creation flows. The action bar shows a close icon, and tapping
 * it asks the host (a SplitifyBaseFragment.CloseListener) to close the flow.
 */
public class ClosableBaseFragment extends SplitifyBaseFragment {

    private CloseListener mCloseListener;

    protected void setToolbarTitle(String title) {
        setActionBarTitle(title);
    }

    protected void showMessage(String message) {
        showToast(message);
    }

    protected void showError(String message) {
        showAlertDialog(message, null, true);
    }

    /**
     * The window's root view; usable before this fragment's own view exists.
     */
    protected View getRootView() {
        return getActivity().getWindow().getDecorView();
    }

    /**
     * Only the view's window token is used, so any attached view in the window will do, such as
     * getRootView().
     */
    public void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Uses instanceof rather than a plain cast, so hosts without the interface can still
        // attach.
        mCloseListener = context instanceof CloseListener ? (CloseListener) context : null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached fragment keeps no reference to its former host.
        mCloseListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBar actionBar = getActionBarCompat();
        // Both checks must pass, so the close icon only appears when a tap on it can be handled.
        if (actionBar != null && mCloseListener != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_action_close_white);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true consumes the tap; any other item, or home with no listener, falls through
        // to the superclass.
        if (item.getItemId() == android.R.id.home && mCloseListener != null) {
            mCloseListener.onClose();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
