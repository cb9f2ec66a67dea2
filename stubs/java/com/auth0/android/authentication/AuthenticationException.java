// Stand-in for the Auth0 Android SDK: an authentication failure.
package com.auth0.android.authentication;

import com.auth0.android.Auth0Exception;

public class AuthenticationException extends Auth0Exception {

    public AuthenticationException(String message) {
        super(message);
    }
}
