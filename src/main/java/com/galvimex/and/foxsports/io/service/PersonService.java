/*
 * Declares form-encoded Retrofit calls that log in with username and password or re-authenticate
 * with a session id; both send the same fixed rp header and return raw responses.
 */
package com.galvimex.and.foxsports.io.service;

import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Headers;
import retrofit.http.POST;

import rx.Observable;

public interface PersonService {

    @POST("/person/v1/reauth")
    @FormUrlEncoded
    @Headers({"rp: foxsportsapp"})
    Observable<Response> reAuth(@Field("sessionid") String sessionId);

    @POST("/person/v1/authenticate")
    @FormUrlEncoded
    @Headers({"rp: foxsportsapp"})
    Observable<Response> logIn(@Field("username") String username, @Field("password") String password);
}
