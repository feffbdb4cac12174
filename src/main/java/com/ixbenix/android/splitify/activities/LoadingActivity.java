/*
 * Shows the translucent loading layout and uses ButterKnife to bind its progress bar and
 * description text into the two annotated fields.
 */
package com.ixbenix.android.splitify.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixbenix.android.splitify.R;

public class LoadingActivity extends AppCompatActivity {

    /**
     * Binding fields must not be private, because the generated binding class assigns them
     * directly.
     */
    @BindView(R.id.progressbar) ProgressBar progressbar;

    @BindView(R.id.textDescription) TextView textDescription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translucent_loading);
        // Must follow setContentView, because binding looks up the views in the inflated layout.
        ButterKnife.bind(this);
    }

}
