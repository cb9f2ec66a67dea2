/*
 * Declares Retrofit calls for subscription users: looking one up by id, creating one, fetching two
 * fixed JSON resources, uploading a subscription config and loading a config by type.
 */
package com.galvimex.and.foxsports.io.service;

import com.galvimex.and.foxsports.push.subscription.SubscriptionProfileConfig;
import com.galvimex.and.foxsports.push.subscription.SubscriptionUserConfig;
import com.galvimex.and.foxsports.push.subscription.UserModel;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

import rx.Observable;

public interface NotificationSubscriptionService {

    @GET("/user/types/foxsports/ids/{userUniqueId}")
    Observable<SubscriptionUserConfig> retrieveSubscriptionUserConfig(@Path("userUniqueId") String userId);

    @GET("/user/types/{type}/ids/{userUniqueId}")
    Observable<SubscriptionProfileConfig> checkUser(@Path("userUniqueId") String userId, @Path("type") String type);

    @POST("/user/")
    Observable<SubscriptionProfileConfig> createUser(@Body UserModel userModel);

    @GET("/technology/resources/dev/fs-app/mocks/user.json")
    Observable<SubscriptionUserConfig> retrieveMockSubscriptionUserConfig();

    @GET("/technology/resources/dev/fs-app/mocks/create.json")
    Observable<Response> createFoxSportsId();

    /**
     * Sends the whole SubscriptionUserConfig as the PUT body with the id in the path, and parses
     * the response back into a SubscriptionUserConfig.
     */
    @PUT("/user/types/foxsports/ids/{userSubscriptionId}")
    Observable<SubscriptionUserConfig> uploadUserSubscription(@Path("userSubscriptionId") String userId,
                                                              @Body SubscriptionUserConfig userConfig);

    @GET("/config/one-app-config/{subscriptionType}")
    Observable<Response> retrieveSubscriptionConfig(@Path("subscriptionType") String subscriptionType);
}
