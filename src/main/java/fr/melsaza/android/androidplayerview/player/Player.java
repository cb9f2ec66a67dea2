package fr.melsaza.android.androidplayerview.player;

import android.content.Context;
import android.graphics.drawable.Drawable;

import fr.melsaza.android.androidplayerview.ui.CompletionView;
import fr.melsaza.android.androidplayerview.ui.StartingView;

/**
 * A video player bound to an activity.
 *
 * @param <L> the type of listener receiving the player events
 */
public interface Player<L extends PlayerListener> {

    void load(String videoUrl, String thumbnailUrl);

    void load(String videoUrl, String thumbnailUrl, boolean autoPlay);

    void load(String videoUrl, String thumbnailUrl, boolean fetchThumbnail, boolean autoPlay);

    void load(String videoUrl, String thumbnailUrl, boolean fetchThumbnail, boolean autoPlay, int startPositionMs);

    void setThumbnail(Drawable thumbnail);

    void setPlayerListener(L listener);

    void setCompletionView(CompletionView completionView);

    void setStartingView(StartingView startingView);

    void releaseStartingView();

    void stopAndHide();

    /**
     * @return true if the back press is consumed by the player
     */
    boolean onBackPressed();

    void setDisableRotation(boolean disableRotation);

    boolean isDisplayingStartView();

    float getCurrentPosition();

    float getDuration();

    int getVideoWidth();

    int getVideoHeight();

    boolean isPlaying();

    Context getContext();
}
