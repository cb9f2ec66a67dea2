// Stand-in for the Google IMA SDK: where ads would be shown, and the player that would show them.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

public class AdDisplayContainer {

    private VideoAdPlayer mPlayer;
    private ViewGroup mAdContainer;

    public void setPlayer(VideoAdPlayer player) {
        mPlayer = player;
    }

    public void setAdContainer(ViewGroup container) {
        mAdContainer = container;
    }
}
