/*
 * Declares one Retrofit GET for recommendations, returning the raw response as an Observable.
 */
package com.galvimex.and.foxsports.io.service;

import retrofit.client.Response;
import retrofit.http.GET;

import rx.Observable;

public interface PlistaService {

    @GET("/recommendation/")
    Observable<Response> getRecommendations();
}
