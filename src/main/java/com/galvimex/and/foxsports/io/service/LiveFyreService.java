/*
 * Retrofit GET for a comment thread's init data, with siteId and article64 placed in the path and
 * the raw Response emitted.
 */
package com.galvimex.and.foxsports.io.service;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;

import rx.Observable;

public interface LiveFyreService {

    @GET("/bs3/v3.1/newsdigitalmedia.fyre.co/{siteId}/{article64}/init")
    Observable<Response> getComments(@Path("siteId") String siteId, @Path("article64") String article64);
}
