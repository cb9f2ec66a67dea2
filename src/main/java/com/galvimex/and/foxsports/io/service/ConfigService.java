/*
 * One Retrofit GET that yields a typed SubscriptionDefaultConfig, so the adapter's converter must
 * deserialize the body.
 */
package com.galvimex.and.foxsports.io.service;

import com.galvimex.and.foxsports.push.subscription.SubscriptionDefaultConfig;

import retrofit.http.GET;

import rx.Observable;

public interface ConfigService {
    @GET("/config/types/fsapp-configs/ids/subscription-preferences-config/")
    Observable<SubscriptionDefaultConfig> retrieveSubscriptionConfig();
}
