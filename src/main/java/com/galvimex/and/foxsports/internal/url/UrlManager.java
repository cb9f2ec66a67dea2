/*
 * Serves the stored URL configuration from a lazily created static instance, loading it from
 * storage only once. persistAbout saves a new configuration and drops that instance, so the next
 * getConfig call reloads from storage.
 */
package com.galvimex.and.foxsports.internal.url;

import android.content.Context;
import android.support.annotation.NonNull;

public final class UrlManager {

    private static final String TAG = "UrlManager";

    private static UrlManager sInstance;

    private UrlConfig mUrlConfig;

    private UrlManager(Context context) {
        mUrlConfig = UrlPersistor.getAboutConfig(context);
    }

    public static UrlConfig getConfig(@NonNull Context context) {
        UrlManager urlManager = getInstance(context);
        // Returns the cached object itself, so changes a caller makes to it are seen by every
        // later caller until the cache is dropped.
        return urlManager.mUrlConfig;
    }

    public static void persistAbout(@NonNull Context context, @NonNull UrlConfig urlConfig) {
        UrlPersistor.saveAboutConfig(context, urlConfig);
        // Dropping the cache is what makes the saved values visible. Without it, getConfig would
        // keep returning the configuration loaded earlier.
        sInstance = null;
    }

    private static UrlManager getInstance(@NonNull Context context) {
        if (sInstance == null) {
            sInstance = new UrlManager(context);
        }
        return sInstance;
    }
}
