/*
 * Shows a settings layout whose tutorial button opens the tutorial screen and whose feedback
 * button starts an email compose intent with a preset recipient and a subject taken from string
 * resources.
 */
package com.ixbenix.android.splitify.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;

import com.ixbenix.android.splitify.R;

public class SettingActivity extends SplitifyBaseActivity {
    Button tutorialButton;
    Button feedbackButton;
    Switch lockSwitch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        tutorialButton = (Button) findViewById(R.id.button_tutorial);
        feedbackButton = (Button) findViewById(R.id.button_feedback);
        lockSwitch = (Switch) findViewById(R.id.switch_lock);

        tutorialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TutorialActivity builds its own launch intent.
                Intent intent = TutorialActivity.newIntent(SettingActivity.this);
                startActivity(intent);
            }
        });

        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto: URI offers only apps that handle mailto links; the
                // subject is added as EXTRA_SUBJECT.
                Intent intent=new Intent(Intent.ACTION_SENDTO);
                intent.setType("message/rfc822");
                String subject = getString(R.string.feedback_subject);
                String feedbackmail = "feedback@app.example";
                intent.setData(Uri.parse("mailto:" + feedbackmail));
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                startActivity(intent);
            }
        });
    }
}
