/*
 * Stand-in server for the app's back end: the score centre and match centre calls of the stats
 * API (label statsAPI: match details, team stats, worm, period scores, golf leaderboard, match
 * preview, season line-up, match-centre URLs, betting), Coupler (couplerAPI: the TV channel of each
 * match of a round) and Scribble (label scribble: the live blog of a match), read by StatsRxParser
 * and ScribbleRxParser.
 *
 * Everything is built from the matches of the Store and the "centre" data of matchcentre.json,
 * looked up by match key (competition-round-number).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;

import stubs.server.BackendServer.Reply;
import stubs.server.BackendServer.Request;

import static stubs.server.Store.arr;
import static stubs.server.Store.obj;

/**
 * Serves the match-centre calls from the Store: register binds each GET route, keyed by host label
 * and path template, to a handler, and every handler resolves a match, fixture, team or
 * competition from the request before building its JSON reply. Per-match data comes through
 * centre, which reads the match's entry under "centre" in the Store's match-centre object by match
 * key and yields an empty object when there is none, so absent fields give empty arrays, null
 * nodes or not-found replies. details and addSportFields write into a JSON object passed in rather
 * than replying, and several shared helpers turn Store teams and players into JSON.
 */
final class MatchCentreApi {

    private static final String STATS = "statsAPI";
    private static final String MATCH = "/3.0/api/sports/{sport}/matches/{match}";
    private static final String SEASON = "/3.0/api/sports/{sport}/series/{series}/seasons/{season}";
    private static final String MEETING = "meeting-";

    private MatchCentreApi() {
    }

    static void register(BackendServer server) {
        server.route("GET", STATS, MATCH + "/teamstats/detailedstats.json", MatchCentreApi::matchStats);
        server.route("GET", STATS, MATCH + "/stattypes/momentum/teamsperiodminutecomparison.json", MatchCentreApi::worm);
        server.route("GET", STATS, MATCH + "/periodscoreboards.json", MatchCentreApi::periodScores);
        server.route("GET", STATS, MATCH + "/leaderboard.json", MatchCentreApi::leaderboard);
        server.route("GET", STATS, "/3.0/api/sports/{sport}/matchcentreurl.json", MatchCentreApi::matchCentreUrl);
        server.route("GET", STATS, SEASON + "/chaineddetails.json", MatchCentreApi::preview);
        server.route("GET", STATS, SEASON + "/teams/{team}/playersstats.json", MatchCentreApi::seasonLineUp);
        server.route("GET", STATS, "/betting/1.0/providers/{provider}/sports/{sport}/fixtures/{fixture}", MatchCentreApi::betting);
        server.route("GET", STATS, "/betting/1.0/providers/{provider}", MatchCentreApi::bettings);
        server.route("GET", "couplerAPI", "/api/v1/scorecentre/sports/{sport}/series/{series}/seasons/{season}/scorecards.json",
                MatchCentreApi::channels);
        server.route("GET", "scribble", "/api/rest/client/9783/events/withmeta/", MatchCentreApi::liveBlog);
    }

    //------------------------------------------------------------------------------------------------------------------
    // Parts of the match details (chaineddetails.json;type=...)
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Adds the node of one ";type=" of the match details: commentary, breakdown, playerstats,
     * squads, formations, substitutions or videos. AFL keeps its plain commentary apart from the
     * coded events, which the app merges; other sports comment on every event.
     */
    static void details(Store store, Store.Match match, String type, JsonObject result) {
        JsonObject centre = centre(store, match);
        boolean afl = "afl".equals(match.sportCode);
        switch (type) {
            case "commentary":
                JsonArray commentary = new JsonArray();
                for (JsonElement event : events(centre)) {
                    if (!afl || event.getAsJsonArray().get(2).getAsString().isEmpty()) {
                        commentary.add(eventJson(store, match, event.getAsJsonArray()));
                    }
                }
                result.add(type, commentary);
                break;
            case "breakdown":
                JsonArray events = new JsonArray();
                for (JsonElement event : events(centre)) {
                    if (!event.getAsJsonArray().get(2).getAsString().isEmpty()) {
                        events.add(eventJson(store, match, event.getAsJsonArray()));
                    }
                }
                result.add(type, obj("events", events));
                break;
            case "playerstats":
                result.add(type, obj("team_A", lineUpJson(store, match, centre, 0, true),
                        "team_B", lineUpJson(store, match, centre, 1, true)));
                break;
            case "squads":
                result.add(type, obj("team_A", lineUpJson(store, match, centre, 0, false),
                        "team_B", lineUpJson(store, match, centre, 1, false)));
                break;
            case "formations":
                if ("football".equals(match.sportCode)) {
                    result.add(type, obj("teams", arr(
                            obj("id", match.teamId(0), "formations", arr(obj("name", "4-4-2"))),
                            obj("id", match.teamId(1), "formations", arr(obj("name", "4-3-3"))))));
                }
                break;
            case "substitutions":
            case "videos":
                result.add(type, new JsonArray());
                break;
            default:
                break;
        }
    }

    /** The sport's own fields of a match: tennis players and sets, golf leader, race details. */
    static void addSportFields(Store store, Store.Match match, JsonObject json) {
        JsonObject centre = centre(store, match);
        switch (match.sportCode) {
            case "tennis":
                json.addProperty("discipline", "Singles");
                json.addProperty("division", "Men");
                JsonArray sets = centre.has("sets") && match.start <= store.now() ? centre.getAsJsonArray("sets") : new JsonArray();
                int won = 0;
                for (JsonElement set : sets) {
                    won += set.getAsJsonArray().get(0).getAsInt() > set.getAsJsonArray().get(1).getAsInt() ? 1 : -1;
                }
                for (int side = 0; side < 2; side++) {
                    JsonObject team = json.getAsJsonObject(side == 0 ? "team_A" : "team_B");
                    team.add("player_1", playerJson(store.team(match.teamId(side))));
                    // Singles: the second player is empty, as the feed gives it.
                    team.add("player_2", obj("id", 0, "full_name", null, "short_name", null));
                    team.add("seed", centre.getAsJsonArray("seeds").get(side));
                    team.addProperty("result", match.isOver() && (won > 0) == (side == 0) ? "Win" : "");
                    for (int i = 0; i < sets.size(); i++) {
                        team.add("set_" + (i + 1), obj("games", sets.get(i).getAsJsonArray().get(side), "tie_break_points", 0));
                    }
                }
                break;
            case "golf":
                JsonArray leaderboard = centre.getAsJsonArray("leaderboard");
                json.add("leading_player", leaderboard == null ? null
                        : playerJson(store.team(leaderboard.get(0).getAsJsonArray().get(0).getAsInt())));
                int round = centre.has("currentRound") ? centre.get("currentRound").getAsInt() : 1;
                json.add("current_round", obj("name", "Round " + round, "short_name", "R" + round, "number", round,
                        "status", match.status()));
                break;
            case "motorsport":
                JsonObject race = centre.getAsJsonObject("race");
                json.addProperty("discipline", "Race");
                json.add("distance", race.get("distance"));
                json.add("laps", race.get("laps"));
                json.add("track_length", race.get("trackLength"));
                json.add("meeting", obj("id", MEETING + match.id));
                json.addProperty("race_match_id", match.id);
                json.add("leading_player", playerJson(store.team(race.get("leader").getAsInt())));
                break;
            default:
                break;
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    // Handlers
    //------------------------------------------------------------------------------------------------------------------

    /** Team stats of a match: {"team_A": {"id", "name", "stats": {...}}, "team_B"}: PARSE_FOOTBALL_MATCH_STAT. */
    private static Reply matchStats(Request request) {
        Store.Match match = request.store.match(request.param("match"));
        if (match == null || match.teamId(0) < 0) {
            return Reply.notFound("No team match " + request.param("match"));
        }
        JsonObject stats = centre(request.store, match).getAsJsonObject("stats");
        JsonObject result = new JsonObject();
        for (int side = 0; side < 2; side++) {
            JsonObject team = teamJson(request.store, match.teamId(side));
            JsonObject values = new JsonObject();
            if (stats != null) {
                for (String key : stats.keySet()) {
                    values.add(key, stats.getAsJsonArray(key).get(side));
                }
            }
            team.add("stats", values);
            result.add(side == 0 ? "team_A" : "team_B", team);
        }
        return Reply.json(result);
    }

    /** Team A's share of the play per minute of each period: PARSE_TIMELINE_WORM. */
    private static Reply worm(Request request) {
        Store.Match match = request.store.match(request.param("match"));
        JsonArray worm = match == null ? null : centre(request.store, match).getAsJsonArray("worm");
        if (worm == null) {
            return Reply.json(obj("teams_periods_minutes_with_stat_value_comparison", new JsonArray()));
        }
        JsonArray periods = new JsonArray();
        for (JsonElement period : worm) {
            JsonArray minutes = new JsonArray();
            int minute = 1;
            for (JsonElement value : period.getAsJsonArray()) {
                minutes.add(obj("minute_value", minute++, "for", value, "against", 100 - value.getAsInt()));
            }
            periods.add(obj("minutes_with_stat_value_comparison", minutes));
        }
        return Reply.json(obj("teams_periods_minutes_with_stat_value_comparison",
                arr(obj("id", match.teamId(0), "periods_minutes_with_stat_value_comparison", periods))));
    }

    /** The points of each team in each period so far: parsePeriodScoreboards. */
    private static Reply periodScores(Request request) {
        Store.Match match = request.store.match(request.param("match"));
        JsonArray periods = new JsonArray();
        JsonArray scores = match == null ? null : centre(request.store, match).getAsJsonArray("periods");
        if (scores != null) {
            for (int i = 0; i < scores.size(); i++) {
                JsonArray points = scores.get(i).getAsJsonArray();
                periods.add(obj("period", obj("name", ordinal(i + 1) + " Quarter", "short_name", "Q" + (i + 1), "number", i + 1),
                        "team_A", periodTeam(request.store, match.teamId(0), points.get(0)),
                        "team_B", periodTeam(request.store, match.teamId(1), points.get(1))));
            }
        }
        return Reply.json(periods);
    }

    /** The best players of a golf tour, at most limit: PARSE_LEADERBOARD. */
    private static Reply leaderboard(Request request) {
        Store.Match match = request.store.match(request.param("match"));
        JsonArray rows = match == null ? null : centre(request.store, match).getAsJsonArray("leaderboard");
        JsonArray leaderboard = new JsonArray();
        if (rows != null) {
            int limit = request.queryInt("limit", rows.size());
            int round = centre(request.store, match).get("currentRound").getAsInt();
            for (int i = 0; i < Math.min(limit, rows.size()); i++) {
                JsonArray row = rows.get(i).getAsJsonArray();
                leaderboard.add(obj("rank", i + 1, "par", row.get(1), "current_round", round,
                        "round1_score", row.get(2), "round2_score", row.get(3), "round3_score", row.get(4),
                        "round4_score", row.get(5), "play_off_score", 0,
                        "player", playerJson(request.store.team(row.get(0).getAsInt()))));
            }
        }
        return Reply.json(leaderboard);
    }

    /**
     * The web match centre of a match, for the live, postmatch and masthead asked for:
     * {"mob_url"}: PARSE_MATCH_CENTER_URL.
     */
    private static Reply matchCentreUrl(Request request) {
        String id = first(request.matrix("matchId"));
        // A race is also known by its meeting ("meeting-" and the race id).
        Store.Match match = request.store.match(id.startsWith(MEETING) ? id.substring(MEETING.length()) : id);
        if (match == null) {
            return Reply.notFound("No match " + request.matrix("matchId"));
        }
        return Reply.json(obj("mob_url", request.store.getBaseUrl() + "/matchcentre/" + request.param("sport") + "/" + match.id
                + "?live=" + first(request.matrix("live")) + "&postmatch=" + first(request.matrix("postmatch"))
                + "&masthead=" + first(request.matrix("masthead"))));
    }

    /**
     * The match preview of two teams ("matchpreview": head to head and previous meetings) and the
     * season's ladder ("detailedladder": position and last results): PARSE_FOOTBALL_MATCH_PREVIEW.
     * Other types of this path are not answered here.
     */
    private static Reply preview(Request request) {
        List<String> types = request.matrix("type");
        if (!types.contains("matchpreview") && !types.contains("detailedladder")) {
            return null;
        }
        Store store = request.store;
        JsonObject competition = store.competitionByStatsId(request.param("sport"), request.intParam("series"));
        if (competition == null) {
            return Reply.notFound("No competition " + request.path);
        }
        int[] teams = {Integer.parseInt(first(request.matrix("teamA"))), Integer.parseInt(first(request.matrix("teamB")))};
        JsonObject result = new JsonObject();
        for (String type : types) {
            if ("matchpreview".equals(type)) {
                JsonArray meetings = new JsonArray();
                int[] wins = new int[3];
                for (Store.Match match : store.matches()) {
                    if (match.competition == competition && match.isOver() && match.data.has("score")
                            && (match.teamId(0) == teams[0] && match.teamId(1) == teams[1]
                            || match.teamId(0) == teams[1] && match.teamId(1) == teams[0])) {
                        meetings.add(StatsApi.matchJson(store, match));
                        int difference = match.value("score", 0) - match.value("score", 1);
                        wins[difference == 0 ? 1 : (difference > 0) == (match.teamId(0) == teams[0]) ? 0 : 2]++;
                    }
                }
                JsonObject teamA = teamJson(store, teams[0]);
                teamA.add("head_to_head", obj("won", wins[0], "drawn", wins[1], "lost", wins[2]));
                result.add(type, obj("team_A", teamA, "team_B", teamJson(store, teams[1]), "previous_meetings", meetings));
            } else if ("detailedladder".equals(type)) {
                JsonArray ladder = new JsonArray();
                JsonArray rows = competition.getAsJsonArray("ladder");
                for (int i = 0; i < rows.size(); i++) {
                    JsonObject row = rows.get(i).getAsJsonObject();
                    ladder.add(obj("id", row.get("team"), "stats", obj("position", i + 1,
                            "last_5_results", row.get("won").getAsInt() > row.get("lost").getAsInt() ? "WWLWW" : "LWLLW")));
                }
                result.add(type, obj("teams", ladder));
            }
        }
        return Reply.json(result);
    }

    /** The players of a team with their season stats: PARSE_SEASON_LINEUP. */
    private static Reply seasonLineUp(Request request) {
        JsonObject team = request.store.team(request.intParam("team"));
        JsonArray players = new JsonArray();
        if (team != null) {
            JsonArray list = team.getAsJsonArray("players");
            for (int i = 0; i < list.size(); i++) {
                JsonObject player = list.get(i).getAsJsonObject();
                players.add(obj("id", player.get("id"), "full_name", player.get("name"), "short_name", shortName(player),
                        "team", obj("id", team.get("id")), "stats", obj("games", 7, "goals", 7 - 3 * i)));
            }
        }
        return Reply.json(players);
    }

    /** The odds of one match: PARSE_MATCH_BETTING. */
    private static Reply betting(Request request) {
        Store.Match match = matchByFixture(request.store, request.intParam("fixture"));
        JsonObject betting = match == null ? null : bettingJson(request.store, match, request.param("provider"));
        return betting == null ? Reply.notFound("No odds for " + request.param("fixture")) : Reply.json(betting);
    }

    /**
     * The odds of the fixtures of ";param=sport:series:fixture|fixture..." that have some, each
     * with its "fixture_data": the score centre's betting.
     */
    private static Reply bettings(Request request) {
        JsonArray bettings = new JsonArray();
        String[] param = first(request.matrix("param")).split(":", 3);
        for (String fixture : param.length < 3 ? new String[0] : param[2].split("\\|")) {
            Store.Match match = matchByFixture(request.store, Integer.parseInt(fixture));
            JsonObject betting = match == null ? null : bettingJson(request.store, match, request.param("provider"));
            if (betting != null) {
                bettings.add(betting);
            }
        }
        return Reply.json(bettings);
    }

    /** The TV channel of each match of a round that has one: getMatchTvProgrammePairs. */
    private static Reply channels(Request request) {
        Store store = request.store;
        JsonObject competition = store.competitionByStatsId(request.param("sport"), request.intParam("series"));
        int round = request.queryInt("roundId", -1);
        JsonArray cards = new JsonArray();
        for (Store.Match match : store.matches()) {
            JsonObject centre = centre(store, match);
            if (match.competition == competition && (round < 0 || match.round == round) && centre.has("channel")) {
                cards.add(obj("match_id", match.id, "channelData", arr(obj("channelId", centre.get("channel")))));
            }
        }
        return Reply.json(cards);
    }

    /** The live blog of the match of "Filter" (scribble_filter, "Tag:match-ID"): [{"Id"}], or none. */
    private static Reply liveBlog(Request request) {
        String filter = request.query("Filter", "");
        Store.Match match = request.store.match(filter.substring(filter.lastIndexOf('-') + 1));
        JsonArray blogs = new JsonArray();
        if (match != null && centre(request.store, match).has("scribble")) {
            blogs.add(obj("Id", centre(request.store, match).get("scribble"), "Title", "Live: " + match.id));
        }
        return Reply.json(blogs);
    }

    //------------------------------------------------------------------------------------------------------------------
    // JSON
    //------------------------------------------------------------------------------------------------------------------

    private static JsonObject centre(Store store, Store.Match match) {
        JsonObject centre = store.matchCentre().getAsJsonObject("centre").getAsJsonObject(match.key());
        return centre == null ? new JsonObject() : centre;
    }

    private static JsonArray events(JsonObject centre) {
        return centre.has("events") ? centre.getAsJsonArray("events") : new JsonArray();
    }

    /** One event [period, seconds, code, side, player index, commentary, score A, score B]. */
    private static JsonObject eventJson(Store store, Store.Match match, JsonArray event) {
        int seconds = event.get(1).getAsInt();
        JsonObject team = store.team(match.teamId(event.get(3).getAsInt()));
        JsonObject player = team.getAsJsonArray("players").get(event.get(4).getAsInt()).getAsJsonObject();
        String code = event.get(2).getAsString();
        return obj("period", event.get(0), "time", seconds, "display_time", (seconds / 60) + "'",
                "code", code, "name", code.isEmpty() ? "Commentary" : code.toUpperCase(Locale.ENGLISH),
                "commentary", event.get(5), "team_A_score", event.get(6), "team_B_score", event.get(7),
                "team", obj("id", team.get("id"), "name", team.get("name")),
                "player", code.isEmpty() ? null : obj("id", player.get("id"), "full_name", player.get("name")),
                "video_id", null);
    }

    /**
     * A team of a match with its players: with their stats of the match (playerstats: the
     * centre's own, or goals from the events plus a share of the team stats), or as a squad.
     */
    private static JsonObject lineUpJson(Store store, Store.Match match, JsonObject centre, int side, boolean stats) {
        JsonObject team = store.team(match.teamId(side));
        JsonObject json = teamJson(store, match.teamId(side));
        JsonArray players = new JsonArray();
        JsonArray list = team.getAsJsonArray("players");
        for (int i = 0; i < list.size(); i++) {
            JsonObject player = list.get(i).getAsJsonObject();
            String[] names = player.get("name").getAsString().split(" ", 2);
            JsonObject playerEntry = obj("id", player.get("id"), "full_name", player.get("name"), "short_name", shortName(player),
                    "other_names", names[0], "surname", names[1], "jumper_number", player.get("number"),
                    "position", player.get("position"), "position_code", player.get("position").getAsString().substring(0, 1),
                    "position_order", i + 1);
            if (stats) {
                playerEntry.add("stats", playerStats(store, match, centre, team, side, i));
            }
            players.add(playerEntry);
        }
        json.add("players", players);
        return json;
    }

    private static JsonObject playerStats(Store store, Store.Match match, JsonObject centre, JsonObject team, int side, int index) {
        JsonObject own = centre.has("playerStats") ? centre.getAsJsonObject("playerStats").getAsJsonArray(team.get("id").getAsString())
                .get(index).getAsJsonObject() : null;
        if (own != null) {
            return own.deepCopy();
        }
        int goals = 0;
        for (JsonElement element : events(centre)) {
            JsonArray event = element.getAsJsonArray();
            if (event.get(3).getAsInt() == side && event.get(4).getAsInt() == index
                    && List.of("goal", "pgoal", "try").contains(event.get(2).getAsString())) {
                goals++;
            }
        }
        JsonObject stats = obj("goals", goals);
        JsonObject teamStats = centre.getAsJsonObject("stats");
        if (teamStats != null) {
            int players = team.getAsJsonArray("players").size();
            for (String key : teamStats.keySet()) {
                stats.addProperty(key, teamStats.getAsJsonArray(key).get(side).getAsInt() / players + index);
            }
        }
        return stats;
    }

    private static JsonObject teamJson(Store store, int id) {
        JsonObject team = store.team(id);
        return obj("id", team.get("id"), "name", team.get("name"), "short_name", team.get("shortName"), "code", team.get("code"));
    }

    /** A tennis, golf or motorsport "team" of sports.json as a player. */
    private static JsonObject playerJson(JsonObject team) {
        String[] names = team.get("name").getAsString().split(" ", 2);
        return obj("id", team.get("id"), "full_name", team.get("name"), "short_name", team.get("shortName"),
                "surname", names[names.length - 1], "nationality", "AUS");
    }

    private static String shortName(JsonObject player) {
        String[] names = player.get("name").getAsString().split(" ", 2);
        return names[0].charAt(0) + ". " + names[names.length - 1];
    }

    private static JsonObject periodTeam(Store store, int id, JsonElement points) {
        return obj("id", id, "code", store.team(id).get("code"), "points", points);
    }

    private static JsonObject bettingJson(Store store, Store.Match match, String provider) {
        JsonArray odds = centre(store, match).getAsJsonArray("odds");
        if (odds == null) {
            return null;
        }
        return obj("fixture_data", obj("fixture_id", match.fixtureId),
                "betting_data", arr(obj("provider", provider, "provider_url", store.getBaseUrl() + "/bet/" + provider + "/" + match.fixtureId,
                        "markets", arr(obj("outcomes", arr(obj("name", "team_A", "win_price", odds.get(0)),
                                obj("name", "draw", "win_price", odds.get(1)), obj("name", "team_B", "win_price", odds.get(2))))))));
    }

    private static Store.Match matchByFixture(Store store, int fixtureId) {
        for (Store.Match match : store.matches()) {
            if (match.fixtureId == fixtureId) {
                return match;
            }
        }
        return null;
    }

    private static String first(List<String> values) {
        return values.isEmpty() ? "" : values.get(0);
    }

    private static String ordinal(int number) {
        return number + (number == 1 ? "st" : number == 2 ? "nd" : number == 3 ? "rd" : "th");
    }
}
