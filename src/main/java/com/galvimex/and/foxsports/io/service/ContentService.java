/*
 * Retrofit declarations for article content: live blog metadata, a single story, and searches or
 * collections, each emitted as a raw Response through an Observable. Fixed query parameters
 * written into each path are combined with the @Query arguments, which Retrofit appends.
 */
package com.galvimex.and.foxsports.io.service;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface ContentService {
    @GET("/api/v1/livefyre/v2/blog/LiveBlog/{articleId}?resolveOriginalSource=true")
    Observable<Response> getLiveBlogMeta(@Path("articleId") String articleId);


    @GET("/api/v1/article/story/v2/{id}?html=full%2Call&includeRelated=true")
    Observable<Response> getStory(@Path("id") String storyId);

    @GET("/api/v1/article/search/v2/?includeRelated=true&pageSize=20")
    Observable<Response> getMatchStories(@Query("query") String query);

    /**
     * encodeValue = true makes Retrofit URL-encode the query text, so spaces and symbols in a
     * category query are escaped.
     */
    @GET("/api/v1/article/search/v2?includeRelated=true")
    Observable<Response> getCategoryStories(@Query("pageSize") int pageSize,
                                            @Query("offset") int offset,
                                            @Query(value = "query", encodeValue = true) String categoryQuery);

    @GET("/api/v1/article/search/v2?includeRelated=true")
    Observable<Response> getCategoryOmnitureStories(@Query("maxRelated") int amount,
                                                    @Query(value = "query", encodeValue = true)
                                                    String categoryQuery);

    /**
     * encode = false inserts the collection value into the path unescaped, so a value containing
     * slashes spans several path segments.
     */
    @GET("/api/v1/pattern/collection/v2/{collection}?includeRelated=true&includeDynamic=true&maxRelatedLevel=4")
    Observable<Response> getCollectionStories(@Query("pageSize") int pageSize,
                                              @Query("offset") int offset,
                                              @Path(value = "collection", encode = false) String collection);
}
