/*
 * Checks the app's casting screens under Robolectric: the video centre's media route item stays
 * hidden, and the queue screen shows its empty text. It then builds a CastSession by reflection,
 * with a RemoteMediaClient whose MediaStatus holds two queue items made from the store's videos,
 * and passes the session to QueueDataProvider's session listener the way the Cast SDK would. The
 * queue screen must then list both titles. setUp creates a new AppRunner and takes the backend's
 * Store for each test, and tearDown stops the runner.
 */
package com.galvimex.and.foxsports.utils;

import android.app.Activity;
import android.content.Context;

import com.galvimex.and.foxsports.AppRunner;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.player.Screens;
import com.galvimex.and.foxsports.ui.castqueue.QueueListViewActivity;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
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
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendServer;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Chromecast as far as the Cast stand-in goes: no device is found, so the video centre's cast
 * button stays hidden and the cast queue is empty; when the SDK reports a session whose receiver
 * has a queue, the queue screen lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChromecastJobsTest {

    private static final long TIMEOUT = AppRunner.TIMEOUT;

    private AppRunner mRunner;
    private Store mStore;
    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * A class rule wraps all of the class's tests once, not each test on its own.
     */
    @ClassRule
    public static final TestRule REAL_SPINNERS = Screens.REAL_SPINNERS;

    @Before
    public void setUp() {
        mRunner = new AppRunner();
        mStore = BackendServer.start().getStore();
    }

    @After
    public void tearDown() {
        mRunner.stop();
    }

    @Test
    public void noDeviceHidesTheCastButtonAndASessionsQueueIsListed() throws InterruptedException {
        mRunner.firstLaunch();
        final Activity centre = Screens.openVideoCentre(mRunner);

        // The video centre's cast button: no device is found, so it stays hidden.
        final android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) centre.findViewById(R.id.activity_single_category_action_bar);
        // The toolbar menu appears after the screen opens, so this waits for the media route item
        // before checking that it is hidden.
        assertTrue(mRunner.runUntil(r -> toolbar.getMenu().findItem(R.id.media_route_menu_item) != null, TIMEOUT));
        assertFalse(toolbar.getMenu().findItem(R.id.media_route_menu_item).isVisible());

        // Nothing was cast, so the queue is empty.
        QueueListViewActivity.start(centre);
        // The queue screen is closed again so the steps below start from the video centre.
        assertTrue(mRunner.runUntilScreen(QueueListViewActivity.class, TIMEOUT));
        assertTrue(mRunner.shownTexts().contains(mContext.getString(R.string.queue_list_empty)));
        mRunner.current().finish();

        // The SDK reports a session whose receiver plays the second of two videos of the queue.
        List<String> titles = new ArrayList<>();
        // MediaStatus has no public constructor; its queue list is filled through getQueueItems().
        MediaStatus status = ReflectionHelpers.callConstructor(MediaStatus.class);
        // The videos of collection "200" are taken in order; the loop stops after the second.
        for (JsonElement id : Store.find(mStore.content().getAsJsonArray("videoCollections"), "id", "200").getAsJsonArray("videos")) {
            JsonObject data = Store.find(mStore.content().getAsJsonArray("videos"), "id", id.getAsString());
            ContentVideo video = new ContentVideo();
            video.setTitle(data.get("title").getAsString());
            // The stream URL is built from the store's base URL and the video id, and
            // buildMediaInfo turns the video into the media info of a queue item.
            video.setStreamUrl(mStore.getBaseUrl() + "/streams/" + id.getAsString() + ".m3u8");
            MediaQueueItem item = new MediaQueueItem.Builder(ChromeCastUtils.buildMediaInfo(video)).build();
            // Item ids are 1 and 2, since titles.size() is read before the title is added.
            ReflectionHelpers.setField(item, "mItemId", titles.size() + 1);
            status.getQueueItems().add(item);
            titles.add(video.getTitle());
            if (titles.size() == 2) {
                break;
            }
        }
        // The receiver is playing the item with id 2, the second video.
        ReflectionHelpers.setField(status, "mCurrentItemId", 2);
        RemoteMediaClient client = ReflectionHelpers.callConstructor(RemoteMediaClient.class);
        ReflectionHelpers.setField(client, "mMediaStatus", status);
        CastSession session = ReflectionHelpers.callConstructor(CastSession.class);
        ReflectionHelpers.setField(session, "mRemoteMediaClient", client);
        QueueDataProvider provider = QueueDataProvider.getInstance(centre);
        // The provider's own listener is called directly with the assembled session, so the
        // provider reads this client's status.
        SessionManagerListener<CastSession> sdk = ReflectionHelpers.getField(provider, "mSessionManagerListener");
        sdk.onSessionStarted(session, "session-1");

        // After the session starts, the provider must be attached to the queue, with id 2 as its
        // current item.
        assertFalse(provider.isQueueDetached());
        assertEquals(2, provider.getCurrentItemId());
        QueueListViewActivity.start(centre);
        // The new queue screen must be current, not finishing, and list both titles.
        assertTrue(mRunner.runUntil(r -> r.current() instanceof QueueListViewActivity && !r.current().isFinishing()
                && AppRunner.listTexts(r.current().findViewById(android.R.id.content)).containsAll(titles), TIMEOUT));
    }
}
