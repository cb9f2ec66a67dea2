/*
 * Stores one AppConfig as Gson JSON under a single key in the default SharedPreferences, reached
 * through the application context, and reads it back.
 */
package com.galvimex.and.foxsports.internal.appinfos;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

final class AppInfosPersistor {
    private final static String SHARED_PREFERENCES_APP_INFOS_KEY = "com.galvimex.and.foxsports.app_infos_config";

    private AppInfosPersistor() {
    }

    public static AppConfig getAppInfos(Context context) {
        AppConfig defaultConfig = new AppConfig();
        final Context applicationContext = context.getApplicationContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        String appInfosConfigJson = preferences.getString(SHARED_PREFERENCES_APP_INFOS_KEY, null);

        // With nothing stored, this returns a fresh AppConfig with both versions at 0. Otherwise
        // Gson rebuilds the object from the JSON, and any field missing from the JSON stays 0.
        return (appInfosConfigJson != null ? new Gson().fromJson(appInfosConfigJson, AppConfig.class) : defaultConfig);
    }

    public static void saveAppInfosConfig(Context context, AppConfig appConfig) {
        final Context applicationContext = context.getApplicationContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        Gson gson = new Gson();
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after this, in the same process, sees the new JSON.
        prefs.edit().putString(SHARED_PREFERENCES_APP_INFOS_KEY, gson.toJson(appConfig)).apply();
    }
}
