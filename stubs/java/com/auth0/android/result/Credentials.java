// Stand-in for the Auth0 Android SDK: the tokens a log-in or renewal answers with.
package com.auth0.android.result;

import java.util.Date;

/**
 * Holds the tokens, token type, expiry date and scope passed to the constructor, and gives each
 * back unchanged.
 */
public class Credentials {

    private final String mIdToken;
    private final String mAccessToken;
    private final String mType;
    private final String mRefreshToken;
    private final Date mExpiresAt;
    private final String mScope;

    public Credentials(String idToken, String accessToken, String type, String refreshToken, Date expiresAt, String scope) {
        mIdToken = idToken;
        mAccessToken = accessToken;
        mType = type;
        mRefreshToken = refreshToken;
        mExpiresAt = expiresAt;
        mScope = scope;
    }

    public String getIdToken() {
        return mIdToken;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getType() {
        return mType;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public Date getExpiresAt() {
        return mExpiresAt;
    }

    public String getScope() {
        return mScope;
    }
}
