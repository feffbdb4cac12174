/*
 * When run, shows a short toast of the string resource messageResId using context.
 */
package com.ixbenix.android.splitify.activities;

import android.content.Context;
import android.widget.Toast;

class ToastRunnable implements Runnable {
    Context context;
    int messageResId;

    @Override
    public void run() {
        Toast.makeText(context, messageResId, Toast.LENGTH_SHORT).show();
    }
}
