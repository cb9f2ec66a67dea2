/*
 * Plays a soundcloud podcast card end to end: the test finds the section tagged soundcloud in the
 * stub server's config, registers its track's stream with ShadowMediaPlayer, then launches the
 * app, opens that section and climbs from the track's title view to its card. It then taps play
 * and checks the notification and seek bar, seeks to the middle, takes audio focus away for a
 * moment and then for good, and pauses. Playback and progress change asynchronously, so each step
 * waits on an AppRunner.runUntil condition before asserting. mStore, set in setUp, is the source
 * of every expected title, user, link and duration.
 */
package com.galvimex.and.foxsports.internal;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galvimex.and.foxsports.AppRunner;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.activities.SingleSectionActivity;
import com.galvimex.and.foxsports.internal.preference.PreferencesManager;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.player.Screens;
import com.galvimex.and.foxsports.ui.ContentSoundCloudWidget;
import com.galvimex.and.foxsports.ui.utils.SoundCloudProgressView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendServer;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SoundCloud card of a section feed: the track the server resolves, played in the media
 * service with its notification, its progress on the card, a seek and a pause.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundCloudJobsTest {

    /**
     * Shared with AppRunner so every wait here uses the same limit.
     */
    private static final long TIMEOUT = AppRunner.TIMEOUT;

    private AppRunner mRunner;
    private Store mStore;

    @Before
    public void setUp() {
        mRunner = new AppRunner();
        // The stub server is started before each test, and its Store holds the config and content
        // the app will fetch, so expectations are read from the same data the app sees.
        mStore = BackendServer.start().getStore();
    }

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, as JUnit runs @After methods either way.
        mRunner.stop();
    }

    @Test
    public void podcastCardPlaysWithANotificationShowsProgressSeeksAndPauses() throws InterruptedException {
        // The section of the config with a soundcloud tag, and the track its link resolves to.
        EditorialScreen podcastScreen = null;
        String link = null;
        // If several sections carry the soundcloud tag the last one wins; if none does, link and
        // podcastScreen stay null and podcastScreen.getType() below throws a NullPointerException.
        for (JsonElement element : mStore.config().getAsJsonObject("application").getAsJsonArray("editorialScreenContent")) {
            for (JsonElement section : element.getAsJsonObject().getAsJsonArray("sections")) {
                if ("soundcloud".equals(section.getAsJsonObject().get("tag").getAsString())) {
                    // The first tag's containerApiTag is the link that is matched against each
                    // track's permalink at 82.
                    link = section.getAsJsonObject().getAsJsonArray("tags").get(0).getAsJsonObject().get("containerApiTag").getAsString();
                    // Only type and configId are set, since these are the two fields compared
                    // against the app's saved sections at 91.
                    podcastScreen = new EditorialScreen.Builder().type(element.getAsJsonObject().get("type").getAsString())
                            .configId(element.getAsJsonObject().get("configId").getAsInt()).build();
                }
            }
        }
        JsonObject track = Store.find(mStore.content().getAsJsonArray("soundcloudTracks"), "permalink", link);
        // This URL has to match the one the app gives the media player, because ShadowMediaPlayer
        // only plays data sources registered with addMediaInfo.
        String stream = mStore.getBaseUrl() + "/soundcloudAPI/tracks/" + track.get("id").getAsString() + "/stream?api_key=stand-in-key";
        // Seconds become milliseconds: a 180-second track gives 180000, which is also the seek bar
        // maximum checked at 115.
        int duration = track.get("seconds").getAsInt() * 1000;
        // The second MediaInfo argument is the preparation delay, so with 0 the track is prepared
        // at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(duration, 0));

        mRunner.firstLaunch();
        Activity main = mRunner.current();
        EditorialScreen screen = null;
        // Picks the saved section with the same type and configId; if none matches, screen stays
        // null.
        for (EditorialScreen userSection : PreferencesManager.getInstance(main).getUserSections()) {
            if (userSection.getType().equals(podcastScreen.getType()) && userSection.getConfigId() == podcastScreen.getConfigId()) {
                screen = userSection;
            }
        }
        SingleSectionActivity.startActivity(main, screen);
        assertTrue(mRunner.runUntilScreen(SingleSectionActivity.class, TIMEOUT));
        final Activity section = mRunner.current();
        final View[] title = new View[1];
        // A one-element array lets the lambda hand out the found view, since a lambda may only
        // capture effectively final locals.
        assertTrue(mRunner.runUntil(r -> (title[0] = Screens.find(section.findViewById(android.R.id.content),
                track.get("title").getAsString())) != null, TIMEOUT));
        View view = title[0];
        // Climbs the parents from the title view up to the card that holds it.
        while (!(view instanceof ContentSoundCloudWidget)) {
            view = (View) view.getParent();
        }
        final ContentSoundCloudWidget card = (ContentSoundCloudWidget) view;
        assertEquals(track.get("user").getAsString(), ((TextView) card.findViewById(R.id.owner_name)).getText().toString());
        final SeekBar seekBar = (SeekBar) card.findViewById(R.id.soundcloud_progress_seek_bar);
        // Before anything plays, the seek bar cannot be dragged.
        assertTrue(!seekBar.isEnabled());

        // Play: the card turns to pause and can seek, the notification names the track, and the
        // progress moves on.
        card.findViewById(R.id.play_btn).performClick();
        // Waiting for progress above 0, not only isPlaying, means the seek bar has been updated at
        // least once before its state is checked.
        assertTrue(mRunner.runUntil(r -> card.isPlaying() && seekBar.getProgress() > 0, TIMEOUT));
        assertTrue(seekBar.isEnabled());
        assertEquals(duration, seekBar.getMax());
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first notification posted and checks it is on a channel that was created.
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertNotNull(notifications.getNotificationChannel(notification.getChannelId()));
        List<String> texts = new ArrayList<>();
        // Inflates the notification's RemoteViews into a throwaway FrameLayout so AppRunner.texts
        // can gather its shown strings into texts.
        AppRunner.texts(notification.contentView.apply(RuntimeEnvironment.getApplication(),
                new FrameLayout(RuntimeEnvironment.getApplication())), texts);
        // texts is the failure message, so a failing run shows what the notification did show.
        assertTrue(texts.toString(), texts.contains(track.get("title").getAsString()) && texts.contains(track.get("user").getAsString()));

        // Dragged to the middle, it goes on from there.
        SoundCloudProgressView progress = (SoundCloudProgressView) card.findViewById(R.id.soundcloud_progress_view);
        // The start and stop tracking calls frame setProgress as a drag would; with a 180000 ms
        // track the seek lands at 90000.
        progress.onStartTrackingTouch(seekBar);
        seekBar.setProgress(duration / 2);
        progress.onStopTrackingTouch(seekBar);
        // Strictly greater, so playback went on from the seek point rather than only landing on
        // it.
        assertTrue(mRunner.runUntil(r -> seekBar.getProgress() > duration / 2, TIMEOUT));

        // A call takes the sound a moment: the progress stops, and moves on when the sound is back.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) main
                .getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        // The condition never holds, so this call only lets the app run for 1500 ms, giving the
        // focus loss time to stop progress before it is read.
        mRunner.runUntil(r -> false, 1500);
        final int heldAt = seekBar.getProgress();
        // A further 2500 ms with no change shows the progress is held.
        mRunner.runUntil(r -> false, 2500);
        assertEquals(heldAt, seekBar.getProgress());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(mRunner.runUntil(r -> seekBar.getProgress() > heldAt, TIMEOUT));

        // A second tap pauses it, and the progress stops.
        card.findViewById(R.id.play_btn).performClick();
        // The second tap on the same play button pauses.
        assertTrue(mRunner.runUntil(r -> !card.isPlaying(), TIMEOUT));
        final int pausedAt = seekBar.getProgress();
        mRunner.runUntil(r -> false, 2500);
        assertEquals(pausedAt, seekBar.getProgress());
        // Paused, the seek bar is disabled again.
        assertTrue(!seekBar.isEnabled());

        // Played again, then another player takes the sound for good: the card still shows it
        // playing, so a tap pauses and the next one plays the track again.
        card.findViewById(R.id.play_btn).performClick();
        // Progress differing from pausedAt shows playback went on from where it stopped.
        assertTrue(mRunner.runUntil(r -> card.isPlaying() && seekBar.getProgress() != pausedAt, TIMEOUT));
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        // Read right after the lasting focus loss, to tell later that playback started again.
        final int lostAt = seekBar.getProgress();
        card.findViewById(R.id.play_btn).performClick();
        assertTrue(mRunner.runUntil(r -> !card.isPlaying(), TIMEOUT));
        card.findViewById(R.id.play_btn).performClick();
        // The second tap after the loss plays again, seen as progress moving off lostAt.
        assertTrue(mRunner.runUntil(r -> card.isPlaying() && seekBar.getProgress() != lostAt, TIMEOUT));
    }
}
