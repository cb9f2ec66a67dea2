package com.galvimex.and.foxsports.internal.category;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.galvimex.and.foxsports.model.content.ContentScreenConfig;

import java.util.ArrayList;

/**
 * Content Config persistor : store the application Content config in Shared preferences
 */
final class ContentConfigPersistor {

    /**
     * Preference key holding the whole app content config as one JSON string.
     */
    private static final String SHARED_PREFERENCES_CONTENT_CONFIG_KEY = "com.galvimex.and.foxsports.content_config";

    private ContentConfigPersistor() {
    }

    /**
     * Provide an {@link AppContentConfig} object from the stored version in the share pref
     *
     * @param context the context
     * @return the content config if stored otherwise an empty {@link AppContentConfig}
     */
    public static AppContentConfig getAppContentConfig(Context context) {
        // Falls back to an empty config, so callers get an object rather than null when nothing
        // has been saved yet.
        AppContentConfig appContentConfig = new AppContentConfig();

        // The application context is used, so any Activity or Service context reads the same
        // default preferences file.
        String appContentConfigJsonString = PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext())
                .getString(SHARED_PREFERENCES_CONTENT_CONFIG_KEY, null);

        if (appContentConfigJsonString != null) {
            Gson gson = new Gson();
            appContentConfig = gson.fromJson(appContentConfigJsonString, AppContentConfig.class);
        }

        return appContentConfig;
    }


    /**
     * Store the AppContentConfig in Shared Preferences
     *
     * @param context        the context
     * @param contentConfigs the all content config provided by the content manager
     */
    public static void saveAppContentConfig(Context context,
                                            ArrayList<ContentScreenConfig> contentConfigs) {
        // Builds a fresh config from the list alone. The stored JSON is fully replaced, not merged
        // with the previous one.
        AppContentConfig appContentConfig = new AppContentConfig();
        appContentConfig.addAllCategories(contentConfigs);

        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext());

        Gson gson = new Gson();
        // apply() writes to disk in the background but updates the in-memory value immediately.
        preferences.edit()
                   .putString(SHARED_PREFERENCES_CONTENT_CONFIG_KEY, gson.toJson(appContentConfig))
                   .apply();
    }

}
