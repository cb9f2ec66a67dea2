/*
 * Retrofit GET for app configuration. The path and the format and version query are fixed from the
 * interface constants, and the bundle id and API key are appended.
 */
package com.galvimex.and.foxsports.io.service;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public interface InitService {

    String CONFIG_VERSION = "1.4.17";
    String FORMAT = "json";

    @GET("/api/v1/one-app/config." + FORMAT + "?format=" + FORMAT + "&appVersion=" + CONFIG_VERSION)
    Observable<Response> getInit(@Query("appBundleId") String bundleId,
                                 @Query("api_key") String apiKey);
}
