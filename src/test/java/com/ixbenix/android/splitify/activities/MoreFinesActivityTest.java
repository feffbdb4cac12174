package com.ixbenix.android.splitify.activities;

import static com.ixbenix.android.splitify.activities.FineCreationActivityTest.createForum;
import static com.ixbenix.android.splitify.activities.FineCreationActivityTest.findText;
import static com.ixbenix.android.splitify.activities.FineCreationActivityTest.fineOn;
import static com.ixbenix.android.splitify.activities.FineCreationActivityTest.openActivityScreen;
import static com.ixbenix.android.splitify.activities.FineCreationActivityTest.tap;
import static com.ixbenix.android.splitify.activities.FineViewActivityTest.scrollUntil;

import android.support.v7.widget.RecyclerView;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.TestApp;
import com.ixbenix.android.splitify.models.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoreFinesActivityTest {

    /** Lets the silent reloads that follow each write end before the next test stores its data. */
    @After
    public void settle() {
        TestApp.settle();
    }

    /** Scrolls to the end of the list and taps "Load more". */
    static void loadMore(MoreFinesActivity screen, RecyclerView list) {
        scrollUntil(list, () -> findText(list, "Load more") != null);
        tap(screen, "Load more");
    }

    @Test
    public void seeAllPagesThroughEveryFineUntilAnEmptyPage() {
        Activity forum = createForum("+15550060061", "Ned", "+15550060062");
        for (int i = 1; i <= 11; i++) {
            fineOn(RuntimeEnvironment.getApplication(), forum, "+15550060062", 100 * i, forum.getCurrency());
        }
        ActivityViewActivity activityScreen = openActivityScreen(forum.getId());
        RecyclerView summary = activityScreen.findViewById(R.id.activity_recycler_view);
        scrollUntil(summary, () -> findText(summary, "See all Fines") != null);
        tap(activityScreen, "See all Fines");
        MoreFinesActivity screen = TestApp.startNext(activityScreen, MoreFinesActivity.class);

        RecyclerView list = screen.findViewById(R.id.fragment_recycler_view);
        // a page holds ten fines, then the "Load more" row
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 11);
        loadMore(screen, list);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 12);
        loadMore(screen, list);
        // the empty third page ends the paging: only the eleven fines stay, without the last row
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 11);
    }
}
