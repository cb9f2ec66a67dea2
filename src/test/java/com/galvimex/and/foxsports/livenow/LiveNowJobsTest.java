package com.galvimex.and.foxsports.livenow;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.galvimex.and.foxsports.AppRunner;
import com.galvimex.and.foxsports.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LiveNowJobsTest {

    private static final long TIMEOUT = AppRunner.TIMEOUT;
    private AppRunner mRunner;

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
    public void liveNowLinkShowsLivesAndWhatIsOnTv() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        mRunner.firstLaunch();
        mRunner.launch(context.getString(R.string.app_scheme) + "://" + context.getString(R.string.livenow));
        assertTrue(mRunner.runUntilScreen(LiveNowActivity.class, TIMEOUT));
        mRunner.runUntil(r -> false, 5000);
        Activity current = mRunner.current();
        System.out.println("SHOWN " + mRunner.shownTexts());
        java.util.List<String> all = com.galvimex.and.foxsports.player.Screens.scrolledTexts(current.findViewById(android.R.id.content));
        System.out.println("ALL " + all);
    }
}
