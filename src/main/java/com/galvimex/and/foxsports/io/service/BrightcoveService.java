/*
 * Two Retrofit playback lookups by account and video. The second puts a literal ref: before the id
 * in the path, so callers pass the bare id.
 */
package com.galvimex.and.foxsports.io.service;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;

import rx.Observable;

public interface BrightcoveService {
    @GET("/playback/v1/accounts/{account_id}/videos/{video_id}")
    Observable<Response> getStream(@Path("account_id") String id, @Path("video_id") String videoId);
    @GET("/playback/v1/accounts/{account_id}/videos/ref:{video_id}")
    Observable<Response> getIntegratorStream(@Path("account_id") String id, @Path("video_id") String videoId);
}
