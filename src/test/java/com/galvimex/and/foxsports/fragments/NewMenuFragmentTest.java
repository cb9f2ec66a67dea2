/*
 * Launches the app, waits until the drawer menu list has laid out the saved-items row, taps it and
 * expects SavedItemsActivity to open.
 */
package com.galvimex.and.foxsports.fragments;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.galvimex.and.foxsports.AppRunner;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.activities.SavedItemsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/**
 * The drawer menu: a tap on a row opens that row's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMenuFragmentTest {

    private static final long TIMEOUT = AppRunner.TIMEOUT;
    /**
     * The adapter position taken as the saved-items row; the test depends on the menu's row order.
     */
    private static final int SAVED_ITEMS_ROW = 5;

    /**
     * JUnit makes a new test instance per test, so each test gets its own runner.
     */
    private final AppRunner mRunner = new AppRunner();

    @After
    public void tearDown() {
        mRunner.stop();
    }

    private boolean runUntilScreen(Class<? extends Activity> type) throws InterruptedException {
        return mRunner.runUntilScreen(type, TIMEOUT);
    }

    @Test
    public void tapOnSavedItemsOpensThem() throws InterruptedException {
        mRunner.firstLaunch();

        final RecyclerView menu = (RecyclerView) mRunner.current().findViewById(R.id.main_list);
        // RecyclerView gives a view holder only for rows it has laid out, so the test waits until
        // position 5 has one before tapping it.
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return menu.findViewHolderForAdapterPosition(SAVED_ITEMS_ROW) != null;
            }
        }, TIMEOUT));
        menu.findViewHolderForAdapterPosition(SAVED_ITEMS_ROW).itemView.performClick();
        assertTrue(runUntilScreen(SavedItemsActivity.class));
    }
}
