/*
 * Robolectric tests for a FloatingPlayer laid over a bare Activity. ShadowMediaPlayer knows one
 * 10-second clip, and a proxy listener writes each callback it receives into a shared event trail.
 * Each test loads a URL, runs the main looper forward so preparation and playback can go ahead,
 * then checks the playing state, the event trail or which views are visible.
 */
package fr.melsaza.android.androidplayerview.player;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;

import com.galvimex.and.foxsports.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import fr.melsaza.android.androidplayerview.ui.StartingView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The floating player plays a video on the platform's media player and tells its listener.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingPlayerTest {

    /**
     * Only this URL gets MediaInfo in setUp; the URL in the error test is never registered.
     */
    private static final String VIDEO = "http://localhost/video.mp4";

    /**
     * Event trail: each callback appends its method name and a semicolon, e.g.
     * "onPlayerPause;onPlayerResume;", so the tests check for names with contains and ignore their
     * order.
     */
    private final StringBuilder mEvents = new StringBuilder();
    private FloatingPlayer mPlayer;
    private Activity mActivity;

    @Before
    public void setUp() {
        // MediaInfo(10000, 0) is a 10000 ms clip with a 0 ms preparation delay; it must be
        // registered before load so the shadow player can open the source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(VIDEO)),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mPlayer = Cinematograph.floatingAbove(mActivity);
        // The proxy answers every FloatingPlayerListener method: those returning boolean get true
        // and the rest get null, which suits void methods.
        mPlayer.setPlayerListener((FloatingPlayerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{FloatingPlayerListener.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        mEvents.append(method.getName()).append(';');
                        return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                    }
                }));
        // Runs the work posted while the activity and player were set up, so each test starts from
        // an idle main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsPausesResumesAndStopsAtTheEnd() {
        // After only 100 ms the assertion below expects a position of at least 2000, so the last
        // argument works as the start offset in ms.
        mPlayer.load(VIDEO, null, true, true, 2000);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(mPlayer.isPlaying());
        assertTrue(mPlayer.getCurrentPosition() >= 2000);

        mPlayer.pause();
        assertFalse(mPlayer.isPlaying());
        mPlayer.resume();
        assertTrue(mPlayer.isPlaying());
        // The clip runs from 2000 to 10000 ms, leaving about 8000 ms, so 10000 ms of looper time
        // takes playback to the end and onPlayerStop is expected.
        ShadowLooper.idleMainLooper(10000, TimeUnit.MILLISECONDS);

        String events = mEvents.toString();
        assertTrue(events, events.contains("onPlayerPause;") && events.contains("onPlayerResume;"));
        assertTrue(events, events.contains("onPlayerStop;"));
        assertFalse(events, events.contains("onPlayerError;"));
    }

    @Test
    public void unplayableVideoIsReportedAsAnError() {
        // The shadow player has no MediaInfo for this URL, so it cannot play it and an error event
        // should follow.
        mPlayer.load("http://localhost/unknown.mp4", null, true, true, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mEvents.toString(), mEvents.toString().contains("onPlayerError;"));
        assertFalse(mPlayer.isPlaying());
    }

    @Test
    public void loadWithoutAutoplayAfterTheStartingViewIsGoneOffersThePlayButton() {
        // A one-element array lets the anonymous StartingView pass the remote out, because
        // captured locals must be effectively final.
        final StartingView.PlayerRemote[] remote = new StartingView.PlayerRemote[1];
        final View startView = new View(mActivity);
        mPlayer.setStartingView(new StartingView() {
            @NonNull
            @Override
            public View getViewToAttach() {
                return startView;
            }

            @Override
            public void onAttachedToPlayer(PlayerRemote playerRemote) {
                remote[0] = playerRemote;
            }

            @Override
            public void onDetachedFromPlayer() {
            }

            @Override
            public void onResumeStartingView() {
            }
        });
        // This first load has autoplay off, and the idle looper must attach the starting view, or
        // remote[0] below stays null.
        mPlayer.load(VIDEO, null, true, false, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The starting view is done: it plays the video and goes.
        remote[0].playVideo();
        // Gives the playback started through the remote time to begin.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        // A second load with autoplay off comes after the starting view has been used, so the
        // player itself has to offer playback.
        mPlayer.load(VIDEO, null, true, false, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.player_view_play_button).getVisibility());
        assertFalse(mActivity.findViewById(R.id.player_view_progress).getVisibility() == View.VISIBLE);
    }
}
