// Stand-in for the Akamai Media Analytics plugin: playback events are dropped (no beacon server).
package com.akamai.android.analytics;

import android.content.Context;

public class AnalyticsPlugin {

    public static void setViewerId(String viewerId) {
    }

    public AnalyticsPlugin(Context context, String configXmlUrl) {
    }

    /**
     * The callbacks are never queried here; the Akamai plugin reads stream position and state from
     * them.
     */
    public void handleSessionInit(PluginCallBacks callBacks, boolean isCustomerDimensionsPresent) {
    }

    public void setData(String name, String value) {
    }

    public void handlePlay() {
    }

    public void handlePause() {
    }

    public void handleResume(boolean firstResume) {
    }

    public void handlePlayEnd(String endReason) {
    }

    public void handleBufferStart() {
    }

    public void handleBufferEnd() {
    }

    public void handleSeekStart(float seekStartTime) {
    }

    public void handleSeekEnd(float seekEndTime) {
    }

    public void handleFullScreen(boolean fullScreen) {
    }

    public void handleError(String errorCode) {
    }

    public void handleEnterBackground() {
    }
}
