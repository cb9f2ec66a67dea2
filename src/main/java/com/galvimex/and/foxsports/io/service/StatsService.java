/*
 * Declares Retrofit endpoints for a sports statistics API, each returning an RxJava Observable of
 * the raw Retrofit Response, so callers parse the body themselves. Retrofit performs the request
 * when the Observable is subscribed. Paths are built by putting @Path values into templates, and
 * many templates add semicolon-separated matrix segments, such as repeated type= entries that ask
 * one chaineddetails.json call for several datasets. Parameters marked encode = false go into the
 * URL verbatim, so callers must pass them already formatted and escaped, including any separator
 * the template does not supply. No state is shared between methods, and calls can be made in any
 * order.
 */
package com.galvimex.and.foxsports.io.service;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface StatsService {

    /**
     * Integer path values are written as decimal text, so ("cricket", 3, 7) requests
     * /3.0/api/sports/cricket/series/3/seasons/7/allconferencesalldivisionsladder.json.
     */
    @GET("/3.0/api/sports/{sport}/series/{serie_id}/seasons/{season_id}/allconferencesalldivisionsladder.json")
    Observable<Response> getAllConferencesAllDivisionsLadder(@Path("sport") String sport, @Path("serie_id") int serieId, @Path("season_id") int seasonId);

    /**
     * Fetches every fixture and result for one season. getMatchesByDay reuses this exact path and
     * adds from and to matrix parameters.
     */
    @GET("/3.0/api/sports/{sport}/series/{serie_id}/seasons/{season_id}/fixturesandresults.json")
    Observable<Response> getAllMatchesFromSeason(@Path("sport") String sportCode, @Path("serie_id") int serieId, @Path("season_id") int seasonId);

    /**
     * @param provider    betting provider
     * @param sport_code  the sport code
     * @param fixture_id  id of the fixture the betting is about
     */
    @GET("/betting/1.0/providers/{provider}/sports/{sport_code}/fixtures/{fixture_id}")
    Observable<Response> getBetting(@Path("provider") String provider, @Path("sport_code") String sport_code,
                                    @Path("fixture_id") int fixture_id);

    /**
     * @param provider    betting provider
     * @param params      extra params given to search the correct betting item, inserted unencoded
     */
    @GET("/betting/1.0/providers/{provider};param={params}")
    Observable<Response> getBettings(@Path("provider") String provider, @Path(value = "params", encode = false) String params);

    /**
     * The seven repeated type= matrix parameters make one request return scoreboard, details,
     * commentary, videos, player stats, breakdown and substitutions together. getScoreboard,
     * getLineUp and getSquads call the same chaineddetails endpoint with smaller type sets.
     */
    @GET("/3.0/api/sports/{sport}/matches/{match_id}/chaineddetails.json;type=scoreboard;type=details;type=commentary;type=videos;type=playerstats;type=breakdown;type=substitutions")
    Observable<Response> getChainingMatchLive(@Path("sport") String sport, @Path("match_id") String matchId);

    @GET("/3.0/api/sports/{sport}/series/{serie_id}/seasons/{season_id}/teams/{team_id}/coaches.json")
    Observable<Response> getCoaches(@Path("sport") String sportCode, @Path("serie_id") int serieId, @Path("season_id") int seasonId, @Path("team_id") int teamId);

    @GET("/3.0/api/sports/{sportCode}/series/{competitionId}/seasons/{seasons}/teams.json")
    Observable<Response> getCompetitionTeams(@Path("sportCode") String sportCode, @Path("competitionId") int competitionId, @Path("seasons") int seasonId);

    /**
     * Chains the all-conferences-all-divisions ladder with overall team stats in one response.
     * getLadderAndLast5 does the same with the all-conferences ladder instead.
     */
    @GET("/3.0/api/sports/{sport}/series/{serie_id}/seasons/{season_id}/chaineddetails.json;type=allconferencesalldivisionsladder;type=teamstatsoverall")
    Observable<Response> getConferencesAndLast5(@Path("sport") String sportCode, @Path("serie_id") int serieId, @Path("season_id") int seasonId);

    /**
     * The sport segment is fixed to cricket, so unlike the other player stats calls, no sport code
     * is passed and only the series and player ids vary.
     */
    @GET("/3.0/api/sports/cricket/series/{series_id}/players/{player_id}/battingstats.json")
    Observable<Response> getCricketPlayerStats(@Path("series_id") int seriesId, @Path("player_id") int playerId);

    /**
     * The series slot is filled from statsId, which is the same number other methods name serieId.
     */
    @GET("/3.0/api/sports/{sport}/series/{stats_id}/currentseason.json")
    Observable<Response> getCurrentSeason(@Path("sport") String sportCode, @Path("stats_id") int statsId);


    /**
     * Takes no arguments, so every call requests the same fixed URL.
     */
    @GET("/3.0/api/gameoftheweek.json")
    Observable<Response> getGameOfTheWeek();

    @GET("/3.0/api/sports/{sport}/series/{stats_id}/seasons/{season_id}/ladder.json")
    Observable<Response> getLadder(@Path("sport") String sportCode, @Path("stats_id") int statsId, @Path("season_id") int seasonId);

    @GET("/3.0/api/sports/{sport}/series/{serie_id}/seasons/{season_id}/chaineddetails.json;type=allconferencesladder;type=teamstatsoverall")
    Observable<Response> getLadderAndLast5(@Path("sport") String sportCode, @Path("serie_id") int serieId, @Path("season_id") int seasonId);

    /**
     * limit is a query parameter, so it is appended after the path. For example, (10, "cricket",
     * "m1") requests /3.0/api/sports/cricket/matches/m1/leaderboard.json?limit=10. Because limit
     * is a primitive int, it is always sent, including 0.
     */
    @GET("/3.0/api/sports/{sport}/matches/{match_id}/leaderboard.json")
    Observable<Response> getLeaderboard(@Query("limit") int limit, @Path("sport") String sportCode, @Path("match_id") String matchId);

    /**
     * Asks the chained endpoint for squads and player stats in one response.
     */
    @GET("/3.0/api/sports/{sport}/matches/{match_id}/chaineddetails.json;type=squads;type=playerstats")
    Observable<Response> getLineUp(@Path("sport") String sport, @Path("match_id") String matchId);


    /**
     * sportInfos is placed unencoded directly after the semicolon, so the caller supplies the
     * complete matrix text, separators included.
     */
    @GET("/3.0/api/scores/live.json;{sportInfos}")
    Observable<Response> getLiveMatches(@Path(value = "sportInfos", encode = false) String sportInfos);

    /**
     * matchId is not encoded here, unlike in the other match-scoped methods, so any slash or
     * semicolon in it becomes part of the path as written.
     */
    @GET("/3.0/api/sports/{sport}/matches/{match_id}/fixture.json")
    Observable<Response> getMatch(@Path("sport") String sportCode, @Path(value = "match_id", encode = false) String matchId);

    /**
     * Boolean path values are written as "true" or "false", so isLive = true and postMatch = false
     * produce live=true;postmatch=false. The masthead value is fixed in the template.
     */
    @GET("/3.0/api/sports/{sport_code}/matchcentreurl.json;live={is_live};postmatch={post_match};masthead=foxsports_app;matchId={match_id};seriesId={serie_id}")
    Observable<Response> getMatchCenterUrlCricket(@Path("sport_code") String sportCode, @Path("is_live") boolean isLive, @Path("post_match") boolean postMatch, @Path("match_id") String matchId, @Path("serie_id") int serieId);

    /**
     * Has the same template and parameters as getMatchCenterUrlCricket, so both build identical
     * URLs for the same arguments.
     */
    @GET("/3.0/api/sports/{sport_code}/matchcentreurl.json;live={is_live};postmatch={post_match};masthead=foxsports_app;matchId={match_id};seriesId={serie_id}")
    Observable<Response> getMatchCenterUrlMotorsport(@Path("sport_code") String sportCode, @Path("is_live") boolean isLive, @Path("post_match") boolean postMatch, @Path("match_id") String matchId, @Path("serie_id") int serieId);

    /**
     * Differs from the two methods above only in the fixed masthead matrix value.
     */
    @GET("/3.0/api/sports/{sport_code}/matchcentreurl.json;live={is_live};postmatch={post_match};masthead=foxsports;matchId={match_id};seriesId={serie_id}")
    Observable<Response> getMatchCenterUrlOtherSports(@Path("sport_code") String sportCode, @Path("is_live") boolean isLive, @Path("post_match") boolean postMatch, @Path("match_id") String matchId, @Path("serie_id") int serieId);

    /**
     * Chains the detailed ladder with a match preview. The two team ids go in as teamA and teamB
     * matrix parameters on the season path.
     */
    @GET("/3.0/api/sports/{sport}/series/{serie_id}/seasons/{season_id}/chaineddetails.json;type=detailedladder;type=matchpreview;teamA={teamA_id};teamB={teamB_id}")
    Observable<Response> getMatchPreview(@Path("sport") String sportCode, @Path("serie_id") int serieId, @Path("season_id") int seasonId, @Path("teamA_id") int teamA_id, @Path("teamB_id") int teamB_id);

    @GET("/3.0/api/sports/{sport}/matches/{match_id}/teamstats/detailedstats.json")
    Observable<Response> getMatchStats(@Path("sport") String sport, @Path("match_id") String matchId);

    /**
     * The long timestamps are written as decimal text, and the raw sportInfos follows endts. For
     * example, (20, 100, 200, "x") requests
     * /3.0/api/scores/allgames.json;startts=100;endts=200;x?limit=20.
     */
    @GET("/3.0/api/scores/allgames.json;startts={startts};endts={endts};{sportInfos}")
    Observable<Response> getMatches(@Query("limit") int limit, @Path("startts") long start, @Path("endts") long end, @Path(value = "sportInfos", encode = false) String sportInfos);

    /**
     * Nothing separates .json from matchIds in the template, so the unencoded string must carry
     * its own leading separator and formatting. This overload is chosen by its (String, String)
     * signature, unlike the four-argument getMatches.
     */
    @GET("/3.0/api/sports/{sport}/matches/fixtures.json{matchIds}")
    Observable<Response> getMatches(@Path("sport") String sportCode, @Path(value = "matchIds", encode = false) String matchIds);

    /**
     * startDate and endDate are encoded by Retrofit and inserted as the from and to matrix values,
     * in whatever text format the caller passes.
     */
    @GET("/3.0/api/sports/{sport}/series/{serie_id}/seasons/{season_id}/fixturesandresults.json;from={from};to={to}")
    Observable<Response> getMatchesByDay(@Path("sport") String sportCode, @Path("serie_id") int serieId, @Path("season_id") int seasonId, @Path("from") String startDate, @Path("to") String endDate);

    @GET("/3.0/api/sports/{sport}/series/{stats_id}/seasons/{season_id}/rounds/{round_number}/fixturesandresults.json")
    Observable<Response> getMatchesByRound(@Path("sport") String sportCode, @Path("stats_id") int statsId, @Path("season_id") int seasonId, @Path("round_number") int roundNumber);

    /**
     * Extends the round-scoped path with a week segment, so a week is always addressed within a
     * round.
     */
    @GET("/3.0/api/sports/{sport}/series/{stats_id}/seasons/{season_id}/rounds/{round_number}/weeks/{week_number}/fixturesandresults.json")
    Observable<Response> getMatchesByWeek(@Path("sport") String sportCode, @Path("stats_id") int statsId, @Path("season_id") int seasonId, @Path("round_number") int roundNumber, @Path("week_number") int weekNumber);

    /**
     * past is written as "true" or "false", and ts as a decimal long. The raw sportInfos follows,
     * and limit is appended as a query.
     */
    @GET("/3.0/api/scores/completeandupcoming.json;ts={ts};past={past};{sportInfos}")
    Observable<Response> getMatchesWithPastArgument(@Query("limit") int limit, @Path("ts") long matchDate, @Path("past") boolean includePrevious, @Path(value = "sportInfos", encode = false) String sportInfos);

    @GET("/3.0/api/sports/{sport}/matches/{match_id}/periodscoreboards.json")
    Observable<Response> getPeriodScoreboards(@Path("sport") String sport, @Path("match_id") String matchId);

    @GET("/3.0/api/sports/{sport}/series/{serie_id}/seasons/{season_id}/teams/{team_id}/players/{player_id}/detailedstats.json")
    Observable<Response> getPlayerDetailedStats(@Path("sport") String sportCode, @Path("serie_id") int serieId, @Path("season_id") int seasonId, @Path("team_id") int teamId, @Path("player_id") int playerId);

    @GET("/3.0/api/sports/{sport}/series/{serie_id}/seasons/{season_id}/players/{player_id}/stats.json")
    Observable<Response> getPlayerStats(@Path("sport") String sport, @Path("serie_id") int serieId, @Path("season_id") int seasonId, @Path("player_id") int playerId);

    /**
     * Unlike the other player lookups, playerId is a String and there is no season segment, so the
     * response covers the player across the series.
     */
    @GET("/3.0/api/sports/{sport}/series/{serie_id}/players/{player_id}/teamsstats.json")
    Observable<Response> getPlayerTeamStats(@Path("sport") String sportCode, @Path("serie_id") int serieId, @Path("player_id") String playerId);

    /**
     * statsInfos is inserted unencoded after the semicolon, so the caller supplies the full matrix
     * text selecting which stats to rank. limit is always sent as a query.
     */
    @GET("/3.0/api/sports/{sport}/series/{serie_id}/seasons/{season_id}/topplayerstats.json;{statsInfos}")
    Observable<Response> getPlayersStats(@Query("limit") int limit, @Path(value = "statsInfos", encode = false) String statsInfos, @Path("sport") String sportCode, @Path("serie_id") int serieId, @Path("season_id") int seasonId);

    @GET("/3.0/api/sports/{sport}/matches/{match_id}/chaineddetails.json;type=scoreboard;type=details")
    Observable<Response> getScoreboard(@Path("sport") String sport, @Path("match_id") String matchId);

    @GET("/3.0/api/sports/{sport}/series/{serie_id}/seasons/{season_id}/teams/{team_id}/playersstats.json")
    Observable<Response> getSeasonLineup(@Query("limit") int limit, @Path("sport") String sportCode, @Path("serie_id") int serieId, @Path("season_id") int seasonId, @Path("team_id") int teamId);

    /**
     * The template placeholder is sportList, while the parameter is named sportInfos. The raw
     * string is placed after the semicolon exactly as given.
     */
    @GET("/3.0/api/sportsserieswithcurrentseason.json;{sportList}")
    Observable<Response> getSeasonPrefs(@Path(value = "sportList", encode = false) String sportInfos);

    @GET("/3.0/api/sports/{sport}/series/{serie_id}/seasons/{season_id}/teams/{team_id}/teamstatdetails.json")
    Observable<Response> getSeasonTeamStats(@Query("limit") int limit, @Path("sport") String sportCode, @Path("serie_id") int serieId, @Path("season_id") int seasonId, @Path("team_id") int teamId);

    /**
     * Despite the method name, the path requests the series of one sport together with their
     * current season, not a team list.
     */
    @GET("/3.0/api/sports/{sportCode}/serieswithcurrentseason.json")
    Observable<Response> getSportTeams(@Path("sportCode") String sportCode);

    @GET("/3.0/api/sports/{sport}/series/{serie_id}/seasons/{season_id}/teams/{team_id}/players.json")
    Observable<Response> getSquadPlayers(@Path("sport") String sportCode, @Path("serie_id") int serieId, @Path("season_id") int seasonId, @Path("team_id") int teamId);

    @GET("/3.0/api/sports/{sport}/matches/{match_id}/chaineddetails.json;type=formations;type=squads")
    Observable<Response> getSquads(@Path("sport") String sport, @Path("match_id") String matchId);

    @GET("/3.0/api/sports/{sport}/series/{series_id}/seasons/{season_id}/teams/{team_id}/fixturesandresults.json")
    Observable<Response> getTeamFixtures(@Path("sport") String sport, @Path("series_id") int seriesId, @Path("season_id") int seasonId, @Path("team_id") int teamId);

    /**
     * Has no season segment, so it addresses overall team stats for the whole series.
     */
    @GET("/3.0/api/sports/{sport}/series/{serie_id}/teamstatsoverall.json")
    Observable<Response> getTeamStatsOverall(@Path("sport") String sportCode, @Path("serie_id") int serieId);

    /**
     * Team counterpart of getPlayersStats, with the same unencoded statsInfos matrix text and an
     * always-sent limit.
     */
    @GET("/3.0/api/sports/{sport}/series/{serie_id}/seasons/{season_id}/topteamstats.json;{statsInfos}")
    Observable<Response> getTeamsStats(@Query("limit") int limit, @Path(value = "statsInfos", encode = false) String statsInfos, @Path("sport") String sportCode, @Path("serie_id") int serieId, @Path("season_id") int seasonId);

    /**
     * Requests momentum data comparing the two teams minute by minute within each period of a
     * match.
     */
    @GET("/3.0/api/sports/{sport}/matches/{match_id}/stattypes/momentum/teamsperiodminutecomparison.json")
    Observable<Response> getTimelineWorm(@Path("sport") String sportCode, @Path("match_id") String matchId);

}
