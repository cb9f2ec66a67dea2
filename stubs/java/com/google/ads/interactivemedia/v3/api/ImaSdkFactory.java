// Stand-in for the Google IMA SDK (interactive media ads): builds loaders whose ad requests always
// fail, so no ad ever plays.
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;

public class ImaSdkFactory {

    private static ImaSdkFactory sInstance;

    public static synchronized ImaSdkFactory getInstance() {
        if (sInstance == null) {
            sInstance = new ImaSdkFactory();
        }
        return sInstance;
    }

    public ImaSdkSettings createImaSdkSettings() {
        return new ImaSdkSettings();
    }

    public AdsLoader createAdsLoader(Context context, ImaSdkSettings settings) {
        return new AdsLoader();
    }

    public AdDisplayContainer createAdDisplayContainer() {
        return new AdDisplayContainer();
    }

    public AdsRequest createAdsRequest() {
        return new AdsRequest();
    }
}
