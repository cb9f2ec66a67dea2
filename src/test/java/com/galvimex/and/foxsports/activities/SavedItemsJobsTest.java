/*
 * Drives the app under Robolectric through AppRunner against the stub BackendServer to save videos
 * and articles and reopen them from the saved items screen. Content is saved from the home feed by
 * a long press on a video card, or from an article page or the floating player through the plus
 * button and its save button; each save waits for the app's "added" message. The saved list,
 * reached as row 5 of the home menu, is then checked row by row and tapped to reopen what was
 * saved, and the profile's notifications count is checked against one saved video. The helpers
 * share the runner and read the expected titles and durations from the server's content.
 */
package com.galvimex.and.foxsports.activities;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvimex.and.foxsports.AppRunner;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.player.Screens;
import com.galvimex.and.foxsports.ui.carousel.CarouselItemView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.Collections;

import stubs.server.BackendServer;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Saved items from the home feed, an article's page and the player: the saved items list opening
 * what was saved, and the notifications list of the profile.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedItemsJobsTest {

    private static final long TIMEOUT = AppRunner.TIMEOUT;
    /**
     * Rows of the home screen's main_list, as passed to mRunner.row: 3 opens the profile, 5 the
     * saved items.
     */
    private static final int MENU_MY_PROFILE = 3;
    private static final int MENU_SAVED_ITEMS = 5;

    private AppRunner mRunner;
    private Context mContext;

    @Before
    public void setUp() {
        // A fresh runner per test, stopped in tearDown.
        mRunner = new AppRunner();
        mContext = RuntimeEnvironment.getApplication();
        // The user let the app draw its floating player over other apps.
        ShadowSettings.setCanDrawOverlays(true);
        // The message queue of Crouton is the library's own static one: a new process starts
        // without the messages of the last test.
        Crouton.cancelAllCroutons();
    }

    @After
    public void tearDown() {
        mRunner.stop();
    }

    /**
     * Both long presses hit the same card object, so the second save is of the same content and
     * must be refused with the already-exists message.
     */
    @Test
    public void longPressOnAFeedVideoSavesItOnce() throws InterruptedException {
        mRunner.firstLaunch();
        CarouselItemView card = feedVideoCard();
        card.performLongClick();
        waitForText(mContext.getString(R.string.fs_notifications_added));

        // Saved again, it is not added twice: the app says it already is.
        card.performLongClick();
        waitForText(mContext.getString(R.string.fs_content_already_exist));
    }

    @Test
    public void savedItemsListShowsTheSavedVideoAndRemovesIt() throws InterruptedException {
        mRunner.firstLaunch();
        Activity main = mRunner.current();
        // The card's title is read after the save; the saved list must then show that title
        // followed by its duration.
        String title = text(saveAFeedVideo(), R.id.title);

        RecyclerView list = openSavedItems(main);
        // listTexts flattens the list's rows into one list of texts; here one row gives [title,
        // mm:ss].
        assertEquals(Arrays.asList(title, duration(title)), AppRunner.listTexts(list));

        // The empty list is asserted straight after the click with no wait, so the removal must
        // update the list at once.
        mRunner.row(list, 0).findViewById(R.id.item_saved_video_remove).performClick();
        assertEquals(Collections.emptyList(), AppRunner.listTexts(list));
    }

    @Test
    public void savedVideoOfOverAnHourShowsItsHours() throws InterruptedException {
        // Every video's duration is set before the first launch, so the app fetches the changed
        // content; 3725 s is 1 h 2 min 5 s, shown as "01:02:05", whereas the duration helper would
        // give "62:05", hence the literal.
        for (JsonElement video : store().content().getAsJsonArray("videos")) {
            video.getAsJsonObject().addProperty("duration", 3725);
        }
        mRunner.firstLaunch();
        Activity main = mRunner.current();
        String title = text(saveAFeedVideo(), R.id.title);
        assertEquals(Arrays.asList(title, "01:02:05"), AppRunner.listTexts(openSavedItems(main)));
    }

    @Test
    public void articleSavedFromItsPageOpensFromTheSavedItems() throws InterruptedException {
        mRunner.firstLaunch();
        final Activity main = mRunner.current();
        // Store.find picks the story with id s1001 from the server's stories; its title is what
        // gets tapped, and its description is what the saved row shows.
        JsonObject story = Store.find(store().content().getAsJsonArray("stories"), "id", "s1001");
        final String title = story.get("title").getAsString();
        Screens.tap(mRunner, main, title);
        assertTrue(mRunner.runUntilScreen(ArticleDetailsActivity.class, TIMEOUT));
        final Activity article = mRunner.current();
        saveWithTheButtons(article.getWindow().getDecorView());
        // Backing out finishes this article, so the article opened later from the saved list must
        // be a different activity instance, which the check below relies on.
        article.onBackPressed();
        assertTrue(article.isFinishing());

        RecyclerView list = openSavedItems(main);
        assertEquals(Collections.singletonList(story.get("description").getAsString()), AppRunner.listTexts(list));
        mRunner.row(list, 0).performClick();
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // A new ArticleDetailsActivity showing the same title counts as success; the shown
                // title is trimmed before comparing.
                return runner.current() instanceof ArticleDetailsActivity && runner.current() != article
                        && title.equals(text(runner.current().findViewById(android.R.id.content), R.id.article_title).trim());
            }
        }, TIMEOUT));
    }

    @Test
    public void videoSavedFromThePlayerPlaysFromTheSavedItems() throws InterruptedException {
        // The video is the first id listed in video collection 200, looked up among the server's
        // videos.
        JsonObject video = Store.find(store().content().getAsJsonArray("videos"), "id",
                Store.find(store().content().getAsJsonArray("videoCollections"), "id", "200")
                        .getAsJsonArray("videos").get(0).getAsString());
        String title = video.get("title").getAsString();
        // ShadowMediaPlayer needs media info registered for this exact data source; the duration
        // is given in milliseconds (seconds × 1000) and the second argument is a preparation delay
        // of 0.
        String stream = store().getBaseUrl() + "/streams/" + video.get("id").getAsString() + ".m3u8";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream),
                new ShadowMediaPlayer.MediaInfo(video.get("duration").getAsInt() * 1000, 0));
        mRunner.firstLaunch();
        final Activity main = mRunner.current();
        Screens.tap(mRunner, main, title);
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return Screens.screen(main).isPlaying();
            }
        }, TIMEOUT));
        // Dragged down, the player shrinks to the corner, where it shows its buttons.
        View player = Screens.floatingPlayer(main);
        View picture = player.findViewById(R.id.floating_player_player_view);
        // The drag starts at the centre of the player's picture.
        Screens.drag(player, picture.getWidth() / 2f, picture.getHeight() / 2f, 0, player.getHeight() / 2f);
        saveWithTheButtons(player);

        RecyclerView list = openSavedItems(main);
        // The saved items screen is kept so that, after the row is tapped, its own floating player
        // can be found and checked.
        final Activity saved = mRunner.current();
        assertEquals(Arrays.asList(title, duration(title)), AppRunner.listTexts(list));
        mRunner.row(list, 0).performClick();
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return Screens.floatingPlayer(saved) != null && Screens.screen(saved).isPlaying();
            }
        }, TIMEOUT));
        // The player must be playing the same stream URL registered above, which ties the played
        // item to the saved video.
        assertEquals(DataSource.toDataSource(stream), shadowOf(Screens.screen(saved).getMediaPlayer()).getDataSource());
    }

    /**
     * One video is saved and none watched, so the profile's count reads "1" and the notifications
     * list it opens holds the video's title.
     */
    @Test
    public void profileCountsTheUnwatchedSavedItemsAndListsThem() throws InterruptedException {
        mRunner.firstLaunch();
        Activity main = mRunner.current();
        String title = text(saveAFeedVideo(), R.id.title);

        mRunner.row((RecyclerView) main.findViewById(R.id.main_list), MENU_MY_PROFILE).performClick();
        assertTrue(mRunner.runUntilScreen(ProfileActivity.class, TIMEOUT));
        Activity profile = mRunner.current();
        assertEquals("1", text(profile.findViewById(android.R.id.content), R.id.circles_notifications_count));
        profile.findViewById(R.id.circles_notifications_count).performClick();
        assertTrue(mRunner.runUntilScreen(NotificationsActivity.class, TIMEOUT));
        assertTrue(AppRunner.listTexts(mRunner.current().findViewById(R.id.notifications_recycler)).contains(title));
    }

    //------------------------------------------------------------------------------------------------------------------

    /**
     * Once the button under the view shows, taps it and then the save button it opens, until the
     * app says the content is saved.
     */
    private void saveWithTheButtons(final View view) throws InterruptedException {
        // The plus button is waited for because it may not be shown yet; the save button is only
        // tapped after the plus button has been clicked.
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return view.findViewById(R.id.fab_plus).isShown();
            }
        }, TIMEOUT));
        view.findViewById(R.id.fab_plus).performClick();
        view.findViewById(R.id.fab_save).performClick();
        waitForText(mContext.getString(R.string.fs_notifications_added));
    }

    /** From the home menu, the user opens the saved items: their list. */
    private RecyclerView openSavedItems(Activity main) throws InterruptedException {
        // Precondition: main is the home screen with its main_list; the saved items screen reuses
        // the id main_list for its own list.
        mRunner.row((RecyclerView) main.findViewById(R.id.main_list), MENU_SAVED_ITEMS).performClick();
        assertTrue(mRunner.runUntilScreen(SavedItemsActivity.class, TIMEOUT));
        return mRunner.current().findViewById(R.id.main_list);
    }

    /** Saves the first video card of the home feed with a long press, and returns the card. */
    private CarouselItemView saveAFeedVideo() throws InterruptedException {
        CarouselItemView card = feedVideoCard();
        // The first long press on a fresh feed card saves it; the test waits for the "added"
        // message so the save has happened before any list is opened.
        card.performLongClick();
        waitForText(mContext.getString(R.string.fs_notifications_added));
        return card;
    }

    /** The first video card of the home feed, the feed scrolled down to it as the user does. */
    private CarouselItemView feedVideoCard() throws InterruptedException {
        final Activity main = mRunner.current();
        // AppRunner.findList returns a RecyclerView under the drawer's main container; its adapter
        // must hold items before scrolling can begin.
        final RecyclerView feed = AppRunner.findList(main.findViewById(R.id.activity_drawer_main_container));
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return feed.getAdapter().getItemCount() > 0;
            }
        }, TIMEOUT));
        // Each position is scrolled to in turn and given up to 500 ms for a shown card to appear;
        // find searches the whole feed, so the card returned may come from an earlier row still on
        // screen.
        for (int position = 0; position < feed.getAdapter().getItemCount(); position++) {
            feed.scrollToPosition(position);
            if (mRunner.runUntil(new AppRunner.Condition() {
                @Override
                public boolean holds(AppRunner runner) {
                    return find(feed, CarouselItemView.class) != null;
                }
            }, 500)) {
                return (CarouselItemView) find(feed, CarouselItemView.class);
            }
        }
        // Reached only when no position showed a card.
        throw new AssertionError("No video card in the home feed");
    }

    private void waitForText(final String text) throws InterruptedException {
        // The expected text is the failure message, so a missing message names itself.
        assertTrue(text, mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // shownTexts is AppRunner's collection of the texts shown at that moment, which
                // includes the app's messages.
                return runner.shownTexts().contains(text);
            }
        }, TIMEOUT));
    }

    private static Store store() {
        // Each call goes through BackendServer.start() to reach the store the tests read.
        return BackendServer.start().getStore();
    }

    /** The duration the server gives the video with this title, as the list shows it (mm:ss). */
    private static String duration(String title) {
        // Returns for the first video whose title matches; e.g. 125 s gives "02:05", while 3725 s
        // gives "62:05", since hours are not split out.
        for (JsonElement element : store().content().getAsJsonArray("videos")) {
            JsonObject video = element.getAsJsonObject();
            if (video.get("title").getAsString().equals(title)) {
                int seconds = video.get("duration").getAsInt();
                return String.format("%02d:%02d", seconds / 60, seconds % 60);
            }
        }
        throw new AssertionError("No video " + title);
    }

    /**
     * Fails with a clear assertion, rather than a null pointer, when the id is not under the view.
     */
    private static String text(View view, int id) {
        TextView text = view.findViewById(id);
        assertNotNull(text);
        return text.getText().toString();
    }

    /**
     * Depth-first and pre-order: the first view of the type that is shown, i.e. visible along with
     * its ancestors, wins; a hidden match is passed over while its children are still searched.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
