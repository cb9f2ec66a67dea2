package fr.melsaza.android.androidplayerview.player;

/**
 * Receives the events of a {@link FloatingPlayer}, plus its minimized/maximized state changes and
 * its dismissal.
 */
public interface FloatingPlayerListener extends PlayerListener {

    void onFloatingPlayerStateChanged(boolean isMinimized);

    void onFloatingPlayerDismissed();
}
