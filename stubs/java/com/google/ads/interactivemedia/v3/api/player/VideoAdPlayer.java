// Stand-in for the Google IMA SDK: the player the app supplies to play ads, and its callbacks.
package com.google.ads.interactivemedia.v3.api.player;

public interface VideoAdPlayer {

    void playAd();

    void loadAd(String url);

    void stopAd();

    void pauseAd();

    void resumeAd();

    int getVolume();

    void addCallback(VideoAdPlayerCallback callback);

    void removeCallback(VideoAdPlayerCallback callback);

    VideoProgressUpdate getAdProgress();

    interface VideoAdPlayerCallback {
        void onPlay();

        void onPause();

        void onEnded();

        void onError();
    }
}
