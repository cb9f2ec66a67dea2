/*
 * Retrofit interceptor that adds three headers to every request: a platform product header and a
 * User-Agent, each built from the md5 helper applied to a fixed string, and a Bearer Authorization
 * header holding the constructor's token.
 */
package com.galvimex.and.foxsports.internal.api;

import com.galvimex.and.foxsports.utils.FoxSportsUtils;

import retrofit.RequestInterceptor;

class BlazeAuthenticator implements RequestInterceptor {
    private String token;

    public BlazeAuthenticator(String token) {
        this.token = token;
    }

    @Override
    public void intercept(RequestFacade request) {
        request.addHeader("x-platform-product", FoxSportsUtils.md5("apps/android/msa/fsdigital"));
        request.addHeader("User-Agent", "platform/" + FoxSportsUtils.md5("agent/apps/android/msa/fsdigital"));
        request.addHeader("Authorization", "Bearer " + token);
    }
}
