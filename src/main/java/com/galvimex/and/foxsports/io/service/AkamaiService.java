/*
 * Declares four parameterless Retrofit GET calls. Each fetches a token from a different fixed path
 * under the token API and emits the raw Response through an RxJava Observable.
 */
package com.galvimex.and.foxsports.io.service;

import retrofit.client.Response;
import retrofit.http.GET;

import rx.Observable;

public interface AkamaiService {
    @GET("/akamai-token-api/rest/token/generate/fs/fspremiumlive")
    Observable<Response> getLiveAkamaiToken();

    @GET("/akamai-token-api/rest/token/generate/fs/fspremiumvod")
    Observable<Response> getVodAkamaiToken();

    @GET("/akamai-token-api/rest/token/generate/fs/fsepllive")
    Observable<Response> getEplLiveAkamaiToken();

    @GET("/akamai-token-api/rest/token/generate/fs/fseplvod")
    Observable<Response> getEplVodAkamaiToken();
}
