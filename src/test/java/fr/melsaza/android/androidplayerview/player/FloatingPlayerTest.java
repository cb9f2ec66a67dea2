package fr.melsaza.android.androidplayerview.player;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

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

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The floating player plays a video on the platform's media player and tells its listener.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingPlayerTest {

    private static final String VIDEO = "http://localhost/video.mp4";

    private final StringBuilder mEvents = new StringBuilder();
    private FloatingPlayer mPlayer;

    @Before
    public void setUp() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(VIDEO)),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mPlayer = Cinematograph.floatingAbove(activity);
        mPlayer.setPlayerListener((FloatingPlayerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{FloatingPlayerListener.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        mEvents.append(method.getName()).append(';');
                        return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                    }
                }));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsPausesResumesAndStopsAtTheEnd() {
        mPlayer.load(VIDEO, null, true, true, 2000);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(mPlayer.isPlaying());
        assertTrue(mPlayer.getCurrentPosition() >= 2000);

        mPlayer.pause();
        assertFalse(mPlayer.isPlaying());
        mPlayer.resume();
        assertTrue(mPlayer.isPlaying());
        ShadowLooper.idleMainLooper(10000, TimeUnit.MILLISECONDS);

        String events = mEvents.toString();
        assertTrue(events, events.contains("onPlayerPause;") && events.contains("onPlayerResume;"));
        assertTrue(events, events.contains("onPlayerStop;"));
        assertFalse(events, events.contains("onPlayerError;"));
    }

    @Test
    public void unplayableVideoIsReportedAsAnError() {
        mPlayer.load("http://localhost/unknown.mp4", null, true, true, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mEvents.toString(), mEvents.toString().contains("onPlayerError;"));
        assertFalse(mPlayer.isPlaying());
    }
}
