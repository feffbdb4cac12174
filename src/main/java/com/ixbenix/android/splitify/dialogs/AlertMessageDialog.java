/*
 * Dialog fragment showing a title and message with a single OK button; both strings travel in the
 * fragment arguments so they are restored when the framework recreates the dialog.
 */
package com.ixbenix.android.splitify.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class AlertMessageDialog extends DialogFragment {

    public static final String ARG_TITLE = "com.ixbenix.splitify.AlertMessageDialog.title";
    public static final String ARG_MESSAGE = "com.ixbenix.splitify.AlertMessageDialog.message";

    /**
     * The framework recreates fragments through this no-argument constructor, so any state must go
     * through arguments, not constructor parameters.
     */
    public AlertMessageDialog() {
    }

    public static AlertMessageDialog newInstance(String title, String message) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        AlertMessageDialog fragment = new AlertMessageDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments() is only set when built through newInstance; a missing key gives null, and
        // the builder then shows no title or message.
        String title = getArguments().getString(ARG_TITLE, null);
        String message = getArguments().getString(ARG_MESSAGE, null);

        // A null listener on the OK button just closes the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
