/*
 * Declares one Retrofit GET for live stream embed data: a video id goes into the path, and the raw
 * Response is emitted.
 */
package com.galvimex.and.foxsports.io.service;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;

import rx.Observable;

public interface LiveNewsService {
    @GET("/v1/authorization/embed_code/{pCode}/{videoId}?device=generic&domain=www.news.com.au&supportedFormats=m3u8,mp4&_=1452666922899")
    Observable<Response> getLiveStreamData(@Path("videoId") String id);
}
