package com.galvimex.and.foxsports.io.service;

import com.squareup.okhttp.Response;

import retrofit2.http.GET;

import rx.Observable;

/**
 * https://[ENDPOINT]/subscriptions.json
 */
public interface AppboySubscriptionService {

    /**
     * The path starts with a slash, so Retrofit resolves it against the host root.
     */
    @GET("/subscriptions.json")
    Observable<Response> getSubscriptionList();
}
