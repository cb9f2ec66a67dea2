/*
 * A single Robolectric test opens Live Now through the app's scheme link. It checks that the
 * screen lists every stream on air at the Store's current time and, for each watch-now TV channel,
 * the title and episode showing now. Expected texts come from the Store's content, config and tv
 * JSON before launch. The media info for the free stream's address is registered in advance so
 * ShadowMediaPlayer can play it. Tapping the stream's sport must then start playback of exactly
 * that address.
 */
package com.galvimex.and.foxsports.livenow;

import android.app.Activity;
import android.content.Context;

import com.galvimex.and.foxsports.AppRunner;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.player.Screens;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubs.server.BackendServer;
import stubs.server.Store;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Live Now from its link: the streams on air, the EPL ones too, what the watch-now channels show
 * now, and a tap that plays a stream.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveNowJobsTest {

    private static final long TIMEOUT = AppRunner.TIMEOUT;

    private AppRunner mRunner;
    private Store mStore;

    @Before
    public void setUp() {
        mRunner = new AppRunner();
        mStore = BackendServer.start().getStore();
        // Robolectric's settings report that the app may draw over other apps, before any screen
        // opens.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        mRunner.stop();
    }

    @Test
    public void liveNowLinkShowsTheLivesAndWhatIsOnTvAndATapPlays() throws InterruptedException {
        List<String> expected = new ArrayList<>();
        JsonObject free = null;
        for (JsonElement element : mStore.content().getAsJsonArray("liveStreams")) {
            JsonObject live = element.getAsJsonObject();
            // A stream is on air when its start is at or before now and its end is after now, so
            // the end is exclusive.
            if (mStore.minutesFromNow(live, "startMinutes") <= mStore.now() && mStore.now() < mStore.minutesFromNow(live, "endMinutes")) {
                expected.add(live.get("description").getAsString());
                if (!live.has("premium")) {
                    // If several free streams are on air, the last one in the array is the one
                    // used for the tap.
                    free = live;
                }
            }
        }
        for (JsonElement channel : mStore.config().getAsJsonObject("application").getAsJsonObject("watchNow")
                .getAsJsonArray("tvGuideChannelIds")) {
            // onNow throws an AssertionError when a channel has nothing on, which fails the test
            // before launch.
            JsonObject programme = onNow(channel.getAsInt());
            expected.add(programme.get("title").getAsString());
            expected.add(programme.get("episode").getAsString());
        }
        String stream = mStore.getBaseUrl() + "/streams/" + free.get("id").getAsString() + ".m3u8";
        // ShadowMediaPlayer is given a one-hour duration in milliseconds and no preparation delay
        // for this data source, so playback can start straight away.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(3600000, 0));

        Context context = RuntimeEnvironment.getApplication();
        mRunner.firstLaunch();
        // The link is built from the app's scheme string and the livenow string.
        mRunner.launch(context.getString(R.string.app_scheme) + "://" + context.getString(R.string.livenow));
        assertTrue(mRunner.runUntilScreen(LiveNowActivity.class, TIMEOUT));
        final Activity liveNow = mRunner.current();
        // scrolledTexts collects texts from the content view, and the lambda stands in for an
        // AppRunner.Condition.
        assertTrue(mRunner.runUntil(r -> Screens.scrolledTexts(liveNow.findViewById(android.R.id.content)).containsAll(expected), TIMEOUT));
        // A sport with one free stream on air plays it at once.
        String sport = Store.find(mStore.content().getAsJsonArray("videoCategories"), "id", free.get("category").getAsString())
                .get("title").getAsString();
        Screens.tap(mRunner, liveNow, sport);
        // Playback must be under way, and the player's data source must equal the free stream's
        // address.
        assertTrue(mRunner.runUntil(r -> Screens.screen(liveNow).isPlaying()
                && DataSource.toDataSource(stream).equals(shadowOf(Screens.screen(liveNow).getMediaPlayer()).getDataSource()), TIMEOUT));
    }

    /** The programme of tv.json the channel shows now. */
    private JsonObject onNow(int channel) {
        for (JsonElement element : mStore.tv().getAsJsonArray("programmes")) {
            JsonObject programme = element.getAsJsonObject();
            Calendar start = Calendar.getInstance();
            start.setTimeInMillis(mStore.now());
            // The programme's start is today's date plus "day" days, at the "time" hours and
            // minutes, using Calendar's default time zone. For example, day 0, "20:30" and 60
            // minutes covers 20:30 to 21:30 today.
            start.add(Calendar.DATE, programme.get("day").getAsInt());
            String[] time = programme.get("time").getAsString().split(":");
            start.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
            start.set(Calendar.MINUTE, Integer.parseInt(time[1]));
            start.set(Calendar.SECOND, 0);
            start.set(Calendar.MILLISECOND, 0);
            long end = start.getTimeInMillis() + programme.get("minutes").getAsLong() * 60000;
            // The channel must match, and now must fall in the start-inclusive, end-exclusive
            // window.
            if (programme.get("channel").getAsInt() == channel && start.getTimeInMillis() <= mStore.now() && mStore.now() < end) {
                return programme;
            }
        }
        throw new AssertionError("Nothing on channel " + channel);
    }
}
