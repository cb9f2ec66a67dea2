/*
 * Robolectric tests of the article screen, each driving the app through an AppRunner against the
 * stub BackendServer's Store. A test launches the app, reaches an ArticleDetailsActivity from a
 * feed card or a share-domain link, then polls with runUntil until the views hold what the store's
 * data predicts. Some tests edit the store first (config, team players) so the app sees other data
 * on its next request. The helpers turn store entries into expected texts and walk the view tree
 * depth-first to find rows, footers and carousels.
 */
package com.galvimex.and.foxsports.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvimex.and.foxsports.AppRunner;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.ui.ContentScribbleView;
import com.galvimex.and.foxsports.ui.PlistaRecommendationView;
import com.galvimex.and.foxsports.ui.TaboolaView;
import com.galvimex.and.foxsports.ui.carousel.VideosCarousel;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendServer;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The article jobs: the article page from a feed card or a link, its Plista recommendations, its
 * live blog with comments, its Taboola footer and its embedded web view.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailsJobsTest {

    /**
     * The bound for every wait that must succeed; shorter fixed waits below only give the app time
     * to act.
     */
    private static final long TIMEOUT = AppRunner.TIMEOUT;

    /**
     * JUnit makes a fresh test instance per test method, so each test gets its own runner.
     */
    private final AppRunner mRunner = new AppRunner();

    @After
    public void tearDown() {
        // @After runs even when a test fails, so every test's runner is stopped.
        mRunner.stop();
    }

    @Test
    public void feedCardOpensTheArticleWithItsBodyEmbedsAndCarousel() throws InterruptedException {
        // The feed card is found in the main screen's drawer container once that feed lists the
        // story's title.
        mRunner.firstLaunch();
        JsonObject story = story("s1001");
        tapCard(R.id.activity_drawer_main_container, story.get("title").getAsString());
        // This waits only for the screen; the body, embeds and carousel are polled next.
        final ArticleDetailsActivity article = openedArticle();
        final List<String> carousel = mustWatchCarousel();
        // Holds only when the body shows the embedded video's title and the carousel shows every
        // expected title; runUntil returns false if TIMEOUT passes first.
        boolean ok = (mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return articleTexts(article).contains(video("10003").get("title").getAsString())
                        && carouselTitles(article).containsAll(carousel);
            }
        }, TIMEOUT));
        // The message carries all three lists so a failure shows what was on screen.
        assertTrue(articleTexts(article) + " / " + carouselTitles(article) + " / " + carousel, ok);

        assertEquals(story.get("title").getAsString(), text(article, R.id.article_title));
        assertEquals(story.get("subtitle").getAsString(), text(article, R.id.article_description));
        // Only the end of the author line is checked: whatever precedes " - byline" may vary.
        assertTrue(text(article, R.id.article_author).endsWith(" - " + story.get("byline").getAsString()));
        // The header plays the story's video: its title and length over the photo.
        JsonObject header = video("10001");
        assertEquals(header.get("title").getAsString(), text(article, R.id.activity_article_detail_thumbnail_title));
        // The video length is compared as a fixed string, not taken from the store entry.
        assertEquals("5:12", text(article, R.id.article_video_length));
        List<String> texts = articleTexts(article);
        // Each paragraph, split and stripped by paragraphs(), must show as one whole trimmed text
        // of the body.
        for (String paragraph : paragraphs(story)) {
            assertTrue(paragraph, texts.contains(paragraph));
        }
        assertTrue(texts.contains("Sam Walker celebrates his third goal."));
        assertTrue(texts.contains(tweet("1790000000000000001").get("text").getAsString()));
    }

    @Test
    public void linkToALiveStoryPlaysItsStreamFromTheLiveNewsService() throws InterruptedException {
        // openArticleByLink has already waited for the title and the Taboola footer.
        ArticleDetailsActivity article = openArticleByLink("s1012");
        final View play = article.findViewById(R.id.article_video_icon);
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return play.getVisibility() == View.VISIBLE;
            }
        }, TIMEOUT));
        // The body is checked only after the play icon shows.
        assertTrue(articleTexts(article).containsAll(paragraphs(story("s1012"))));
    }

    @Test
    public void liveHeaderComesFromBrightcoveWhenTheConfigEnablesIt() throws InterruptedException {
        // The shared store's config is edited before the launch, so the app reads Brightcove as
        // enabled when it fetches its config.
        JsonObject brightcove = store().config().getAsJsonObject("application").getAsJsonObject("brightcove");
        brightcove.addProperty("enabled", true);
        brightcove.addProperty("accountId", "5348771529001");
        final ArticleDetailsActivity article = openArticleByLink("s1012");
        final String title = Store.find(store().content().getAsJsonArray("liveStreams"), "id", "10901")
                .get("title").getAsString();
        // The header must show the store's live stream title and its play icon at once.
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return title.equals(text(article, R.id.activity_article_detail_thumbnail_title))
                        && article.findViewById(R.id.article_video_icon).getVisibility() == View.VISIBLE;
            }
        }, TIMEOUT));
    }

    @Test
    public void linkToAnUnknownStoryShowsTheEmptyView() throws InterruptedException {
        mRunner.firstLaunch();
        // The id has no story in the store, so no title will ever show; openedArticle waits for
        // the screen alone.
        mRunner.launch(link("s9999"));
        final ArticleDetailsActivity article = openedArticle();
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return article.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE;
            }
        }, TIMEOUT));
        // Once the empty view shows, the loader must be gone and the title left blank.
        assertEquals(View.GONE, article.findViewById(R.id.loader).getVisibility());
        assertEquals("", text(article, R.id.article_title));
    }

    @Test
    public void plistaRecommendationsOpenTheirArticleOrTheSponsorsPage() throws InterruptedException {
        ArticleDetailsActivity article = openArticleByLink("s1001");
        JsonArray sponsored = store().articles().getAsJsonObject("recommendations").getAsJsonArray("sponsored");
        // Expected order: the two most-viewed non-premium stories, then every sponsored entry in
        // store order.
        List<JsonObject> mostRead = new ArrayList<>();
        for (JsonElement element : store().content().getAsJsonArray("stories")) {
            if (!element.getAsJsonObject().get("premium").getAsBoolean()) {
                mostRead.add(element.getAsJsonObject());
            }
        }
        // Negating views sorts in descending order; List.sort is stable, so stories with equal
        // views keep their store order.
        mostRead.sort(java.util.Comparator.comparingInt((JsonObject story) -> -story.get("views").getAsInt()));
        List<String> expected = new ArrayList<>();
        // subList throws if the store holds fewer than two non-premium stories.
        for (JsonObject story : mostRead.subList(0, 2)) {
            expected.add(story.get("title").getAsString());
        }
        for (JsonElement ad : sponsored) {
            expected.add(ad.getAsJsonObject().get("title").getAsString());
        }
        // Rows come in depth-first view order, which must match the expected order above.
        List<PlistaRecommendationView> rows = findAll(article.findViewById(R.id.article_content_layout), PlistaRecommendationView.class);
        List<String> titles = new ArrayList<>();
        for (PlistaRecommendationView row : rows) {
            titles.add(row.getModel().getTitle());
        }
        assertEquals(expected, titles);
        // Index 3 is the second sponsored row, after the two stories; its date field shows the
        // sponsored label instead.
        assertEquals(article.getString(R.string.plista_sponsored), ((TextView) rows.get(3).findViewById(R.id.date)).getText().toString());

        // A recommended story opens in place of this one.
        rows.get(0).performClick();
        // A recommended story replaces this article, which finishes at once on the click.
        assertTrue(article.isFinishing());
        // Row 0 was the most-viewed story, so that is the article to wait for.
        ArticleDetailsActivity recommended = waitForArticle(mostRead.get(0));
        // A sponsored one opens its page in the browser.
        findAll(recommended.findViewById(R.id.article_content_layout), PlistaRecommendationView.class).get(2).performClick();
        // The condition never holds, so this only runs the app for 300 ms after the click on the
        // second article's first sponsored row (index 2).
        mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return false;
            }
        }, 300);
        String sponsorUrl = sponsored.get(0).getAsJsonObject().get("url").getAsString();
        // The runner records starts that leave the app as "outside the app: " plus the intent's
        // action and URL.
        assertTrue(mRunner.getScreens().toString(),
                mRunner.getScreens().contains("outside the app: android.intent.action.VIEW " + sponsorUrl));
    }

    @Test
    public void liveBlogShowsItsCommentsFiveAtATime() throws InterruptedException {
        final ArticleDetailsActivity article = openArticleByLink("s1011");
        final ViewGroup comments = (ViewGroup) article.findViewById(R.id.live_fyre_comments_container);
        // Waits for the first comments; the count is checked only once any have been added.
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return comments.getChildCount() > 0;
            }
        }, TIMEOUT));
        JsonObject blog = store().articles().getAsJsonObject("stories").getAsJsonObject("s1011").getAsJsonObject("liveBlog");
        JsonArray data = blog.getAsJsonArray("comments");
        // The first page holds five rows, and each row is matched against the stored comment at
        // the same index.
        assertEquals(5, comments.getChildCount());
        for (int i = 0; i < comments.getChildCount(); i++) {
            JsonObject comment = data.get(i).getAsJsonObject();
            List<String> texts = new ArrayList<>();
            AppRunner.texts(comments.getChildAt(i), texts);
            // The row's first text is the author's display name, looked up through the comment's
            // author key in the blog's authors map.
            assertEquals(blog.getAsJsonObject("authors").getAsJsonObject(comment.get("author").getAsString())
                    .get("displayName").getAsString(), texts.get(0));
            // The body shows without its p tags and ends in two newlines.
            assertTrue(texts.toString(), texts.contains(comment.get("body").getAsString().replaceAll("</?p>", "") + "\n\n"));
        }
        View more = article.findViewById(R.id.live_fyre_more_btn);
        assertEquals(View.VISIBLE, more.getVisibility());
        // After one click every stored comment shows and the button hides.
        more.performClick();
        assertEquals(data.size(), comments.getChildCount());
        assertEquals(View.GONE, more.getVisibility());
    }

    @Test
    public void taboolaLinkToAnArticleOpensIt() throws InterruptedException {
        ArticleDetailsActivity article = openArticleByLink("s1001");
        // The first Taboola view found depth-first in the body.
        TaboolaView taboola = find(article.findViewById(R.id.article_content_layout), TaboolaView.class);
        // A link off the site stays with the widget.
        assertTrue(taboola.taboolaViewItemClickHandler("https://partner.example.org/boots", false));
        // A link to a story on the share domain returns false, and the app opens that article
        // itself.
        assertFalse(taboola.taboolaViewItemClickHandler(link("s1004"), true));
        waitForArticle(story("s1004"));
    }

    @Test
    public void liveBlogButtonLoadsItsPageInTheWebView() throws InterruptedException {
        ArticleDetailsActivity article = openArticleByLink("s1011");
        find(article.findViewById(R.id.article_content_layout), ContentScribbleView.class)
                .findViewById(R.id.view_scribble_btn).performClick();
        // The button reveals the web view's container and loads the story's first embed URL into
        // the inner web view.
        assertEquals(View.VISIBLE, article.findViewById(R.id.article_details_web_view).getVisibility());
        String url = store().articles().getAsJsonObject("stories").getAsJsonObject("s1011").getAsJsonArray("embeds")
                .get(0).getAsJsonObject().get("url").getAsString();
        // Robolectric's WebView shadow records the last URL passed to it.
        assertEquals(url, shadowOf((WebView) article.findViewById(R.id.web_view_load)).getLastLoadedUrl());
    }

    @Test
    public void playerLinkInTheBodyShowsThePlayersStatsOrElseHisPage() throws InterruptedException {
        mRunner.firstLaunch();
        tapCard(R.id.activity_drawer_main_container, story("s1001").get("title").getAsString());
        final ArticleDetailsActivity article = openedArticle();
        final TextView[] paragraph = new TextView[1];
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // The paragraph is found by its trimmed text, using the search helper of
                // SectionFeedJobsTest.
                paragraph[0] = (TextView) SectionFeedJobsTest.find(article.findViewById(R.id.article_content_layout),
                        v -> v instanceof TextView && ((TextView) v).getText().toString().trim().equals("Sam Walker kicked three goals."));
                // A null layout means the text is not yet laid out; the tap below is meant to hit
                // the paragraph's first character.
                return paragraph[0] != null && paragraph[0].getLayout() != null;
            }
        }, TIMEOUT));
        // The paragraph is expected to begin with a link to player 10101.
        tapStart(paragraph[0]);

        // The popup shows the linked player (the link's last number) with his stats from the server.
        final JsonObject player = Store.find(store().team(101).getAsJsonArray("players"), "id", "10101");
        // The shared helper checks the popup against the player's data and returns it, so it can
        // be closed.
        final PopupWindow popup = com.galvimex.and.foxsports.fragments.TeamSquadJobsTest.assertPopupShows(mRunner, player);
        popup.getContentView().findViewById(R.id.close_button).performClick();

        // A player the stats don't know (he has left the team): his page opens in the browser.
        store().team(101).getAsJsonArray("players").remove(player);
        // With the player removed from team 101's players in the store, the same tap must not show
        // his stats.
        tapStart(paragraph[0]);
        // Read right after the tap; the condition requires a popup other than the first one that
        // is no longer showing.
        final PopupWindow second = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The page URL is built from the share domain and the player's slug ending in his id.
        final String page = "outside the app: android.intent.action.VIEW https://" + article.getString(R.string.sharing_domain)
                + "/afl-premiership/players/sam-walker-10101";
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return second != popup && !second.isShowing() && runner.getScreens().contains(page);
            }
        }, TIMEOUT));
    }

    /** A finger's tap on the start of the text view's text. */
    private static void tapStart(TextView view) {
        // A down and an up at the same point 50 ms apart make a single tap.
        long now = android.os.SystemClock.uptimeMillis();
        // One pixel inside the padding puts the touch on the text's first character.
        float x = view.getTotalPaddingLeft() + 1;
        float y = view.getTotalPaddingTop() + 1;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    //------------------------------------------------------------------------------------------------------------------
    // Helpers
    //------------------------------------------------------------------------------------------------------------------

    private static String link(String id) {
        return "https://" + RuntimeEnvironment.getApplication().getString(R.string.sharing_domain) + "/news-story/" + id;
    }

    /** Opens the story's link after the first launch and waits until its article shows. */
    private ArticleDetailsActivity openArticleByLink(String id) throws InterruptedException {
        // The first launch comes before the link, and the link is then opened as a second launch.
        mRunner.firstLaunch();
        mRunner.launch(link(id));
        return waitForArticle(story(id));
    }

    /** The article screen that shows the story's title and Taboola footer. */
    private ArticleDetailsActivity waitForArticle(final JsonObject story) throws InterruptedException {
        // A one-slot array lets the anonymous condition hand back the activity it saw.
        final ArticleDetailsActivity[] shown = new ArticleDetailsActivity[1];
        assertTrue(mRunner.getScreens().toString(), mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                // While the link is being routed, the current screen can be another one.
                if (!(runner.current() instanceof ArticleDetailsActivity)) {
                    return false;
                }
                shown[0] = (ArticleDetailsActivity) runner.current();
                // Requiring the Taboola footer as well as the title means the body has been built
                // before callers search it.
                return story.get("title").getAsString().equals(text(shown[0], R.id.article_title))
                        && find(shown[0].findViewById(R.id.article_content_layout), TaboolaView.class) != null;
            }
        }, TIMEOUT));
        return shown[0];
    }

    private ArticleDetailsActivity openedArticle() throws InterruptedException {
        // The failure message lists every screen the runner passed.
        assertTrue(mRunner.getScreens().toString(), mRunner.runUntilScreen(ArticleDetailsActivity.class, TIMEOUT));
        return (ArticleDetailsActivity) mRunner.current();
    }

    /** Taps the card that shows the title, once the feed under the view shows it. */
    private void tapCard(final int container, final String title) throws InterruptedException {
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return AppRunner.listTexts(runner.current().findViewById(container)).contains(title);
            }
        }, TIMEOUT));
        // Each position is bound into a fresh holder, not read from the rows on screen, so cards
        // outside the visible part are found too.
        RecyclerView list = AppRunner.findList(mRunner.current().findViewById(container));
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
            List<String> texts = new ArrayList<>();
            AppRunner.texts(holder.itemView, texts);
            if (texts.contains(title)) {
                // Clicking the fresh holder works only because the adapter sets the card's click
                // listener while binding.
                holder.itemView.performClick();
                return;
            }
        }
        // Reached when the title was listed but no bound card carries it.
        throw new AssertionError("No card " + title);
    }

    private static String text(ArticleDetailsActivity article, int id) {
        // Trimmed, so padding spaces or newlines around the text do not matter.
        return ((TextView) article.findViewById(id)).getText().toString().trim();
    }

    /** Every text of the article's body, trimmed. */
    private static List<String> articleTexts(ArticleDetailsActivity article) {
        List<String> texts = new ArrayList<>();
        AppRunner.texts(article.findViewById(R.id.article_content_layout), texts);
        List<String> trimmed = new ArrayList<>();
        for (String text : texts) {
            trimmed.add(text.trim());
        }
        return trimmed;
    }

    private static List<String> carouselTitles(ArticleDetailsActivity article) {
        VideosCarousel carousel = find(article.findViewById(R.id.article_content_layout), VideosCarousel.class);
        // An empty list while no carousel exists makes the polling condition fail and retry
        // instead of throwing.
        return carousel == null ? new ArrayList<String>() : AppRunner.listTexts(carousel);
    }

    /**
     * A matching view is taken without searching its children, so matches nested inside a match
     * are not collected.
     */
    private static <T extends View> List<T> findAll(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * Depth-first; returns the first match, or null when the tree has none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Store store() {
        // Every lookup goes back to the running stub server, so edits a test makes to the store
        // show in later lookups.
        return BackendServer.start().getStore();
    }

    private static JsonObject story(String id) {
        return Store.find(store().content().getAsJsonArray("stories"), "id", id);
    }

    private static JsonObject video(String id) {
        return Store.find(store().content().getAsJsonArray("videos"), "id", id);
    }

    private static JsonObject tweet(String id) {
        return Store.find(store().social().getAsJsonArray("tweets"), "id", id);
    }

    private static List<String> paragraphs(JsonObject story) {
        List<String> paragraphs = new ArrayList<>();
        // For example "<p>A</p><p>B</p>" splits into "<p>A" and "<p>B", which become "A" and "B";
        // split drops the trailing empty piece.
        for (String paragraph : story.get("body").getAsString().split("</p>")) {
            // as shown: without its tags
            paragraphs.add(paragraph.replaceAll("<[^>]+>", ""));
        }
        return paragraphs;
    }

    /**
     * The titles the article's carousel shows: the second page of seven of the must-watch
     * collection, newest first.
     */
    private static List<String> mustWatchCarousel() {
        List<JsonObject> videos = new ArrayList<>();
        // Video collection 130's ids are turned into the store's video entries.
        for (JsonElement id : Store.find(store().content().getAsJsonArray("videoCollections"), "id", "130")
                .getAsJsonArray("videos")) {
            videos.add(video(id.getAsString()));
        }
        // Ascending hoursAgo puts the newest video first.
        videos.sort(java.util.Comparator.comparingDouble((JsonObject video) -> video.get("hoursAgo").getAsDouble()));
        List<String> titles = new ArrayList<>();
        // Indices 7 to 13 form the second page of seven: with 10 videos this gives indices 7, 8
        // and 9; with fewer than 7, subList throws.
        for (JsonObject video : videos.subList(7, Math.min(14, videos.size()))) {
            titles.add(video.get("title").getAsString());
        }
        return titles;
    }
}
