/*
 * Declares Retrofit endpoints for a TV guide API that return raw Response Observables: genres,
 * programme search by fixture and genre, a programme's schedule, what is now playing, and
 * programmes in a time range.
 */
package com.galvimex.and.foxsports.io.service;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface TVGuideService {

    @GET("/granite-api/genres.json")
    Observable<Response> getGenres();

    @GET("/granite-api/programmes/search.json;fixtureId={fixture_id};genre={tv_guide_genre}")
    Observable<Response> getProgramme(@Path("fixture_id") int fixtureId, @Path("tv_guide_genre") String mTVGuideGenre);

    @GET("/granite-api/schedules/{program_id}.json")
    Observable<Response> getSchedule(@Path("program_id") String programId);

    /**
     * channels is sent unencoded, so a list with separators reaches the server as written.
     */
    @GET("/granite-api/programmes/nowplaying.json")
    Observable<Response> getTVGuides(@Query(value = "channel", encodeValue = false) String channels);

    @GET("/granite-api/programmes.json")
    Observable<Response> getTvProgramme(@Query("from") String start, @Query("to") String end, @Query("channel") Integer channel);
}
