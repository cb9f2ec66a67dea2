/*
 * Stores the splash config as one JSON string in the app's default shared preferences and rebuilds
 * it from there, with Gson handling both directions.
 */
package com.galvimex.and.foxsports.internal.splash;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import com.google.gson.Gson;

final class SplashPersistor {

    private static final String SHARED_PREFERENCES_KEY = "com.galvimex.and.foxsports.splash";

    private SplashPersistor() {

    }

    /**
     * @return an empty splash config if none is stored.
     */
    public static SplashConfig getSplashConfig(@NonNull Context context) {
        SplashConfig splashConfig = new SplashConfig();
        // Uses the application context, so any context the caller passes resolves to the same
        // default preferences file.
        SharedPreferences oPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

        // @formatter:off
        final String serialized = oPreferences.getString(SHARED_PREFERENCES_KEY, null);
        // A missing key yields null, and the empty config built above is returned; a stored value
        // replaces it entirely with the object Gson parses.
        if (null != serialized) {
            splashConfig = new Gson().fromJson(serialized, SplashConfig.class);
        }
        // @formatter:on

        return splashConfig;
    }

    public static void saveSplashConfig(@NonNull Context context, @NonNull SplashConfig splashConfig) {
        SharedPreferences oPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // Gson serializes the config's fields; apply() then updates the in-memory preferences at
        // once and writes them to disk in the background.
        final Gson gson = new Gson();

        // @formatter:off
        oPreferences.edit().putString(SHARED_PREFERENCES_KEY, gson.toJson(splashConfig)).apply();
        // @formatter:on
    }

}
