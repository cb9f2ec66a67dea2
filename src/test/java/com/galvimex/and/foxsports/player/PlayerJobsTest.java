/*
 * Drives the app under Robolectric through its floating video player. Each test launches the app
 * with an AppRunner against a backend server started in setUp, whose Store supplies the JSON
 * content the tests read for titles, ids and durations. The tests then tap a video or a live
 * stream and step the main looper with runUntil until a condition holds or the wait runs out. A
 * stream only plays if playableStream registered it with ShadowMediaPlayer before the tap, so
 * setUp clears that registry and grants the overlay permission first. The shared helpers chain
 * into playAMustWatchVideo, which most tests start from. Three tests build PlayerView or
 * FoxCompletionView directly and check only their layout or children.
 */
package com.galvimex.and.foxsports.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvimex.and.foxsports.AppRunner;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.activities.AuthActivity;
import com.galvimex.and.foxsports.activities.SubscriptionActivity;
import com.galvimex.and.foxsports.auth0.AuthAPI;
import com.galvimex.and.foxsports.livenow.LiveNowActivity;
import com.galvimex.and.foxsports.model.content.ContentCategory;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fr.melsaza.android.androidplayerview.ui.FloatingPlayerView;
import fr.melsaza.android.androidplayerview.ui.PlayerView;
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

    /**
     * Upper bound for the condition waits below; the fixed pauses of 500, 1000 and 3000 pass their
     * own values.
     */
    private static final long TIMEOUT = AppRunner.TIMEOUT;

    private AppRunner mRunner;
    /**
     * Holds the content the server answers with, so tests can know ahead which titles, ids and
     * categories the app will show.
     */
    private Store mStore;
    /**
     * The application context, used for string resources and system services rather than any one
     * screen.
     */
    private Context mContext;

    /**
     * A rule shared from Screens, applied once around the whole class rather than around each
     * test.
     */
    @ClassRule
    public static final TestRule REAL_SPINNERS = Screens.REAL_SPINNERS;

    @Before
    public void setUp() {
        // Only the streams a test makes playable can be played.
        ShadowMediaPlayer.resetStaticState();
        // Crouton's queue is process-wide: one left from an earlier test would hold back the next.
        de.keyboardsurfer.android.widget.crouton.Crouton.cancelAllCroutons();
        mRunner = new AppRunner();
        // A new server is started for each test and its store read from it, so content changes
        // never carry over.
        mStore = BackendServer.start().getStore();
        mContext = RuntimeEnvironment.getApplication();
        // Granted before any launch so the app floats its player straight away; the
        // overlay-permission test revokes it again after this runs.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        // Stopping the runner ends the app this test launched, so the next setUp starts from
        // nothing.
        mRunner.stop();
    }

    /** The first video of the home's must-watch collection. */
    private JsonObject mustWatchVideo() {
        // The collection lists only video ids, so the first id is looked up again in the videos
        // array to get the title, duration and category the tests need.
        String id = Store.find(mStore.content().getAsJsonArray("videoCollections"), "id", "200")
                .getAsJsonArray("videos").get(0).getAsString();
        return Store.find(mStore.content().getAsJsonArray("videos"), "id", id);
    }

    /**
     * From home, the Live Now link opened and the premium live stream of the EPL site tapped,
     * until a dialog shows; the Live Now screen.
     */
    private AppCompatActivity tapPremiumLive() throws InterruptedException {
        // The loop keeps the last stream whose site matches; with none, epl stays null and the tap
        // below throws a NullPointerException.
        JsonObject epl = null;
        for (JsonElement element : mStore.content().getAsJsonArray("liveStreams")) {
            // Store.str falls back to an empty string, so a stream with no site never matches.
            if ("eplondemand".equals(Store.str(element.getAsJsonObject(), "site", ""))) {
                epl = element.getAsJsonObject();
            }
        }
        mRunner.firstLaunch();
        // The deep link is the app_scheme string, then "://", then the livenow string, both read
        // from resources.
        mRunner.launch(mContext.getString(R.string.app_scheme) + "://" + mContext.getString(R.string.livenow));
        assertTrue(mRunner.runUntilScreen(LiveNowActivity.class, TIMEOUT));
        final AppCompatActivity liveNow = (AppCompatActivity) mRunner.current();
        Screens.tap(mRunner, liveNow, epl.get("description").getAsString());
        // Waits only for some dialog to show; which dialog it is, the calling test checks.
        assertTrue(mRunner.runUntil(r -> AppRunner.shownDialog(liveNow) != null, TIMEOUT));
        return liveNow;
    }

    /** The stream the server gives for the video; the device can play it for its duration. */
    private String playableStream(JsonObject video) {
        // Built the same way as the server's stream path: base URL, "/streams/", the video id,
        // ".m3u8".
        String stream = mStore.getBaseUrl() + "/streams/" + video.get("id").getAsString() + ".m3u8";
        // MediaInfo takes a duration in milliseconds and a preparation delay, here none; a video
        // with a duration of 90 seconds gets 90000, and one with no duration gets 3600000, one
        // hour.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream),
                new ShadowMediaPlayer.MediaInfo(video.has("duration") ? video.get("duration").getAsInt() * 1000 : 3600000, 0));
        return stream;
    }

    private void waitUntilPlaying(final Activity activity) throws InterruptedException {
        assertTrue(mRunner.runUntil(r -> Screens.screen(activity).isPlaying(), TIMEOUT));
    }

    /** The minimise tutorial laid over the screen, or null. */
    private View tutorial(Activity activity) {
        // The tutorial is added through the window manager, not to the activity's view tree, so
        // the views the shadow window manager holds are searched for one carrying got_it_button.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.got_it_button) != null) {
                return view;
            }
        }
        return null;
    }

    private void closeTutorial(final Activity activity) throws InterruptedException {
        // Expects the tutorial to be showing; with none, tutorial returns null and this line
        // throws.
        tutorial(activity).findViewById(R.id.got_it_button).performClick();
        // Waits for the tutorial's window to go, since its removal need not happen in the same
        // step as the click.
        assertTrue(mRunner.runUntil(r -> tutorial(activity) == null, TIMEOUT));
    }

    /** From the first launch, a must-watch video tapped, playing, with the tutorial closed. */
    private Activity playAMustWatchVideo() throws InterruptedException {
        JsonObject video = mustWatchVideo();
        // The stream must be registered before the tap, or the player cannot prepare it.
        playableStream(video);
        mRunner.firstLaunch();
        Activity main = mRunner.current();
        Screens.tap(mRunner, main, video.get("title").getAsString());
        waitUntilPlaying(main);
        closeTutorial(main);
        return main;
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
        // Matching data sources shows the app played the URL the server gives for this exact
        // video.
        assertEquals(DataSource.toDataSource(stream), shadowOf(screen.getMediaPlayer()).getDataSource());
        FloatingPlayerView player = Screens.floatingPlayer(main);
        assertTrue(player.isShown());
        closeTutorial(main);

        player.findViewById(R.id.controller_view_play_pause).performClick();
        // Checked without waiting: the pause takes effect within the click.
        assertFalse(screen.isPlaying());

        // Dragged down, the player shrinks to the corner and its share button shows.
        View picture = player.findViewById(R.id.floating_player_player_view);
        // Drags from the centre of the picture straight down by half the player's height, the
        // gesture that minimises it.
        Screens.drag(player, picture.getWidth() / 2f, picture.getHeight() / 2f, 0, player.getHeight() / 2f);
        // A horizontal scale below 1 is how the shrunken player is recognised.
        assertTrue(mRunner.runUntil(r -> picture.getScaleX() < 1, TIMEOUT));
        assertEquals(View.VISIBLE, player.findViewById(R.id.fab_plus).getVisibility());

        // Swiped sideways, it goes away and lets the media go.
        int[] corner = new int[2];
        // Read after shrinking, so this is where the small picture now sits on screen.
        picture.getLocationOnScreen(corner);
        // Starts 20 across and 10 down from the small picture's top-left corner and moves left by
        // half the player's width.
        Screens.drag(player, corner[0] + 20, corner[1] + 10, -player.getWidth() / 2f, 0);
        assertTrue(mRunner.runUntil(r -> !player.isShown(), TIMEOUT));
        // A null media player shows the view released it once swiped away.
        assertEquals(null, screen.getMediaPlayer());
    }

    @Test
    public void pausedAndPlayedAgainThenFocusBackAfterADuckShowsNoLoader() throws InterruptedException {
        final Activity main = playAMustWatchVideo();
        // Paused and played again with the controller's button.
        FloatingPlayerView player = Screens.floatingPlayer(main);
        // The first click pauses and the second plays again.
        player.findViewById(R.id.controller_view_play_pause).performClick();
        player.findViewById(R.id.controller_view_play_pause).performClick();
        final View loader = player.findViewById(R.id.player_view_progress);
        // Both must hold at once: playing alone could pass while the loader is still shown from
        // restarting.
        assertTrue(mRunner.runUntil(r -> Screens.screen(main).isPlaying() && loader.getVisibility() != View.VISIBLE, TIMEOUT));

        // Another app ducks the sound a moment, then gives the focus back: the video just plays on.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) mContext
                .getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(Screens.screen(main).isPlaying());
        assertFalse(loader.getVisibility() == View.VISIBLE);
    }

    @Test
    public void playerViewWithoutARatioTakesTheHeightItIsGiven() {
        // An attribute set with no attributes, so the view has no aspect ratio to apply.
        PlayerView view = new PlayerView(mContext, Robolectric.buildAttributeSet().build());
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        // Measured with exactly 1000 by 600, the view keeps the 600 it was given instead of
        // deriving a height from its width.
        assertEquals(600, view.getMeasuredHeight());
    }

    @Test
    public void playerAtAnOffsetInItsParentGoesBackThereAfterFullscreen() {
        FrameLayout parent = new FrameLayout(mContext);
        PlayerView view = new PlayerView(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(400, 300);
        // With these margins and a 400 by 300 size, the view is laid out at left 100, top 50,
        // right 500, bottom 350.
        params.setMargins(100, 50, 0, 0);
        parent.addView(view, params);
        parent.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 1000, 1000);

        view.setFullscreen();
        // Fullscreen fills the whole 1000 by 1000 parent.
        assertEquals(new Rect(0, 0, 1000, 1000), new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom()));
        view.setNotFullscreen();
        // Back out of fullscreen the bounds are again 100 to 500 across and 50 to 350 down, not
        // the parent's origin.
        assertEquals(new Rect(100, 50, 500, 350), new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom()));
    }

    @Test
    public void minimisedPlayerBringsItsShareButtonIntoViewAndMaximisedTakesItAway() throws InterruptedException {
        final Activity main = playAMustWatchVideo();
        final FloatingPlayerView player = Screens.floatingPlayer(main);
        final View fab = player.findViewById(R.id.fab_plus);
        // Where it is drawn: its bottom edge moved by its translation, within the screen.
        AppRunner.Condition inView = r -> fab.isShown() && fab.isLaidOut()
                && fab.getBottom() + fab.getTranslationY() <= player.getHeight();
        View picture = player.findViewById(R.id.floating_player_player_view);
        // The same downward drag from the picture's centre that minimises the player.
        Screens.drag(player, picture.getWidth() / 2f, picture.getHeight() / 2f, 0, player.getHeight() / 2f);
        assertTrue(mRunner.runUntil(inView, TIMEOUT));

        // A tap on the small player brings it back to full size, and the button leaves the screen.
        int[] corner = new int[2];
        picture.getLocationOnScreen(corner);
        // A drag of no distance acts as a tap on the small picture, 20 and 10 in from its corner.
        Screens.drag(player, corner[0] + 20, corner[1] + 10, 0, 0);
        // Reuses the same condition negated, so the button counts as gone once it is hidden or
        // pushed below the player.
        assertTrue(mRunner.runUntil(r -> !inView.holds(r), TIMEOUT));
    }

    @Test
    public void callHidesThePlayerAndItsEndPlaysOnFromWhereItStopped() throws InterruptedException {
        final Activity main = playAMustWatchVideo();
        // The condition never holds, so this just runs the looper for the whole wait to let
        // playback move on; the false result is ignored.
        mRunner.runUntil(r -> false, 3000);
        final VideoView screen = Screens.screen(main);
        // Saved before the call so the resumed position can be compared with it.
        final int stoppedAt = screen.getCurrentPosition();
        assertTrue(stoppedAt > 0);

        // The same broadcast the platform sends when the phone starts ringing.
        main.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        final FloatingPlayerView player = Screens.floatingPlayer(main);
        assertTrue(mRunner.runUntil(r -> !player.isShown() && !screen.isPlaying(), TIMEOUT));

        // An idle state marks the call as over.
        main.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        waitUntilPlaying(main);
        assertTrue(player.isShown());
        // It goes on from where it stopped, not from the start.
        assertTrue(mRunner.runUntil(r -> screen.getCurrentPosition() >= stoppedAt, 1000));
    }

    @Test
    public void premiumLiveAsksToLogInOrToSubscribe() throws InterruptedException {
        // Not logged in: the log-in dialog, for premium access.
        final AppCompatActivity liveNow = tapPremiumLive();
        Dialog dialog = AppRunner.shownDialog(liveNow).getDialog();
        List<String> texts = new ArrayList<>();
        AppRunner.texts(dialog.getWindow().getDecorView(), texts);
        // The collected texts are the failure message, so a missing string shows what the dialog
        // held instead.
        assertTrue(texts.toString(), texts.contains(mContext.getString(R.string.fs_premium_access)));
        assertFalse(Screens.screen(liveNow).isPlaying());

        // Its sign-up button opens the subscription screen.
        dialog.findViewById(R.id.dialog_log_in_sign_in).performClick();
        assertTrue(mRunner.runUntilScreen(SubscriptionActivity.class, TIMEOUT));
    }

    @Test
    public void premiumLiveAfterLogInWithoutSubscriptionAsksToSubscribe() throws InterruptedException {
        final AppCompatActivity liveNow = tapPremiumLive();
        // The user logs in; the account is not subscribed, so the video asks for a subscription.
        AppRunner.shownDialog(liveNow).getDialog().findViewById(R.id.dialog_log_in_log_in).performClick();
        // The account the server gives is logged in but has no subscription.
        assertTrue(mRunner.runUntilScreen(AuthActivity.class, TIMEOUT));
        // The sign-in screen finishes on its own and the Live Now screen is current again.
        assertTrue(mRunner.runUntil(r -> r.current() == liveNow, TIMEOUT));
        // Back from the sign-in, the live screen comes to the front again, as on a device.
        ReflectionHelpers.callInstanceMethod(liveNow, "performPause");
        ReflectionHelpers.callInstanceMethod(liveNow, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "return"));
        // After resuming, the entitlement check leads to the subscription screen.
        assertTrue(mRunner.runUntilScreen(SubscriptionActivity.class, TIMEOUT));
        assertTrue(AuthAPI.getInstance(mContext).isAuthenticated());
        // The latest toast carries the entitlement error for this content.
        assertEquals(mContext.getString(R.string.fs_error_entitlements_content_epl), ShadowToast.getTextOfLatestToast());
        assertFalse(Screens.screen(liveNow).isPlaying());
    }

    @Test
    public void withoutTheOverlayPermissionThePlayerAsksForItThenFloats() throws InterruptedException {
        // Revoked after setUp granted it and before launch, so the app asks on start.
        ShadowSettings.setCanDrawOverlays(false);
        JsonObject video = mustWatchVideo();
        String stream = playableStream(video);
        mRunner.firstLaunch();
        final Activity main = mRunner.current();
        // The only dialog shown on this launch is the permission request.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        List<String> texts = new ArrayList<>();
        AppRunner.texts(ask.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains(mContext.getString(R.string.alert_enable_overlay_permission)));

        // OK leads to the system's overlay setting for the app; the user allows it and comes back.
        ((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the looper so the click's handling starts the settings activity before it is read.
        mRunner.runUntil(r -> false, 500);
        // The settings screen is started for a result, so the shadow records it with its request
        // code.
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // Granted before the result is delivered, so when the app checks again the permission is
        // there.
        ShadowSettings.setCanDrawOverlays(true);
        // Delivers RESULT_OK for that same intent, so the app gets the result with the request
        // code it started it with.
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);

        Screens.tap(mRunner, main, video.get("title").getAsString());
        waitUntilPlaying(main);
        assertEquals(DataSource.toDataSource(stream), shadowOf(Screens.screen(main).getMediaPlayer()).getDataSource());
    }

    @Test
    public void atTheEndRelatedVideosShowAndATapPlaysOne() throws InterruptedException {
        JsonObject video = mustWatchVideo();
        playableStream(video);
        // The videos of its category, newest first, as the server answers.
        List<JsonObject> related = new ArrayList<>();
        for (JsonElement element : mStore.content().getAsJsonArray("videos")) {
            // JsonElement equality compares the category values, so this keeps the played video
            // too.
            if (element.getAsJsonObject().get("category").equals(video.get("category"))) {
                related.add(element.getAsJsonObject());
            }
        }
        // Ascending hoursAgo puts the newest first: 2 hours ago comes before 5.
        related.sort((left, right) -> Double.compare(left.get("hoursAgo").getAsDouble(), right.get("hoursAgo").getAsDouble()));
        // The fourth related video, registered as playable so a tap on its tile can play.
        JsonObject next = related.get(3);
        String nextStream = playableStream(next);
        mRunner.firstLaunch();
        final Activity main = mRunner.current();
        Screens.tap(mRunner, main, video.get("title").getAsString());
        waitUntilPlaying(main);
        closeTutorial(main);

        // The video plays to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(video.get("duration").getAsInt()));
        final FloatingPlayerView player = Screens.floatingPlayer(main);
        assertTrue(mRunner.runUntil(r -> Screens.find(player, next.get("title").getAsString()) != null, TIMEOUT));
        // The first tile replays it, the others are the category's other videos.
        List<String> tiles = Screens.scrolledTexts(player.findViewById(R.id.floating_player_player_view));
        // The end screen must hold the played video, the second related one and the fourth.
        assertTrue(tiles.toString(), tiles.containsAll(Arrays.asList(video.get("title").getAsString(),
                related.get(1).get("title").getAsString(), next.get("title").getAsString())));

        View tile = Screens.find(player, next.get("title").getAsString());
        // The title is a child deep in its tile, so the loop climbs parents until the tile view
        // itself.
        while (!(tile instanceof CompletionThumbnailView)) {
            tile = (View) tile.getParent();
        }
        // The tile takes clicks through its clickable_view, not through the title.
        tile.findViewById(R.id.clickable_view).performClick();
        assertTrue(mRunner.runUntil(r -> Screens.screen(main).isPlaying()
                && DataSource.toDataSource(nextStream).equals(shadowOf(Screens.screen(main).getMediaPlayer()).getDataSource()), TIMEOUT));
    }

    @Test
    public void endScreenSetToTheNextVideoShowsOnlyItsTiles() throws InterruptedException {
        mRunner.firstLaunch();
        // Built directly on the current activity, outside any player.
        final FoxCompletionView completion = new FoxCompletionView(mRunner.current());
        completion.setCurrentVideo(categoryVideo("first", 101));
        // A second video replaces the tiles set for the first instead of adding to them.
        completion.setCurrentVideo(categoryVideo("next", 102));
        // Read once: the same child is expected to show the new title, not a new view.
        final View firstTile = completion.getChildAt(0);
        assertTrue(mRunner.runUntil(r -> "next".equals(((TextView) firstTile
                .findViewById(R.id.video_thumbnail_view_title)).getText().toString()), TIMEOUT));
        // Four tiles and the layer over them, as for one video.
        assertEquals(5, completion.getChildCount());
    }

    /**
     * Only the title and primary category id are set; the end screen's tiles depend on the
     * category.
     */
    private static ContentVideo categoryVideo(String title, int categoryId) {
        ContentCategory category = new ContentCategory();
        category.setCategoryId(categoryId);
        ContentVideo video = new ContentVideo();
        video.setTitle(title);
        video.setPrimaryCategory(category);
        return video;
    }

    @Test
    public void minimiseTutorialShowsOverThePlayerOnce() throws InterruptedException {
        JsonObject video = mustWatchVideo();
        playableStream(video);
        // The second id of the same collection, so its tile is on the home screen too.
        JsonObject second = Store.find(mStore.content().getAsJsonArray("videos"), "id",
                Store.find(mStore.content().getAsJsonArray("videoCollections"), "id", "200").getAsJsonArray("videos").get(1).getAsString());
        String secondStream = playableStream(second);
        mRunner.firstLaunch();
        final Activity main = mRunner.current();
        Screens.tap(mRunner, main, video.get("title").getAsString());
        waitUntilPlaying(main);
        // An alpha of 1 marks the tutorial fully faded in, not just added.
        assertTrue(mRunner.runUntil(r -> tutorial(main) != null && tutorial(main).getAlpha() == 1, TIMEOUT));
        closeTutorial(main);

        Screens.tap(mRunner, main, second.get("title").getAsString());
        assertTrue(mRunner.runUntil(r -> Screens.screen(main).isPlaying()
                && DataSource.toDataSource(secondStream).equals(shadowOf(Screens.screen(main).getMediaPlayer()).getDataSource()), TIMEOUT));
        // The condition never holds, so this gives a tutorial a full wait to appear for the second
        // video.
        mRunner.runUntil(r -> false, 1000);
        assertEquals(null, tutorial(main));
    }

    @Test
    public void streamThatCannotBePlayedIsReportedAndThePlayerStepsAside() throws InterruptedException {
        // The device can't open this video's stream.
        JsonObject video = mustWatchVideo();
        mRunner.firstLaunch();
        final Activity main = mRunner.current();
        Screens.tap(mRunner, main, video.get("title").getAsString());
        final String message = mContext.getString(R.string.fs_error_video_title);
        // The message may show in any of the runner's shown texts, not only a dialog.
        assertTrue(mRunner.runUntil(r -> r.shownTexts().contains(message), TIMEOUT));
        assertFalse(Screens.screen(main).isPlaying());
        // A scale below 1 shows the player was minimised out of the way.
        assertTrue(Screens.floatingPlayer(main).findViewById(R.id.floating_player_player_view).getScaleX() < 1);
    }
}
