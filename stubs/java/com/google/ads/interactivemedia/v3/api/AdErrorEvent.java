// Stand-in for the Google IMA SDK: an ad error, and its listener.
package com.google.ads.interactivemedia.v3.api;

public interface AdErrorEvent {

    interface AdErrorListener {
        void onAdError(AdErrorEvent event);
    }
}
