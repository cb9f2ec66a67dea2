// Stand-in for the Auth0 Android SDK: key-value storage in the app's SharedPreferences. Storing
// null removes the key.
package com.auth0.android.authentication.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Unlike the Auth0 SDK's class, this one implements no Storage interface and has no Integer store
 * or retrieve methods.
 */
public class SharedPreferencesStorage {

    private static final String SHARED_PREFERENCES_NAME = "com.auth0.authentication.storage";

    private final SharedPreferences mSp;

    public SharedPreferencesStorage(Context context) {
        mSp = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public void store(String name, Long value) {
        if (value == null) {
            remove(name);
        } else {
            mSp.edit().putLong(name, value).apply();
        }
    }

    public void store(String name, String value) {
        if (value == null) {
            remove(name);
        } else {
            mSp.edit().putString(name, value).apply();
        }
    }

    public void store(String name, Boolean value) {
        if (value == null) {
            remove(name);
        } else {
            mSp.edit().putBoolean(name, value).apply();
        }
    }

    public Long retrieveLong(String name) {
        return mSp.contains(name) ? mSp.getLong(name, 0) : null;
    }

    public String retrieveString(String name) {
        return mSp.contains(name) ? mSp.getString(name, null) : null;
    }

    public Boolean retrieveBoolean(String name) {
        return mSp.contains(name) ? mSp.getBoolean(name, false) : null;
    }

    public void remove(String name) {
        mSp.edit().remove(name).apply();
    }
}
