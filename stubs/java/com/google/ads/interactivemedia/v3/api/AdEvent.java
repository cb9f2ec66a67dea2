// Stand-in for the Google IMA SDK: an ad event, its types and its listener.
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {

    AdEventType getType();

    enum AdEventType {
        LOADED, STARTED, COMPLETED, ALL_ADS_COMPLETED, PAUSED, RESUMED,
        CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED
    }

    interface AdEventListener {
        void onAdEvent(AdEvent event);
    }
}
