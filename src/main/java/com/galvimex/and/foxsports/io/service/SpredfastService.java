/*
 * Declares one Retrofit GET that puts team_path into the JSON path and appends page and limit
 * after the fixed query parameters; Retrofit omits a query parameter whose value is null.
 */
package com.galvimex.and.foxsports.io.service;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface SpredfastService {

    @GET("/{team_path}.json?tweet_mode=extended&replies=1")
    Observable<Response> getSocialFeed(@Path("team_path") String team_path,
                                       @Query("page") Integer page,
                                       @Query("limit") Integer limit);
}
