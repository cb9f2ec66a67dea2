package com.galvimex.and.foxsports.abstracts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.galvimex.and.foxsports.AppRunner;
import com.galvimex.and.foxsports.FoxApplication;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.activities.MainActivity;
import com.galvimex.and.foxsports.helpers.SharedPreferencesHelper;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.BackendServer;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The SurveyMonkey prompt: offered on a screen once the app has been used as many times, and open
 * as long, as the config's survey_monkey_sdk says, and once only.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyPromptJobsTest {

    private static final long TIMEOUT = AppRunner.TIMEOUT;

    private AppRunner mRunner;
    private Context mContext;
    private JsonObject mSurvey;

    @Before
    public void setUp() {
        mRunner = new AppRunner();
        mContext = RuntimeEnvironment.getApplication();
        mSurvey = BackendServer.start().getStore().config().getAsJsonObject("survey_monkey_sdk");
        // the user has let the app draw its floating player (no overlay request comes first)
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        mRunner.stop();
    }

    @Test
    public void surveyIsOfferedAtTheConfigsUseCountAndTime() throws InterruptedException {
        mRunner.firstLaunch();
        usedBefore(uses() - 2);
        waitSessionTime();
        assertNull(promptAtLaunch());

        final Dialog prompt = promptAtLaunch();
        List<String> texts = new ArrayList<>();
        AppRunner.texts(prompt.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(mSurvey.get("survey_heading").getAsString(),
                mSurvey.get("survey_message").getAsString(), mContext.getString(R.string.survey_give_feedback),
                mContext.getString(R.string.survey_not_now))));
        ((AlertDialog) prompt).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(mRunner.runUntil(r -> !prompt.isShowing(), TIMEOUT));
    }

    @Test
    public void surveyWaitsForTheSessionTimeAndIsOfferedOnce() throws InterruptedException {
        mRunner.firstLaunch();
        usedBefore(uses() - 1);
        // the app's process has just started
        ((FoxApplication) mContext).dateStart = System.currentTimeMillis();
        assertNull(promptAtLaunch());

        waitSessionTime();
        ((AlertDialog) promptAtLaunch()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNull(promptAtLaunch());
    }

    @Test
    public void configWithoutASurveyOffersNone() throws InterruptedException {
        int uses = uses();
        BackendServer.start().getStore().config().remove("survey_monkey_sdk");
        mRunner.firstLaunch();
        usedBefore(uses);
        waitSessionTime();
        assertNull(promptAtLaunch());
    }

    private int uses() {
        return mSurvey.get("number_of_uses_before_survey").getAsInt();
    }

    /** The user has opened the app this many times in all, before the next launch. */
    private void usedBefore(int uses) {
        while (SharedPreferencesHelper.getNumberOfUses(mContext) < uses) {
            SharedPreferencesHelper.incrementNumberOfUses(mContext);
        }
    }

    /**
     * The app stays open as long as the config's session time. (The app times its session by the
     * real clock, which Robolectric leaves running: its start moves back as far.)
     */
    private void waitSessionTime() {
        ((FoxApplication) mContext).dateStart -= mSurvey.get("session_time_before_survey").getAsInt() * 1000L;
    }

    /** The user opens the app: the prompt on home, or null when there is none. */
    private Dialog promptAtLaunch() throws InterruptedException {
        final Activity before = mRunner.lastScreen(MainActivity.class);
        final Dialog last = ShadowDialog.getLatestDialog();
        mRunner.launch(null);
        assertTrue(mRunner.runUntil(r -> r.lastScreen(MainActivity.class) != before, TIMEOUT));
        mRunner.runUntil(r -> prompt(last) != null, 2000);
        return prompt(last);
    }

    private static Dialog prompt(Dialog before) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != before && dialog != null && dialog.isShowing() ? dialog : null;
    }
}
