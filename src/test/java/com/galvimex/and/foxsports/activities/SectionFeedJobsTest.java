/*
 * Robolectric tests that drive the app through an AppRunner against the stub BackendServer, and
 * check what the feed screens show. Each test works out the titles it expects from the same JSON
 * the server's Store holds, then compares them with the texts shown in the screen's list. The tap
 * helpers in the first block move between screens, and each waits with runUntil until the next
 * screen or row has appeared. The data helpers in the second block build the expected lists, which
 * come out newest first because objects sorts them by hoursAgo. JUnit makes a new instance for
 * each test, so each test gets its own runner, which tearDown stops.
 */
package com.galvimex.and.foxsports.activities;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galvimex.and.foxsports.AppRunner;
import com.galvimex.and.foxsports.adapters.ContentsFeedAdapter.ContentFeedItemType;
import com.galvimex.and.foxsports.livenow.ContentLiveClusterView;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.matchcenter.MatchCenterActivity;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.model.stats.StatsMatch;
import com.galvimex.and.foxsports.player.FoxVideoPlayer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import stubs.server.BackendServer;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Section screens from home: the feeds of competition, sport, editorial and team pages with each
 * tag type of the feed pipeline, a section's "more", fantasy and web sections, the live-cluster
 * list, the taps on feed cards, and the web view screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SectionFeedJobsTest {

    /**
     * One bound for every runUntil wait here, equal to the runner's own.
     */
    private static final long TIMEOUT = AppRunner.TIMEOUT;

    private final AppRunner mRunner = new AppRunner();
    /**
     * Used to resolve string resources so they can be compared with the texts on screen.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Runs after every test, failed ones included, so no running app is carried into the next
     * test.
     */
    @After
    public void tearDown() {
        mRunner.stop();
    }

    @Test
    public void competitionTabAndSportRowShowTheirNewsAndVideos() throws InterruptedException {
        // the first four stories of the category, then the two newest videos
        mRunner.firstLaunch();
        selectTab(mRunner, "AFL Premiership");
        // Waits for the fourth newest AFL story, the last of the four expected. newest(...).get(3)
        // throws if the category has fewer than four stories.
        List<String> afl = awaitFeed(mRunner, newest(stories("/sport/afl/"), 4).get(3));
        // only keeps the shown titles that are any sport story, in screen order. So with AFL
        // stories A,B,C,D,E (newest first) the feed must show exactly A,B,C,D, with no fifth story
        // and none from another sport.
        assertEquals(newest(stories("/sport/afl/"), 4), only(afl, stories("/sport/")));
        // Of all the videos, the feed must show exactly the two newest of category 101.
        assertEquals(newest(videos(101), 2), only(afl, videos(0)));

        // Closing the competition screen brings back the home screen, whose drawer holds the
        // sports list.
        mRunner.current().finish();
        openFromDrawer(mRunner, R.id.sports_recycler, "Cricket");
        // Only the newest cricket story is awaited, and the whole feed is then checked against the
        // same four-stories, two-videos rule with category 104.
        List<String> cricket = awaitFeed(mRunner, newest(stories("/sport/cricket/"), 1).get(0));
        assertEquals(newest(stories("/sport/cricket/"), 4), only(cricket, stories("/sport/")));
        assertEquals(newest(videos(104), 2), only(cricket, videos(0)));
    }

    @Test
    public void editorialPageShowsEveryKindOfSectionAndItsMoreOpensOne() throws InterruptedException {
        RecyclerView feed = openEditorialPage(mRunner);
        // Waits until the text "On air" is shown before reading the whole feed.
        List<String> texts = awaitFeed(mRunner, "On air");
        Store store = BackendServer.start().getStore();
        // the newest poll, the collection's first four items in its order, the two most read
        // stories, two of the streams on air now and a live cluster of the coming streams
        assertTrue(texts.contains(newestPollQuestion()));
        // The first four collection titles the feed shows must be the collection's first four
        // items, in its order. The subList throws if fewer than four are shown.
        assertEquals(titles(collection("wtf/latest").subList(0, 4)), only(texts, titles(collection("wtf/latest"))).subList(0, 4));
        List<String> mostRead = mostRead(2);
        assertTrue(texts.toString(), texts.containsAll(mostRead));
        List<String> onAir = new ArrayList<>();
        // A stream counts as on air when it has started (startMinutes at most 0) and not ended
        // (endMinutes above 0), and its category text is found in the string of allowed
        // categories.
        for (JsonObject live : objects("liveStreams")) {
            if (live.get("startMinutes").getAsInt() <= 0 && live.get("endMinutes").getAsInt() > 0
                    && "101,102,105".contains(live.get("category").getAsString())) {
                onAir.add(live.get("title").getAsString());
            }
        }
        // Every live-stream title the feed shows must be one of those on air, and there must be
        // exactly two.
        List<String> shownLive = only(texts, titles(store.content().getAsJsonArray("liveStreams")));
        assertEquals(2, shownLive.size());
        assertTrue(shownLive.toString(), onAir.containsAll(shownLive));
        List<String> cluster = new ArrayList<>();
        // Collects every text under the first row, which must be the live cluster.
        AppRunner.texts(item(mRunner, feed, 0), cluster);
        List<String> descriptions = new ArrayList<>();
        for (JsonObject live : objects("liveStreams")) {
            descriptions.add(live.get("description").getAsString());
        }
        // The first row must be the cluster view and must show at least one stream's description.
        assertTrue(cluster.toString(), item(mRunner, feed, 0) instanceof ContentLiveClusterView
                && !only(cluster, descriptions).isEmpty());

        // the must-watch carousel's "more" opens that section alone: its newest videos
        View carousel = item(mRunner, feed, position(feed, mContext.getString(R.string.fs_more_must_watch)));
        // The "more" control is the row's bottom text area.
        carousel.findViewById(R.id.bottom_text_parent).performClick();
        // The wait compares against the editorial page's own activity, so only a second section
        // screen ends it.
        assertTrue(mRunner.runUntil(r -> r.current() instanceof SingleSectionActivity && r.current() != feed.getContext(), TIMEOUT));
        // the collection's first page of four, newest first
        List<String> firstPage = new ArrayList<>();
        // The expected first page is the first four video ids of collection 200, mapped to titles
        // in the collection's order.
        JsonArray collection = Store.find(store.content().getAsJsonArray("videoCollections"), "id", "200").getAsJsonArray("videos");
        for (int i = 0; i < 4; i++) {
            firstPage.add(Store.find(store.content().getAsJsonArray("videos"), "id", collection.get(i).getAsString()).get("title").getAsString());
        }
        List<String> single = awaitFeed(mRunner, firstPage.get(0));
        // The new screen's toolbar carries the section's full name from the config.
        assertEquals(section("wtf", "mustwatch").get("fullName").getAsString(),
                ((Toolbar) mRunner.current().findViewById(R.id.activity_single_category_action_bar)).getTitle());
        // Filtering videos(0) by firstPage puts those titles in newest-first order. For example,
        // ids X,Y,Z,W with hoursAgo 5,1,3,2 give Y,W,Z,X, and the screen must show exactly that.
        assertEquals(only(videos(0), firstPage), only(single, videos(0)));
    }

    @Test
    public void teamPageShowsTheTeamsStoriesSocialPostAndVideos() throws InterruptedException {
        mRunner.firstLaunch();
        openTeamPage(mRunner, 101);
        // Waits for the "Social" text before reading the page.
        List<String> texts = awaitFeed(mRunner, "Social");
        List<String> teamStories = new ArrayList<>();
        for (JsonObject story : objects("stories")) {
            // Matches the text of the teamCategories JSON, whatever its shape, against the team's
            // category path.
            if (story.has("teamCategories") && story.get("teamCategories").toString().contains("/Teams/Hawks")) {
                teamStories.add(story.get("title").getAsString());
            }
        }
        // Makes sure the next assertion cannot pass on two empty lists.
        assertFalse(teamStories.isEmpty());
        // Every story of the team, newest first and with no cap, must be the only stories shown.
        assertEquals(teamStories, only(texts, stories("/sport/")));
        JsonObject newestPost = null;
        for (JsonElement post : BackendServer.start().getStore().social().getAsJsonObject("socialFeeds").getAsJsonArray("harbour-hawks")) {
            // The newest post has the smallest hoursAgo. On a tie the earlier post is kept.
            if (newestPost == null || post.getAsJsonObject().get("hoursAgo").getAsDouble() < newestPost.get("hoursAgo").getAsDouble()) {
                newestPost = post.getAsJsonObject();
            }
        }
        assertTrue(texts.contains(newestPost.get("text").getAsString()));
        List<String> teamVideos = new ArrayList<>();
        for (JsonObject video : objects("videos")) {
            // The word-boundary pattern finds 101 as a whole number in the teams JSON, so an id
            // such as 1010 does not match.
            if (video.has("teams") && video.get("teams").toString().matches(".*\\b101\\b.*")) {
                teamVideos.add(video.get("title").getAsString());
            }
        }
        assertEquals(newest(teamVideos, 2), only(texts, videos(0)));
    }

    @Test
    public void fantasyAndWebSectionsLoadTheirPages() throws InterruptedException {
        mRunner.firstLaunch();
        selectTab(mRunner, "AFL Premiership");
        // The competition feed is awaited first so the tabs, Fantasy among them, have loaded.
        awaitFeed(mRunner, newest(stories("/sport/afl/"), 1).get(0));
        // The fantasy entry under key "10" of the config's competitionFantasy supplies the
        // expected URL and name.
        JsonObject fantasy = BackendServer.start().getStore().config().getAsJsonObject("application")
                .getAsJsonObject("competitionFantasy").getAsJsonObject("10");
        selectTab(mRunner, "Fantasy");
        // The Fantasy tab's page is ready once the current screen holds any WebView.
        assertTrue(mRunner.runUntil(r -> webView(r.current()) != null, TIMEOUT));
        // The shadow reports the last URL the WebView was asked to load.
        assertEquals(fantasy.get("fantasyUrl").getAsString(), shadowOf(webView(mRunner.current())).getLastLoadedUrl());
        assertTrue(mRunner.shownTexts().contains(fantasy.get("fantasyName").getAsString()));

        // Two screens are closed so that openFromDrawer then works on the screen that has the main
        // drawer list.
        mRunner.current().finish();
        mRunner.current().finish();
        openFromDrawer(mRunner, R.id.main_list, "Live scores");
        assertTrue(mRunner.runUntil(r -> webView(r.current()) != null, TIMEOUT));
        // The live-scores row loads a path under the stub server's base URL.
        assertEquals(BackendServer.start().getBaseUrl() + "/web/live-scores", shadowOf(webView(mRunner.current())).getLastLoadedUrl());
    }

    @Test
    public void liveClusterTapListsTheLiveAndComingStreams() throws InterruptedException {
        // As on a device, a spinner with no items reports no selection (Robolectric's own
        // spinner reports position 0 of any adapter, which the video centre's filters index).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            mRunner.firstLaunch();
            // Home's feed is the first RecyclerView under the drawer's main container.
            RecyclerView home = AppRunner.findList(mRunner.current().findViewById(R.id.activity_drawer_main_container));
            // Waits until the feed has rows and the first is the live cluster, since the tap below
            // needs it.
            assertTrue(mRunner.runUntil(r -> home.getAdapter().getItemCount() > 0
                    && home.getAdapter().getItemViewType(0) == ContentFeedItemType.TYPE_LIVE_CLUSTER, TIMEOUT));
            item(mRunner, home, 0).performClick();
            assertTrue(mRunner.runUntilScreen(SingleSectionActivity.class, TIMEOUT));
            Store store = BackendServer.start().getStore();
            List<String> coming = new ArrayList<>();
            for (JsonObject stream : objects("liveStreams")) {
                // The app's streams, not the EPL product's
                if (stream.get("endMinutes").getAsInt() > 0 && !stream.has("site")) {
                    coming.add(stream.get("title").getAsString());
                }
            }
            // The list fills as it loads, so the wait lasts until every expected title is shown.
            assertTrue(mRunner.runUntil(r -> AppRunner.listTexts(r.current().findViewById(R.id.activity_single_category_container))
                    .containsAll(coming), TIMEOUT));
            List<String> listed = only(AppRunner.listTexts(mRunner.current().findViewById(R.id.activity_single_category_container)),
                    titles(store.content().getAsJsonArray("liveStreams")));
            // Equal counts mean the list shows no live stream beyond the expected ones, given that
            // it shows all of them.
            assertEquals(coming.size(), listed.size());
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    @Test
    public void feedTapsOpenTheArticlePlayTheVideoAndRefusePremium() throws InterruptedException {
        // the user has let the app draw its floating player
        ShadowSettings.setCanDrawOverlays(true);
        RecyclerView feed = openEditorialPage(mRunner);
        JsonObject article = story("s1010");
        awaitFeed(mRunner, article.get("title").getAsString());
        // Kept so the premium and video taps can check that no new screen was opened.
        Activity page = mRunner.current();

        item(mRunner, feed, position(feed, article.get("title").getAsString())).performClick();
        assertTrue(mRunner.runUntilScreen(ArticleDetailsActivity.class, TIMEOUT));
        // The article screen receives the story's id as an extra.
        assertEquals("s1010", mRunner.current().getIntent().getStringExtra("bundle_article_id"));
        mRunner.current().finish();

        JsonObject premium = story("s1003");
        // Confirms the fixture story really is premium, so the refusal below tests what it claims.
        assertTrue(premium.get("premium").getAsBoolean());
        item(mRunner, feed, position(feed, premium.get("title").getAsString())).performClick();
        assertTrue(mRunner.runUntil(r -> r.shownTexts().contains(mContext.getString(R.string.fs_error_premium_content)), TIMEOUT));
        // After the refusal message the editorial page is still the current screen.
        assertTrue(mRunner.current() == page);

        JsonObject video = Store.find(BackendServer.start().getStore().content().getAsJsonArray("videos"), "id", "10002");
        item(mRunner, feed, position(feed, video.get("title").getAsString())).performClick();
        // Checked straight after the click with no wait, so the floating player on the page must
        // already hold the video when the click returns.
        assertEquals("10002", FoxVideoPlayer.getInstance(page).getCurrentVideo().getContentId());
    }

    @Test
    public void promoTapsOpenTheMatchCentreOrTheirWebPage() throws InterruptedException {
        RecyclerView feed = openEditorialPage(mRunner);
        Store store = BackendServer.start().getStore();
        JsonObject matchPromo = Store.find(store.content().getAsJsonArray("promos"), "id", "p3001");
        JsonObject webPromo = Store.find(store.content().getAsJsonArray("promos"), "id", "p3002");
        awaitFeed(mRunner, matchPromo.get("title").getAsString());

        item(mRunner, feed, position(feed, matchPromo.get("title").getAsString())).performClick();
        // lastScreen is used, so the match centre need only have been opened, not be the current
        // screen.
        assertTrue(mRunner.runUntil(r -> r.lastScreen(MatchCenterActivity.class) != null, TIMEOUT));
        StatsMatch match = mRunner.lastScreen(MatchCenterActivity.class).getIntent().getParcelableExtra("extra_match");
        // The match passed to the match centre must be the one the promo's match key names in the
        // store.
        assertEquals(store.matchByKey(matchPromo.get("match").getAsString()).id, match.getMatchId());
        mRunner.lastScreen(MatchCenterActivity.class).finish();

        // The web promo may sit on a later page, so scrollTo loads pages until it appears.
        item(mRunner, feed, scrollTo(mRunner, feed, webPromo.get("title").getAsString())).performClick();
        assertTrue(mRunner.runUntilScreen(WebViewActivity.class, TIMEOUT));
        assertEquals(webPromo.get("link").getAsString(), shadowOf(webView(mRunner.current())).getLastLoadedUrl());
        mRunner.current().finish();

        // the main section's banner, at the place its config gives
        JsonObject banner = section("wtf", "main").getAsJsonArray("promoBanners").get(0).getAsJsonObject();
        int bannerPosition = -1;
        // Finds the first banner row. Each row that is not a banner resets the value to -1, so the
        // loop goes on until a banner is found.
        for (int p = 0; p < feed.getAdapter().getItemCount() && bannerPosition < 0; p++) {
            bannerPosition = feed.getAdapter().getItemViewType(p) == ContentFeedItemType.TYPE_PROMO_BANNER ? p : -1;
        }
        List<String> before = new ArrayList<>();
        // Collects the texts of the row just above the banner.
        AppRunner.texts(item(mRunner, feed, bannerPosition - 1), before);
        // The banner's configured position counts collection items. With bannerPosition 3, the row
        // above must show item index 2, the collection's third item.
        assertTrue(before.contains(titles(collection("wtf/latest")).get(banner.get("bannerPosition").getAsInt() - 1)));
        item(mRunner, feed, bannerPosition).performClick();
        // The wait also matches the intent's URL, so the earlier web screen cannot satisfy it.
        assertTrue(mRunner.runUntil(r -> r.current() instanceof WebViewActivity && r.lastScreen(WebViewActivity.class)
                .getIntent().getStringExtra("bundle_key_url").equals(banner.get("promoOutLink").getAsString()), TIMEOUT));
        assertEquals(banner.get("promoOutLink").getAsString(), shadowOf(webView(mRunner.current())).getLastLoadedUrl());
        // The banner's web screen shows the app's name as its title.
        assertEquals(mContext.getString(R.string.fs_app_name), toolbarTitle(mRunner.current()));
    }

    @Test
    public void promoWithNoLinkShowsThatTheMatchCentreIsNotAvailable() throws InterruptedException {
        Store store = BackendServer.start().getStore();
        // A copy, so the p3002 promo the other tests use stays unchanged.
        JsonObject promo = Store.find(store.content().getAsJsonArray("promos"), "id", "p3002").deepCopy();
        promo.addProperty("id", "p3009");
        promo.addProperty("title", "A promo that leads nowhere");
        promo.addProperty("link", "");
        store.content().getAsJsonArray("promos").add(promo);
        // Puts the new promo in place of the collection's second item. This is done before the
        // page opens, so the page loads the changed collection.
        Store.find(store.content().getAsJsonArray("storyCollections"), "id", "wtf/latest").getAsJsonArray("items").set(1, new JsonPrimitive("promo:p3009"));
        RecyclerView feed = openEditorialPage(mRunner);
        Activity page = mRunner.current();
        awaitFeed(mRunner, promo.get("title").getAsString());

        item(mRunner, feed, position(feed, promo.get("title").getAsString())).performClick();
        // Read right after the click, so the toast must be shown within the click.
        assertEquals(mContext.getString(R.string.fs_error_match_center_not_available), ShadowToast.getTextOfLatestToast());
        assertTrue(mRunner.current() == page);
    }

    @Test
    public void fantasyRowOpensTheWebViewWithItsTitleAndUrl() throws InterruptedException {
        mRunner.firstLaunch();
        openFromDrawer(mRunner, R.id.main_list, "Fantasy");
        assertTrue(mRunner.runUntilScreen(WebViewActivity.class, TIMEOUT));
        String url = BackendServer.start().getStore().config().getAsJsonObject("application")
                .getAsJsonObject("about").get("fantasyUrl").getAsString();
        assertEquals(url, shadowOf(webView(mRunner.current())).getLastLoadedUrl());
        // The web screen's toolbar carries the fantasy title string.
        assertEquals(mContext.getString(R.string.fs_fox_sport_fantasy_title), toolbarTitle(mRunner.current()));
        assertTrue(mRunner.shownTexts().contains(mContext.getString(R.string.fs_fox_sport_fantasy_title)));
    }

    //------------------------------------------------------------------------------------------------------------------
    // Taps
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Opens the drawer, taps the row with the label in the list and lets the drawer close. Robolectric
     * draws no frames, so the drawer's slides are ended at once: the app opens the row's screen when
     * the drawer has closed.
     */
    public static void openFromDrawer(AppRunner runner, int listId, String label) throws InterruptedException {
        // Kept so the wait below ends once any other screen is current.
        Activity main = runner.current();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.activity_double_drawer_layout);
        // Opens with no animation, as no frames are drawn to run one.
        drawer.openDrawer(Gravity.START, false);
        RecyclerView list = (RecyclerView) main.findViewById(listId);
        // position binds rows off-screen to find the label, and item then scrolls that row into
        // view.
        item(runner, list, position(list, label)).performClick();
        drawer.closeDrawer(Gravity.START, false);
        // The wait's result is not checked; callers assert on the screen they expect.
        runner.runUntil(r -> r.current() != main, TIMEOUT);
    }

    /** Home's drawer row of the editorial page (type wtf), and its feed. */
    public static RecyclerView openEditorialPage(AppRunner runner) throws InterruptedException {
        runner.firstLaunch();
        // The drawer row is found by its shown label, the editorial menu string.
        openFromDrawer(runner, R.id.main_list, RuntimeEnvironment.getApplication().getString(R.string.fs_menu_wtf));
        assertTrue(runner.runUntilScreen(SingleSectionActivity.class, TIMEOUT));
        // The feed is looked up at once; awaitFeed waits for it to fill.
        return feed(runner);
    }

    /** The team page as the teams card opens it for a team of the AFL competition. */
    public static void openTeamPage(AppRunner runner, int teamId) throws InterruptedException {
        JsonObject team = BackendServer.start().getStore().team(teamId);
        // Builds the screen the app would start for a team: the short name, type "team", the full
        // name, the team's competition as its config id and the team id.
        EditorialScreen screen = new EditorialScreen(team.get("shortName").getAsString());
        screen.setType("team");
        screen.setName(team.get("name").getAsString());
        screen.setConfigId(team.get("competition").getAsInt());
        screen.setId(teamId);
        SingleSectionActivity.startActivity(runner.current(), screen);
        assertTrue(runner.runUntilScreen(SingleSectionActivity.class, TIMEOUT));
    }

    /** Taps the current screen's tab with the title, once the screen has it. */
    public static void selectTab(AppRunner runner, String title) throws InterruptedException {
        // Tabs may appear only once the screen's config has loaded, so it waits for a tab with
        // that title.
        assertTrue("No tab " + title, runner.runUntil(r -> tab(r, title) != null, TIMEOUT));
        tab(runner, title).select();
    }

    private static TabLayout.Tab tab(AppRunner runner, String title) {
        TabLayout tabs = (TabLayout) runner.current().findViewById(R.id.tab_layout);
        // Gives null when the current screen has no TabLayout or no tab with that text.
        // String.valueOf turns a missing text into "null".
        for (int i = 0; tabs != null && i < tabs.getTabCount(); i++) {
            if (title.equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                return tabs.getTabAt(i);
            }
        }
        return null;
    }

    /** The first RecyclerView of the current section page. */
    public static RecyclerView feed(AppRunner runner) {
        return AppRunner.findList(runner.current().findViewById(R.id.activity_single_category_container));
    }

    /** Runs until the current page's list shows the text; its texts then. */
    public static List<String> awaitFeed(AppRunner runner, String text) throws InterruptedException {
        // feed(r) can be null until the page has inflated its list.
        assertTrue(text, runner.runUntil(r -> feed(r) != null && AppRunner.listTexts(feed(r)).contains(text), TIMEOUT));
        return AppRunner.listTexts(feed(runner));
    }

    /** The first position of the list whose row shows the text, as the adapter binds it. */
    public static int position(RecyclerView list, String text) {
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            // Each position gets a fresh holder of its view type, bound off-screen. This reads
            // every row without scrolling or changing the list's own rows.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
            List<String> texts = new ArrayList<>();
            AppRunner.texts(holder.itemView, texts);
            if (texts.contains(text)) {
                return position;
            }
        }
        // Failing here, rather than returning -1, names the text no row shows.
        throw new AssertionError("No row shows " + text);
    }

    /**
     * Scrolls down the list, which loads its next pages, until a row shows the text; its position.
     */
    public static int scrollTo(AppRunner runner, RecyclerView list, String text) throws InterruptedException {
        assertTrue(text, runner.runUntil(r -> {
            // runUntil repeats this lambda, so each pass scrolls to the current last row again,
            // which makes the list load its next page until the text shows.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return AppRunner.listTexts(list).contains(text);
        }, TIMEOUT));
        // The position is found by binding rows, independent of where the scroll stopped.
        return position(list, text);
    }

    /** The row at the position, scrolled into view. */
    public static View item(AppRunner runner, RecyclerView list, int position) throws InterruptedException {
        // The scroll takes effect only at the next layout, so the wait runs the app until the
        // row's holder exists.
        list.scrollToPosition(position);
        assertTrue(runner.runUntil(r -> list.findViewHolderForAdapterPosition(position) != null, TIMEOUT));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static void clickText(View view, String text) {
        // contentEquals compares the text as a CharSequence, so styled text with the same
        // characters matches.
        View found = find(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
        assertNotNull(text, found);
        found.performClick();
    }

    /**
     * Depth-first search that tests the view itself, then each child in index order, and returns
     * the first match or null.
     */
    public static View find(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static WebView webView(Activity activity) {
        // Gives null for a missing activity or a window without a WebView.
        return activity == null ? null : (WebView) find(activity.getWindow().getDecorView(), v -> v instanceof WebView);
    }

    private static String toolbarTitle(Activity activity) {
        // The title of the web view screen's toolbar as a string.
        return String.valueOf(((Toolbar) activity.findViewById(R.id.activity_web_view_toolbar)).getTitle());
    }

    //------------------------------------------------------------------------------------------------------------------
    // The server's data
    //------------------------------------------------------------------------------------------------------------------

    public static List<JsonObject> objects(String kind) {
        // Every object of the kind from the store's content.
        List<JsonObject> objects = new ArrayList<>();
        for (JsonElement element : BackendServer.start().getStore().content().getAsJsonArray(kind)) {
            objects.add(element.getAsJsonObject());
        }
        // Ascending hoursAgo puts the newest first. Objects without hoursAgo count as 0 and sort
        // ahead of any positive age. The sort is stable, so ties keep the server's order.
        objects.sort(Comparator.comparingDouble(o -> o.has("hoursAgo") ? o.get("hoursAgo").getAsDouble() : 0));
        return objects;
    }

    /** Titles of the stories under the category, newest first. */
    public static List<String> stories(String category) {
        List<String> titles = new ArrayList<>();
        for (JsonObject story : objects("stories")) {
            // A prefix match, so "/sport/" takes every sport story while "/sport/afl/" takes only
            // AFL's.
            if (story.get("category").getAsString().startsWith(category)) {
                titles.add(story.get("title").getAsString());
            }
        }
        return titles;
    }

    /** Titles of the videos of the category (0: all), newest first. */
    public static List<String> videos(int category) {
        List<String> titles = new ArrayList<>();
        for (JsonObject video : objects("videos")) {
            // Category 0 takes every video. Otherwise the video's numeric category must be equal.
            if (category == 0 || video.get("category").getAsInt() == category) {
                titles.add(video.get("title").getAsString());
            }
        }
        return titles;
    }

    private static JsonObject story(String id) {
        // The story with that id in the store's content.
        return Store.find(BackendServer.start().getStore().content().getAsJsonArray("stories"), "id", id);
    }

    /** The most viewed stories, newest first. */
    private static List<String> mostRead(int count) {
        List<JsonObject> stories = objects("stories");
        // Most viewed first. Taking count of them and then sorting those by hoursAgo gives newest
        // first. For example, views 90, 70 and 50 with hoursAgo 4, 1 and 2 give the 70 story, then
        // the 90 story. subList throws if there are fewer stories than count.
        stories.sort(Comparator.comparingInt((JsonObject story) -> story.get("views").getAsInt()).reversed());
        List<JsonObject> top = new ArrayList<>(stories.subList(0, count));
        top.sort(Comparator.comparingDouble(story -> story.get("hoursAgo").getAsDouble()));
        List<String> titles = new ArrayList<>();
        for (JsonObject story : top) {
            titles.add(story.get("title").getAsString());
        }
        return titles;
    }

    /** The items of a story collection, as stored ("video:ID", "promo:ID" or a story id). */
    private static List<JsonObject> collection(String id) {
        Store store = BackendServer.start().getStore();
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : Store.find(store.content().getAsJsonArray("storyCollections"), "id", id).getAsJsonArray("items")) {
            String item = element.getAsString();
            // "video:" and "promo:" are both six characters, so substring(6) leaves the id. Any
            // other item is taken as a story id.
            if (item.startsWith("video:")) {
                items.add(Store.find(store.content().getAsJsonArray("videos"), "id", item.substring(6)));
            } else if (item.startsWith("promo:")) {
                items.add(Store.find(store.content().getAsJsonArray("promos"), "id", item.substring(6)));
            } else {
                items.add(story(item));
            }
        }
        return items;
    }

    public static List<String> titles(Iterable<? extends JsonElement> items) {
        List<String> titles = new ArrayList<>();
        for (JsonElement item : items) {
            // Each element must be an object with a title.
            titles.add(item.getAsJsonObject().get("title").getAsString());
        }
        return titles;
    }

    public static String newestPollQuestion() {
        JsonObject newest = null;
        for (JsonElement element : BackendServer.start().getStore().social().getAsJsonArray("polls")) {
            JsonObject poll = element.getAsJsonObject();
            // The smallest hoursAgo wins. On a tie the first poll is kept.
            if (newest == null || poll.get("hoursAgo").getAsDouble() < newest.get("hoursAgo").getAsDouble()) {
                newest = poll;
            }
        }
        // The question of the newest poll.
        return newest.get("question").getAsString();
    }

    /** A section of a config screen of the type, by tag. */
    private static JsonObject section(String type, String tag) {
        for (JsonElement screen : BackendServer.start().getStore().config().getAsJsonObject("application")
                .getAsJsonArray("editorialScreenContent")) {
            // Only the first screen of the type is searched. Null if no screen has that type.
            if (type.equals(screen.getAsJsonObject().get("type").getAsString())) {
                return Store.find(screen.getAsJsonObject().getAsJsonArray("sections"), "tag", tag);
            }
        }
        return null;
    }

    /** The texts that are among the wanted ones, in the list's order. */
    public static List<String> only(List<String> texts, List<String> wanted) {
        List<String> kept = new ArrayList<>();
        for (String text : texts) {
            // Keeps duplicates and the order of texts, and drops anything not wanted.
            if (wanted.contains(text)) {
                kept.add(text);
            }
        }
        return kept;
    }

    public static List<String> newest(List<String> titles, int count) {
        // Copies the first count titles, or all of them if there are fewer, so later changes to
        // the result leave the source list as it is.
        return new ArrayList<>(titles.subList(0, Math.min(count, titles.size())));
    }
}
