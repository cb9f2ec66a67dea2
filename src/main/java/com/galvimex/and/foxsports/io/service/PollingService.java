/*
 * Declares Retrofit GETs for a paged poll list with a fixed sort in its path and for one poll,
 * whose slug is placed in the path unencoded.
 */
package com.galvimex.and.foxsports.io.service;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface PollingService {

    @GET("/v2/polls.json?sort=-created_at")
    Observable<Response> getPollingItems(@Query("limit") Integer limit, @Query("offset") Integer offset);

    @GET("/v2/polls/{slug}.json")
    Observable<Response> getPollResult(@Path(value = "slug", encode = false) String slug);
}
