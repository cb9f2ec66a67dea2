// Stand-in for the Auth0 Android SDK: a request to the sign-in service, already answered.
package com.auth0.android.request;

import com.auth0.android.Auth0Exception;
import com.auth0.android.callback.BaseCallback;

public class Request<T, U extends Auth0Exception> {

    private final T mResult;

    public Request(T result) {
        mResult = result;
    }

    public void start(BaseCallback<T, U> callback) {
        callback.onSuccess(mResult);
    }

    public T execute() throws Auth0Exception {
        return mResult;
    }
}
