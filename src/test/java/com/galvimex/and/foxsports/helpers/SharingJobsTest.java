package com.galvimex.and.foxsports.helpers;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galvimex.and.foxsports.AppRunner;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.activities.ArticleDetailsActivity;
import com.galvimex.and.foxsports.player.Screens;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendServer;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing an article: the share button's bottom sheet, then the share intent with the link that
 * the sharing CDN sends the article's shared link on to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SharingJobsTest.ShadowLoadingWebView.class)
public class SharingJobsTest {

    private static final long TIMEOUT = AppRunner.TIMEOUT;

    private final AppRunner mRunner = new AppRunner();
    private final Application mContext = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        mRunner.stop();
        ShadowLoadingWebView.sLoading.clear();
    }

    @Test
    public void sharedArticleGoesOutWithTheAddressItsLinkLeadsTo() throws Exception {
        final JsonObject story = Store.find(store().content().getAsJsonArray("stories"), "id", "s1001");
        mRunner.firstLaunch();
        mRunner.launch("https://" + mContext.getString(R.string.sharing_domain) + "/news-story/s1001");
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return runner.current() instanceof ArticleDetailsActivity
                        && story.get("title").getAsString().equals(
                        ((TextView) runner.current().findViewById(R.id.article_title)).getText().toString().trim());
            }
        }, TIMEOUT));
        final AppCompatActivity article = (AppCompatActivity) mRunner.current();
        article.findViewById(R.id.fab_plus).performClick();
        article.findViewById(R.id.fab_share).performClick();

        // The bottom sheet offers the share targets this device has: SMS and email.
        final RecyclerView targets = AppRunner.findList(sheet(article).getDialog().getWindow().getDecorView());
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return targets.findViewHolderForAdapterPosition(1) != null;
            }
        }, TIMEOUT));
        assertEquals(2, targets.getAdapter().getItemCount());
        View email = targets.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(mContext.getString(R.string.share_email), ((TextView) email.findViewById(android.R.id.title)).getText());
        ((View) email.findViewById(android.R.id.icon).getParent()).performClick();

        // The app loads the article's shared link off screen; the test plays the web view, which
        // follows the CDN's redirect and hands the next address to the app.
        WebView webView = ShadowLoadingWebView.sLoading.get(ShadowLoadingWebView.sLoading.size() - 1);
        String sharedLink = mContext.getString(R.string.sharing_protocole) + "://"
                + mContext.getString(R.string.cdn_sharing_host) + mContext.getString(R.string.cdn_sharing_path) + "s1001";
        assertEquals(sharedLink, shadowOf(webView).getLastLoadedUrl());
        String address = redirect(sharedLink);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, address);

        Intent chooser = shadowOf(mContext).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("message/rfc822", share.getType());
        assertEquals("https://" + mContext.getString(R.string.sharing_domain) + "/news-story/s1001",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareSheetOpenWhenTheScreenTurnsIsNotLeftEmpty() throws Exception {
        mRunner.firstLaunch();
        mRunner.launch("https://" + mContext.getString(R.string.sharing_domain) + "/news-story/s1001");
        assertTrue(mRunner.runUntil(r -> r.current() instanceof ArticleDetailsActivity
                && r.current().findViewById(R.id.fab_plus).isShown(), TIMEOUT));
        final AppCompatActivity article = (AppCompatActivity) mRunner.current();
        article.findViewById(R.id.fab_plus).performClick();
        article.findViewById(R.id.fab_share).performClick();
        sheet(article);

        // Android ends the article (the screen turns, or the app's process goes) and makes it again
        // from its saved state. The sheet it had open does not come back without its share targets.
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(article), "controller");
        Bundle state = new Bundle();
        controller.pause().stop().saveInstanceState(state).destroy();
        ActivityController<ArticleDetailsActivity> again = Robolectric.buildActivity(ArticleDetailsActivity.class,
                article.getIntent()).create(state).start().restoreInstanceState(state).postCreate(state).resume().visible();
        mRunner.runUntil(r -> false, 1000);
        assertEquals(null, AppRunner.shownDialog(again.get()));
        again.pause().stop().destroy();
    }

    @Test
    public void playedVideoGoesOutWithItsWebPlayerLink() throws Exception {
        // The user has let the app draw its floating player.
        ShadowSettings.setCanDrawOverlays(true);
        Store store = store();
        String id = Store.find(store.content().getAsJsonArray("videoCollections"), "id", "200")
                .getAsJsonArray("videos").get(0).getAsString();
        JsonObject video = Store.find(store.content().getAsJsonArray("videos"), "id", id);
        String stream = store.getBaseUrl() + "/streams/" + id + ".m3u8";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream),
                new ShadowMediaPlayer.MediaInfo(video.get("duration").getAsInt() * 1000, 0));
        mRunner.firstLaunch();
        final AppCompatActivity main = (AppCompatActivity) mRunner.current();
        Screens.tap(mRunner, main, video.get("title").getAsString());
        assertTrue(mRunner.runUntil(r -> Screens.screen(main).isPlaying(), TIMEOUT));
        // Dragged down, the player shrinks to the corner and shows its share button.
        View player = Screens.floatingPlayer(main);
        View picture = player.findViewById(R.id.floating_player_player_view);
        Screens.drag(player, picture.getWidth() / 2f, picture.getHeight() / 2f, 0, player.getHeight() / 2f);
        assertTrue(mRunner.runUntil(r -> player.findViewById(R.id.fab_plus).isShown(), TIMEOUT));
        player.findViewById(R.id.fab_plus).performClick();
        player.findViewById(R.id.fab_share).performClick();

        // The player's own sheet rises over it with the targets this device has: SMS and email.
        final RecyclerView targets = (RecyclerView) player.findViewById(R.id.recyclerView);
        assertTrue(mRunner.runUntil(r -> targets.isShown() && targets.findViewHolderForAdapterPosition(1) != null, TIMEOUT));
        assertEquals(2, targets.getAdapter().getItemCount());
        View email = targets.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(mContext.getString(R.string.share_email), ((TextView) email.findViewById(android.R.id.title)).getText());
        ((View) email.findViewById(android.R.id.icon).getParent()).performClick();

        // A video goes out at once, with the web player link the video API gives for it.
        Intent chooser = shadowOf(mContext).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", share.getType());
        assertEquals(store.getBaseUrl() + "/video/" + id + "/player", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    private DialogFragment sheet(final AppCompatActivity activity) throws InterruptedException {
        assertTrue(mRunner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner runner) {
                return AppRunner.shownDialog(activity) != null;
            }
        }, TIMEOUT));
        return AppRunner.shownDialog(activity);
    }

    /** Where the server sends the link on to, as a web view would follow it. */
    private static String redirect(String link) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
        connection.setInstanceFollowRedirects(false);
        try {
            assertEquals(HttpURLConnection.HTTP_MOVED_TEMP, connection.getResponseCode());
            return connection.getHeaderField("Location");
        } finally {
            connection.disconnect();
        }
    }

    private static Store store() {
        return BackendServer.start().getStore();
    }

    /**
     * Robolectric's web view, which also keeps the web views that were asked to load a page, so
     * that the test can play the page's part.
     */
    @Implements(WebView.class)
    public static class ShadowLoadingWebView extends ShadowWebView {

        static final List<WebView> sLoading = new ArrayList<>();

        @RealObject
        private WebView mWebView;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            super.loadUrl(url);
            sLoading.add(mWebView);
        }
    }
}
