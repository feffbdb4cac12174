/*
 * One page of a tutorial pager, built through newInstance, which puts the title, message and page
 * index into the arguments. Page 0 inflates a splash layout whose right arrow asks the listener to
 * advance. Every other page shows the title, the message and a drawable named "screen_<index>"
 * resolved by reflection. On both layouts the skip button asks the listener to close the tutorial
 * and logs an analytics event. The host activity must implement TutorialPageListener.
 */
package com.ixbenix.android.splitify.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.ixbenix.android.splitify.AnalyticsConstants;
import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.SplitifyApplication;

import java.lang.reflect.Field;

public class TutorialPageFragment extends Fragment {
    private static final String ARG_PAGE_INDEX = "index";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_TITLE = "title";


    /**
     * Read from the arguments in onCreate; it picks the layout and names the screenshot drawable.
     */
    private int mIndex;

    private TutorialPageListener mTutorialPageListener;
    Tracker tracker;
    /**
     * Analytics category used for the skip event.
     */
    final public static String TAG_CATEGORY = "TUTORIALS";

    // Looks up a drawable resource id by its field name in R.drawable.
    private int getResId(String resName) {

        // Reads the static int of the R.drawable field with that name; for example "screen_2"
        // yields that field's resource id. Any failure, such as no such field, is logged and gives
        // -1.
        try {
            Field idField = R.drawable.class.getField(resName);
            return idField.getInt(null);
        } catch (Exception e) {
            Log.e("CountryCodePicker", "Failure to get drawable id.", e);
        }
        return -1;
    }

    /**
     * Values go into the arguments Bundle so they survive the fragment being recreated by the
     * system.
     */
    public static TutorialPageFragment newInstance(String title, String message,
                                                   int index) {

        Bundle args = new Bundle();
        args.putInt(ARG_PAGE_INDEX, index);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_TITLE, title);
        TutorialPageFragment fragment = new TutorialPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement TutorialPageListener.
        mTutorialPageListener = (TutorialPageListener) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires arguments, which newInstance always sets.
        mIndex = getArguments().getInt(ARG_PAGE_INDEX);

        tracker = SplitifyApplication.getInstance().getDefaultTracker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView;
        // The splash page ignores the title and message arguments.
        if (mIndex == 0) {
            rootView = inflater.inflate(R.layout.layout_splash, container, false);
            ImageButton buttonRight = (ImageButton)rootView.findViewById(R.id.imageView_right);
            buttonRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mTutorialPageListener.moveToNextPage(mIndex);
                }
            });
        } else {
            rootView = inflater.inflate(R.layout.fragment_tutorial_page, container, false);
            String message = getArguments().getString(ARG_MESSAGE);
            String title = getArguments().getString(ARG_TITLE);
            TextView messageTextView = (TextView)rootView.findViewById(R.id.tutorial_title_text_view);
            messageTextView.setText(title);
            // The same variable is reused for the message view after the title view is filled.
            messageTextView = (TextView)rootView.findViewById(R.id.tutorial_message_text_view);
            messageTextView.setText(message);
            ImageView screenImage = (ImageView)rootView.findViewById(R.id.tutorial_screen_image);
            // For example, index 3 looks up the drawable field "screen_3".
            String resName = "screen_" + mIndex;

            int imageResId = getResId(resName);
            screenImage.setImageResource(imageResId);
        }
        // Both layouts must contain a tutorial_skip_button, since it is bound after either branch.
        Button skipButton = (Button)rootView.findViewById(R.id.tutorial_skip_button);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTutorialPageListener.closeTutorial();
                AnalyticsConstants.updateEvent(tracker,
                        TutorialPageFragment.TAG_CATEGORY, "tutorial_skipped");
            }
        });
        return rootView;
    }

    public interface TutorialPageListener {
        void moveToNextPage(int index);
        void moveToPreviousPage(int index);
        void closeTutorial();
    }
}
