// Stand-in for the Akamai Media Analytics plugin: what the player reports to the plugin.
package com.akamai.android.analytics;

public interface PluginCallBacks {

    float streamHeadPosition();

    float streamLength();

    float getFps();

    float playBackRate();

    String streamURL();

    String videoSize();

    String viewSize();

    String serverIP();

    int droppedFrames();

    long bytesLoaded();

    boolean isLive();

    boolean isPlaying();
}
