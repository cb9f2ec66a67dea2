/*
 * Declares Retrofit calls that read a fixed preference JSON and post a PreferenceConfig body;
 * PREFERENCE_ANONYMOUS is a compile-time constant, so it can be joined into the annotation's path.
 */
package com.galvimex.and.foxsports.io.service;

import com.galvimex.and.foxsports.internal.preference.PreferenceConfig;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

import rx.Observable;

public interface PreferenceService {

    String PREFERENCE_ANONYMOUS = "NEWSKEY";

    @GET("/fs/app/preference_mock.json")
    Observable<Response> getUserPreference();

    @POST("/preferences/v2/{userId}/" + PREFERENCE_ANONYMOUS + "/foxsportsoneapp")
    Observable<Response> postUserPreference(@Path("userId") String userId, @Body PreferenceConfig preferenceConfig);
}
