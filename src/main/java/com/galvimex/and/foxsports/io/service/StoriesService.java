/*
 * Declares one Retrofit endpoint that fetches an article feed chosen by a version path segment
 * plus capiId and capiRevision query parameters, returned as a raw Response Observable.
 */
package com.galvimex.and.foxsports.io.service;

import android.support.annotation.NonNull;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface StoriesService {

    @GET("/isomorphic-widget/article/{version}/app-feed.json")
    Observable<Response> getStory(@Path("version") String version, @Query("capiId") @NonNull String capiId,
                                  @Query("capiRevision") @NonNull Integer capiRevision);
}
