/*
 * Drives the app under Robolectric through AppRunner against the stub BackendServer and checks
 * what the profile screen shows and opens. Each test starts with a first launch and reaches the
 * profile by tapping a row of the home menu list. The first test seeds the server's record of the
 * user after the app has uploaded it, then launches again so the app fetches those alerts before
 * the profile reads them. The other two tap the about buttons and the SDK opt-out button and check
 * the screens and intents that result. A fresh AppRunner per test is stopped in tearDown.
 */
package com.galvimex.and.foxsports.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.and.foxsports.AppRunner;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.helpers.AnalyticsHelper;
import com.galvimex.and.foxsports.push.subscription.SubscriptionManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.BackendServer;
import stubs.server.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile from the menu: the account, teams, games, alerts and ids, its about links and the
 * Nielsen opt-out page.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * Every wait in these tests uses this AppRunner bound; a condition not met in time makes
     * runUntil return false, which the asserts turn into a failure.
     */
    private static final long TIMEOUT = AppRunner.TIMEOUT;
    /**
     * Position of the profile row in the home screen's main_list, as passed to mRunner.row.
     */
    private static final int MENU_MY_PROFILE = 3;

    private AppRunner mRunner;
    private Context mContext;

    @Before
    public void setUp() {
        // Each test gets its own runner, and tearDown stops it, so no app state from one test is
        // carried into the next through the runner.
        mRunner = new AppRunner();
        mContext = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        mRunner.stop();
    }

    /**
     * The user's favourites and alerts are set on the server between two launches, so what the
     * profile shows can only have come from the fetch made by the second launch.
     */
    @Test
    public void profileShowsTheUsersTeamsGamesAlertsAndIds() throws InterruptedException {
        mRunner.firstLaunch();
        // What the server keeps for this user, once the first launch has given it the user's
        // alerts: a favourite team, a followed game and no game of the week alerts. It comes with
        // the next launch.
        waitForTheFirstUpload();
        // The first afl match in the store's order; its id goes into the seeded JSON, and its two
        // team codes make the expected games row.
        final Store.Match match = firstMatchOf("afl");
        String foxId = SubscriptionManager.getFoxSportsId(mContext);
        // The seeded user has team 101 and the chosen match both subscribed to match_start,
        // breaking news on and game_of_the_week off, keyed by the id the app uploaded under.
        store().updateUser(foxId, JsonParser.parseString("{\"sports\": [{\"name\": \"afl\", \"series\": [{\"id\": 1, "
                + "\"teams\": [{\"id\": 101, \"subscribed\": true, \"events\": [{\"event_code\": \"match_start\", \"subscribed\": true}]}], "
                + "\"matches\": [{\"id\": \"" + match.id + "\", \"subscribed\": true, \"events\": [{\"event_code\": \"match_start\", \"subscribed\": true}]}]}]}], "
                + "\"others\": [{\"name\": \"general\", \"subscribed\": true, \"events\": [{\"event_code\": \"breaking_news\", \"subscribed\": true}, "
                + "{\"event_code\": \"game_of_the_week\", \"subscribed\": false}]}]}").getAsJsonObject());
        mRunner.launch(null);
        assertTrue(mRunner.runUntilScreen(MainActivity.class, TIMEOUT));
        // The launch fetches the user's alerts while home shows.
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // The only false flag in the seeded JSON is game_of_the_week's, so finding
                // "subscribed":false in the serialised subscription shows the fetched alerts have
                // replaced the ones from the first launch.
                return new Gson().toJson(SubscriptionManager.getBreakingNewsSubscription(mContext)).contains("\"subscribed\":false");
            }
        }, TIMEOUT));
        final ProfileActivity profile = openProfile();

        // Not logged in, no subscription (the entitlement check always says so).
        assertEquals(mContext.getString(R.string.fs_profile_login), text(profile, R.id.logout));
        ImageView indicator = profile.findViewById(R.id.subscriptions_fox).findViewById(R.id.subscription_indicator);
        // The indicator is checked by the drawable resource it was made from, read through its
        // Robolectric shadow.
        assertEquals(R.drawable.ic_small_blue_circle, shadowOf(indicator.getDrawable()).getCreatedFromResId());

        // Teams and games fill in after the screen opens, so they are polled; each container must
        // hold exactly one non-empty text, e.g. a team name and a game shown as the two team codes
        // joined by " - ".
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return texts(profile.findViewById(R.id.teams_container)).equals(Arrays.asList(store().team(101).get("name").getAsString()))
                        && texts(profile.findViewById(R.id.games_container)).equals(Arrays.asList(
                        teamCode(match.teamId(0)) + " - " + teamCode(match.teamId(1))));
            }
        }, TIMEOUT));

        ViewGroup alerts = profile.findViewById(R.id.general_notifications_events_container);
        // Exactly two general alerts, in this order; the switch states mirror the seeded
        // breaking_news and game_of_the_week flags.
        assertEquals(2, alerts.getChildCount());
        assertAlert(alerts.getChildAt(0), "Breaking news", true);
        assertAlert(alerts.getChildAt(1), "Game of the week", false);

        // The literal must equal the version text the screen shows for the build under test.
        assertEquals("v1.4.17", text(profile, R.id.version_number));
        // The device id shown is the secure ANDROID_ID, read here the same way so both sides
        // agree.
        assertEquals(android.provider.Settings.Secure.getString(mContext.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID), text(profile, R.id.device_id));
        assertEquals(foxId, text(profile, R.id.foxsports_id));
    }

    @Test
    public void aboutLinksOpenTheirPages() throws InterruptedException {
        mRunner.firstLaunch();
        ProfileActivity profile = openProfile();
        JsonObject about = store().config().getAsJsonObject("application").getAsJsonObject("about");
        // The click order matters: the assertion below compares the last five recorded screens
        // against the expected pages in this same order.
        int[] buttons = {R.id.like_us_facebook, R.id.terms_conditions, R.id.privacy_policy, R.id.faq, R.id.button_rate_us};
        for (int button : buttons) {
            profile.findViewById(button).performClick();
        }
        // The result of this wait is not asserted; the list comparison below fails instead if the
        // pages were not all recorded.
        mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return runner.getScreens().size() >= 10;
            }
        }, TIMEOUT);
        // Takes the last buttons.length entries, i.e. five, of the screens AppRunner recorded,
        // which should be the pages the five clicks opened.
        List<String> opened = mRunner.getScreens().subList(mRunner.getScreens().size() - buttons.length, mRunner.getScreens().size());
        // AppRunner records a page opened outside the app as "outside the app: " plus action and
        // URL; four URLs come from the application.about object of the server config, and the rate
        // button's is built from the app's package name.
        assertEquals(Arrays.asList(
                "outside the app: android.intent.action.VIEW " + about.get("facebookUrl").getAsString(),
                "outside the app: android.intent.action.VIEW " + about.get("termsAndConditionsUrl").getAsString(),
                "outside the app: android.intent.action.VIEW " + about.get("privacyPolicyUrl").getAsString(),
                "outside the app: android.intent.action.VIEW " + about.get("faqUrl").getAsString(),
                "outside the app: android.intent.action.VIEW https://play.google.com/store/apps/details?id=" + mContext.getPackageName()),
                opened);

        // Contact us: an email to the support address, through the user's choice of mail app.
        profile.findViewById(R.id.button_contact_us).performClick();
        // Robolectric keeps each started intent; the next one queued is the chooser, whose
        // EXTRA_INTENT holds the send intent built for the mail app.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{mContext.getString(R.string.contact_us_email)}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    /**
     * The opt-out URL is read before the click because after the opt-out the same getter returns
     * the app link instead, as the last assertion checks.
     */
    @Test
    public void nielsenPageOptsTheUserOut() throws InterruptedException {
        mRunner.firstLaunch();
        ProfileActivity profile = openProfile();
        String page = AnalyticsHelper.getNielsenSdkOptOutUrl();
        profile.findViewById(R.id.button_nielsen_tracking).performClick();
        assertTrue(mRunner.runUntilScreen(NielsenWebActivity.class, TIMEOUT));
        NielsenWebActivity nielsen = (NielsenWebActivity) mRunner.current();
        WebView web = nielsen.findViewById(R.id.activity_web_view);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // The page's opt-out link: the SDK is told and the page closes.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "nielsenappsdk://1"));
        // shouldOverrideUrlLoading above returned false for the app link, yet the page still
        // finishes, and AnalyticsHelper now hands back the link it was given.
        assertTrue(nielsen.isFinishing());
        assertEquals("nielsenappsdk://1", AnalyticsHelper.getNielsenSdkOptOutUrl());
    }

    //------------------------------------------------------------------------------------------------------------------

    private static Store store() {
        // Each call goes through BackendServer.start() to reach the store whose data the tests
        // seed and read back.
        return BackendServer.start().getStore();
    }

    /**
     * Blocks until the store has received a user from the app; the seeding that follows depends on
     * that record being in place first.
     */
    private void waitForTheFirstUpload() throws InterruptedException {
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return store().lastUploadedUser() != null;
            }
        }, TIMEOUT));
    }

    /**
     * Scans the store's matches in order and returns the first whose sportCode matches; with none,
     * an AssertionError fails the test with the sport named rather than a null reaching the
     * caller.
     */
    private static Store.Match firstMatchOf(String sportCode) {
        for (Store.Match match : store().matches()) {
            if (match.sportCode.equals(sportCode)) {
                return match;
            }
        }
        throw new AssertionError("No match of " + sportCode);
    }

    private static String teamCode(int teamId) {
        // Reads the team's short code from the store, the form the games row uses for each side.
        return store().team(teamId).get("code").getAsString();
    }

    /**
     * Precondition: the current activity is the home screen, since its main_list is looked up and
     * the profile row tapped before waiting for ProfileActivity.
     */
    private ProfileActivity openProfile() throws InterruptedException {
        mRunner.row((RecyclerView) mRunner.current().findViewById(R.id.main_list), MENU_MY_PROFILE).performClick();
        assertTrue(mRunner.runUntilScreen(ProfileActivity.class, TIMEOUT));
        return (ProfileActivity) mRunner.current();
    }

    /**
     * An alert row is identified by the text of its switch and checked by whether the switch is
     * on.
     */
    private static void assertAlert(View alert, String name, boolean on) {
        SwitchCompat toggle = alert.findViewById(R.id.subscription_event_view_switch);
        assertEquals(name, toggle.getText().toString());
        assertEquals(on, toggle.isChecked());
    }

    private static String text(Activity activity, int id) {
        // The view must be a TextView; anything else fails with a ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts shown under a view (empty ones left out). */
    private static List<String> texts(View view) {
        // AppRunner.texts gathers every text under the view into the list; the empty ones are
        // filtered out so rows with blank labels do not break list equality.
        List<String> all = new ArrayList<>();
        AppRunner.texts(view, all);
        List<String> shown = new ArrayList<>();
        for (String text : all) {
            if (!text.isEmpty()) {
                shown.add(text);
            }
        }
        return shown;
    }
}
