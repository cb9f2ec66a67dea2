// Stand-in for the Google IMA SDK: hands over the ads manager once ads are loaded.
package com.google.ads.interactivemedia.v3.api;

public interface AdsManagerLoadedEvent {

    AdsManager getAdsManager();
}
