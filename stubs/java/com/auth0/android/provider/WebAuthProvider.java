// Stand-in for the Auth0 Android SDK: the web (browser) log-in. There is no browser page: start()
// goes straight to the log-in's redirect, {scheme}://{domain}/android/{package}/callback?code=..,
// as an ACTION_VIEW intent for the app's RedirectActivity. RedirectActivity hands it to resume(),
// which answers the waiting callback with fresh stand-in credentials for the requested scope.
package com.auth0.android.provider;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.auth0.android.Auth0;
import com.auth0.android.authentication.AuthenticationAPIClient;
import com.auth0.android.authentication.AuthenticationException;

import java.util.Map;
import java.util.UUID;

public class WebAuthProvider {

    private static Builder sPending;

    public static Builder init(Auth0 account) {
        return new Builder(account);
    }

    /**
     * Delivers the log-in result of a redirect intent. False when no log-in is waiting.
     */
    public static boolean resume(Intent intent) {
        Builder pending = sPending;
        if (pending == null || intent == null || intent.getData() == null) {
            return false;
        }
        sPending = null;
        if (intent.getData().getQueryParameter("code") == null) {
            pending.mCallback.onFailure(new AuthenticationException("The user closed the browser app and the authentication was canceled."));
        } else {
            pending.mCallback.onSuccess(AuthenticationAPIClient.newCredentials("standin-refresh-" + UUID.randomUUID(), pending.mScope));
        }
        return true;
    }

    public static class Builder {

        private final Auth0 mAccount;
        private String mScheme = "https";
        private String mScope = "openid";
        private String mAudience;
        private Map<String, Object> mParameters;
        private AuthCallback mCallback;

        Builder(Auth0 account) {
            mAccount = account;
        }

        public Builder withScheme(String scheme) {
            mScheme = scheme;
            return this;
        }

        public Builder withScope(String scope) {
            mScope = scope;
            return this;
        }

        public Builder withAudience(String audience) {
            mAudience = audience;
            return this;
        }

        public Builder withParameters(Map<String, Object> parameters) {
            mParameters = parameters;
            return this;
        }

        public void start(final Activity activity, final AuthCallback callback) {
            mCallback = callback;
            sPending = this;
            final Uri redirect = Uri.parse(mScheme + "://" + mAccount.getDomain() + "/android/"
                    + activity.getPackageName() + "/callback?code=" + UUID.randomUUID());
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, redirect).setPackage(activity.getPackageName()));
                    } catch (ActivityNotFoundException e) {
                        sPending = null;
                        callback.onFailure(new AuthenticationException("No RedirectActivity handles " + redirect));
                    }
                }
            });
        }
    }
}
