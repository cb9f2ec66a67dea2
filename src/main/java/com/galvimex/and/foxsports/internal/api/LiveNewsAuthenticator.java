/*
 * Retrofit interceptor that fills the pCode path placeholder of each request with the code given
 * to its package-private constructor.
 */
package com.galvimex.and.foxsports.internal.api;

import retrofit.RequestInterceptor;

public class LiveNewsAuthenticator implements RequestInterceptor {
    private final static String P_CODE = "pCode";

    private String pCode;

    LiveNewsAuthenticator(final String pCode) {
        this.pCode = pCode;
    }

    @Override
    public void intercept(RequestFacade facade) {
        facade.addPathParam(P_CODE, pCode);
    }
}
