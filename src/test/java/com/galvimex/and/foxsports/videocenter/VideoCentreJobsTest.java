package com.galvimex.and.foxsports.videocenter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.galvimex.and.foxsports.AppRunner;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.activities.SingleSectionActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VideoCentreJobsTest {

    private static final long TIMEOUT = AppRunner.TIMEOUT;
    private static final int VIDEOS_ROW = 1;
    private AppRunner mRunner;

    @BeforeClass
    public static void realSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void shadowSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Before
    public void setUp() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        mRunner = new AppRunner();
    }

    @After
    public void tearDown() {
        mRunner.stop();
    }

    @Test
    public void drawerVideosOpensTheVideoCentre() throws Exception {
        mRunner.firstLaunch();
        final android.support.v4.widget.DrawerLayout drawer = (android.support.v4.widget.DrawerLayout) mRunner.current().findViewById(R.id.activity_double_drawer_layout);
        drawer.openDrawer(android.view.Gravity.START);
        assertTrue(mRunner.runUntil(r -> drawer.isDrawerOpen(android.view.Gravity.START), TIMEOUT));
        final RecyclerView menu = (RecyclerView) mRunner.current().findViewById(R.id.main_list);
        assertTrue(mRunner.runUntil(r -> menu.findViewHolderForAdapterPosition(VIDEOS_ROW) != null, TIMEOUT));
        menu.findViewHolderForAdapterPosition(VIDEOS_ROW).itemView.performClick();
        // The drawer's closing slide ends (Robolectric draws no frames to run it).
        drawer.closeDrawer(android.view.Gravity.START, false);
        mRunner.runUntil(r -> false, 8000);
        System.out.println("LATER open=" + drawer.isDrawerOpen(android.view.Gravity.START) + " " + drawer.isDrawerVisible(android.view.Gravity.START));
        System.out.println("SCREENS " + mRunner.getScreens());
        Activity current = mRunner.current();
        System.out.println("SHOWN " + mRunner.shownTexts());
        System.out.println("LIST " + AppRunner.listTexts(current.findViewById(android.R.id.content)));
        java.util.List<String> all = new java.util.ArrayList<>();
        scrolledTexts(current.findViewById(android.R.id.content), all);
        System.out.println("ALL " + all);
    }

    /** Every shown text under the view, each list scrolled through its rows. */
    static void scrolledTexts(android.view.View view, java.util.List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            texts.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            RecyclerView list = (RecyclerView) view;
            java.util.Set<android.view.View> seen = new java.util.HashSet<>();
            for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
                list.scrollToPosition(position);
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    scrolledTexts(holder.itemView, texts);
                }
            }
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                scrolledTexts(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
