package fr.melsaza.android.androidplayerview.ui;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * A view displayed over the player when the video is completed.
 */
public interface CompletionView {

    @NonNull View getView();

    void onEnterFullScreen();

    void onExitFullScreen();

    void onPlayerMinimized();

    void onPlayerMaximized();
}
