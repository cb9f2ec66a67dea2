package com.galvimex.and.foxsports.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvimex.and.foxsports.AppRunner;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.ui.carousel.VideosCarousel;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendServer;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The article jobs: the article page from a feed card or a link, its Plista recommendations, its
 * live blog with comments, its Taboola footer and its embedded web view.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailsJobsTest {

    private static final long TIMEOUT = AppRunner.TIMEOUT;

    private final AppRunner mRunner = new AppRunner();

    @After
    public void tearDown() {
        mRunner.stop();
    }

    @Test
    public void feedCardOpensTheArticleWithItsBodyEmbedsAndCarousel() throws InterruptedException {
        mRunner.firstLaunch();
        JsonObject story = story("s1001");
        tapCard(R.id.activity_drawer_main_container, story.get("title").getAsString());
        final ArticleDetailsActivity article = openedArticle();
        final List<String> carousel = mustWatchCarousel();
        boolean ok = (mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return articleTexts(article).contains(video("10003").get("title").getAsString())
                        && carouselTitles(article).containsAll(carousel);
            }
        }, TIMEOUT));
        assertTrue(articleTexts(article) + " / " + carouselTitles(article) + " / " + carousel, ok);

        assertEquals(story.get("title").getAsString(), text(article, R.id.article_title));
        assertEquals(story.get("subtitle").getAsString(), text(article, R.id.article_description));
        assertTrue(text(article, R.id.article_author).endsWith(" - " + story.get("byline").getAsString()));
        // The header plays the story's video: its title and length over the photo.
        JsonObject header = video("10001");
        assertEquals(header.get("title").getAsString(), text(article, R.id.activity_article_detail_thumbnail_title));
        assertEquals("5:12", text(article, R.id.article_video_length));
        List<String> texts = articleTexts(article);
        for (String paragraph : paragraphs(story)) {
            assertTrue(paragraph, texts.contains(paragraph));
        }
        assertTrue(texts.contains("Sam Walker celebrates his third goal."));
        assertTrue(texts.contains(tweet("1790000000000000001").get("text").getAsString()));
    }

    //------------------------------------------------------------------------------------------------------------------
    // Helpers
    //------------------------------------------------------------------------------------------------------------------

    private ArticleDetailsActivity openedArticle() throws InterruptedException {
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
        RecyclerView list = AppRunner.findList(mRunner.current().findViewById(container));
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
            List<String> texts = new ArrayList<>();
            AppRunner.texts(holder.itemView, texts);
            if (texts.contains(title)) {
                holder.itemView.performClick();
                return;
            }
        }
        throw new AssertionError("No card " + title);
    }

    private static String text(ArticleDetailsActivity article, int id) {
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
        return carousel == null ? new ArrayList<String>() : AppRunner.listTexts(carousel);
    }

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
        for (String paragraph : story.get("body").getAsString().split("</p>")) {
            paragraphs.add(paragraph.replace("<p>", ""));
        }
        return paragraphs;
    }

    /**
     * The titles the article's carousel shows: the second page of seven of the must-watch
     * collection, newest first.
     */
    private static List<String> mustWatchCarousel() {
        List<JsonObject> videos = new ArrayList<>();
        for (JsonElement id : Store.find(store().content().getAsJsonArray("videoCollections"), "id", "130")
                .getAsJsonArray("videos")) {
            videos.add(video(id.getAsString()));
        }
        videos.sort(java.util.Comparator.comparingDouble((JsonObject video) -> video.get("hoursAgo").getAsDouble()));
        List<String> titles = new ArrayList<>();
        for (JsonObject video : videos.subList(7, Math.min(14, videos.size()))) {
            titles.add(video.get("title").getAsString());
        }
        return titles;
    }
}
