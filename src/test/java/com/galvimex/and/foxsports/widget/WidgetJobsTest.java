/*
 * Robolectric tests in which Robolectric's widget manager, reached as ShadowWidgetManager, plays
 * the home screen for the app's widgets. addWidget binds a new id to a provider and broadcasts
 * APPWIDGET_UPDATE, so the provider pushes its views; home(id) reads them back. connect imitates
 * the home screen's collection binding: it builds the RemoteViewsService named by the flipper's or
 * list's remote adapter, loads its factory on a background thread, then installs a plain adapter
 * showing those rows and returns their texts. Expected stories and live matches are worked out
 * from the stub backend's Store config and content. Taps go through tap, which lets the app run
 * briefly before the next check.
 */
package com.galvimex.and.foxsports.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterViewFlipper;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.galvimex.and.foxsports.AppRunner;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.ShadowWidgetManager;
import com.galvimex.and.foxsports.activities.ArticleDetailsActivity;
import com.galvimex.and.foxsports.activities.InitActivity;
import com.galvimex.and.foxsports.activities.ScoreCenterActivity;
import com.galvimex.and.foxsports.matchcenter.MatchCenterActivity;
import com.galvimex.and.foxsports.model.stats.StatsMatch;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendServer;
import stubs.server.Store;

import static com.galvimex.and.foxsports.activities.SectionFeedJobsTest.only;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The home-screen widgets, with Robolectric's widget manager as the home screen: the user adds a
 * widget, which shows the views the app gives it and, in its flippers and lists, the rows of the
 * app's own RemoteViewsService; the user taps them.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetJobsTest {

    /**
     * The one wait limit passed to every runUntil here.
     */
    private static final long TIMEOUT = AppRunner.TIMEOUT;
    /** How many stories the news widgets ask for. */
    private static final int NEWS_COUNT = 8;
    /** How many matches the score widgets show at most. */
    private static final int SCORES_COUNT = 5;

    private AppRunner mRunner;
    private Context mContext;
    private Store mStore;
    /**
     * JUnit builds a new instance for each test, so ids start at 1 in every test; incrementing
     * keeps two widgets in one test apart.
     */
    private int mNextWidgetId = 1;

    @Before
    public void setUp() {
        mRunner = new AppRunner();
        mContext = RuntimeEnvironment.getApplication();
        mStore = BackendServer.start().getStore();
    }

    @After
    public void tearDown() {
        mRunner.stop();
    }

    @Test
    public void doubleWidgetFlipsThroughTheServersNewsAndLiveScores() throws Exception {
        mRunner.firstLaunch();
        // home(...) returns the views the home screen holds for the widget once the provider has
        // updated it.
        View widget = home(addWidget(DoubleWidgetProvider.class, R.layout.widget));
        AdapterViewFlipper news = widget.findViewById(R.id.news_flipper);
        AdapterViewFlipper scores = widget.findViewById(R.id.scores_flipper);
        // Each returned list holds one row's texts, so stories.get(1) is the second row.
        List<List<String>> stories = connect(news);
        List<List<String>> matches = connect(scores);
        // The expected list is the first NEWS_COUNT titles of the home collection, in collection
        // order; subList throws if it has fewer.
        assertEquals(widgetStories().subList(0, NEWS_COUNT), only(flat(stories), widgetStories()));
        assertLiveMatches(matches);

        // The arrows move the flipper one row each way, so right then left returns to the first
        // story.
        tap(widget, R.id.news_right);
        assertEquals(stories.get(1), shown(news));
        tap(widget, R.id.news_left);
        assertEquals(stories.get(0), shown(news));
        tap(widget, R.id.scores_right);
        // Needs at least two live-match rows for get(1) to exist.
        assertEquals(matches.get(1), shown(scores));
    }

    @Test
    public void newsListWidgetListsTheServersStories() throws Exception {
        mRunner.firstLaunch();
        View widget = home(addWidget(NewsListService.class, R.layout.widget_list));
        // Both texts come from the app's resources.
        assertEquals(mContext.getString(R.string.fs_news_widget_latest_news), text(widget, R.id.widget_label));
        assertEquals(mContext.getString(R.string.fs_news_widget_more_news), text(widget, R.id.widget_more));
        assertEquals(widgetStories().subList(0, NEWS_COUNT),
                only(flat(connect((ListView) widget.findViewById(R.id.list))), widgetStories()));
    }

    @Test
    public void scoresListWidgetListsTheServersLiveMatches() throws Exception {
        mRunner.firstLaunch();
        View widget = home(addWidget(ScoresListService.class, R.layout.widget_list));
        assertEquals(mContext.getString(R.string.fs_news_widget_latest_scores), text(widget, R.id.widget_label));
        assertLiveMatches(connect((ListView) widget.findViewById(R.id.list)));
    }

    @Test
    public void widgetWaitsForTheAppThenOpensTheStoryTheMatchAndTheScoreCentreAndRefreshes() throws Exception {
        // put on the home screen before the app's first start
        int id = addWidget(DoubleWidgetProvider.class, R.layout.widget);
        // Before the first launch the widget shows only its empty view.
        View widget = home(id);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_empty).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.widget_parent).getVisibility());

        mRunner.firstLaunch();
        // home(id) is looked up again on each poll so the check sees whatever views the home
        // screen holds now.
        assertTrue(mRunner.runUntil(r -> home(id).findViewById(R.id.widget_parent).getVisibility() == View.VISIBLE, TIMEOUT));
        assertEquals(View.GONE, home(id).findViewById(R.id.widget_empty).getVisibility());
        AdapterViewFlipper news = home(id).findViewById(R.id.news_flipper);
        AdapterViewFlipper scores = home(id).findViewById(R.id.scores_flipper);
        connect(news);
        List<List<String>> matches = connect(scores);

        // Clicking the first story must open the article whose id heads the collection.
        news.performItemClick(news.getCurrentView(), 0, 0);
        assertTrue(mRunner.runUntilScreen(ArticleDetailsActivity.class, TIMEOUT));
        assertEquals(collection().get(0).getAsString(), mRunner.current().getIntent().getStringExtra("bundle_article_id"));

        scores.performItemClick(scores.getCurrentView(), 0, 0);
        assertTrue(mRunner.runUntilScreen(MatchCenterActivity.class, TIMEOUT));
        // The opened match, looked up in the Store by its id, must be the one the first row shows:
        // both teams' short names appear in it.
        StatsMatch match = mRunner.current().getIntent().getParcelableExtra("extra_match");
        Store.Match opened = mStore.match(match.getMatchId());
        assertTrue(matches.get(0).contains(mStore.team(opened.teamId(0)).get("shortName").getAsString()));
        assertTrue(matches.get(0).contains(mStore.team(opened.teamId(1)).get("shortName").getAsString()));

        // The scores label opens the score centre and the news label the app's start screen.
        tap(home(id), R.id.widget_scores_label);
        assertTrue(mRunner.runUntilScreen(ScoreCenterActivity.class, TIMEOUT));
        tap(home(id), R.id.widget_news_label);
        assertTrue(mRunner.runUntilScreen(InitActivity.class, TIMEOUT));

        // a new story on the server, then the refresh button
        JsonArray items = new JsonArray();
        // The new story is put first, then the old items are copied in before the collection's
        // items are replaced, so the next load lists it at the top.
        items.add("s1014");
        items.addAll(collection());
        collectionObject().add("items", items);
        tap(home(id), R.id.widget_refresh);
        // The refresh button must make the widget report a data change for its news flipper.
        assertTrue(home().takeDataChanged(id, R.id.news_flipper));
        // connect runs the factory again, so it reloads and the new story's title is in the first
        // row.
        assertTrue(connect(news).get(0).contains(story("s1014").get("title").getAsString()));
    }

    @Test
    public void afterAnArrowTheHomeScreenRebuildsTheWidgetWithItsListsAndTaps() throws Exception {
        mRunner.firstLaunch();
        int id = addWidget(DoubleWidgetProvider.class, R.layout.widget);
        // The arrow is tapped first, so the rebuild below starts from the views the widget had
        // after it.
        tap(home(id), R.id.news_right);

        // as when the phone turns: the home screen rebuilds the widget from the views it keeps
        home().reconstructWidgetViewAsIfPhoneWasRotated(id);
        // Looked up after the rebuild, so the flipper tested is the rebuilt one, which must still
        // list the stories and open one.
        AdapterViewFlipper news = home(id).findViewById(R.id.news_flipper);
        assertEquals(widgetStories().subList(0, NEWS_COUNT), only(flat(connect(news)), widgetStories()));
        news.performItemClick(news.getCurrentView(), 0, 0);
        assertTrue(mRunner.runUntilScreen(ArticleDetailsActivity.class, TIMEOUT));
    }

    //------------------------------------------------------------------------------------------------------------------
    // The home screen
    //------------------------------------------------------------------------------------------------------------------

    private ShadowWidgetManager home() {
        // The manager's shadow is cast to ShadowWidgetManager, so that shadow must be the one
        // configured.
        return Shadow.extract(AppWidgetManager.getInstance(mContext));
    }

    /** The widget's views on the home screen. */
    private View home(int id) {
        return home().getViewFor(id);
    }

    /** The user puts a widget of the provider on the home screen, which asks the provider for its views. */
    private int addWidget(Class<? extends AppWidgetProvider> provider, int layout) throws InterruptedException {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        // The provider is named by component and the layout is the one the home screen starts
        // from.
        info.provider = new ComponentName(mContext, provider);
        info.initialLayout = layout;
        final int id = mNextWidgetId++;
        home().addBoundWidget(id, info);
        // The update is addressed to that provider's component and carries just the new id.
        mContext.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(info.provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        // Returns only once the provider has given the home screen views for the id.
        assertTrue(mRunner.runUntil(r -> home(id) != null, TIMEOUT));
        return id;
    }

    private void tap(View widget, int viewId) throws InterruptedException {
        widget.findViewById(viewId).performClick();
        // The condition is never true, so this only lets the app run for 300 ms; the result is
        // ignored.
        mRunner.runUntil(r -> false, 300);
    }

    /**
     * What the home screen does with a widget's flipper or list: it binds the RemoteViewsService
     * that the list's adapter intent names, has its factory load off the main thread, and shows the
     * rows the factory makes, each in a frame of its own, as RemoteViewsAdapter does.
     *
     * @return the texts of each row
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private List<List<String>> connect(AdapterView list) throws Exception {
        // The flipper and the list keep their remote adapter in differently named framework
        // fields, read by reflection.
        Object remote = ReflectionHelpers.getField(list, list instanceof AdapterViewFlipper ? "mRemoteViewsAdapter" : "mRemoteAdapter");
        assertNotNull("no list in the widget", remote);
        // The adapter's intent names the service class, which is loaded by name and built by
        // Robolectric.
        Intent intent = ReflectionHelpers.callInstanceMethod(remote, "getRemoteViewsServiceIntent");
        RemoteViewsService service = Robolectric.buildService(
                (Class<? extends RemoteViewsService>) Class.forName(intent.getComponent().getClassName()), intent).create().get();
        final RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(intent);
        // onCreate comes before any data is loaded, as the factory's lifecycle requires.
        factory.onCreate();
        final List<RemoteViews> rows = new ArrayList<>();
        final Throwable[] failure = new Throwable[1];
        // The factory loads off the main thread, while runUntil keeps the main looper turning
        // until the loader ends.
        final Thread loader = new Thread(() -> {
            try {
                factory.onDataSetChanged();
                for (int i = 0; i < factory.getCount(); i++) {
                    RemoteViews row = factory.getViewAt(i);
                    // as RemoteViewsService marks each row it hands out (FLAG_WIDGET_IS_COLLECTION_CHILD)
                    ReflectionHelpers.callInstanceMethod(row, "addFlags", ReflectionHelpers.ClassParameter.from(int.class, 2));
                    rows.add(row);
                }
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        loader.start();
        // Seeing the thread dead through isAlive makes its writes to rows and failure visible
        // here.
        assertTrue(mRunner.runUntil(r -> !loader.isAlive(), TIMEOUT));
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
        // A plain adapter over the loaded rows stands in for the remote one.
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return rows.size();
            }

            @Override
            public Object getItem(int position) {
                return rows.get(position);
            }

            @Override
            public long getItemId(int position) {
                return factory.getItemId(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new frame for each call, ignoring convertView, with the row's RemoteViews
                // applied inside it.
                FrameLayout frame = new FrameLayout(parent.getContext());
                frame.addView(rows.get(position).apply(parent.getContext(), frame));
                return frame;
            }
        });
        List<List<String>> texts = new ArrayList<>();
        // Each row is built once to read its texts, in adapter order.
        for (int i = 0; i < rows.size(); i++) {
            List<String> row = new ArrayList<>();
            AppRunner.texts(list.getAdapter().getView(i, null, list), row);
            texts.add(row);
        }
        return texts;
    }

    /** The texts of the row the flipper shows. */
    private static List<String> shown(AdapterViewFlipper flipper) {
        List<String> texts = new ArrayList<>();
        AppRunner.texts(flipper.getCurrentView(), texts);
        return texts;
    }

    private static String text(View widget, int viewId) {
        return ((TextView) widget.findViewById(viewId)).getText().toString();
    }

    private static List<String> flat(List<List<String>> rows) {
        List<String> texts = new ArrayList<>();
        for (List<String> row : rows) {
            texts.addAll(row);
        }
        return texts;
    }

    //------------------------------------------------------------------------------------------------------------------
    // The server's data
    //------------------------------------------------------------------------------------------------------------------

    /** The story collection the widgets list: the one the home screen's first tag names. */
    private JsonObject collectionObject() {
        // Takes the home screen's first section and that section's first tag, and returns the
        // story collection with that tag's id; null if no home screen is configured.
        for (JsonElement screen : mStore.config().getAsJsonObject("application").getAsJsonArray("editorialScreenContent")) {
            if ("home".equals(screen.getAsJsonObject().get("type").getAsString())) {
                String tag = screen.getAsJsonObject().getAsJsonArray("sections").get(0).getAsJsonObject()
                        .getAsJsonArray("tags").get(0).getAsJsonObject().get("containerApiTag").getAsString();
                return Store.find(mStore.content().getAsJsonArray("storyCollections"), "id", tag);
            }
        }
        return null;
    }

    private JsonArray collection() {
        // The live items array: changing it changes what the server serves.
        return collectionObject().getAsJsonArray("items");
    }

    private JsonObject story(String id) {
        return Store.find(mStore.content().getAsJsonArray("stories"), "id", id);
    }

    private List<String> widgetStories() {
        // Titles in collection order, so index 0 is the story the widget shows first.
        List<String> titles = new ArrayList<>();
        for (JsonElement id : collection()) {
            titles.add(story(id.getAsString()).get("title").getAsString());
        }
        return titles;
    }

    /** Each row is a different one of the server's live matches, with its teams and score, as many as the widget shows. */
    private void assertLiveMatches(List<List<String>> rows) {
        // Only the Store's live matches count.
        List<Store.Match> live = new ArrayList<>();
        for (Store.Match match : mStore.matches()) {
            if (match.isLive()) {
                live.add(match);
            }
        }
        // The widget shows up to SCORES_COUNT of them, so three live matches give three rows and
        // nine give five.
        assertEquals(Math.min(SCORES_COUNT, live.size()), rows.size());
        for (List<String> row : rows) {
            Store.Match shown = null;
            for (Store.Match match : live) {
                // A row matches when it holds every text sides gives for that match; matches whose
                // first team id is negative are skipped.
                if (match.teamId(0) >= 0 && row.containsAll(sides(match))) {
                    shown = match;
                }
            }
            assertNotNull(row.toString(), shown);
            // Removing the matched match stops two rows from both claiming it.
            live.remove(shown);
        }
    }

    /** The team names of the match, each with its score when the match has one. */
    private List<String> sides(Store.Match match) {
        List<String> sides = new ArrayList<>();
        // Each side adds its short name and then, when its score is not negative, the score, so a
        // match with scores gives four texts.
        for (int side = 0; side < 2; side++) {
            sides.add(mStore.team(match.teamId(side)).get("shortName").getAsString());
            if (match.value("score", side) >= 0) {
                sides.add(String.valueOf(match.value("score", side)));
            }
        }
        return sides;
    }
}
