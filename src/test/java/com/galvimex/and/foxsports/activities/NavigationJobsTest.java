/*
 * Robolectric tests that drive the app through one AppRunner against a stub backend and read what
 * they expect from the backend's Store. Most tests start with firstLaunch, open a screen by
 * tapping the app's own views, and then wait with runUntil or runUntilScreen, bounded by TIMEOUT,
 * for the visible state to match values taken from the Store's JSON. Some tests change the Store
 * before the app reads it again: they drop a match's live flag, or add sections to the config and
 * relaunch. The helpers at the end find tabs, dialogs, feed rows and Branch link entries, so the
 * test bodies stay a list of user steps. tearDown stops the runner after each test.
 */
package com.galvimex.and.foxsports.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvimex.and.foxsports.AppRunner;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.fragments.NewMenuFragment;
import com.galvimex.and.foxsports.matchcenter.MatchCenterActivity;
import com.galvimex.and.foxsports.model.stats.StatsMatch;
import com.galvimex.and.foxsports.player.FoxVideoPlayer;
import com.galvimex.and.foxsports.player.Screens;
import com.google.gson.JsonArray;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import io.branch.referral.Branch;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.server.BackendServer;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home's navigation: the drawer's rows, the tab bars and their entries, the live badge, the
 * prompts of new sections, the logo, and the Branch links that open the app.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationJobsTest {

    /**
     * Every wait in these tests uses the runner's own bound, so a slow step fails the same way
     * everywhere.
     */
    private static final long TIMEOUT = AppRunner.TIMEOUT;

    /**
     * JUnit builds a new instance for each test, so each test gets its own runner, and tearDown
     * stops that runner.
     */
    private final AppRunner mRunner = new AppRunner();
    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * The tests take their expected titles, counts and links from this store, and several of them
     * change its data before the app fetches it again.
     */
    private final Store mStore = BackendServer.start().getStore();

    /**
     * As a class rule it wraps the whole class once, not each test.
     */
    @ClassRule
    public static final TestRule REAL_SPINNERS = Screens.REAL_SPINNERS;

    @Before
    public void setUp() {
        // the user has let the app draw its floating player
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        mRunner.stop();
    }

    //------------------------------------------------------------------------------------------------------------------
    // Drawer
    //------------------------------------------------------------------------------------------------------------------

    @Test
    public void drawersTvPackageRowOpensTheOfferAndItsLastRowTheMailToSupport() throws InterruptedException {
        mRunner.firstLaunch();
        final MainActivity main = (MainActivity) mRunner.current();
        ((DrawerLayout) main.findViewById(R.id.activity_double_drawer_layout)).openDrawer(Gravity.START, false);
        RecyclerView menu = main.findViewById(R.id.main_list);
        // Index 6 of menu_items is the label of the row under test; the row's position is found by
        // that label, so rows the user adds or reorders do not shift it.
        String tvPackage = mContext.getResources().getStringArray(R.array.menu_items)[6];
        SectionFeedJobsTest.item(mRunner, menu, SectionFeedJobsTest.position(menu, tvPackage)).performClick();
        assertTrue(mRunner.runUntilScreen(WebViewActivity.class, TIMEOUT));
        // The expected address is read from NewMenuFragment's static field by reflection, so the
        // test follows whatever value that class holds.
        assertEquals(ReflectionHelpers.getStaticField(NewMenuFragment.class, "KAYO_URL"),
                shadowOf(SectionFeedJobsTest.webView(mRunner.current())).getLastLoadedUrl());
        // Finishing the web view returns to home, where the drawer's list is still the one held in
        // menu.
        mRunner.current().finish();

        // The last row, after the user's own sections, writes to support.
        int last = menu.getAdapter().getItemCount() - 1;
        View contact = SectionFeedJobsTest.item(mRunner, menu, last);
        assertEquals(mContext.getString(R.string.fs_contact_us), ((TextView) contact.findViewById(android.R.id.text1)).getText().toString());
        contact.performClick();
        // peekNextStartedActivity reads the next started intent. The row starts a chooser, so the
        // mail intent is taken from the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Both sides are turned into lists because arrays compare by identity, while lists compare
        // their elements.
        assertEquals(Arrays.asList(mContext.getString(R.string.contact_us_email)), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
    }

    //------------------------------------------------------------------------------------------------------------------
    // Tabs and their entries
    //------------------------------------------------------------------------------------------------------------------

    @Test
    public void editorialPageTabsListItsConfigsPagesAndOneOpensInTheWebView() throws InterruptedException {
        SectionFeedJobsTest.openEditorialPage(mRunner);
        // The "wtf" screen's dropdown array lists the page entries, each with a name and a url.
        JsonArray entries = screenConfig("wtf").getAsJsonArray("dropdown");
        for (JsonElement entry : entries) {
            // Each entry gets its own wait, so the test fails on the first name that never appears
            // as a tab.
            assertTrue(mRunner.runUntil(r -> tabTitles(r.current()).contains(entry.getAsJsonObject().get("name").getAsString()), TIMEOUT));
        }
        // Entry 1 is used, so the config must hold at least two entries.
        JsonObject entry = entries.get(1).getAsJsonObject();
        SectionFeedJobsTest.selectTab(mRunner, entry.get("name").getAsString());
        assertTrue(mRunner.runUntilScreen(WebViewActivity.class, TIMEOUT));
        assertEquals(entry.get("url").getAsString(), shadowOf(SectionFeedJobsTest.webView(mRunner.current())).getLastLoadedUrl());
        assertTrue(mRunner.shownTexts().contains(entry.get("name").getAsString()));
    }

    @Test
    public void competitionVideosTabOpensTheVideosOfTheCompetitionOnly() throws InterruptedException {
        mRunner.firstLaunch();
        // Competition 10 is the one the test opens; competition 20 supplies the videos that must
        // not show.
        JsonObject competition = mStore.competition(10);
        SectionFeedJobsTest.selectTab(mRunner, competition.get("fullName").getAsString());
        assertTrue(mRunner.runUntilScreen(SingleSectionActivity.class, TIMEOUT));
        final Activity page = mRunner.current();
        // The first title of the competition drop-down names the videos tab opened here.
        SectionFeedJobsTest.selectTab(mRunner, mContext.getResources().getStringArray(R.array.tabs_drop_down_competition_titles)[0]);
        // The videos screen is also a SingleSectionActivity, so the wait also requires an activity
        // other than page.
        assertTrue(mRunner.runUntil(r -> r.current() != page && r.current() instanceof SingleSectionActivity, TIMEOUT));
        final Activity videos = mRunner.current();
        // Only the two newest videos of the competition's category have to appear, which keeps the
        // check within what the list shows first.
        final List<String> own = SectionFeedJobsTest.newest(SectionFeedJobsTest.videos(competition.get("marbleCategoryId").getAsInt()), 2);
        final List<String> others = SectionFeedJobsTest.videos(mStore.competition(20).get("marbleCategoryId").getAsInt());
        assertTrue(mRunner.runUntil(r -> Screens.scrolledTexts(videos.findViewById(android.R.id.content)).containsAll(own), TIMEOUT));
        // The check runs once, after own has appeared, and holds only if no title of competition
        // 20 is in the scrolled texts.
        assertTrue(Collections.disjoint(Screens.scrolledTexts(videos.findViewById(android.R.id.content)), others));
    }

    /** The config of the editorial screen of the type. */
    private JsonObject screenConfig(String type) {
        // Store.find picks the entry of editorialScreenContent whose "type" equals the argument.
        return Store.find(mStore.config().getAsJsonObject("application").getAsJsonArray("editorialScreenContent"), "type", type);
    }

    //------------------------------------------------------------------------------------------------------------------
    // Live badge
    //------------------------------------------------------------------------------------------------------------------

    @Test
    public void liveBadgeCountsTheLiveMatchesFollowsThePollAndOpensTheScoreCentre() throws InterruptedException {
        mRunner.firstLaunch();
        final TextView badge = mRunner.current().findViewById(R.id.score_center_count);
        final List<Store.Match> live = liveMatches(null);
        // With 3 live matches the badge must read "3", and its alpha must be 1, that is, fully
        // visible and not mid-fade.
        assertTrue(mRunner.runUntil(r -> String.valueOf(live.size()).equals(badge.getText().toString()) && badge.getAlpha() == 1, TIMEOUT));

        // A match ends; the next poll, a minute on, counts one fewer.
        live.get(0).data.remove("live");
        // Advancing the main looper's clock by 61 seconds runs a poll that is due after a minute,
        // without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The list still holds the ended match, so live.size() is unchanged, and one fewer is
        // expected: 3 before gives "2".
        assertTrue(mRunner.runUntil(r -> String.valueOf(live.size() - 1).equals(badge.getText().toString()), TIMEOUT));

        badge.performClick();
        assertTrue(mRunner.runUntilScreen(ScoreCenterActivity.class, TIMEOUT));
    }

    @Test
    public void sportPagesLiveBadgeCountsTheSportsLiveMatchesOnly() throws InterruptedException {
        mRunner.firstLaunch();
        JsonObject football = mStore.sport("football");
        SectionFeedJobsTest.selectTab(mRunner, football.get("fullName").getAsString());
        assertTrue(mRunner.runUntilScreen(SingleSectionActivity.class, TIMEOUT));
        final TextView badge = mRunner.current().findViewById(R.id.score_center_count);
        final int live = liveMatches("football").size();
        // This guard needs at least one live football match and at least one live match of another
        // sport, so a badge that counted every sport would fail the next wait.
        assertTrue(live > 0 && live < liveMatches(null).size());
        assertTrue(mRunner.runUntil(r -> String.valueOf(live).equals(badge.getText().toString()) && badge.getAlpha() == 1, TIMEOUT));
    }

    /** The server's live matches, of the sport when one is given. */
    private List<Store.Match> liveMatches(String sportCode) {
        List<Store.Match> live = new ArrayList<>();
        for (Store.Match match : mStore.matches()) {
            // A null sportCode matches every sport.
            if (match.isLive() && (sportCode == null || sportCode.equals(match.sportCode))) {
                live.add(match);
            }
        }
        return live;
    }

    //------------------------------------------------------------------------------------------------------------------
    // New sections
    //------------------------------------------------------------------------------------------------------------------

    @Test
    public void sectionTheConfigAddsIsOfferedAtTheNextStartAndYesAddsItsTab() throws InterruptedException {
        mRunner.firstLaunch();
        // The section is added before the restart, so it is in the config that the next start
        // reads.
        String label = addSectionToTheConfig(16, 30, "competition");
        // Leaving and launching with no link gives a fresh start of home.
        mRunner.leave();
        mRunner.launch(null);
        // The && makes the alert wait begin only after home is shown.
        assertTrue(mRunner.runUntilScreen(MainActivity.class, TIMEOUT) && mRunner.runUntil(r -> shownAlert() != null, TIMEOUT));
        List<String> texts = new ArrayList<>();
        // The dialog's texts are gathered from its whole decor view, since the message sits inside
        // the alert's own layout.
        AppRunner.texts(shownAlert().getWindow().getDecorView(), texts);
        // The collected texts serve as the failure message, to show what the alert said.
        assertTrue(texts.toString(), texts.contains(mContext.getString(R.string.fs_promo_section_message, label)));
        shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(mRunner.runUntil(r -> tabTitles(r.current()).contains(label), TIMEOUT));
    }

    @Test
    public void sectionsFoundByHomesOwnSyncAreOfferedTogetherAndOnlyTheCheckedOnesAdded() throws InterruptedException {
        mRunner.firstLaunch();
        // Ids 16 and 17 give the two sections distinct ids and order positions.
        String kept = addSectionToTheConfig(16, 30, "competition");
        String dropped = addSectionToTheConfig(17, 1, "sport");
        // A link opens home anew, whose config sync finds both.
        openBranchLink(branchLink("storyId"));
        assertTrue(mRunner.runUntil(r -> shownAlert() != null, TIMEOUT));
        AlertDialog prompt = shownAlert();
        ListView choices = prompt.getListView();
        // The choices are expected in the order the sections were added: the competition first,
        // then the sport.
        assertEquals(Arrays.asList(kept, dropped), Arrays.asList(String.valueOf(choices.getAdapter().getItem(0)),
                String.valueOf(choices.getAdapter().getItem(1))));
        // A fresh row view is built for position 1 to pass as the clicked view. The test expects
        // this click to leave the second section unchecked, so only kept is added when confirmed.
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The link relaunched home, so the newest MainActivity is the one that receives the added
        // tab.
        MainActivity home = mRunner.lastScreen(MainActivity.class);
        assertTrue(mRunner.runUntil(r -> tabTitles(home).contains(kept), TIMEOUT));
        assertFalse(tabTitles(home).contains(dropped));
    }

    /** Adds a section to the ones the config offers beside the user's default ones; its label. */
    private String addSectionToTheConfig(int id, int configId, String type) {
        // The app names the section by the full name of its sport or competition.
        String label = ("sport".equals(type) ? Store.find(mStore.sports(), "id", String.valueOf(configId))
                : mStore.competition(configId)).get("fullName").getAsString();
        // The section goes into disabledItems of the default navigation, with its label as the
        // title and its id as its order position.
        mStore.config().getAsJsonObject("defaultUserPreferences").getAsJsonObject("navigation").getAsJsonArray("disabledItems")
                .add(Store.obj("id", id, "configId", configId, "type", type, "title", label, "url", "", "orderPosition", id,
                        "access", Store.obj("isRemovable", true, "isReorderable", true, "isCustomizable", true)));
        return label;
    }

    /** The alert dialog shown last, if it still shows. */
    private static AlertDialog shownAlert() {
        // Robolectric's ShadowDialog keeps the latest dialog shown, and it may since have been
        // dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null is returned for any other dialog kind or a dismissed alert, so waits on
        // shownAlert() != null end only while an alert shows.
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /**
     * Titles of the activity's tab bar in tab order; String.valueOf turns a tab without text into
     * "null".
     */
    private static List<String> tabTitles(Activity activity) {
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        // An activity without a tab layout gives an empty list instead of failing, so callers can
        // poll any screen.
        for (int i = 0; tabs != null && i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }

    //------------------------------------------------------------------------------------------------------------------
    // Logo
    //------------------------------------------------------------------------------------------------------------------

    @Test
    public void logoGoesHomeFromASectionAndTakesHomesFeedBackToItsTop() throws InterruptedException {
        mRunner.firstLaunch();
        // Going into a section first means the logo has to bring the user back to home.
        SectionFeedJobsTest.selectTab(mRunner, mStore.competition(10).get("fullName").getAsString());
        assertTrue(mRunner.runUntilScreen(SingleSectionActivity.class, TIMEOUT));
        mRunner.current().findViewById(R.id.logo).performClick();
        assertTrue(mRunner.runUntilScreen(MainActivity.class, TIMEOUT));

        final MainActivity home = (MainActivity) mRunner.current();
        final List<String> stories = SectionFeedJobsTest.titles(mStore.content().getAsJsonArray("stories"));
        // feedTop(home) >= 0 means rows are laid out, and a shared title means stories from the
        // store have reached the feed.
        assertTrue(mRunner.runUntil(r -> feedTop(home) >= 0 && !Collections.disjoint(AppRunner.listTexts(feed(home)), stories), TIMEOUT));
        // Every section of the feed is in (no row has come for a second), and the user scrolls
        // halfway down, short of the end that loads the feed's next page.
        final int[] rows = {-1};
        // Arrays let the lambda update these values between polls: rows holds the last count seen,
        // and since holds when it last changed.
        final long[] since = {0};
        // Since rows starts at -1, the first poll always records a count. With 12 rows at 0 ms and
        // still 12 at 1001 ms, the wait ends.
        assertTrue(mRunner.runUntil(r -> {
            if (feed(home).getAdapter().getItemCount() != rows[0]) {
                rows[0] = feed(home).getAdapter().getItemCount();
                since[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - since[0] > 1000;
        }, TIMEOUT));
        // With 20 rows this scrolls to position 10, halfway down and short of the end.
        feed(home).scrollToPosition(feed(home).getAdapter().getItemCount() / 2);
        // A first laid-out row above 0 confirms that the feed has left its top before the logo is
        // tapped.
        assertTrue(mRunner.runUntil(r -> feedTop(home) > 0, TIMEOUT));
        home.findViewById(R.id.toolbar_logo).performClick();
        // The logo counts as having worked only when the feed's first laid-out row is position 0
        // again.
        assertTrue(mRunner.runUntil(r -> feedTop(home) == 0, TIMEOUT));
    }

    private static RecyclerView feed(Activity home) {
        // AppRunner.findList looks for the list inside home's main container.
        return AppRunner.findList(home.findViewById(R.id.activity_drawer_main_container));
    }

    /** The position of the feed's first laid-out row, or -1. */
    private static int feedTop(Activity home) {
        RecyclerView feed = feed(home);
        // getChildAdapterPosition maps the first child view back to its adapter row, which may be
        // past 0 after scrolling.
        return feed == null || feed.getChildCount() == 0 ? -1 : feed.getChildAdapterPosition(feed.getChildAt(0));
    }

    //------------------------------------------------------------------------------------------------------------------
    // Branch links
    //------------------------------------------------------------------------------------------------------------------

    @Test
    public void branchLinkOpensItsStory() throws InterruptedException {
        mRunner.firstLaunch();
        openBranchLink(branchLink("storyId"));
        // The story id comes from the data of the link's entry, so the expected article follows
        // the store.
        assertArticle(branchData("storyId").get("storyId").getAsString());
    }

    @Test
    public void branchLinksOfAVideoAndOfAMatchPlayTheVideoAndOpenTheMatchCentre() throws InterruptedException {
        mRunner.firstLaunch();
        openBranchLink(branchLink("videoId"));
        assertPlaying(branchData("videoId").get("videoId").getAsString());

        openBranchLink(branchLink("match"));
        // The list of screens seen becomes the failure message, showing where navigation went
        // instead.
        assertTrue(mRunner.getScreens().toString(), mRunner.runUntilScreen(MatchCenterActivity.class, TIMEOUT));
        Store.Match match = mStore.matchByKey(branchData("match").get("match").getAsString());
        // The match centre gets the match as the parcelable "extra_match", and its id must equal
        // the store's match for the link's key.
        assertEquals(match.id, ((StatsMatch) mRunner.current().getIntent().getParcelableExtra("extra_match")).getMatchId());
        // teamId(0) is taken as the home side and teamId(1) as the away side; both short names
        // must appear.
        final String home = mStore.team(match.teamId(0)).get("shortName").getAsString();
        final String away = mStore.team(match.teamId(1)).get("shortName").getAsString();
        assertTrue(mRunner.runUntil(r -> r.shownTexts().contains(home) && r.shownTexts().contains(away), TIMEOUT));
    }

    @Test
    public void branchLinksByWebAddressOpenTheStoryOrVideoItNamesAndAnUnknownLinkStaysHome() throws InterruptedException {
        mRunner.firstLaunch();
        // A link the link service does not know hands the app no data: home stays.
        openBranchLink("https://" + mContext.getString(R.string.branch_link_domain) + "/no-such-link");
        openBranchLink(branchLink("news-story"));
        assertArticle("s1002");
        List<String> screens = mRunner.getScreens();
        // The last three screens are home from the unknown link's relaunch, home again from the
        // story link's relaunch, and the article.
        assertEquals(Arrays.asList("MainActivity", "MainActivity", "ArticleDetailsActivity"),
                screens.subList(screens.size() - 3, screens.size()));

        // "/link/" and "/video/" match on the canonical address, not on a data key.
        openBranchLink(branchLink("/link/"));
        assertArticle("s1004");
        openBranchLink(branchLink("/video/"));
        assertPlaying("10003");
    }

    /**
     * The user, out of the app, taps the link, once the app's Branch session is open (as it is
     * soon after the app shows): its SDK opens one session at a time.
     */
    private void openBranchLink(String url) throws InterruptedException {
        // initState_ is Branch's private field, read by reflection. The cast to Object makes
        // String.valueOf(Object) the overload used, so any value compares as text.
        assertTrue(mRunner.runUntil(r -> "INITIALISED".equals(String.valueOf((Object)
                ReflectionHelpers.getField(Branch.getInstance(), "initState_"))), TIMEOUT));
        // Leaving first makes the link arrive as a new launch from outside the app.
        mRunner.leave();
        mRunner.launch(url);
    }

    private void assertArticle(String storyId) throws InterruptedException {
        // The id must match as well as the screen type, since an earlier article screen may still
        // be current.
        assertTrue(mRunner.getScreens().toString(), mRunner.runUntil(r -> r.current() instanceof ArticleDetailsActivity
                && storyId.equals(r.current().getIntent().getStringExtra("bundle_article_id")), TIMEOUT));
        final ArticleDetailsActivity article = (ArticleDetailsActivity) mRunner.current();
        // The title comes from the store's story with that id, as the article page must show it.
        final String title = story(storyId).get("title").getAsString();
        // contentEquals compares the String with the view's CharSequence by content, whatever type
        // of text the view holds.
        assertTrue(mRunner.runUntil(r -> title.contentEquals(((TextView) article.findViewById(R.id.article_title)).getText()), TIMEOUT));
    }

    /** Home's floating player shows, playing the video. */
    private void assertPlaying(String videoId) throws InterruptedException {
        assertTrue(mRunner.getScreens().toString(), mRunner.runUntilScreen(MainActivity.class, TIMEOUT));
        final MainActivity main = (MainActivity) mRunner.current();
        // Both getCurrentVideo calls are repeated in each poll, because the video can be null
        // until playback is set up.
        assertTrue(mRunner.runUntil(r -> FoxVideoPlayer.getInstance(main).getCurrentVideo() != null
                && videoId.equals(FoxVideoPlayer.getInstance(main).getCurrentVideo().getContentId()), TIMEOUT));
        // isShown also needs every ancestor to be visible, so it checks that the floating player
        // is really on screen.
        assertTrue(Screens.floatingPlayer(main).isShown());
    }

    //------------------------------------------------------------------------------------------------------------------
    // The server's data
    //------------------------------------------------------------------------------------------------------------------

    /** The Branch link whose data holds the key, or whose canonical address holds the text. */
    private String branchLink(String key) {
        // The url field is the address a user would tap.
        return branchEntry(key).get("url").getAsString();
    }

    private JsonObject branchData(String key) {
        return branchEntry(key).getAsJsonObject("data");
    }

    /**
     * Entries are tried in the store's order, and the first match wins. Key "storyId" matches by
     * its data key, and "/video/" matches through a $canonical_url that contains it.
     */
    private JsonObject branchEntry(String key) {
        for (JsonElement link : mStore.branch().getAsJsonArray("links")) {
            JsonObject data = link.getAsJsonObject().getAsJsonObject("data");
            // Store.str falls back to "" when the data has no canonical address, so such entries
            // can match only by key.
            if (data.has(key) || Store.str(data, "$canonical_url", "").contains(key)) {
                return link.getAsJsonObject();
            }
        }
        // Failing with the key named shows which link the store's data lacks.
        throw new AssertionError("No link with " + key);
    }

    private JsonObject story(String id) {
        // Looks up the story by id among the store's stories, as the article screen should show
        // it.
        return Store.find(mStore.content().getAsJsonArray("stories"), "id", id);
    }
}
