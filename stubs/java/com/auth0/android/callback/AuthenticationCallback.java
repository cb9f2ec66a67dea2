// Stand-in for the Auth0 Android SDK: callback of an Authentication API request.
package com.auth0.android.callback;

import com.auth0.android.authentication.AuthenticationException;

public interface AuthenticationCallback<T> extends BaseCallback<T, AuthenticationException> {
}
