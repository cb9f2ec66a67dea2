// Stand-in for the Google IMA SDK: reports the content playback position.
package com.google.ads.interactivemedia.v3.api.player;

public interface ContentProgressProvider {

    VideoProgressUpdate getContentProgress();
}
