/*
 * Contract for a view passed to the player through setStartingView, with attach, detach and resume
 * callbacks and a PlayerRemote for playback control.
 */
package fr.melsaza.android.androidplayerview.ui;

import android.support.annotation.NonNull;
import android.view.View;

public interface StartingView {

    @NonNull View getViewToAttach();

    void onAttachedToPlayer(PlayerRemote playerRemote);

    void onDetachedFromPlayer();

    void onResumeStartingView();

    interface PlayerRemote {
        void playVideo();
        void pauseVideo();
        void displayStartingView();
    }
}
