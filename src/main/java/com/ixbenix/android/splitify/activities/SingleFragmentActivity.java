/*
 * Shows one fragment in a fixed container layout, and subclasses supply that fragment by
 * overriding createFragment.
 */
package com.ixbenix.android.splitify.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.ixbenix.android.splitify.R;

public class SingleFragmentActivity extends SplitifyBaseActivity {

    /**
     * Called from onCreate only when the container is empty; subclasses return their first
     * fragment here.
     */
    protected Fragment createFragment() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("SingleFragmentActivity", "OnCreate");
        setContentView(R.layout.fragment_splitify_activity);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.fragment_container);
        Log.i("SingleFragmentActivity", "Adding Fragment");
        // A fragment already in the container was restored by the FragmentManager after
        // recreation, so it is kept rather than adding a second one.
        if (fragment == null) {
            Log.i("SingleFragmentActivity", "Adding Fragment");
            fragment = createFragment();
            fragmentManager.beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }
}
