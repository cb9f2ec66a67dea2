/*
 * Drives the app from a first launch through its push paths and checks both the screens and what
 * reaches the stub backend's Store. Each test gets a new AppRunner and stub server in setUp, and
 * tearDown stops them. Tests poll with runUntil or runUntilScreen up to a timeout instead of
 * asserting at once, since screens and uploads appear later than the call that causes them. A
 * notification is opened by broadcasting an action with a uri extra. Alerts are changed by
 * toggling event switches on push screens, then waitForUpload or user() polls the Store's user
 * record. Expected labels and codes come from the Store's subscription config, so assertions
 * follow the seeded data.
 */
package com.galvimex.and.foxsports.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.galvimex.and.foxsports.AppRunner;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.activities.ArticleDetailsActivity;
import com.galvimex.and.foxsports.activities.MainActivity;
import com.galvimex.and.foxsports.activities.ProfileActivity;
import com.galvimex.and.foxsports.activities.ScoreCenterActivity;
import com.galvimex.and.foxsports.activities.SectionFeedJobsTest;
import com.galvimex.and.foxsports.activities.SingleSectionActivity;
import com.galvimex.and.foxsports.matchcenter.MatchCenterActivity;
import com.galvimex.and.foxsports.onboarding.OnboardingMySportActivity;
import com.galvimex.and.foxsports.push.subscription.SubscriptionOther;
import com.appboy.models.IInAppMessage;
import com.appboy.models.MessageButton;
import com.appboy.ui.inappmessage.AppboyInAppMessageManager;
import com.appboy.ui.inappmessage.InAppMessageCloser;
import com.appboy.ui.inappmessage.InAppMessageOperation;
import com.appboy.ui.inappmessage.listeners.IInAppMessageManagerListener;
import com.galvimex.and.foxsports.internal.preference.Team;
import com.galvimex.and.foxsports.internal.sport.SportsManager;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.model.stats.StatsMatch;
import com.galvimex.and.foxsports.ui.ProfileSubscribedMatchView;
import com.galvimex.and.foxsports.ui.match.BaseMatchSportCoView;
import com.galvimex.and.foxsports.push.subscription.SubscriptionManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendServer;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push jobs, from the app's start: an opened notification, match and team alerts, breaking
 * news and game of the week, the subscription upload and refresh, the in-app message.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /**
     * One wait limit for every poll in the class. Only the short-link test and the in-app message
     * test pass shorter limits of their own (2000 and 1000 ms).
     */
    private static final long TIMEOUT = AppRunner.TIMEOUT;

    /**
     * Per-test state, rebuilt in setUp: the runner that launches the app and waits on it, the
     * application context, and the Store that supplies seeds and receives uploads.
     */
    private AppRunner mRunner;
    private Context mContext;
    private Store mStore;

    @Before
    public void setUp() {
        // A new runner for each test; tearDown stops it.
        mRunner = new AppRunner();
        mContext = RuntimeEnvironment.getApplication();
        // The Store is read two ways below: as seeded content (stories, videos, matches, teams)
        // and as user records the app has uploaded to.
        mStore = BackendServer.start().getStore();
        // A device with the overlay permission granted, as the app's player asks for it.
        ShadowSettings.setCanDrawOverlays(true);
        // Sets ANDROID_ID in the secure settings to one constant string, so each test starts from
        // the same value.
        Settings.Secure.putString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    @After
    public void tearDown() {
        // Cancels any queued Crouton messages before the runner stops, so none queued by one test
        // is carried into the next.
        Crouton.cancelAllCroutons();
        mRunner.stop();
    }

    @Test
    public void openedStoryNotificationOpensTheStory() throws InterruptedException {
        // The app must be up on home before the broadcast, so there is a running app to route the
        // link.
        mRunner.firstLaunch();
        // The second seeded story (index 1); its id becomes the last segment of the deep link.
        String story = mStore.content().getAsJsonArray("stories").get(1).getAsJsonObject().get("id").getAsString();
        // Link shape: scheme, the type "story", a section "news", then the id.
        openNotification("sportsapp://story/news/" + story);
        assertTrue(mRunner.runUntilScreen(ArticleDetailsActivity.class, TIMEOUT));
        // The article screen gets the id under "bundle_article_id", which ties the opened screen
        // to the linked story.
        assertEquals(story, mRunner.current().getIntent().getStringExtra("bundle_article_id"));
    }

    @Test
    public void openedNotificationWithALinkTooShortToRouteLeavesTheAppOnHome() throws InterruptedException {
        mRunner.firstLaunch();
        String story = mStore.content().getAsJsonArray("stories").get(1).getAsJsonObject().get("id").getAsString();
        // Same id with the section segment dropped, so only two segments follow the scheme.
        openNotification("sportsapp://story/" + story);
        // The wait is expected to run out here, so a short 2000 ms limit is used. assertFalse
        // passes only if no article screen shows up within it.
        assertFalse(mRunner.runUntilScreen(ArticleDetailsActivity.class, 2000));
        // With no route taken, home stays the current screen.
        assertTrue(mRunner.current() instanceof MainActivity);
    }

    @Test
    public void openedVideoNotificationPlaysTheVideoOnHome() throws InterruptedException {
        mRunner.firstLaunch();
        // The third seeded video (index 2), with "highlights" as the link's section below.
        JsonObject video = mStore.content().getAsJsonArray("videos").get(2).getAsJsonObject();
        openNotification("sportsapp://video/highlights/" + video.get("id").getAsString());
        // A video link hands the video to MainActivity's intent under "video" rather than opening
        // a screen. MainActivity is already current after firstLaunch, so only the extra shows the
        // link was handled.
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return runner.current() instanceof MainActivity && runner.current().getIntent().hasExtra("video");
            }
        }, TIMEOUT));
        // The extra is a parcelable ContentVideo; matching its title to the seed's shows the right
        // video was passed.
        ContentVideo played = mRunner.current().getIntent().getParcelableExtra("video");
        assertEquals(video.get("title").getAsString(), played.getTitle());
    }

    @Test
    public void openedMatchCentreNotificationShowsTheMatchOfTheServer() throws InterruptedException {
        mRunner.firstLaunch();
        // A seeded match looked up by its Store key; sport code and id fill separate link
        // segments.
        final Store.Match match = mStore.matchByKey("31-8-3");
        openNotification("sportsapp://matchcentre/sport/" + match.sportCode + "/match/" + match.id);
        // If the wait times out, the screens the runner recorded are the failure message.
        assertTrue(mRunner.getScreens().toString(), mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // Holds only once both score views show the Store's scores for sides 0 and 1.
                // text() returns null until a view exists, so equals is false rather than
                // throwing.
                return runner.current() instanceof MatchCenterActivity
                        && String.valueOf(match.value("score", 0)).equals(text(runner.current(), R.id.header_match_center_match_teamA_score))
                        && String.valueOf(match.value("score", 1)).equals(text(runner.current(), R.id.header_match_center_match_teamB_score));
            }
        }, TIMEOUT));
        // Both teams' short names must appear among the shown texts, in any order.
        List<String> texts = mRunner.shownTexts();
        assertTrue(texts.toString(), texts.contains(mStore.team(match.teamId(0)).get("shortName").getAsString()));
        assertTrue(texts.toString(), texts.contains(mStore.team(match.teamId(1)).get("shortName").getAsString()));
    }

    @Test
    public void matchAlertsFromTheMatchCentresBellReachTheServerAndShowOnTheNextVisit() throws InterruptedException {
        mRunner.firstLaunch();
        Store.Match coming = mStore.matchByKey("31-8-2");
        MatchCenterActivity.start(mRunner.current(), coming.sportCode, coming.id);
        assertTrue(mRunner.runUntilScreen(MatchCenterActivity.class, TIMEOUT));
        final Activity centre = mRunner.current();
        // The bell may not exist or be visible until the centre has loaded, so it is polled before
        // being clicked.
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                View bell = centre.findViewById(R.id.header_match_center_match_notification);
                return bell != null && bell.isShown();
            }
        }, TIMEOUT));
        final View bell = centre.findViewById(R.id.header_match_center_match_notification);
        // The bell opens the match alerts screen.
        bell.performClick();
        assertTrue(mRunner.runUntilScreen(PushMatchActivity.class, TIMEOUT));
        final Activity screen = mRunner.current();
        List<String> texts = mRunner.shownTexts();
        assertTrue(texts.toString(), texts.contains(mStore.team(coming.teamId(0)).get("shortName").getAsString()));
        assertTrue(texts.toString(), texts.contains(mStore.team(coming.teamId(1)).get("shortName").getAsString()));
        // Expected labels: the display_name of each event in the sport's "match" config, in config
        // order.
        List<String> names = displayNames(sportConfig(coming.sportCode).getAsJsonObject("match").getAsJsonArray("events"));
        ViewGroup events = (ViewGroup) screen.findViewById(R.id.profile_activity_match_alerts_container);
        // Rows match config events one to one and in the same order. That is why a switch index
        // below is also the event index in the upload.
        assertEquals(names, switchTexts(events));
        // The first event is switched off; the FAB saves the choice.
        switchOf(events, 0).setChecked(false);
        screen.findViewById(R.id.activity_profile_match_alerts_fab).performClick();

        // Reads the first entry at each level (sport, series, match), so it assumes this match is
        // the first one uploaded.
        JsonObject matchSubscription = waitForUpload("sports").get(0).getAsJsonObject().getAsJsonArray("series").get(0)
                .getAsJsonObject().getAsJsonArray("matches").get(0).getAsJsonObject();
        assertEquals(coming.id, matchSubscription.get("id").getAsString());
        JsonArray uploaded = matchSubscription.getAsJsonArray("events");
        // Event 0 is off as set; event 1, left alone, uploads as subscribed.
        assertEquals(false, uploaded.get(0).getAsJsonObject().get("subscribed").getAsBoolean());
        assertEquals(true, uploaded.get(1).getAsJsonObject().get("subscribed").getAsBoolean());

        // Back on the match centre, the bell opens the alerts as the user left them.
        assertTrue(mRunner.runUntilScreen(MatchCenterActivity.class, TIMEOUT));
        // The same bell view from the first centre, clicked again once the centre is current after
        // the save.
        bell.performClick();
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // A different PushMatchActivity instance from the first one, so the check reads
                // freshly built state.
                return runner.current() instanceof PushMatchActivity && runner.current() != screen;
            }
        }, TIMEOUT));
        events = (ViewGroup) mRunner.current().findViewById(R.id.profile_activity_match_alerts_container);
        // The new screen shows the saved choices, not the defaults.
        assertFalse(switchOf(events, 0).isChecked());
        assertTrue(switchOf(events, 1).isChecked());
    }

    @Test
    public void matchAlertsFromTheLongPressMenuReachTheServerAndTheProfile() throws InterruptedException {
        mRunner.firstLaunch();
        ScoreCenterActivity.start(mRunner.current(), null, null);
        assertTrue(mRunner.runUntilScreen(ScoreCenterActivity.class, TIMEOUT));
        final Activity scores = mRunner.current();
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // Polls until the score centre shows a card for a match not yet completed; see
                // comingMatchView.
                return comingMatchView(scores.getWindow().getDecorView()) != null;
            }
        }, TIMEOUT));
        BaseMatchSportCoView view = comingMatchView(scores.getWindow().getDecorView());
        StatsMatch match = view.getModel();
        // The long press shows a PopupMenu; the shadow returns the latest one created.
        view.performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Found by its localized title; itemTitled fails the test if no item has it.
        MenuItem alerts = itemTitled(menu, mContext.getString(R.string.fs_score_center_subscribe));
        // Calls the menu's click listener directly through the shadow, as a tap on that item
        // would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(alerts);
        assertTrue(mRunner.runUntilScreen(PushMatchActivity.class, TIMEOUT));
        Activity screen = mRunner.current();

        List<String> names = displayNames(sportConfig(match.getRound().getSport().getCode()).getAsJsonObject("match")
                .getAsJsonArray("events"));
        ViewGroup events = (ViewGroup) screen.findViewById(R.id.profile_activity_match_alerts_container);
        assertEquals(names, switchTexts(events));
        // This time the second event is turned off, the mirror of the bell test.
        switchOf(events, 1).setChecked(false);
        screen.findViewById(R.id.activity_profile_match_alerts_fab).performClick();

        JsonObject subscribed = waitForUpload("sports").get(0).getAsJsonObject();
        JsonObject matchSubscription = subscribed.getAsJsonArray("series").get(0).getAsJsonObject()
                .getAsJsonArray("matches").get(0).getAsJsonObject();
        assertEquals(match.getMatchId(), matchSubscription.get("id").getAsString());
        // The match-level flag is checked too: saving from this screen marks the match itself
        // subscribed.
        assertEquals(true, matchSubscription.get("subscribed").getAsBoolean());
        JsonArray uploaded = matchSubscription.getAsJsonArray("events");
        assertEquals(true, uploaded.get(0).getAsJsonObject().get("subscribed").getAsBoolean());
        assertEquals(false, uploaded.get(1).getAsJsonObject().get("subscribed").getAsBoolean());

        // The profile lists the game; its bell opens the alerts as the user left them.
        ProfileActivity.start(scores);
        assertTrue(mRunner.runUntilScreen(ProfileActivity.class, TIMEOUT));
        final ViewGroup games = (ViewGroup) mRunner.current().findViewById(R.id.games_container);
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // Waits until the first child is a subscribed-match row, not merely until any
                // child exists.
                return games.getChildCount() > 0 && games.getChildAt(0) instanceof ProfileSubscribedMatchView;
            }
        }, TIMEOUT));
        // The first listed game is the one just subscribed.
        assertEquals(match.getMatchId(), ((ProfileSubscribedMatchView) games.getChildAt(0)).getModel().getMatchId());
        // The row's own bell reopens the alerts for that match.
        games.getChildAt(0).findViewById(R.id.profile_item_subscribed_match_notification).performClick();
        assertTrue(mRunner.runUntilScreen(PushMatchActivity.class, TIMEOUT));
        events = (ViewGroup) mRunner.current().findViewById(R.id.profile_activity_match_alerts_container);
        assertEquals(names, switchTexts(events));
        assertTrue(switchOf(events, 0).isChecked());
        assertFalse(switchOf(events, 1).isChecked());
    }

    @Test
    public void teamAlertsAndFavouriteFromTheTeamPageReachTheServer() throws InterruptedException {
        // Seeded team 101, held as hawks; its id and short name drive navigation and the checks.
        JsonObject hawks = mStore.team(101);
        // The team's page as the competition's teams card opens it; its plus tab is the bell, for a
        // team that is not a favourite yet.
        mRunner.firstLaunch();
        // The sport with id 1, held as afl; its code selects the "team" section of the push config
        // below.
        final Sport afl = SportsManager.getSport(mContext, 1);
        // SectionFeedJobsTest's helper opens the team page the way the competition's teams card
        // does; tapPlusTab then taps its plus tab.
        SectionFeedJobsTest.openTeamPage(mRunner, hawks.get("id").getAsInt());
        mRunner.tapPlusTab();
        assertTrue(mRunner.runUntilScreen(PushTeamActivity.class, TIMEOUT));
        final Activity screen = mRunner.current();

        // The page names the team by its short name, as its tab does.
        assertEquals(hawks.get("shortName").getAsString(), ((TextView) screen.findViewById(R.id.team_name)).getText().toString());
        // The notice formats fs_team_subscription_will_be_added with the short name, for example
        // the team's short name inside that string.
        assertEquals(screen.getString(R.string.fs_team_subscription_will_be_added, hawks.get("shortName").getAsString()),
                ((TextView) screen.findViewById(R.id.will_be_added)).getText().toString());
        // The favourite switch starts checked, so confirming also makes the team a favourite, as
        // the result intent shows.
        assertTrue(((CompoundButton) screen.findViewById(R.id.switch_is_favourite)).isChecked());
        List<String> names = displayNames(sportConfig(afl.getCode()).getAsJsonObject("team").getAsJsonArray("events"));
        final ViewGroup events = (ViewGroup) screen.findViewById(R.id.alerts_container);
        // Alert rows are added after the screen opens, so the test waits for at least one.
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return events.getChildCount() > 0;
            }
        }, TIMEOUT));
        assertEquals(names, switchTexts(events));
        // The third event (index 2) is turned off.
        switchOf(events, 2).setChecked(false);
        screen.findViewById(R.id.confirm).performClick();
        // Confirm finishes the screen with RESULT_OK and returns the Team under PARAM_TEAM.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(((Team) shadowOf(screen).getResultIntent().getParcelableExtra(PushTeamActivity.PARAM_TEAM)).isFavorite());

        JsonObject subscribed = waitForUpload("sports").get(0).getAsJsonObject();
        JsonObject teamSubscription = subscribed.getAsJsonArray("series").get(0).getAsJsonObject()
                .getAsJsonArray("teams").get(0).getAsJsonObject();
        assertEquals(hawks.get("id").getAsInt(), teamSubscription.get("id").getAsInt());
        assertEquals(true, teamSubscription.get("subscribed").getAsBoolean());
        JsonArray uploaded = teamSubscription.getAsJsonArray("events");
        assertEquals(true, uploaded.get(0).getAsJsonObject().get("subscribed").getAsBoolean());
        // Only events 0 and 2 are checked: one left on and the one turned off.
        assertEquals(false, uploaded.get(2).getAsJsonObject().get("subscribed").getAsBoolean());
    }

    @Test
    public void breakingNewsAndGameOfTheWeekTogglesReachTheServer() throws InterruptedException {
        // openProfile also does the first launch.
        Activity profile = openProfile();
        ViewGroup events = (ViewGroup) profile.findViewById(R.id.general_notifications_events_container);
        // General alerts come from the first entry under "others" in the push config.
        JsonArray configEvents = mStore.subscriptionConfig().getAsJsonArray("others").get(0).getAsJsonObject()
                .getAsJsonArray("events");
        assertEquals(displayNames(configEvents), switchTexts(events));
        // The second general event, index 1, is turned off.
        switchOf(events, 1).setChecked(false);
        // The user leaves the profile.
        profile.onBackPressed();
        // Runs the activity's destroy path by reflection, since onBackPressed alone does not run
        // it here. The wait below expects the change uploaded once the profile is gone.
        ReflectionHelpers.callInstanceMethod(profile, "performDestroy");

        // Waits for this change, not just any upload, because the first launch already uploads the
        // default "others" alerts.
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                JsonArray others = user().getAsJsonArray("others");
                return others.size() > 0 && !others.get(0).getAsJsonObject().getAsJsonArray("events").get(1)
                        .getAsJsonObject().get("subscribed").getAsBoolean();
            }
        }, TIMEOUT));
        JsonObject general = user().getAsJsonArray("others").get(0).getAsJsonObject();
        // The server stores the entry under "name" with the value "general".
        assertEquals("general", general.get("name").getAsString());
        JsonArray uploaded = general.getAsJsonArray("events");
        // Uploaded events keep config order, matched by event_code at indexes 0 and 1.
        assertEquals(configEvents.get(0).getAsJsonObject().get("event_code").getAsString(),
                uploaded.get(0).getAsJsonObject().get("event_code").getAsString());
        assertEquals(true, uploaded.get(0).getAsJsonObject().get("subscribed").getAsBoolean());
        assertEquals(configEvents.get(1).getAsJsonObject().get("event_code").getAsString(),
                uploaded.get(1).getAsJsonObject().get("event_code").getAsString());
        assertEquals(false, uploaded.get(1).getAsJsonObject().get("subscribed").getAsBoolean());
    }

    @Test
    public void subscriptionsChangedOnTheServerReachTheAppOnTheNextLaunch() throws InterruptedException {
        mRunner.firstLaunch();
        // The first launch's upload: the default alerts.
        waitForUpload("others");
        // On another device, the user turned breaking news off.
        JsonObject general = mStore.subscriptionConfig().getAsJsonArray("others").get(0).getAsJsonObject().deepCopy();
        // Config entries carry "type", user entries "name". The value moves from one key to the
        // other, so the copy looks like an upload.
        general.addProperty("name", general.remove("type").getAsString());
        // The first event, breaking news, is marked off on the server only.
        general.getAsJsonArray("events").get(0).getAsJsonObject().addProperty("subscribed", false);
        JsonArray others = new JsonArray();
        others.add(general);
        JsonObject upload = new JsonObject();
        upload.add("others", others);
        // Written under this device's id, as another device of the same user would.
        mStore.updateUser(SubscriptionManager.getFoxSportsId(mContext), upload);

        // A second launch, not a first, which must pull the server's subscriptions into the app.
        mRunner.launch(null);
        assertTrue(mRunner.runUntilScreen(MainActivity.class, TIMEOUT));
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // Polls the app's local copy until its first event shows the server's change.
                SubscriptionOther news = SubscriptionManager.getBreakingNewsSubscription(mContext);
                return news != null && !news.getEvents().get(0).isSubscribed();
            }
        }, TIMEOUT));
        ProfileActivity.start(mRunner.current());
        assertTrue(mRunner.runUntilScreen(ProfileActivity.class, TIMEOUT));
        ViewGroup events = (ViewGroup) mRunner.current().findViewById(R.id.general_notifications_events_container);
        // The profile shows event 0 off and event 1 still on.
        assertFalse(switchOf(events, 0).isChecked());
        assertTrue(switchOf(events, 1).isChecked());
    }

    @Test
    public void inAppMessageFirstButtonOpensMySports() throws InterruptedException {
        mRunner.firstLaunch();
        // Reads the private mCustomListener of the in-app message manager singleton, the listener
        // the app set at launch.
        IInAppMessageManagerListener listener = ReflectionHelpers.getField(
                AppboyInAppMessageManager.getInstance(), "mCustomListener");
        // A bare message object; the app's listener is expected to display any message at once.
        IInAppMessage message = new IInAppMessage() {
        };
        assertEquals(InAppMessageOperation.DISPLAY_NOW, listener.beforeInAppMessageDisplayed(message));
        // A button other than the first only closes the message.
        assertTrue(listener.onInAppMessageButtonClicked(new MessageButton(1), new InAppMessageCloser()));
        // A condition that never holds, so this is a plain 1000 ms wait with its result ignored.
        // Any screen change the second button might cause has time to happen before the check.
        mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return false;
            }
        }, 1000);
        assertTrue(mRunner.current() instanceof MainActivity);

        // The first button (index 0) leads to the My Sports onboarding screen.
        assertTrue(listener.onInAppMessageButtonClicked(new MessageButton(0), new InAppMessageCloser()));
        assertTrue(mRunner.runUntilScreen(OnboardingMySportActivity.class, TIMEOUT));
        // The user's sports and competitions, as the server's preferences give them.
        List<String> rows = AppRunner.listTexts(mRunner.current().getWindow().getDecorView());
        // The rows include seeded competition 10 and sport "football", by their full names.
        assertTrue(rows.toString(), rows.contains(mStore.competition(10).get("fullName").getAsString()));
        assertTrue(rows.toString(), rows.contains(mStore.sport("football").get("fullName").getAsString()));
    }

    //------------------------------------------------------------------------------------------------------------------

    private ProfileActivity openProfile() throws InterruptedException {
        // Starts the app, then opens the profile from home.
        mRunner.firstLaunch();
        ProfileActivity.start(mRunner.current());
        assertTrue(mRunner.runUntilScreen(ProfileActivity.class, TIMEOUT));
        return (ProfileActivity) mRunner.current();
    }

    /**
     * Collects each event's display_name in array order; order matters because it is compared with
     * the switch order.
     */
    private static List<String> displayNames(JsonArray events) {
        List<String> names = new ArrayList<>();
        for (JsonElement event : events) {
            names.add(event.getAsJsonObject().get("display_name").getAsString());
        }
        return names;
    }

    /** The user opens a notification whose deep link is the uri, as Appboy hands it to the app. */
    private void openNotification(String uri) {
        // The action is built from the package name, and setPackage limits delivery to this app's
        // receivers. The deep link travels in the "uri" extra.
        mContext.sendBroadcast(new Intent(mContext.getPackageName() + ".intent.APPBOY_NOTIFICATION_OPENED")
                .setPackage(mContext.getPackageName())
                .putExtra("uri", uri));
    }

    /** A shown match card of a match not over yet, whose alerts can be set, or null. */
    private static BaseMatchSportCoView comingMatchView(View view) {
        // Depth-first search that returns the first shown card, in child order, whose status
        // differs from GAME_COMPLETED_REFERENCE.
        if (view instanceof BaseMatchSportCoView && view.isShown()
                && ((BaseMatchSportCoView) view).getModel().getMatchStatusCode() != StatsMatch.GAME_COMPLETED_REFERENCE) {
            return (BaseMatchSportCoView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BaseMatchSportCoView found = comingMatchView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Compares titles as strings and throws AssertionError instead of returning null, so a missing
     * item fails the test right here.
     */
    private static MenuItem itemTitled(PopupMenu menu, String title) {
        for (int i = 0; i < menu.getMenu().size(); i++) {
            if (title.equals(menu.getMenu().getItem(i).getTitle().toString())) {
                return menu.getMenu().getItem(i);
            }
        }
        throw new AssertionError("No " + title + " in the menu");
    }

    /**
     * Linear scan of the config's "sports" entries by their "sport" code; an unknown code fails
     * the test.
     */
    private JsonObject sportConfig(String code) {
        for (JsonElement sport : mStore.subscriptionConfig().getAsJsonArray("sports")) {
            if (sport.getAsJsonObject().get("sport").getAsString().equals(code)) {
                return sport.getAsJsonObject();
            }
        }
        throw new AssertionError("No push config for " + code);
    }

    /** The server's push user of this device. */
    private JsonObject user() {
        // Looked up by the profile name "foxsports" and the id SubscriptionManager gives for this
        // context.
        return mStore.userByProfile("foxsports", SubscriptionManager.getFoxSportsId(mContext));
    }

    /** The server user's list under the key once the app has uploaded one. */
    private JsonArray waitForUpload(final String key) throws InterruptedException {
        // Calls user() again on each poll and once more after, so the returned array is the state
        // when the wait ends.
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return user().getAsJsonArray(key).size() > 0;
            }
        }, TIMEOUT));
        return user().getAsJsonArray(key);
    }

    /**
     * Returns null when the view is not present yet, so polling conditions compare false instead
     * of throwing.
     */
    private static String text(Activity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    private static List<String> switchTexts(ViewGroup events) {
        List<String> texts = new ArrayList<>();
        // One label per child row, in child order, each read from that row's switch.
        for (int i = 0; i < events.getChildCount(); i++) {
            texts.add(switchOf(events, i).getText().toString());
        }
        return texts;
    }

    private static CompoundButton switchOf(ViewGroup events, int index) {
        // Each row must contain a subscription_event_view_switch that is a SwitchCompat, or the
        // cast fails.
        return (SwitchCompat) events.getChildAt(index).findViewById(R.id.subscription_event_view_switch);
    }
}
