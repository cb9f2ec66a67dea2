package fr.melsaza.android.androidplayerview.player;

/**
 * Receives the events of a {@link Player}: playback, buffering, seeking, fullscreen and the
 * lifecycle of the activity hosting it.
 */
public interface PlayerListener {

    void onPlayerActivityPaused();

    void onPlayerActivityDestroyed();

    /**
     * @return true if the error is handled by the listener, false to let the player display its
     * own error dialog
     */
    boolean onPlayerError();

    void onPlayerStartBuffering();

    void onPlayerStopBuffering();

    void onPlayerPause();

    void onPlayerResume();

    void onPlayerReleased();

    void onPlayerStartSeeking();

    void onPlayerStopSeeking(int position);

    /**
     * Called when the video is played to its end.
     */
    void onPlayerStop();

    void onPlayerPlay();

    void onPlayerEnterFullscreen();

    void onPlayerExitFullscreen();

    void onPlayerDetachFromWindow();
}
