/*
 * Declares one Retrofit GET whose fixed path sets count and format, with matchId sent as the
 * Filter query parameter.
 */
package com.galvimex.and.foxsports.io.service;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public interface ScribbleService {

    @GET("/api/rest/client/9783/events/withmeta/?Max=10&format=Json")
    Observable<Response> getLiveData(@Query("Filter") String matchId);
}
