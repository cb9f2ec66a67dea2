/*
 * Stores and loads one WhatsNew object as JSON under a fixed key in the app's default
 * SharedPreferences. getWhatsNew returns a freshly constructed WhatsNew when nothing has been
 * saved, otherwise the Gson-parsed stored value.
 */
package com.galvimex.and.foxsports.internal.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galvimex.and.foxsports.model.WhatsNew;

final class WhatsNewPersistor {
    private static final String SHARED_PREFERENCES_WHATS_NEW_KEY = "com.galvimex.and.foxsports.whats_new_configuration";

    private WhatsNewPersistor() {
        // cannot be instantiated
    }

    static WhatsNew getWhatsNew(@NonNull Context context) {
        WhatsNew whatsNew = new WhatsNew();

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context
                .getApplicationContext());
        String json = preferences.getString(SHARED_PREFERENCES_WHATS_NEW_KEY, null);

        if (json != null) {
            final Gson gson = new GsonBuilder().create();
            whatsNew = gson.fromJson(json, WhatsNew.class);
        }
        return whatsNew;
    }

    static void setWhatsNew(@NonNull Context context, @NonNull WhatsNew whatsNew) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        final Gson gson = new GsonBuilder().create();
        String json = gson.toJson(whatsNew);

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getWhatsNew already sees the new JSON.
        preferences.edit().putString(SHARED_PREFERENCES_WHATS_NEW_KEY, json).apply();
    }
}
