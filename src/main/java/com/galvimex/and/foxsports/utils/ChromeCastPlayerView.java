/*
 * Callbacks a view implements to reflect a remote cast session: connection changes, playback state
 * and progress.
 */
package com.galvimex.and.foxsports.utils;

public interface ChromeCastPlayerView {
    void onApplicationConnected();
    void onRemoteProgressChanged(int progress, int duration);
    void onVideoPaused();
    void onVideoPlaying();
    void onVideoBuffering();
    void onVideoFinished();
    void onApplicationDisconnected();
    void onDisconnected();
}
