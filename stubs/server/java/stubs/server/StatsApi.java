/*
 * Stand-in server for the app's back end: the stats API (label statsAPI; StatsService and
 * QuoteService, read by StatsRxParser and Gson).
 *
 * Matches come from matches.json through the Store, so their dates, status and scores follow
 * the server start. Sport filters arrive as matrix parameters, e.g.
 * "/3.0/api/scores/live.json;sport=afl:1;sport=league:3;".
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import stubs.server.BackendServer.Reply;
import stubs.server.BackendServer.Request;

import static stubs.server.Store.obj;

final class StatsApi {

    private static final String LABEL = "statsAPI";
    private static final String SEASON = "/3.0/api/sports/{sport}/series/{series}/seasons/{season}";

    private StatsApi() {
    }

    static void register(BackendServer server) {
        server.route("GET", LABEL, "/3.0/api//quote.json", StatsApi::quote);
        server.route("GET", LABEL, "/3.0/api//sports/{sport}/quote.json", StatsApi::quote);
        server.route("GET", LABEL, "/3.0/api/sportsserieswithcurrentseason.json", StatsApi::seasons);
        server.route("GET", LABEL, "/3.0/api/scores/live.json", StatsApi::liveMatches);
        server.route("GET", LABEL, "/3.0/api/scores/allgames.json", StatsApi::allGames);
        server.route("GET", LABEL, "/3.0/api/gameoftheweek.json", StatsApi::gameOfTheWeek);
        server.route("GET", LABEL, "/3.0/api/sports/{sport}/matches/{match}/chaineddetails.json", StatsApi::matchDetails);
        server.route("GET", LABEL, "/3.0/api/sports/{sport}/matches/{match}/fixture.json", StatsApi::match);
        server.route("GET", LABEL, SEASON + "/fixturesandresults.json", StatsApi::fixtures);
        server.route("GET", LABEL, SEASON + "/rounds/{round}/fixturesandresults.json", StatsApi::fixtures);
        server.route("GET", LABEL, SEASON + "/teams/{team}/fixturesandresults.json", StatsApi::fixtures);
        server.route("GET", LABEL, "/3.0/api/sports/{sport}/serieswithcurrentseason.json", StatsApi::sportTeams);
        server.route("GET", LABEL, "/3.0/api/sports/{sport}/matches/fixtures.json", StatsApi::matchesByIds);
    }

    //------------------------------------------------------------------------------------------------------------------
    // Handlers
    //------------------------------------------------------------------------------------------------------------------

    /** A quote of the day: {"message", "author"}; with a sport, one of that sport's or a general one. */
    private static Reply quote(Request request) {
        String sport = request.param("sport");
        List<JsonObject> quotes = new ArrayList<>();
        for (JsonElement element : request.store.social().getAsJsonArray("quotes")) {
            String quoteSport = element.getAsJsonObject().get("sport").getAsString();
            if (sport == null || quoteSport.isEmpty() || quoteSport.equalsIgnoreCase(sport)) {
                quotes.add(element.getAsJsonObject());
            }
        }
        Calendar calendar = Calendar.getInstance();
        JsonObject quote = quotes.get(calendar.get(Calendar.DAY_OF_YEAR) % quotes.size());
        return Reply.json(obj("message", quote.get("message"), "author", quote.get("author")));
    }

    /**
     * The current season of every competition of the sports asked for (";sport=afl;sport=league"),
     * keyed by sport code: PARSE_SPORT_SEASONS_ROUNDS.
     */
    private static Reply seasons(Request request) {
        Store store = request.store;
        JsonObject result = new JsonObject();
        for (String code : request.matrix("sport")) {
            JsonArray series = new JsonArray();
            for (JsonObject competition : store.competitionsOf(code)) {
                int totalRounds = competition.get("totalRounds").getAsInt();
                JsonArray rounds = new JsonArray();
                for (int round = 1; round <= totalRounds; round++) {
                    rounds.add(obj("id", round, "number", round, "name", "Round " + round, "short_name", "R" + round));
                }
                // The teams of the season too, which PARSE_TEAMS_FROM_SEASON reads (video centre filters).
                JsonArray teams = new JsonArray();
                for (JsonElement element : store.teams()) {
                    JsonObject team = element.getAsJsonObject();
                    if (team.get("competition").equals(competition.get("id"))) {
                        teams.add(obj("id", team.get("id"), "name", team.get("name"), "code", team.get("code"),
                                "short_name", team.get("shortName")));
                    }
                }
                series.add(obj("id", competition.get("statsId"),
                        "code", competition.get("code"),
                        "name", competition.get("fullName"),
                        "short_name", competition.get("shortName"),
                        "current_season", obj("id", store.season(),
                                "name", String.valueOf(store.season()),
                                "current_round_number", competition.get("currentRound"),
                                "total_rounds", totalRounds,
                                "rounds", rounds,
                                "teams", teams)));
            }
            if (series.size() > 0) {
                result.add(code, series);
            }
        }
        return Reply.json(result);
    }

    /**
     * Every competition of the sport with the teams of its current season:
     * [{"id", "code", "name", "short_name", "current_season": {"id", "teams": [{"id", "name", "code",
     * "short_name"}]}}], PARSE_SPORT_TEAMS (team chooser, My sports, profile).
     */
    private static Reply sportTeams(Request request) {
        Store store = request.store;
        JsonArray series = new JsonArray();
        for (JsonObject competition : store.competitionsOf(request.param("sport"))) {
            JsonArray teams = new JsonArray();
            for (JsonElement element : store.teams()) {
                JsonObject team = element.getAsJsonObject();
                if (team.get("competition").getAsInt() == competition.get("id").getAsInt()) {
                    teams.add(obj("id", team.get("id"), "name", team.get("name"), "code", team.get("code"),
                            "short_name", team.get("shortName")));
                }
            }
            series.add(obj("id", competition.get("statsId"), "code", competition.get("code"),
                    "name", competition.get("fullName"), "short_name", competition.get("shortName"),
                    "current_season", obj("id", store.season(), "teams", teams)));
        }
        return Reply.json(series);
    }

    /** The matches of the sport with the ids asked for (";matchId=..;matchId=.."): PARSE_MATCHES (profile's games). */
    private static Reply matchesByIds(Request request) {
        List<Store.Match> found = new ArrayList<>();
        for (String id : request.matrix("matchId")) {
            Store.Match match = request.store.match(id);
            if (match != null && match.sportCode.equalsIgnoreCase(request.param("sport"))) {
                found.add(match);
            }
        }
        return Reply.json(matchesJson(request.store, found));
    }

    /** The matches in progress of the sports and series asked for: PARSE_MATCHES. */
    private static Reply liveMatches(Request request) {
        Map<String, Set<Integer>> filter = sportFilter(request);
        JsonArray matches = new JsonArray();
        for (Store.Match match : request.store.matches()) {
            if (match.isLive() && accepts(filter, match)) {
                matches.add(matchJson(request.store, match));
            }
        }
        return Reply.json(matches);
    }

    /** The matches starting between startts and endts (ms), of the sports asked for, at most limit. */
    private static Reply allGames(Request request) {
        long start = Long.parseLong(request.matrix("startts").get(0));
        long end = Long.parseLong(request.matrix("endts").get(0));
        Map<String, Set<Integer>> filter = sportFilter(request);
        List<Store.Match> found = new ArrayList<>();
        for (Store.Match match : request.store.matches()) {
            if (match.start >= start && match.start < end && accepts(filter, match)) {
                found.add(match);
            }
        }
        found.sort(Comparator.comparingLong(match -> match.start));
        int limit = request.queryInt("limit", found.size());
        return Reply.json(matchesJson(request.store, found.subList(0, Math.min(limit, found.size()))));
    }

    /** {"sport", "matchId", "alertText"}: PARSE_GAME_OF_THE_WEEK. */
    private static Reply gameOfTheWeek(Request request) {
        JsonObject gotw = request.store.gameOfTheWeek();
        Store.Match match = request.store.matchByKey(gotw.get("competition").getAsInt() + "-"
                + gotw.get("round").getAsInt() + "-" + gotw.get("number").getAsInt());
        return Reply.json(obj("sport", match.sportCode, "matchId", match.id, "alertText", gotw.get("alertText")));
    }

    /** One node per ";type=" asked for that the store can fill (scoreboard, details). */
    private static Reply matchDetails(Request request) {
        Store.Match match = request.store.match(request.param("match"));
        if (match == null) {
            return Reply.notFound("No match " + request.param("match"));
        }
        JsonObject result = new JsonObject();
        if (request.matrix("type").contains("scoreboard")) {
            match.poll();
        }
        for (String type : request.matrix("type")) {
            if ("scoreboard".equals(type)) {
                result.add("scoreboard", matchJson(request.store, match));
            } else if ("details".equals(type)) {
                result.add("details", obj("match_id", match.id, "venue", venueJson(request.store, match)));
            } else {
                MatchCentreApi.details(request.store, match, type, result);
            }
        }
        return Reply.json(result);
    }

    /** One match object: parseMatch(sport). */
    private static Reply match(Request request) {
        Store.Match match = request.store.match(request.param("match"));
        if (match == null) {
            return Reply.notFound("No match " + request.param("match"));
        }
        match.poll();
        return Reply.json(matchJson(request.store, match));
    }

    /**
     * The matches of a series and season, narrowed by the path (round, team) and by the matrix
     * dates ";from=2025-5-1;to=2025-5-2" (local days, to excluded): PARSE_MATCHES.
     */
    private static Reply fixtures(Request request) {
        Store store = request.store;
        JsonObject competition = store.competitionByStatsId(request.param("sport"), request.intParam("series"));
        if (competition == null || request.intParam("season") != store.season()) {
            return Reply.json(new JsonArray());
        }
        long from = request.matrix("from").isEmpty() ? Long.MIN_VALUE : localDay(request.matrix("from").get(0));
        long to = request.matrix("to").isEmpty() ? Long.MAX_VALUE : localDay(request.matrix("to").get(0));
        List<Store.Match> found = new ArrayList<>();
        for (Store.Match match : store.matches()) {
            if (match.competition != competition || match.start < from || match.start >= to) {
                continue;
            }
            if (request.param("round") != null && match.round != request.intParam("round")) {
                continue;
            }
            if (request.param("team") != null && match.teamId(0) != request.intParam("team")
                    && match.teamId(1) != request.intParam("team")) {
                continue;
            }
            found.add(match);
        }
        found.sort(Comparator.comparingLong(match -> match.start));
        return Reply.json(matchesJson(store, found));
    }

    //------------------------------------------------------------------------------------------------------------------
    // JSON
    //------------------------------------------------------------------------------------------------------------------

    private static JsonArray matchesJson(Store store, List<Store.Match> matches) {
        JsonArray array = new JsonArray();
        for (Store.Match match : matches) {
            array.add(matchJson(store, match));
        }
        return array;
    }

    /** A match as the stats feed gives it; the fields StatsRxParser.parseMatch reads. */
    static JsonObject matchJson(Store store, Store.Match match) {
        JsonObject competition = match.competition;
        JsonObject json = obj("match_id", match.id,
                "fixture_id", match.fixtureId,
                "match_status", match.status(),
                "match_start_date", Store.format(match.start, "yyyy-MM-dd'T'HH:mm:ssZ", TimeZone.getDefault()),
                "match_time", match.isLive() ? match.data.getAsJsonObject("live").get("clock").getAsString() : "",
                "sport", match.sportCode,
                "is_bye", false,
                "round", obj("number", match.round, "name", "Round " + match.round, "short_name", "R" + match.round),
                "series", obj("id", competition.get("statsId"), "name", competition.get("fullName"),
                        "short_name", competition.get("shortName"), "code", competition.get("code"),
                        "category", match.sportCode),
                "season", obj("id", store.season(), "name", String.valueOf(store.season())),
                "venue", venueJson(store, match),
                "team_A", match.teamId(0) < 0 ? null : teamJson(store, match, 0),
                "team_B", match.teamId(1) < 0 ? null : teamJson(store, match, 1));
        MatchCentreApi.addSportFields(store, match, json);
        if ("cricket".equals(match.sportCode)) {
            json.addProperty("match_type", "T20");
            json.addProperty("internal_match_id", match.id);
            json.addProperty("score_summary", Store.str(match.data, "summary", ""));
        }
        return json;
    }

    private static JsonObject teamJson(Store store, Store.Match match, int side) {
        JsonObject team = store.team(match.teamId(side));
        JsonObject json = obj("id", team.get("id"), "name", team.get("name"), "short_name", team.get("shortName"),
                "code", team.get("code"));
        JsonObject data = match.data;
        if (match.start > store.now()) {
            return json;
        }
        if (data.has("score")) {
            json.addProperty("score", match.value("score", side));
        }
        if (data.has("goals")) {
            json.addProperty("goals", match.value("goals", side));
            json.addProperty("behinds", match.value("behinds", side));
        }
        if (data.has("innings") && data.getAsJsonArray("innings").size() > side) {
            JsonObject innings = data.getAsJsonArray("innings").get(side).getAsJsonObject();
            json.add("score", innings.get("runs"));
            json.add("first_innings", obj("runs", innings.get("runs"), "wickets", innings.get("wickets"),
                    "overs", innings.get("overs"), "is_all_out", innings.get("wickets").getAsInt() == 10,
                    "is_current", innings.has("current"), "is_declared", false));
        }
        return json;
    }

    private static JsonObject venueJson(Store store, Store.Match match) {
        JsonObject venue = store.venue(match.data.has("venue") ? match.data.get("venue").getAsInt()
                : store.team(match.teamId(0)).get("venue").getAsInt());
        return obj("id", venue.get("id"), "name", venue.get("name"), "city", venue.get("city"));
    }

    //------------------------------------------------------------------------------------------------------------------
    // Filters
    //------------------------------------------------------------------------------------------------------------------

    /**
     * ";sport=afl:1,5;sport=league:3;" as sport code to series ids; a code without ids takes all
     * its series. No sport parameter means every sport.
     */
    private static Map<String, Set<Integer>> sportFilter(Request request) {
        Map<String, Set<Integer>> filter = new HashMap<>();
        for (String value : request.matrix("sport")) {
            String[] parts = value.split(":", 2);
            Set<Integer> ids = filter.computeIfAbsent(parts[0].toLowerCase(), code -> new HashSet<>());
            if (parts.length > 1) {
                for (String id : parts[1].split(",")) {
                    if (!id.isEmpty()) {
                        ids.add(Integer.parseInt(id));
                    }
                }
            }
        }
        return filter;
    }

    private static boolean accepts(Map<String, Set<Integer>> filter, Store.Match match) {
        if (filter.isEmpty()) {
            return true;
        }
        Set<Integer> ids = filter.get(match.sportCode);
        return ids != null && (ids.isEmpty() || ids.contains(match.competition.get("statsId").getAsInt()));
    }

    /** The start of a local day written "yyyy-M-d". */
    static long localDay(String date) {
        String[] parts = date.split("-");
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
        return calendar.getTimeInMillis();
    }
}
