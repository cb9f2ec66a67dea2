package com.galvimex.and.foxsports.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;

import com.galvimex.and.foxsports.AppRunner;
import com.galvimex.and.foxsports.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

import fr.melsaza.android.androidplayerview.ui.FloatingPlayerView;
import fr.melsaza.android.androidplayerview.ui.VideoView;
import stubs.server.BackendServer;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The floating video player from the app's start: a video card played through the preroll (the
 * ads stand-in has no ad) on the platform's media player, paused, minimised and swiped away; a
 * phone call; the entitlement gate, the overlay permission, the related videos at the end and the
 * minimise tutorial.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {

    private static final long TIMEOUT = AppRunner.TIMEOUT;

    private AppRunner mRunner;
    private Store mStore;
    private Context mContext;

    @BeforeClass
    public static void realSpinners() {
        Screens.realSpinners(true);
    }

    @AfterClass
    public static void shadowSpinners() {
        Screens.realSpinners(false);
    }

    @Before
    public void setUp() {
        mRunner = new AppRunner();
        mStore = BackendServer.start().getStore();
        mContext = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        mRunner.stop();
    }

    /** The first video of the home's must-watch collection. */
    private JsonObject mustWatchVideo() {
        String id = Store.find(mStore.content().getAsJsonArray("videoCollections"), "id", "200")
                .getAsJsonArray("videos").get(0).getAsString();
        return Store.find(mStore.content().getAsJsonArray("videos"), "id", id);
    }

    /** The stream the server gives for the video; the device can play it for its duration. */
    private String playableStream(JsonObject video) {
        String stream = mStore.getBaseUrl() + "/streams/" + video.get("id").getAsString() + ".m3u8";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream),
                new ShadowMediaPlayer.MediaInfo(video.has("duration") ? video.get("duration").getAsInt() * 1000 : 3600000, 0));
        return stream;
    }

    private void waitUntilPlaying(final Activity activity) throws InterruptedException {
        assertTrue(mRunner.runUntil(r -> Screens.screen(activity).isPlaying(), TIMEOUT));
    }

    /** The minimise tutorial laid over the screen, or null. */
    private View tutorial(Activity activity) {
        org.robolectric.shadows.ShadowWindowManagerImpl windows = org.robolectric.shadow.api.Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.got_it_button) != null) {
                return view;
            }
        }
        return null;
    }

    private void closeTutorial(final Activity activity) throws InterruptedException {
        tutorial(activity).findViewById(R.id.got_it_button).performClick();
        assertTrue(mRunner.runUntil(r -> tutorial(activity) == null, TIMEOUT));
    }

    @Test
    public void videoCardPlaysAndIsPausedMinimisedAndSwipedAway() throws InterruptedException {
        JsonObject video = mustWatchVideo();
        String stream = playableStream(video);
        mRunner.firstLaunch();
        final Activity main = mRunner.current();

        Screens.tap(mRunner, main, video.get("title").getAsString());
        waitUntilPlaying(main);
        final VideoView screen = Screens.screen(main);
        assertEquals(DataSource.toDataSource(stream), shadowOf(screen.getMediaPlayer()).getDataSource());
        FloatingPlayerView player = Screens.floatingPlayer(main);
        assertTrue(player.isShown());
        closeTutorial(main);

        player.findViewById(R.id.controller_view_play_pause).performClick();
        assertFalse(screen.isPlaying());

        // Dragged down, the player shrinks to the corner and its share button shows.
        View picture = player.findViewById(R.id.floating_player_player_view);
        Screens.drag(player, picture.getWidth() / 2f, picture.getHeight() / 2f, 0, player.getHeight() / 2f);
        assertTrue(mRunner.runUntil(r -> picture.getScaleX() < 1, TIMEOUT));
        assertEquals(View.VISIBLE, player.findViewById(R.id.fab_plus).getVisibility());

        // Swiped sideways, it goes away and lets the media go.
        int[] corner = new int[2];
        picture.getLocationOnScreen(corner);
        Screens.drag(player, corner[0] + 20, corner[1] + 10, -player.getWidth() / 2f, 0);
        assertTrue(mRunner.runUntil(r -> !player.isShown(), TIMEOUT));
        assertEquals(null, screen.getMediaPlayer());
    }

    @Test
    public void callHidesThePlayerAndItsEndPlaysOnFromWhereItStopped() throws InterruptedException {
        JsonObject video = mustWatchVideo();
        playableStream(video);
        mRunner.firstLaunch();
        final Activity main = mRunner.current();
        Screens.tap(mRunner, main, video.get("title").getAsString());
        waitUntilPlaying(main);
        closeTutorial(main);
        mRunner.runUntil(r -> false, 3000);
        final VideoView screen = Screens.screen(main);
        final int stoppedAt = screen.getCurrentPosition();
        assertTrue(stoppedAt > 0);

        main.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        final FloatingPlayerView player = Screens.floatingPlayer(main);
        assertTrue(mRunner.runUntil(r -> !player.isShown() && !screen.isPlaying(), TIMEOUT));

        main.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        waitUntilPlaying(main);
        assertTrue(player.isShown());
        // It goes on from where it stopped, not from the start.
        assertTrue(mRunner.runUntil(r -> screen.getCurrentPosition() >= stoppedAt, 1000));
    }
}
