/*
 * Builds, in code, a vertical list of four tappable cells, one per activity type, and passes the
 * tapped cell's index to the host activity. The host is captured in onAttach and must implement
 * the nested ActivityChoiceListener, not only the interface it extends, or the cast fails.
 */
package com.ixbenix.android.splitify.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixbenix.android.splitify.viewholders.LeftTextCellWithArrow;

/**
 * First step of activity creation: the user picks the activity type (0 group, 1 solo, 2 work,
 * 3 forum) and the host is told through ActivityChoiceListener.
 */
public class ActivityChoiceFragment extends ClosableBaseFragment {

    /**
     * The array index is the activity type sent to the listener, so reordering these strings
     * changes which type each row creates.
     */
    private static final String[] CHOICES = {"Group Activity", "Solo Activity", "Work Activity", "Forum Activity"};

    private ActivityChoiceListener mListener;

    public static ActivityChoiceFragment newInstance() {
        return new ActivityChoiceFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ActivityChoiceListener, or attaching fails at once.
        mListener = (ActivityChoiceListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Needed so that this fragment receives onOptionsItemSelected and the close icon handled
        // in ClosableBaseFragment works.
        setHasOptionsMenu(true);
        setToolbarTitle("New Activity");
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < CHOICES.length; i++) {
            // A final copy of the loop index, because the anonymous listener cannot capture the
            // changing i.
            final int activityType = i;
            layout.addView(LeftTextCellWithArrow.newInstance(getActivity(), layout, CHOICES[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onActivityCreated(activityType);
                }
            }).itemView);
        }
        return layout;
    }

    /**
     * Adds no methods; a host implementing only the parent interface fails the cast in onAttach.
     */
    public interface ActivityChoiceListener extends com.ixbenix.android.splitify.interfaces.ActivityChoiceListener {
    }
}
