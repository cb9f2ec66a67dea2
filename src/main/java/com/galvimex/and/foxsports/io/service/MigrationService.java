/*
 * Declares a Retrofit call that posts a MigrateUserModel as the body and emits the returned
 * SubscriptionProfileConfig through an RxJava Observable.
 */
package com.galvimex.and.foxsports.io.service;

import com.galvimex.and.foxsports.push.subscription.MigrateUserModel;
import com.galvimex.and.foxsports.push.subscription.SubscriptionProfileConfig;

import retrofit.http.Body;
import retrofit.http.POST;

import rx.Observable;

/**
 * Account migration
 */
public interface MigrationService {
    @POST("/subscription/migrate/")
    Observable<SubscriptionProfileConfig> migrateUser(@Body MigrateUserModel userModel);
}
