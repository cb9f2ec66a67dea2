// Stand-in for the Auth0 Android SDK (com.auth0.android): the client id and domain of an Auth0
// application. The stand-in sign-in service answers locally, with no network.
package com.auth0.android;

public class Auth0 {

    private final String mClientId;
    private final String mDomain;
    private boolean mOIDCConformant;

    public Auth0(String clientId, String domain) {
        mClientId = clientId;
        mDomain = domain;
    }

    public String getClientId() {
        return mClientId;
    }

    public String getDomain() {
        return mDomain;
    }

    public boolean isOIDCConformant() {
        return mOIDCConformant;
    }

    public void setOIDCConformant(boolean enabled) {
        mOIDCConformant = enabled;
    }
}
