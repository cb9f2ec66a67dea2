/*
 * Robolectric tests that drive the app through AppRunner against a stub backend, whose Store both
 * feeds the app and supplies each expected value. Each test reads titles, team codes or counts
 * straight from the Store's JSON, navigates with the tab, drop-down and spinner helpers, then
 * polls the visible texts with runUntil until they match or TIMEOUT passes. Every test gets a new
 * runner and server in setUp, so the Store that one test changes, as the live-stream test does, is
 * read back only by that test. Expected lists are compared with containsAll and disjoint where
 * order is free, and with equals where the page's row order matters.
 */
package com.galvimex.and.foxsports.videocenter;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvimex.and.foxsports.AppRunner;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.activities.SingleSectionActivity;
import com.galvimex.and.foxsports.player.Screens;
import com.galvimex.and.foxsports.ui.tabs.ITabDropDownItem;
import com.galvimex.and.foxsports.ui.tabs.TabsDropdown;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import stubs.server.BackendServer;
import stubs.server.Store;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video centre from the drawer: its collections, the all-sports page narrowed to a sport, the
 * on-demand page narrowed to a competition, a competition's full-match page filtered by team and by
 * round, and the Videos tab's count of sports live now.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCentreJobsTest {

    /**
     * The one wait limit passed to every runUntil here.
     */
    private static final long TIMEOUT = AppRunner.TIMEOUT;

    private AppRunner mRunner;
    private Store mStore;
    /**
     * Labels are read from the app's own resources, so the expected texts follow whatever strings
     * the app ships.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    @ClassRule
    public static final TestRule REAL_SPINNERS = Screens.REAL_SPINNERS;

    @Before
    public void setUp() {
        // A new runner for each test; tearDown stops it.
        mRunner = new AppRunner();
        // The helpers below read this Store, the same one the started server serves to the app.
        mStore = BackendServer.start().getStore();
    }

    @After
    public void tearDown() {
        mRunner.stop();
    }

    /**
     * Launches the app for the first time, then navigates to the video centre; the returned
     * activity is the one showing it.
     */
    private Activity openVideoCentre() throws InterruptedException {
        mRunner.firstLaunch();
        return Screens.openVideoCentre(mRunner);
    }

    private List<String> shown(Activity activity) {
        // The screen fills in asynchronously, so callers poll this inside runUntil rather than
        // reading it once.
        return Screens.scrolledTexts(activity.findViewById(android.R.id.content));
    }

    private List<String> titles(String key, Predicate<JsonObject> filter) {
        // Keeps the entries of the content array named by key that pass the filter, in the Store's
        // order; titles("videos", category == 102) gives the titles the AFL filter must hide.
        List<String> titles = new ArrayList<>();
        for (JsonElement element : mStore.content().getAsJsonArray(key)) {
            if (filter.test(element.getAsJsonObject())) {
                titles.add(element.getAsJsonObject().get("title").getAsString());
            }
        }
        return titles;
    }

    private List<String> collection(String id) {
        // Looks up the collection by id, then resolves each of its video ids to that video's
        // title, keeping the collection's order.
        List<String> titles = new ArrayList<>();
        for (JsonElement video : Store.find(mStore.content().getAsJsonArray("videoCollections"), "id", id).getAsJsonArray("videos")) {
            titles.add(Store.find(mStore.content().getAsJsonArray("videos"), "id", video.getAsString()).get("title").getAsString());
        }
        return titles;
    }

    /** The title of a page of the video centre's drop-down. */
    private String page(TabsDropdown.VideosDropDown item) {
        // Relies on the string array listing the pages in the same order as the enum, since
        // ordinal() indexes it.
        return mContext.getResources().getStringArray(R.array.video_center_main_filter)[item.ordinal()];
    }

    /** Opens a page of the video centre's tab drop-down. */
    private Activity openPage(Activity centre, String page) throws InterruptedException {
        // Captured before the tap so the wait cannot succeed on the screen that is already
        // showing.
        final Activity before = mRunner.current();
        Screens.tap(mRunner, centre, page);
        assertTrue(mRunner.runUntil(r -> r.current() != before && r.current() instanceof SingleSectionActivity, TIMEOUT));
        return mRunner.current();
    }

    /** The user picks the item with the text in the page's main filter. */
    private void pickFilter(Activity page, String item) {
        Spinner filter = (Spinner) page.findViewById(R.id.videos_main_filter);
        // Matches on each item's title; setSelection is what a user's pick would trigger.
        for (int i = 0; i < filter.getCount(); i++) {
            if (item.equals(((ITabDropDownItem) filter.getItemAtPosition(i)).getTitle())) {
                filter.setSelection(i);
                return;
            }
        }
        // A missing label fails at this point rather than later with an unexplained timeout.
        throw new AssertionError("No filter " + item);
    }

    @Test
    public void videoCentreShowsItsCollectionsAndAllSportsNarrowsToOneSport() throws InterruptedException {
        final Activity centre = openVideoCentre();
        final List<String> mustWatch = collection("200");
        final List<String> tvShows = collection("201");
        // Both collections must be on screen at once; extra texts and order do not matter.
        assertTrue(mRunner.runUntil(r -> { List<String> texts = shown(centre); return texts.containsAll(mustWatch) && texts.containsAll(tvShows); }, TIMEOUT));

        final Activity allSports = openPage(centre, page(TabsDropdown.VideosDropDown.ITEM_ALL_SPORTS));
        final List<String> afl = titles("videos", video -> video.get("category").getAsInt() == 101);
        final List<String> others = titles("videos", video -> video.get("category").getAsInt() == 102);
        // Waiting for the other sport first shows the page starts unfiltered, so the later
        // disjoint check proves the filter removed them.
        assertTrue(mRunner.runUntil(r -> shown(allSports).containsAll(others), TIMEOUT));
        pickFilter(allSports, "AFL");
        // After the pick, every category 101 title must show and no category 102 title may remain.
        assertTrue(mRunner.runUntil(r -> { List<String> texts = shown(allSports); return texts.containsAll(afl) && Collections.disjoint(texts, others); }, TIMEOUT));
    }

    @Test
    public void onDemandPageShowsTheFullMatchesOfEachCompetitionAndItsFilterNarrowsToOne() throws InterruptedException {
        final Activity centre = openVideoCentre();
        final Activity onDemand = openPage(centre, page(TabsDropdown.VideosDropDown.ITEM_ON_DEMAND));
        // Each on-demand competition shows its latest full matches by their teams' codes.
        final List<String> aflTeams = fullMatchTeams(video -> video.get("category").getAsInt() == 121);
        final List<String> nrlTeams = fullMatchTeams(video -> video.get("category").getAsInt() == 122);
        // Only the first two codes of each competition, from its newest video, must show; subList
        // throws if a competition has fewer than two codes.
        assertTrue(mRunner.runUntil(r -> { List<String> texts = shown(onDemand); return texts.containsAll(aflTeams.subList(0, 2))
                && texts.containsAll(nrlTeams.subList(0, 2)); }, TIMEOUT));

        // Narrowed to one competition, its full matches show by title, and no other competition's.
        final List<String> aflMatches = titles("videos", video -> video.get("category").getAsInt() == 121);
        final List<String> nrlMatches = titles("videos", video -> video.get("category").getAsInt() == 122);
        // The filter label is the resource prefix plus the competition name, and pickFilter needs
        // it to match exactly.
        pickFilter(onDemand, mContext.getString(R.string.video_filter_on_demand) + " AFL Premiership");
        assertTrue(mRunner.runUntil(r -> { List<String> texts = shown(onDemand); return texts.containsAll(aflMatches)
                && Collections.disjoint(texts, nrlMatches); }, TIMEOUT));
    }

    @Test
    public void fullMatchPageFiltersItsMatchesByTeamAndByRound() throws InterruptedException {
        mRunner.firstLaunch();
        // Opens competition 10 through the tab bearing its full name.
        mRunner.tapTab(mStore.competition(10).get("fullName").getAsString());
        assertTrue(mRunner.runUntilScreen(SingleSectionActivity.class, TIMEOUT));
        final Activity competition = mRunner.current();
        mRunner.tapTab(mContext.getString(R.string.on_demand));
        // Same wait as openPage: a new SingleSectionActivity, not the competition page.
        assertTrue(mRunner.runUntil(r -> r.current() != competition && r.current() instanceof SingleSectionActivity, TIMEOUT));
        final Activity onDemand = mRunner.current();
        // A one-element array lets the polling lambda hand the found view back out.
        final View[] header = new View[1];
        assertTrue(mRunner.runUntil(r -> (header[0] = Screens.find(onDemand.findViewById(android.R.id.content), "Full matches")) != null, TIMEOUT));
        // The "Full matches" text sits inside its section header; climbing to the first ancestor
        // holding section_more reaches that section's own button.
        while (header[0].findViewById(R.id.section_more) == null) {
            header[0] = (View) header[0].getParent();
        }
        header[0].findViewById(R.id.section_more).performClick();
        assertTrue(mRunner.runUntil(r -> r.current() != onDemand && r.current() instanceof SingleSectionActivity, TIMEOUT));
        final Activity page = mRunner.current();
        final Predicate<JsonObject> afl = video -> video.get("category").getAsInt() == 121;
        // equals, not containsAll: the page must list every AFL full match, newest first, with the
        // same codes in the same order.
        assertTrue(mRunner.runUntil(r -> fullMatchCodes(page).equals(fullMatchTeams(afl)), TIMEOUT));

        // a team leaves its matches only, a round its round's only, and a round without any says so
        JsonObject team = mStore.team(101);
        pickFromSpinner(page, R.id.teams_spinner, team.get("name").getAsString());
        // JsonArray.contains compares elements with equals, so a video's team ids must be stored
        // with the same JSON type as the team's id.
        final Predicate<JsonObject> teams = afl.and(video -> video.getAsJsonArray("teams").contains(team.get("id")));
        assertTrue(mRunner.runUntil(r -> fullMatchCodes(page).equals(fullMatchTeams(teams)), TIMEOUT));
        // Proves the team filter actually narrowed the list and was not passed trivially.
        assertTrue(fullMatchTeams(teams).size() < fullMatchTeams(afl).size());
        // Round labels are the resource prefix followed by the round number.
        pickFromSpinner(page, R.id.rounds_spinner, mContext.getString(R.string.fs_scores_center_slider_round_full) + " 7");
        final Predicate<JsonObject> round = afl.and(video -> video.get("round").getAsInt() == 7);
        assertTrue(mRunner.runUntil(r -> fullMatchCodes(page).equals(fullMatchTeams(round)), TIMEOUT));
        pickFromSpinner(page, R.id.rounds_spinner, mContext.getString(R.string.fs_scores_center_slider_round_full) + " 1");
        // Both the message and an empty code list are required, so leftover rows from round 7
        // would fail it.
        assertTrue(mRunner.runUntil(r -> shown(page).contains(mContext.getString(R.string.fs_scores_center_no_match_found))
                && fullMatchCodes(page).isEmpty(), TIMEOUT));
    }

    /** The team codes the page's rows show, top to bottom. */
    private List<String> fullMatchCodes(Activity page) {
        // Every team code in the Store, used to pick the code texts out of everything shown.
        Set<String> codes = new HashSet<>();
        for (JsonElement team : mStore.teams()) {
            codes.add(team.getAsJsonObject().get("code").getAsString());
        }
        List<String> shown = shown(page);
        // retainAll keeps order and duplicates, so ["Round 7", X, "3", Y] with X and Y codes
        // becomes [X, Y].
        shown.retainAll(codes);
        return shown;
    }

    /**
     * The user taps the page's spinner and its row with the text. Robolectric builds no drop-down
     * list, so the rows come from the spinner's adapter as the list would get them.
     */
    private void pickFromSpinner(Activity page, int spinner, final String text) throws InterruptedException {
        // back at the top of the list, where the filter row is
        ((RecyclerView) page.findViewById(R.id.fragment_content_feed_recyclerView)).scrollToPosition(0);
        // After scrolling, the spinner's row may be rebound, so the view is looked up only once it
        // exists.
        assertTrue(mRunner.runUntil(r -> page.findViewById(spinner) != null, TIMEOUT));
        final Spinner view = (Spinner) page.findViewById(spinner);
        view.performClick();
        for (int i = 0; i < view.getCount(); i++) {
            // Each row is built from the adapter with no view to reuse, and its team_name text is
            // compared.
            TextView row = (TextView) view.getAdapter().getDropDownView(i, null, view).findViewById(R.id.team_name);
            if (text.equals(row.getText().toString())) {
                row.performClick();
                return;
            }
        }
        // An absent row fails immediately rather than timing out.
        throw new AssertionError("No row " + text);
    }

    /** The codes of the teams of the full-match videos the filter keeps, newest video first. */
    private List<String> fullMatchTeams(Predicate<JsonObject> filter) {
        List<JsonObject> videos = new ArrayList<>();
        for (JsonElement element : mStore.content().getAsJsonArray("videos")) {
            if (filter.test(element.getAsJsonObject())) {
                videos.add(element.getAsJsonObject());
            }
        }
        // Ascending hoursAgo puts the newest first, so a video 2.0 hours old precedes one 30.0
        // hours old; List.sort is stable, so ties keep the Store's order.
        videos.sort((left, right) -> Double.compare(left.get("hoursAgo").getAsDouble(), right.get("hoursAgo").getAsDouble()));
        List<String> codes = new ArrayList<>();
        for (JsonObject video : videos) {
            // Each video adds all its team codes in array order, each found by team id in the
            // Store's team list.
            for (JsonElement team : video.getAsJsonArray("teams")) {
                codes.add(Store.find(mStore.teams(), "id", team.getAsString()).get("code").getAsString());
            }
        }
        return codes;
    }

    @Test
    public void videosTabCountsTheSportsLiveNowAndFollowsThePoll() throws InterruptedException {
        mRunner.firstLaunch();
        final Activity main = mRunner.current();
        String tab = null;
        // Finds the navigation item of type videoscenter; if several match, the last one's title
        // wins.
        for (JsonElement section : mStore.config().getAsJsonObject("defaultUserPreferences").getAsJsonObject("navigation")
                .getAsJsonArray("enabledItems")) {
            if ("videoscenter".equals(section.getAsJsonObject().get("type").getAsString())) {
                tab = section.getAsJsonObject().get("title").getAsString();
            }
        }
        // A final copy so the lambda below can use it.
        final String title = tab;
        final View[] found = new View[1];
        // Searches the whole decor view rather than just the content view.
        assertTrue(mRunner.runUntil(r -> (found[0] = Screens.find(main.getWindow().getDecorView(), title)) != null, TIMEOUT));
        // The badge is a sibling of the tab's title under the same parent.
        final TextView badge = (TextView) ((View) found[0].getParent()).findViewById(R.id.tab_badge);
        // The badge must both be visible and hold the count computed from the Store.
        assertTrue(mRunner.runUntil(r -> badge.isShown() && String.valueOf(sportsLiveNow()).equals(badge.getText().toString()), TIMEOUT));

        // A stream of one more sport goes on air; the next poll, a minute on, counts it.
        mStore.content().getAsJsonArray("liveStreams").add(Store.obj("id", "10999", "category", 104, "sport", "cricket",
                "title", "LIVE: Heat v Hurricanes", "description", "Round 9, live.", "startMinutes", -5, "endMinutes", 120));
        // Computed after the change, so it is the count the next poll must show.
        final String more = String.valueOf(sportsLiveNow());
        // Advancing the main looper's clock by 61 seconds runs anything scheduled up to then,
        // which is one second past the minute the poll waits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(mRunner.runUntil(r -> more.equals(badge.getText().toString()), TIMEOUT));
    }

    /** How many sports have a stream on air now. */
    private int sportsLiveNow() {
        Set<String> categories = new HashSet<>();
        // Counts distinct categories, so two live streams in one category add one and a stream in
        // a new category adds one more.
        for (JsonElement element : mStore.content().getAsJsonArray("liveStreams")) {
            JsonObject live = element.getAsJsonObject();
            // Streams with a site key are skipped; the window includes its start and excludes its
            // end, matching now < end.
            if (!live.has("site") && mStore.minutesFromNow(live, "startMinutes") <= mStore.now()
                    && mStore.now() < mStore.minutesFromNow(live, "endMinutes")) {
                categories.add(live.get("category").getAsString());
            }
        }
        return categories.size();
    }
}
