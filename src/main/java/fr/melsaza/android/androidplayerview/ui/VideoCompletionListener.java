package fr.melsaza.android.androidplayerview.ui;

/**
 * Notified when the video of a {@link PlayerView} is completed.
 */
public interface VideoCompletionListener {

    void onVideoCompleted();
}
