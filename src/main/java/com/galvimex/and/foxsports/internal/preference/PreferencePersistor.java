/*
 * Saves the whole PreferenceConfig as one JSON string under a single key in the app's default
 * SharedPreferences, reads it back, and lets callers watch those preferences for changes. Reading
 * builds a Gson with the local exclusion strategy, the config's date format and adapters for
 * notifications and sections. When nothing has been saved yet, reading starts from an empty
 * config. Either way, the favourites index is rebuilt before the config is returned.
 */
package com.galvimex.and.foxsports.internal.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galvimex.and.foxsports.internal.saveitems.UserNotification;
import com.galvimex.and.foxsports.internal.saveitems.UserNotificationSerializeAdapter;

public final class PreferencePersistor {

    /**
     * Loading only looks under this exact key; JSON stored under any other key is ignored and a
     * fresh empty config is returned.
     */
    public static final String SHARED_PREFERENCES_PREF_CONFIG_KEY = "com.galvimex.and.foxsports.preference_config_v2";

    private PreferencePersistor() {

    }

    static PreferenceConfig getPreferenceConfig(final Context context) {
        PreferenceConfig config;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        String json = sharedPreferences.getString(SHARED_PREFERENCES_PREF_CONFIG_KEY, null);
        if (json != null) {
            Gson gson = new GsonBuilder()
                    .setExclusionStrategies(new LocalExclusion())
                    .setDateFormat(PreferenceConfig.DATE_FORMAT)
                    .registerTypeAdapter(UserNotification.class, new UserNotificationSerializeAdapter())
                    .registerTypeAdapter(SectionConfig.class, new SectionConfigSerializerAdapter())
                    .create();
            config = gson.fromJson(json, PreferenceConfig.class);
        } else {
            config = new PreferenceConfig();
        }
        // Needed on both paths so that getFavoriteSport(int), addFavoriteTeam and
        // removeFavoriteTeam find the sports in the list.
        config.mapFavoriteTeams();
        return config;
    }

    static void savePreferenceConfig(final Context context, final PreferenceConfig config) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        Gson gson = new GsonBuilder()
                .setExclusionStrategies(new LocalExclusion())
                .setDateFormat(PreferenceConfig.DATE_FORMAT)
                .registerTypeAdapter(UserNotification.class, new UserNotificationSerializeAdapter())
                .create();
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getPreferenceConfig call right after this already sees the new JSON.
        sharedPreferences.edit().putString(SHARED_PREFERENCES_PREF_CONFIG_KEY, gson.toJson(config)).apply();
    }

    static void addPreferenceChangeListener(@NonNull final Context context, @NonNull final SharedPreferences.OnSharedPreferenceChangeListener listener) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        try {
            // SharedPreferences keeps only weak references to listeners, so the caller must hold a
            // strong reference to the listener or it may stop receiving callbacks.
            sharedPreferences.registerOnSharedPreferenceChangeListener(listener);
        } catch (Exception ignored) {
            // registration failures are ignored
        }
    }

    static void removePreferenceChangeListener(@NonNull final Context context, @NonNull final SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // Only removes anything when given the same listener instance that was registered.
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).unregisterOnSharedPreferenceChangeListener(listener);
    }

}
