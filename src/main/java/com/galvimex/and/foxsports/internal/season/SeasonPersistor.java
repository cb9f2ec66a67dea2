/*
 * Converts a SeasonPref to and from JSON with Gson and keeps it under one key in the default
 * shared preferences, as the storage behind SeasonManager.
 */
package com.galvimex.and.foxsports.internal.season;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

final class SeasonPersistor {

    private static final String SHARED_PREFERENCES_SEASONS_KEY =
            "com.galvimex.and.foxsports.season";

    private SeasonPersistor() {
        // no args
    }

    public static SeasonPref getSeasonPref(final Context context) {
        SeasonPref pref = new SeasonPref();

        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext());

        String json = preferences.getString(SHARED_PREFERENCES_SEASONS_KEY, null);

        // With no saved string, the new SeasonPref built above is returned, holding an empty sport
        // list.
        if (json != null) {
            Gson gson = new Gson();
            pref = gson.fromJson(json, SeasonPref.class);
        }

        return pref;
    }

    public static void saveSeasonPref(final Context context,
                                      SeasonPref seasonPref) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext());
        Gson gson = new Gson();
        String json = gson.toJson(seasonPref);
        // apply changes the in-memory preferences immediately and writes to disk asynchronously,
        // which lets SeasonManager read the new value straight after saving.
        preferences.edit().putString(SHARED_PREFERENCES_SEASONS_KEY, json).apply();
    }
}
