// Stand-in for the Auth0 Android SDK: the Authentication API client. The stand-in sign-in service
// answers at once: user info gives a fixed stand-in user, and a refresh token is always renewed
// into fresh tokens (valid for a day, without a new refresh token).
package com.auth0.android.authentication;

import com.auth0.android.Auth0;
import com.auth0.android.request.Request;
import com.auth0.android.result.Credentials;
import com.auth0.android.result.UserProfile;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AuthenticationAPIClient {

    private static final long TOKEN_LIFETIME_MS = 24 * 60 * 60 * 1000L;

    private final Auth0 mAuth0;

    public AuthenticationAPIClient(Auth0 auth0) {
        mAuth0 = auth0;
    }

    public Request<UserProfile, AuthenticationException> userInfo(String accessToken) {
        Map<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("https://localhost/profile", Collections.singletonMap("think_id", "standin-think-id"));
        return new Request<>(new UserProfile("auth0|standin", "Stand-in User", "standin", null,
                "standin@localhost", "Stand-in", "User", extraInfo));
    }

    public Request<Credentials, AuthenticationException> renewAuth(String refreshToken) {
        return new Request<>(newCredentials(null, "openid offline_access profile email"));
    }

    /**
     * Fresh stand-in tokens, shared with the stand-in web log-in.
     */
    public static Credentials newCredentials(String refreshToken, String scope) {
        return new Credentials("standin-id-" + UUID.randomUUID(), "standin-access-" + UUID.randomUUID(), "Bearer",
                refreshToken, new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS), scope);
    }
}
