package com.ixbenix.android.splitify.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * One Toast at a time: a new message replaces the one still showing. Posted to the main looper,
 * so any thread may call it.
 */
public class SingleToast {

    private static Toast sToast;

    public static void show(final Context context, final String text, final int duration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sToast != null) {
                    sToast.cancel();
                }
                sToast = Toast.makeText(context.getApplicationContext(), text, duration);
                sToast.show();
            }
        });
    }
}
