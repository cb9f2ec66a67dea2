// Stand-in for the Auth0 Android SDK: the credentials manager that would encrypt with the Android
// KeyStore and may ask for the device lock. The stand-in stores like CredentialsManager and never
// asks for the device lock.
package com.auth0.android.authentication.storage;

import android.app.Activity;
import android.content.Context;

import com.auth0.android.authentication.AuthenticationAPIClient;

public class SecureCredentialsManager extends CredentialsManager {

    public SecureCredentialsManager(Context context, AuthenticationAPIClient apiClient, SharedPreferencesStorage storage) {
        super(apiClient, storage);
    }

    public boolean requireAuthentication(Activity activity, int requestCode, String title, String description) {
        return false;
    }

    public boolean checkAuthenticationResult(int requestCode, int resultCode) {
        return false;
    }
}
