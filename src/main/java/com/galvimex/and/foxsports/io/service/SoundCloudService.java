/*
 * Declares one Retrofit GET that sends a URL to /resolve as a query parameter and returns the raw
 * response.
 */
package com.galvimex.and.foxsports.io.service;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public interface SoundCloudService {

    @GET("/resolve")
    Observable<Response> resolveTrackByUrl(@Query("url") String url);
}
