/*
 * Declares a single Retrofit POST that casts a poll vote. The ApiManager.VoteBody is serialized by
 * the adapter's converter as the request body, while slug, option id and source id are inserted
 * into the path unencoded, so they must already be URL-safe.
 */
package com.galvimex.and.foxsports.io.service;

import com.galvimex.and.foxsports.internal.api.ApiManager;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

import rx.Observable;

public interface VotingService {

    @POST("/v2/polls/{slug}/options/{option_encoded_id}/sources/{source_encoded_id}/vote.json")
    Observable<Response> vote(@Body ApiManager.VoteBody emptyBody , @Path(value = "slug", encode = false) String slug, @Path(value = "option_encoded_id", encode = false) String optionId,
                              @Path(value = "source_encoded_id", encode = false) String sourceId);
}
