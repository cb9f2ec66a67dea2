/*
 * Declares Retrofit endpoints for a video API, each returning a raw Response Observable that the
 * caller parses. Most methods query the same videos/search.json or livestreams resources and
 * differ only in which filter query parameters they add. Category and collection id strings marked
 * encodeValue = false are sent verbatim, so a multi-id list keeps its separators as written.
 * Paging uses primitive ints in most methods, so pageNumber and pageSize are always sent. The
 * Observables run their request on subscription, and the methods share no state.
 */
package com.galvimex.and.foxsports.io.service;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface VideosService {

    @GET("/marble-api/rest/category.json")
    Observable<Response> getCategories();

    /**
     * Pages through videos matching the given category ids. The two variants below hit the same
     * path and add one more filter each.
     */
    @GET("/marble-api/rest/videos/search.json")
    Observable<Response> getCategoryVideos(@Query(value = "marbleCategoryIds", encodeValue = false) String categoryIds,
                                           @Query("pageNumber") int page, @Query("pageSize") int pageSize);

    /**
     * roundNumber is sent as roundId. As a primitive int it is always present, so 0 is sent as
     * roundId=0 rather than omitted.
     */
    @GET("/marble-api/rest/videos/search.json")
    Observable<Response> getCategoryVideosWithRoundNumber(@Query(value = "marbleCategoryIds", encodeValue = false) String categoryIds,
                                                          @Query("pageNumber") int page, @Query("pageSize") int pageSize,
                                                          @Query("roundId") int roundNumber);

    @GET("/marble-api/rest/videos/search.json")
    Observable<Response> getCategoryVideosWithTeamId(@Query(value = "marbleCategoryIds", encodeValue = false) String categoryIds,
                                                     @Query("pageNumber") int page, @Query("pageSize") int pageSize,
                                                     @Query("teamIds") int teamId);

    /**
     * Unlike getCollectionVideosBySearch, this method puts the collection id, page and size into
     * the path. Page and size are Strings inserted as given, for example ("c1", "1", "20") becomes
     * collections/c1/1/20.json.
     */
    @GET("/marble-api/rest/videos/collections/{collectionId}/{page}/{size}.json")
    Observable<Response> getCollectionVideos(@Path(value = "collectionId", encode = false) String collectionId,
                                             @Path("page") String page, @Path("size") String size);

    @GET("/marble-api/rest/videos/search.json")
    Observable<Response> getCollectionVideosBySearch(@Query(value = "marbleCollectionIds", encodeValue = false) String collectionId,
                                                     @Query("pageNumber") int page, @Query("pageSize") int pageSize);

    /**
     * The template already carries a fixed site query, so Retrofit appends pageNumber and pageSize
     * after it with &. getLives uses the same path with a different fixed site value.
     */
    @GET("/marble-api/rest/livestreams/livenow.json?site=eplondemand")
    Observable<Response> getEplLives(@Query("pageNumber") int page, @Query("pageSize") int pageSize);

    /**
     * live is written as "true" or "false", and fixtureIds is always sent because it is a
     * primitive int.
     */
    @GET("/marble-api/rest/livestreams/livenow.json")
    Observable<Response> getLive(@Query("pageNumber") int page, @Query("pageSize") int pageSize,
                                 @Query("live") boolean liveNow, @Query("fixtureIds") int fixtureId);

    @GET("/marble-api/rest/livestreams/livenow.json")
    Observable<Response> getLiveCategoryVideos(@Query(value = "marbleCategoryIds", encodeValue = false) String categoryId,
                                               @Query("pageNumber") int page, @Query("pageSize") int pageSize);

    @GET("/marble-api/rest/livestreams/livenow.json?site=foxsports")
    Observable<Response> getLives(@Query("pageNumber") int page, @Query("pageSize") int pageSize);

    @GET("/marble-api/rest/videos/search.json")
    Observable<Response> getMatchVideos(@Query(value = "marbleCategoryIds", encodeValue = false) String categoryIds,
                                        @Query("pageNumber") int page, @Query("pageSize") int pageSize, @Query("matchIds") String matchId);

    /**
     * Here marbleCategoryIds uses default encoding, so the category string is percent-encoded by
     * Retrofit, unlike the encodeValue = false category parameters above. The overload below adds
     * a site query parameter.
     */
    @GET("/marble-api/rest/videos/search.json")
    Observable<Response> getReplay(@Query("pageNumber") int page, @Query("pageSize") int pageSize, @Query("matchIds") String matchId, @Query("marbleCategoryIds") String categories);

    @GET("/marble-api/rest/videos/search.json")
    Observable<Response> getReplay(@Query("pageNumber") int page, @Query("pageSize") int pageSize, @Query("matchIds") String matchId, @Query("marbleCategoryIds") String categories, @Query("site") String site);
    //Live video
    @GET("/marble-api/rest/livestreams/search.json")
    Observable<Response> getUpcomingLiveCategoryVideos(@Query(value = "marbleCategoryIds", encodeValue = false) String categoryId,
                                               @Query("pageNumber") int page, @Query("pageSize") int pageSize);

    /**
     * Both paging values are Strings and are sent exactly as passed.
     */
    @GET("/marble-api/rest/archive/videos/search.json")
    Observable<Response> getVideos(@Query("pageSize") String pageSize, @Query("pageNumber") String pageNumber);

    @GET("/marble-api/rest/videos/ids/marble/{ids}.json")
    Observable<Response> getVideosByIds(@Path("ids") String videoIds);
}
