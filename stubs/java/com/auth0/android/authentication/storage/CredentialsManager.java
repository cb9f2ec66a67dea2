// Stand-in for the Auth0 Android SDK: keeps the credentials in the given storage and renews
// expired ones with the stored refresh token.
package com.auth0.android.authentication.storage;

import android.text.TextUtils;

import com.auth0.android.authentication.AuthenticationAPIClient;
import com.auth0.android.authentication.AuthenticationException;
import com.auth0.android.callback.AuthenticationCallback;
import com.auth0.android.callback.BaseCallback;
import com.auth0.android.result.Credentials;

import java.util.Date;

public class CredentialsManager {

    private static final String KEY_ACCESS_TOKEN = "com.auth0.access_token";
    private static final String KEY_REFRESH_TOKEN = "com.auth0.refresh_token";
    private static final String KEY_ID_TOKEN = "com.auth0.id_token";
    private static final String KEY_TOKEN_TYPE = "com.auth0.token_type";
    private static final String KEY_EXPIRES_AT = "com.auth0.expires_at";
    private static final String KEY_SCOPE = "com.auth0.scope";

    private final AuthenticationAPIClient mAuthClient;
    private final SharedPreferencesStorage mStorage;

    /**
     * Takes only SharedPreferencesStorage, whereas the Auth0 SDK accepts any implementation of its
     * Storage interface.
     */
    public CredentialsManager(AuthenticationAPIClient authenticationClient, SharedPreferencesStorage storage) {
        mAuthClient = authenticationClient;
        mStorage = storage;
    }

    public void saveCredentials(Credentials credentials) {
        if ((TextUtils.isEmpty(credentials.getAccessToken()) && TextUtils.isEmpty(credentials.getIdToken()))
                || credentials.getExpiresAt() == null) {
            throw new CredentialsManagerException("Credentials must have a valid date of expiration and a valid "
                    + "access_token or id_token value.");
        }
        mStorage.store(KEY_ACCESS_TOKEN, credentials.getAccessToken());
        mStorage.store(KEY_REFRESH_TOKEN, credentials.getRefreshToken());
        mStorage.store(KEY_ID_TOKEN, credentials.getIdToken());
        mStorage.store(KEY_TOKEN_TYPE, credentials.getType());
        mStorage.store(KEY_EXPIRES_AT, credentials.getExpiresAt().getTime());
        mStorage.store(KEY_SCOPE, credentials.getScope());
    }

    /**
     * Answers the stored credentials while they are valid, renews them once expired, and fails when
     * none are stored or they expired without a refresh token.
     */
    public void getCredentials(final BaseCallback<Credentials, CredentialsManagerException> callback) {
        String accessToken = mStorage.retrieveString(KEY_ACCESS_TOKEN);
        final String refreshToken = mStorage.retrieveString(KEY_REFRESH_TOKEN);
        String idToken = mStorage.retrieveString(KEY_ID_TOKEN);
        Long expiresAt = mStorage.retrieveLong(KEY_EXPIRES_AT);

        if (TextUtils.isEmpty(accessToken) && TextUtils.isEmpty(idToken) || expiresAt == null) {
            callback.onFailure(new CredentialsManagerException("No Credentials were previously set."));
            return;
        }
        if (expiresAt > System.currentTimeMillis()) {
            callback.onSuccess(new Credentials(idToken, accessToken, mStorage.retrieveString(KEY_TOKEN_TYPE),
                    refreshToken, new Date(expiresAt), mStorage.retrieveString(KEY_SCOPE)));
            return;
        }
        if (refreshToken == null) {
            callback.onFailure(new CredentialsManagerException(
                    "Credentials have expired and no Refresh Token was available to renew them."));
            return;
        }
        mAuthClient.renewAuth(refreshToken).start(new AuthenticationCallback<Credentials>() {
            @Override
            public void onSuccess(Credentials fresh) {
                Credentials credentials = new Credentials(fresh.getIdToken(), fresh.getAccessToken(),
                        fresh.getType(), refreshToken, fresh.getExpiresAt(), fresh.getScope());
                saveCredentials(credentials);
                callback.onSuccess(credentials);
            }

            @Override
            public void onFailure(AuthenticationException error) {
                callback.onFailure(new CredentialsManagerException(
                        "An error occurred while trying to use the Refresh Token to renew the Credentials.", error));
            }
        });
    }

    public boolean hasValidCredentials() {
        String accessToken = mStorage.retrieveString(KEY_ACCESS_TOKEN);
        String refreshToken = mStorage.retrieveString(KEY_REFRESH_TOKEN);
        String idToken = mStorage.retrieveString(KEY_ID_TOKEN);
        Long expiresAt = mStorage.retrieveLong(KEY_EXPIRES_AT);

        boolean emptyCredentials = TextUtils.isEmpty(accessToken) && TextUtils.isEmpty(idToken) || expiresAt == null;
        return !(emptyCredentials || expiresAt <= System.currentTimeMillis() && refreshToken == null);
    }

    public void clearCredentials() {
        mStorage.remove(KEY_ACCESS_TOKEN);
        mStorage.remove(KEY_REFRESH_TOKEN);
        mStorage.remove(KEY_ID_TOKEN);
        mStorage.remove(KEY_TOKEN_TYPE);
        mStorage.remove(KEY_EXPIRES_AT);
        mStorage.remove(KEY_SCOPE);
    }
}
