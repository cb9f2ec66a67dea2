/*
 * One Retrofit GET for the scorecards of a sport's series and season, with the betting, channel
 * and masthead options fixed in the path. roundId is sent as a query parameter, and Retrofit
 * leaves out a query whose value is null.
 */
package com.galvimex.and.foxsports.io.service;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface CouplerService {

    @GET("/api/v1/scorecentre/sports/{sport}/series/{serie_id}/seasons/{season_id}/scorecards.json?bettingProvider=unibet&channelSize=1&masthead=foxsports&statsApiEnv=prod")
    Observable<Response> getCoupledTvMatch(@Path("sport") String sport,
                                           @Path("serie_id") Integer seriesId,
                                           @Path("season_id") Integer seasonId,
                                           @Query("roundId") Integer roundId);
}
