/*
 * Stores the API list as Gson JSON of an ApiConfig under one key in the app's default
 * SharedPreferences, and turns that JSON back into an ApiConfig on read.
 */
package com.galvimex.and.foxsports.internal.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.galvimex.and.foxsports.model.Api;

import java.util.ArrayList;

/* package */ final class ApiPersistor {

    private ApiPersistor() {
    }

    private static final String SHARED_PREFERENCES_APIS_KEY = "com.galvimex.and.foxsports.apis";

    public static ApiConfig getApiConfig(Context context) {
        ApiConfig result = new ApiConfig();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

        // With nothing stored, the empty ApiConfig is returned, and its getters throw. JSON that
        // is loaded is not re-verified.
        String serialized = prefs.getString(SHARED_PREFERENCES_APIS_KEY, null);

        if (serialized != null) {
            result = new Gson().fromJson(serialized, ApiConfig.class);
        }
        return result;
    }

    @SuppressLint("ApplySharedPref")
    /* package */ static void saveApis(Context context, ArrayList<Api> apis) {
        ApiConfig config = new ApiConfig();
        // addAll verifies before anything is written, so an incomplete list throws here and the
        // previously stored JSON stays untouched.
        config.addAll(apis);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        String serialized = new Gson().toJson(config);
        // commit() writes synchronously, so the new JSON is on disk when this returns. The lint
        // warning about commit is suppressed above.
        prefs.edit().putString(SHARED_PREFERENCES_APIS_KEY, serialized).commit();
    }
}
