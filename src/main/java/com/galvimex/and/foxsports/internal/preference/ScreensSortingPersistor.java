/*
 * Stores the screen sorting map, from screen id to position, as one JSON string in the default
 * shared preferences and uses Gson to convert it in both directions. Reading gives an empty map
 * when nothing is stored, and writing overwrites the stored string.
 */
package com.galvimex.and.foxsports.internal.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

final class ScreensSortingPersistor {

    private static final String SHARED_PREFERENCES_SCREENS_SORTING_KEY =
            "com.galvimex.and.foxsports.screens_sorting";

    static HashMap<Integer, Integer> getSorting(@NonNull Context context) {
        HashMap<Integer, Integer> sorting = new HashMap<>();
        String json = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .getString(SHARED_PREFERENCES_SCREENS_SORTING_KEY, null);

        if (json != null) {
            // The type token tells Gson to read both keys and values back as Integer.
            Type type = new TypeToken<HashMap<Integer, Integer>>() {
            }.getType();

            Gson gson = new GsonBuilder().create();
            sorting = gson.fromJson(json, type);
        }
        return sorting;
    }

    static void setSorting(@NonNull Context context, @NonNull HashMap<Integer, Integer> sorting) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext());

        Gson gson = new GsonBuilder().create();
        Type type = new TypeToken<HashMap<String, String>>() {}.getType();

        // apply updates the in-memory preferences at once and writes to disk in the background,
        // reporting no result.
        preferences.edit()
                .putString(SHARED_PREFERENCES_SCREENS_SORTING_KEY, gson.toJson(sorting, type))
                .apply();
    }
}
