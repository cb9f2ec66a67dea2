/*
 * Single Retrofit GET for the subscription list, emitting the raw Response through an Observable.
 */
package com.galvimex.and.foxsports.io.service;

import retrofit.client.Response;

import retrofit.http.GET;

import rx.Observable;

/**
 * https://[ENDPOINT]/subscriptions.json
 */
public interface AppboySubscriptionService {

    @GET("/subscriptions.json")
    Observable<Response> getSubscriptionList();
}
