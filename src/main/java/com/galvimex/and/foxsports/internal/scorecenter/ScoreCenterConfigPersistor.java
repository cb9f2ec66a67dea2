/*
 * Stores a ScoreCenterConfig as a JSON string under one key in the app's default shared
 * preferences and loads it back, using Gson both ways.
 */
package com.galvimex.and.foxsports.internal.scorecenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

final class ScoreCenterConfigPersistor {

    private static final String SHARED_PREFERENCES_SCORE_CENTER_CONFIG_KEY =
            "com.galvimex.and.foxsports.score_center_config";

    private ScoreCenterConfigPersistor() {
        // no args
    }

    public static ScoreCenterConfig getScoreCenterConfig(final Context context) {
        ScoreCenterConfig config = new ScoreCenterConfig();

        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext());

        String json = preferences.getString(SHARED_PREFERENCES_SCORE_CENTER_CONFIG_KEY, null);

        // When nothing has been saved yet, the freshly built config is returned with a null
        // AdConfig, so callers get an object here rather than null.
        if (json != null) {
            Gson gson = new Gson();
            config = gson.fromJson(json, ScoreCenterConfig.class);
        }

        return config;
    }

    public static void saveScoreCenterConfig(final Context context,
                                             ScoreCenterConfig scoreCenterConfig) {
        SharedPreferences preferences = PreferenceManager
                        .getDefaultSharedPreferences(context.getApplicationContext());
        Gson gson = new Gson();
        String json = gson.toJson(scoreCenterConfig);
        // apply updates the in-memory preferences at once and writes to disk in the background. A
        // read right after this call already sees the new JSON, even before the file is written.
        preferences.edit()
                   .putString(SHARED_PREFERENCES_SCORE_CENTER_CONFIG_KEY, json)
                   .apply();
    }
}
