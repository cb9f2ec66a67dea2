/*
 * Retrofit interceptor that adds the Auth key and the token as query parameters to every request.
 */
package com.galvimex.and.foxsports.internal.api;

import retrofit.RequestInterceptor;

class ScribbleAuthenticator implements RequestInterceptor {
    private String mAuthKey;
    private String mToken;

    private static final String AUTH_PARAM = "Auth";
    private static final String TOKEN_PARAM = "token";

    /**
     * The token comes first and the auth key second, the reverse of the field order. Both are
     * Strings, so swapped arguments still compile and are sent under the wrong names.
     */
    public ScribbleAuthenticator(String token, String authKey) {
        mAuthKey = authKey;
        mToken = token;
    }

    @Override
    public void intercept(RequestFacade request) {
        request.addQueryParam(AUTH_PARAM, mAuthKey);
        request.addQueryParam(TOKEN_PARAM, mToken);
    }
}
