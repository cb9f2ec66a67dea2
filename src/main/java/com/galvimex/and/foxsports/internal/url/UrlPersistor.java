/*
 * Stores a UrlConfig as one Gson JSON string in the app's default SharedPreferences under a single
 * key, and rebuilds it from that string.
 */
package com.galvimex.and.foxsports.internal.url;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import com.google.gson.Gson;

final class UrlPersistor {

    private static final String SHARED_PREFERENCES_ABOUT_KEY = "com.galvimex.and.foxsports.about_config";

    private UrlPersistor() {
    }

    public static UrlConfig getAboutConfig(@NonNull Context context) {
        // When nothing has been saved yet, the caller gets a fresh config with all fields null
        // rather than null.
        UrlConfig result = new UrlConfig();
        // Using the application context avoids holding on to whatever activity or other context
        // was passed in.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        String json = sharedPreferences.getString(SHARED_PREFERENCES_ABOUT_KEY, null);
        if (json != null) {
            Gson gson = new Gson();
            result = gson.fromJson(json, UrlConfig.class);
        }
        return result;
    }

    public static void saveAboutConfig(@NonNull Context context, @NonNull UrlConfig aboutConfig) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        Gson gson = new Gson();
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read made right after this already sees the new JSON.
        sharedPreferences.edit().putString(SHARED_PREFERENCES_ABOUT_KEY, gson.toJson(aboutConfig)).apply();
    }
}
