/*
 * Caches the splash config in a lazily created static instance that loads it from preferences
 * once. Saving a new config drops that instance, so the next getConfig call reads back the stored
 * value instead of the earlier cached one.
 */
package com.galvimex.and.foxsports.internal.splash;

import android.content.Context;

/**
 * Splash screen manager: persists the splash config data and provides it.
 */
public final class SplashManager {

    private static final String TAG = "SplashManager";
    private static SplashManager sInstance;

    private SplashConfig mSplashConfig;

    private SplashManager(Context context) {
        mSplashConfig = SplashPersistor.getSplashConfig(context);
    }

    public static void persistSplash(Context context, SplashConfig config) {
        SplashPersistor.saveSplashConfig(context, config);
        sInstance = null;
    }

    private static SplashManager getInstance(Context context) {
        if (null == sInstance) {
            sInstance = new SplashManager(context);
        }
        return sInstance;
    }

    public static SplashConfig getConfig(Context context) {
        // Returns the cached object itself, so changes a caller makes to it show up in later calls
        // until the next persistSplash.
        return getInstance(context).mSplashConfig;
    }

}
