/*
 * Stores a WatchNowConfig as one Gson JSON string in the app's default SharedPreferences under a
 * single key, and rebuilds it from that string.
 */
package com.galvimex.and.foxsports.internal.watchnow;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import com.google.gson.Gson;

final class WatchNowPersistor {

    private static final String SHARED_PREFERENCES_WATCH_NOW_KEY = "com.galvimex.and.foxsports.watch_now_config";

    private WatchNowPersistor() {
    }

    public static WatchNowConfig getWatchNowConfig(@NonNull Context context) {
        // When nothing has been saved yet, the caller gets a fresh config with all fields null
        // rather than null.
        WatchNowConfig result = new WatchNowConfig();
        // Using the application context avoids holding on to whatever activity or other context
        // was passed in.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        String json = sharedPreferences.getString(SHARED_PREFERENCES_WATCH_NOW_KEY, null);
        if (json != null) {
            Gson gson = new Gson();
            result = gson.fromJson(json, WatchNowConfig.class);
        }
        return result;
    }

    public static void saveWatchNowConfig(@NonNull Context context, @NonNull WatchNowConfig watchNow) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        Gson gson = new Gson();
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a reload made right after this already reads the new JSON.
        sharedPreferences.edit().putString(SHARED_PREFERENCES_WATCH_NOW_KEY, gson.toJson(watchNow)).apply();
    }
}
