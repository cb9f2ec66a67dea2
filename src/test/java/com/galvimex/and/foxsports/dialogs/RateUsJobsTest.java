package com.galvimex.and.foxsports.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;

import com.galvimex.and.foxsports.AppRunner;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.activities.MainActivity;
import com.galvimex.and.foxsports.helpers.SharedPreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rate-us prompt: at every twentieth launch until the user has rated the app or said "not
 * now" three times; "rate" opens the app's page in the store.
 */
@RunWith(RobolectricTestRunner.class)
public class RateUsJobsTest {

    private static final long TIMEOUT = AppRunner.TIMEOUT;

    private AppRunner mRunner;
    private Context mContext;

    @Before
    public void setUp() {
        mRunner = new AppRunner();
        mContext = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        mRunner.stop();
    }

    @Test
    public void twentiethLaunchAsksForARatingAndRateOpensTheStore() throws InterruptedException {
        mRunner.firstLaunch();
        // the user has opened the app 18 more times since
        SharedPreferencesHelper.setRateUsAppLaunchesCount(mContext, 19);
        DialogFragment prompt = promptAtLaunch();
        assertTrue(prompt instanceof RateUsDialog);

        prompt.getDialog().findViewById(R.id.positive).performClick();
        assertTrue(mRunner.runUntil(r -> r.getScreens().contains("outside the app: " + Intent.ACTION_VIEW
                + " https://play.google.com/store/apps/details?id=" + mContext.getPackageName()), TIMEOUT));
        // rated: never again
        SharedPreferencesHelper.setRateUsAppLaunchesCount(mContext, 39);
        assertNull(promptAtLaunch());
    }

    @Test
    public void promptComesBackEveryTwentyLaunchesUntilTheThirdNotNow() throws InterruptedException {
        mRunner.firstLaunch();
        // a "not now" some launches ago
        SharedPreferencesHelper.increaseRateUsNotNowCount(mContext);
        SharedPreferencesHelper.setRateUsAppLaunchesCount(mContext, 19);
        promptAtLaunch().getDialog().findViewById(R.id.negative).performClick();
        // the next launch is the 21st
        assertNull(promptAtLaunch());

        SharedPreferencesHelper.setRateUsAppLaunchesCount(mContext, 39);
        // back, which is "not now" too
        promptAtLaunch().getDialog().onBackPressed();
        SharedPreferencesHelper.setRateUsAppLaunchesCount(mContext, 59);
        assertNull(promptAtLaunch());
    }

    /** The user opens the app: the prompt on home, or null when there is none. */
    private DialogFragment promptAtLaunch() throws InterruptedException {
        final Activity before = mRunner.lastScreen(MainActivity.class);
        mRunner.launch(null);
        assertTrue(mRunner.runUntil(r -> r.lastScreen(MainActivity.class) != before, TIMEOUT));
        final MainActivity home = mRunner.lastScreen(MainActivity.class);
        mRunner.runUntil(r -> AppRunner.shownDialog(home) != null, 2000);
        return AppRunner.shownDialog(home);
    }
}
