/*
 * Declares a Retrofit GET for a fixed season-override JSON resource, returning the raw response as
 * an Observable.
 */
package com.galvimex.and.foxsports.io.service;

import retrofit.client.Response;
import retrofit.http.GET;

import rx.Observable;

public interface MediaService {
    @GET("/technology/resources/prod/app-foxsports/season-override.json")
    Observable<Response> getSeasonOverride();
}
