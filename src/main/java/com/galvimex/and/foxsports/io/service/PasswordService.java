/*
 * Declares one Retrofit call that posts a username as a form-encoded field and returns the raw
 * response as an Observable.
 */
package com.galvimex.and.foxsports.io.service;

import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

import rx.Observable;

public interface PasswordService {

    @FormUrlEncoded
    @POST("/foxsports/forgotPassword")
    Observable<Response> requestNewPassword(@Field("username") String username);
}
