/*
 * Adds two fixed headers, each holding the MD5 hash of a constant string, and the API key query
 * parameter taken from the given Api, to every request through the interceptor it is installed on.
 */
package com.galvimex.and.foxsports.internal.api;

import com.galvimex.and.foxsports.model.Api;
import com.galvimex.and.foxsports.utils.FoxSportsUtils;

import retrofit.RequestInterceptor;

class ApiAuthenticator implements RequestInterceptor {

    private Api mApi;

    public ApiAuthenticator(Api api) {
        mApi = api;
    }

    @Override
    public void intercept(RequestFacade request) {
        request.addHeader("x-platform-product", FoxSportsUtils.md5("<PLATFORM_PRODUCT>"));
        request.addHeader("User-Agent", "platform/" + FoxSportsUtils.md5("agent/<PLATFORM_PRODUCT>"));

        request.addQueryParam(mApi.getKeyLabel(), mApi.getKeyValue());
    }
}
