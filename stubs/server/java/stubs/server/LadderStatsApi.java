/*
 * Stand-in server for the app's back end: the stats API's ladders, teams and players (label
 * statsAPI; StatsService, read by StatsRxParser).
 *
 * Ladders come from the competitions of sports.json (their "ladder" rows, and "conferences" for a
 * competition played in conferences); squads from its teams; players' details and season stats
 * and teams' coaches from stats.json. Top team stats are the sums of the team's players' stats.
 * Stat types arrive as matrix parameters, e.g. "topplayerstats.json;type=goals;type=marks;".
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubs.server.BackendServer.Reply;
import stubs.server.BackendServer.Request;

import static stubs.server.Store.obj;

/**
 * Answers the stats API's ladder, squad and player requests by reshaping the Store's sports and
 * stats JSON into the feed's field names. Each handler first resolves the path's competition, team
 * or player through the lookup helpers. competition() yields nothing unless the path's season is
 * the store's current one, so a request for any other season gets a 404 or an empty array. A
 * team's ladder position is its row's index in the competition's "ladder" array, so that array's
 * order is the ranking, and conference and division positions are counted from it. Handlers share
 * no state of their own; everything comes from the Store carried by each Request.
 */
final class LadderStatsApi {

    private static final String LABEL = "statsAPI";
    /**
     * Every route below extends one of these two prefixes, so handlers can read the sport, series
     * and (SEASON only) season path parameters. SERIES paths carry no season, and their handlers
     * go through teamOfPlayer, which never checks one.
     */
    private static final String SEASON = "/3.0/api/sports/{sport}/series/{series}/seasons/{season}";
    private static final String SERIES = "/3.0/api/sports/{sport}/series/{series}";

    private LadderStatsApi() {
    }

    /**
     * BackendServer tries routes in the order they are added and stops at the first non-null
     * reply. Order matters here only for chaineddetails, where seasonDetails may return null and
     * leave the request to routes registered after it.
     */
    static void register(BackendServer server) {
        server.route("GET", LABEL, SEASON + "/ladder.json", LadderStatsApi::ladder);
        server.route("GET", LABEL, SEASON + "/chaineddetails.json", LadderStatsApi::seasonDetails);
        server.route("GET", LABEL, SEASON + "/topteamstats.json", LadderStatsApi::topTeamStats);
        server.route("GET", LABEL, SEASON + "/topplayerstats.json", LadderStatsApi::topPlayerStats);
        server.route("GET", LABEL, SEASON + "/teams.json", LadderStatsApi::competitionTeams);
        server.route("GET", LABEL, SEASON + "/teams/{team}/players.json", LadderStatsApi::squad);
        server.route("GET", LABEL, SEASON + "/teams/{team}/coaches.json", LadderStatsApi::coaches);
        server.route("GET", LABEL, SEASON + "/teams/{team}/players/{player}/detailedstats.json", LadderStatsApi::detailedStats);
        server.route("GET", LABEL, SEASON + "/teams/{team}/playersstats.json", LadderStatsApi::teamPlayersStats);
        server.route("GET", LABEL, SEASON + "/teams/{team}/teamstatdetails.json", LadderStatsApi::teamSeasonStats);
        server.route("GET", LABEL, SEASON + "/players/{player}/stats.json", LadderStatsApi::playerStats);
        // This path has no {sport} segment; teamOfPlayer falls back to cricket for it.
        server.route("GET", LABEL, SERIES + "/players/{player}/battingstats.json", LadderStatsApi::playerStats);
        server.route("GET", LABEL, SERIES + "/players/{player}/teamsstats.json", LadderStatsApi::playerTeams);
    }

    //------------------------------------------------------------------------------------------------------------------
    // Handlers
    //------------------------------------------------------------------------------------------------------------------

    /** {"round", "teams": [team with ladder stats]}: PARSE_LADDER. */
    private static Reply ladder(Request request) {
        // Null when the sport and series name no competition, or when the season is not the
        // store's current one.
        JsonObject competition = competition(request);
        if (competition == null) {
            return Reply.notFound("No ladder for " + request.path);
        }
        return Reply.json(ladderJson(request.store, competition, ladderRows(competition)));
    }

    /**
     * The season's chained details asked for by ";type=": allconferencesalldivisionsladder
     * (parseConferencesAndLastFive), allconferencesladder (parseLadderAndLastFive) and
     * teamstatsoverall. Other types of this path are not answered here.
     */
    private static Reply seasonDetails(Request request) {
        List<String> types = request.matrix("type");
        if (!types.contains("allconferencesalldivisionsladder") && !types.contains("allconferencesladder")
                && !types.contains("teamstatsoverall")) {
            // Returning null makes BackendServer.handle keep trying the remaining routes, and
            // answer 404 if none of them replies.
            return null;
        }
        JsonObject competition = competition(request);
        if (competition == null) {
            return Reply.notFound("No ladder for " + request.path);
        }
        Store store = request.store;
        JsonObject result = new JsonObject();
        // Types are handled in request order, keyed by their own name. Asking for the same type
        // twice writes the same key twice, so the reply has one entry per distinct type.
        for (String type : types) {
            if ("allconferencesalldivisionsladder".equals(type)) {
                result.add(type, obj("conferences", conferencesJson(store, competition)));
            } else if ("allconferencesladder".equals(type)) {
                // The whole ladder is sent as a single conference and is not split by the
                // competition's conferences.
                JsonArray conferences = new JsonArray();
                conferences.add(ladderJson(store, competition, ladderRows(competition)));
                result.add(type, obj("conferences", conferences));
            } else if ("teamstatsoverall".equals(type)) {
                JsonArray teams = new JsonArray();
                // One entry per ladder row, in ladder order, each with the same fields and
                // positions as a ladder reply.
                for (JsonObject row : ladderRows(competition)) {
                    teams.add(teamWithLadder(store, competition, row));
                }
                result.add(type, teams);
            }
        }
        return Reply.json(result);
    }

    /** One entry per ";type=": the competition's teams with the most of it, at most limit: PARSE_TEAMS_STATS. */
    private static Reply topTeamStats(Request request) {
        // A team's stat_value is teamTotal, the sum of that stat over its players in the store's
        // stats.
        return topStats(request, "top_teams", (store, competition, type) -> {
            List<JsonObject> teams = new ArrayList<>();
            for (JsonObject team : teamsOf(store, competition)) {
                teams.add(obj("id", team.get("id"), "name", team.get("name"), "short_name", team.get("shortName"),
                        "code", team.get("code"), "stat_value", teamTotal(store, team, type)));
            }
            return teams;
        });
    }

    /** One entry per ";type=": the competition's players with the most of it, at most limit: PARSE_PLAYERS_STATS. */
    private static Reply topPlayerStats(Request request) {
        return topStats(request, "top_players", (store, competition, type) -> {
            List<JsonObject> players = new ArrayList<>();
            for (JsonObject team : teamsOf(store, competition)) {
                for (JsonElement element : team.getAsJsonArray("players")) {
                    JsonObject player = element.getAsJsonObject();
                    // A player with no stats entry, or without this stat, gets 0 from stat() and
                    // sorts to the bottom.
                    players.add(obj("id", player.get("id"), "full_name", player.get("name"),
                            "short_name", shortName(player), "stat_value", stat(store, player, type),
                            "team", smallTeam(team)));
                }
            }
            return players;
        });
    }

    /** Entries of a competition, each with its "stat_value" of a stat type. */
    private interface StatEntries {
        /**
         * Lets topStats sort and cut teams or players the same way; every entry must carry an
         * integer "stat_value".
         */
        List<JsonObject> of(Store store, JsonObject competition, String type);
    }

    /** For each ";type=" of the request, the entries with the most of it, at most limit, under the key. */
    private static Reply topStats(Request request, String key, StatEntries entries) {
        JsonObject competition = competition(request);
        // An unknown competition or another season gives an empty array here, not a 404.
        JsonArray result = new JsonArray();
        if (competition != null) {
            // Without a limit query nothing is cut. A non-numeric limit throws in parseInt, and a
            // negative one makes subList throw; handle turns both into a 500 reply.
            int limit = request.queryInt("limit", Integer.MAX_VALUE);
            for (String type : request.matrix("type")) {
                List<JsonObject> items = entries.of(request.store, competition, type);
                // Descending order by negated value. List.sort is stable, so ties keep teamsOf's
                // store order: values 3, 7, 7 come out as the two 7s in store order, then 3.
                items.sort(Comparator.comparingInt((JsonObject item) -> -item.get("stat_value").getAsInt()));
                result.add(obj("stat_type", type, key, top(items, limit)));
            }
        }
        return Reply.json(result);
    }

    /** The competition's teams: PARSE_SMALL_TEAM_STATS. */
    private static Reply competitionTeams(Request request) {
        // Like topStats, an unknown competition gives an empty array rather than a 404.
        JsonObject competition = competition(request);
        JsonArray result = new JsonArray();
        if (competition != null) {
            for (JsonObject team : teamsOf(request.store, competition)) {
                result.add(smallTeam(team));
            }
        }
        return Reply.json(result);
    }

    /** The team's players: PARSE_TEAM_PLAYERS. */
    private static Reply squad(Request request) {
        JsonObject team = team(request);
        if (team == null) {
            // team() gives null for an unknown team, for a team of another competition and for a
            // season that is not current, so all three answer 404.
            return Reply.notFound("No team " + request.param("team"));
        }
        JsonArray result = new JsonArray();
        for (JsonElement element : team.getAsJsonArray("players")) {
            JsonObject player = element.getAsJsonObject();
            result.add(obj("id", player.get("id"), "full_name", player.get("name"), "short_name", shortName(player),
                    "default_position", player.get("position"), "jumper_number", player.get("number")));
        }
        return Reply.json(result);
    }

    /** The team's coaches, in the players' format: PARSE_TEAM_PLAYERS. */
    private static Reply coaches(Request request) {
        JsonObject team = team(request);
        if (team == null) {
            return Reply.notFound("No team " + request.param("team"));
        }
        JsonArray result = new JsonArray();
        // Coaches are keyed by the team id as a string; a team without an entry gets an empty
        // array.
        JsonElement coaches = request.store.stats().getAsJsonObject("coaches").get(team.get("id").getAsString());
        if (coaches != null) {
            for (JsonElement element : coaches.getAsJsonArray()) {
                JsonObject coach = element.getAsJsonObject();
                result.add(obj("id", coach.get("id"), "full_name", coach.get("name"), "short_name", shortName(coach),
                        "default_position", JsonNull.INSTANCE));
            }
        }
        return Reply.json(result);
    }

    /** A player of the team with details and season stats: PARSE_DETAILED_PLAYER_STATS. */
    private static Reply detailedStats(Request request) {
        JsonObject team = team(request);
        // Without a team the player lookup is skipped, so both an unknown team and an unknown
        // player end in the same 404.
        JsonObject player = team == null ? null : Store.find(team.getAsJsonArray("players"), "id", request.param("player"));
        if (player == null) {
            return Reply.notFound("No player " + request.param("player") + " in team " + request.param("team"));
        }
        // details() falls back to an object whose "stats" is empty, so series_season_stats is
        // still an object for a player missing from stats.json.
        JsonObject details = details(request.store, player);
        return Reply.json(obj("id", player.get("id"), "full_name", player.get("name"), "short_name", shortName(player),
                "date_of_birth", details.get("dateOfBirth"), "height_cm", details.get("heightCm"),
                "weight_kg", details.get("weightKg"), "jumper_number", player.get("number"),
                "position", player.get("position"), "series_season_stats", details.get("stats")));
    }

    /** The team's players with their season stats: PARSE_SEASON_LINEUP. */
    private static Reply teamPlayersStats(Request request) {
        JsonObject team = team(request);
        if (team == null) {
            return Reply.notFound("No team " + request.param("team"));
        }
        JsonArray result = new JsonArray();
        for (JsonElement element : team.getAsJsonArray("players")) {
            JsonObject player = element.getAsJsonObject();
            JsonObject details = details(request.store, player);
            result.add(obj("id", player.get("id"), "full_name", player.get("name"), "short_name", shortName(player),
                    "date_of_birth", details.get("dateOfBirth"), "team", smallTeam(team), "stats", details.get("stats")));
        }
        return Reply.json(result);
    }

    /**
     * The team's season stats: for each stat of its players but games, the team's total ("for"),
     * the other teams' average ("against") and the games played: PARSE_SEASON_TEAM_STATS.
     */
    private static Reply teamSeasonStats(Request request) {
        JsonObject team = team(request);
        if (team == null) {
            return Reply.notFound("No team " + request.param("team"));
        }
        Store store = request.store;
        // Not null here, because team() only returns a team when this same competition lookup
        // succeeds.
        JsonObject competition = competition(request);
        List<JsonObject> others = teamsOf(store, competition);
        // Takes the team out so "against" averages over the other teams only; others is a fresh
        // list from teamsOf, so the store is untouched.
        others.remove(team);
        // Stays 1 when the team has no ladder row. Math.max keeps it at least 1 for a team that
        // has played no games.
        int games = 1;
        for (JsonObject row : ladderRows(competition)) {
            if (row.get("team").getAsInt() == team.get("id").getAsInt()) {
                games = Math.max(1, row.get("played").getAsInt());
            }
        }
        JsonArray stats = new JsonArray();
        // Stat names come from the first player's stats. A team with no players makes get(0)
        // throw, which gives a 500. If that player has no stats entry, the reply's stats array is
        // empty.
        JsonObject first = details(store, team.getAsJsonArray("players").get(0).getAsJsonObject()).getAsJsonObject("stats");
        for (String key : first.keySet()) {
            // Games counts are skipped, since summing them over players would not give the team's
            // games.
            if (key.equals("games") || key.equals("matches")) {
                continue;
            }
            int against = 0;
            for (JsonObject other : others) {
                against += teamTotal(store, other, key);
            }
            // The average is integer division: other teams' totals of 10 and 11 give "against" 21
            // / 2 = 10.
            stats.add(obj("stat_name", statName(key), "for", teamTotal(store, team, key),
                    "against", others.isEmpty() ? 0 : against / others.size(), "games", games));
        }
        return Reply.json(obj("stats", stats));
    }

    /** A player's season stats in the series: PARSE_PLAYER_STATS (also the cricket batting stats). */
    private static Reply playerStats(Request request) {
        // Also serves battingstats, whose series path has no season, so no season is checked here.
        JsonObject team = teamOfPlayer(request);
        if (team == null) {
            return Reply.notFound("No player " + request.param("player") + " in series " + request.param("series"));
        }
        // Not null, because teamOfPlayer only returns a team whose players include this id.
        JsonObject player = Store.find(team.getAsJsonArray("players"), "id", request.param("player"));
        return Reply.json(obj("id", player.get("id"), "full_name", player.get("name"), "short_name", shortName(player),
                "jumper_number", player.get("number"),
                "season", obj("id", request.store.season(), "name", String.valueOf(request.store.season())),
                "stats", details(request.store, player).get("stats")));
    }

    /** The teams a player plays for in the series, first the current one: PARSE_SHORT_TEAM_FROM_PLAYER_STATS. */
    private static Reply playerTeams(Request request) {
        JsonObject team = teamOfPlayer(request);
        JsonArray result = new JsonArray();
        if (team != null) {
            // Only the current team and season are known, so the array holds one entry, or none
            // when the player is not found.
            result.add(obj("season", obj("id", request.store.season()), "team", smallTeam(team)));
        }
        return Reply.json(result);
    }

    //------------------------------------------------------------------------------------------------------------------
    // Lookups
    //------------------------------------------------------------------------------------------------------------------

    /** The competition of the path's sport and series, in the current season, or null. */
    private static JsonObject competition(Request request) {
        // intParam throws on a non-numeric series or season, which handle answers with a 500.
        JsonObject competition = request.store.competitionByStatsId(request.param("sport"), request.intParam("series"));
        // The season check runs only when the path has a {season} segment; any value other than
        // store.season() hides the competition.
        if (competition == null || (request.param("season") != null && request.intParam("season") != request.store.season())) {
            return null;
        }
        return competition;
    }

    /** The path's team, when it plays in the path's competition, or null. */
    private static JsonObject team(Request request) {
        JsonObject competition = competition(request);
        // The team must both exist and belong to the path's competition. A non-numeric team id
        // throws, which gives a 500.
        JsonObject team = request.store.team(Integer.parseInt(request.param("team")));
        return competition == null || team == null || team.get("competition").getAsInt() != competition.get("id").getAsInt()
                ? null : team;
    }

    /** The team of the path's series whose players include the path's player, or null. */
    private static JsonObject teamOfPlayer(Request request) {
        // Only the battingstats route lacks {sport}, so a missing sport means cricket.
        String sport = request.param("sport") == null ? "cricket" : request.param("sport");
        JsonObject competition = request.store.competitionByStatsId(sport, request.intParam("series"));
        if (competition == null) {
            return null;
        }
        for (JsonObject team : teamsOf(request.store, competition)) {
            if (Store.find(team.getAsJsonArray("players"), "id", request.param("player")) != null) {
                return team;
            }
        }
        return null;
    }

    /**
     * Keeps store.teams() order and matches on the numeric competition id; that order decides ties
     * in the top stats.
     */
    private static List<JsonObject> teamsOf(Store store, JsonObject competition) {
        List<JsonObject> teams = new ArrayList<>();
        for (JsonElement element : store.teams()) {
            if (element.getAsJsonObject().get("competition").getAsInt() == competition.get("id").getAsInt()) {
                teams.add(element.getAsJsonObject());
            }
        }
        return teams;
    }

    private static JsonObject details(Store store, JsonObject player) {
        // stats.json keys player details by the player's id as a string.
        JsonElement details = store.stats().getAsJsonObject("players").get(player.get("id").getAsString());
        return details == null ? obj("stats", new JsonObject()) : details.getAsJsonObject();
    }

    private static int stat(Store store, JsonObject player, String type) {
        JsonElement value = details(store, player).getAsJsonObject("stats").get(type);
        // A stat the player lacks counts as 0, so sums and sorts still work.
        return value == null ? 0 : value.getAsInt();
    }

    /**
     * For example, players with 3 and 5 goals give the team 8.
     */
    private static int teamTotal(Store store, JsonObject team, String type) {
        int total = 0;
        for (JsonElement player : team.getAsJsonArray("players")) {
            total += stat(store, player.getAsJsonObject(), type);
        }
        return total;
    }

    /** "shots_on_target" gives "Shots On Target", as the feed names stats. */
    private static String statName(String key) {
        StringBuilder name = new StringBuilder();
        for (String part : key.split("_")) {
            name.append(name.length() == 0 ? "" : " ").append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return name.toString();
    }

    /**
     * Wraps the competition's ladder array in a list without reordering it, so index order is
     * ladder position.
     */
    private static List<JsonObject> ladderRows(JsonObject competition) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : competition.getAsJsonArray("ladder")) {
            rows.add(row.getAsJsonObject());
        }
        return rows;
    }

    //------------------------------------------------------------------------------------------------------------------
    // JSON
    //------------------------------------------------------------------------------------------------------------------

    private static JsonObject ladderJson(Store store, JsonObject competition, List<JsonObject> rows) {
        // For example, currentRound 7 gives name "Round 7" and short_name "R7".
        int round = competition.get("currentRound").getAsInt();
        JsonArray teams = new JsonArray();
        for (JsonObject row : rows) {
            teams.add(teamWithLadder(store, competition, row));
        }
        return obj("round", obj("number", round, "name", "Round " + round, "short_name", "R" + round), "teams", teams);
    }

    /**
     * A ladder row as the stats feed gives it: the team, no pool, its position and stats, with
     * the last five results ("W-L-D") of the row or, without them, of its finished matches.
     */
    private static JsonObject teamWithLadder(Store store, JsonObject competition, JsonObject row) {
        JsonObject team = store.team(row.get("team").getAsInt());
        // The rows are the same objects as the competition's array, so the first row gets position
        // 1.
        int position = ladderRows(competition).indexOf(row) + 1;
        int played = row.get("played").getAsInt();
        JsonObject stats = obj("position", position, "played", played, "won", row.get("won"), "lost", row.get("lost"),
                "drawn", row.get("drawn"), "points", row.get("points"), "for", row.get("for"), "against", row.get("against"),
                "percentage", percentage(competition, row),
                "win_percentage", played == 0 ? 0.0 : row.get("won").getAsDouble() / played,
                "last_5_results", row.has("last5") ? row.get("last5").getAsString() : lastFive(store, team));
        JsonObject json = obj("id", team.get("id"), "name", team.get("name"), "short_name", team.get("shortName"),
                "code", team.get("code"), "pool", JsonNull.INSTANCE, "position", position, "stats", stats);
        // Only teams found in some division of the competition's conferences get conference data
        // and sub-positions.
        JsonObject conference = conferenceOf(competition, team);
        if (conference != null) {
            json.add("conference", obj("id", conference.get("id"), "name", conference.get("name"),
                    "short_name", conference.get("shortName"), "code", conference.get("code")));
            int conferencePosition = 0;
            int divisionPosition = 0;
            // Walks the ladder down to and including this row, counting teams of the same
            // conference and division. For ladder A (conference X), B (Y), C (X), C gets
            // conference_position 2. The comparisons are by identity, which works because
            // conferenceOf and divisionOf return objects from the competition's own arrays.
            for (JsonObject other : ladderRows(competition)) {
                JsonObject otherTeam = store.team(other.get("team").getAsInt());
                if (conferenceOf(competition, otherTeam) == conference) {
                    conferencePosition++;
                }
                if (divisionOf(competition, otherTeam) == divisionOf(competition, team)) {
                    divisionPosition++;
                }
                if (other == row) {
                    break;
                }
            }
            stats.addProperty("conference_position", conferencePosition);
            stats.addProperty("division_position", divisionPosition);
        }
        return json;
    }

    /** The competition's conferences, each with its divisions and their teams in ladder order. */
    private static JsonArray conferencesJson(Store store, JsonObject competition) {
        JsonArray result = new JsonArray();
        // Competitions without conferences answer an empty conferences list.
        if (!competition.has("conferences")) {
            return result;
        }
        for (JsonElement element : competition.getAsJsonArray("conferences")) {
            JsonObject conference = element.getAsJsonObject();
            JsonArray divisions = new JsonArray();
            for (JsonElement divisionElement : conference.getAsJsonArray("divisions")) {
                JsonObject division = divisionElement.getAsJsonObject();
                JsonArray teams = new JsonArray();
                for (JsonObject row : ladderRows(competition)) {
                    // Teams keep ladder order inside each division; the division lists team ids
                    // that are compared with the row's team value.
                    if (division.getAsJsonArray("teams").contains(row.get("team"))) {
                        teams.add(teamWithLadder(store, competition, row));
                    }
                }
                divisions.add(obj("division", obj("id", division.get("id"), "name", division.get("name"),
                        "short_name", division.get("shortName"), "code", division.get("code")), "teams", teams));
            }
            result.add(obj("conference", obj("id", conference.get("id"), "name", conference.get("name"),
                    "short_name", conference.get("shortName"), "code", conference.get("code")), "divisions", divisions));
        }
        return result;
    }

    private static JsonObject conferenceOf(JsonObject competition, JsonObject team) {
        if (competition.has("conferences")) {
            for (JsonElement conference : competition.getAsJsonArray("conferences")) {
                for (JsonElement division : conference.getAsJsonObject().getAsJsonArray("divisions")) {
                    // The first conference whose division lists the team id wins.
                    if (division.getAsJsonObject().getAsJsonArray("teams").contains(team.get("id"))) {
                        return conference.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    private static JsonObject divisionOf(JsonObject competition, JsonObject team) {
        JsonObject conference = conferenceOf(competition, team);
        if (conference != null) {
            for (JsonElement division : conference.getAsJsonArray("divisions")) {
                if (division.getAsJsonObject().getAsJsonArray("teams").contains(team.get("id"))) {
                    return division.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Basketball's percentage is of games won; other sports' of points for over points against. */
    private static int percentage(JsonObject competition, JsonObject row) {
        // Integer percentages that truncate. Basketball: 6 won of 8 gives 75. Others: 1100 for
        // against 1000 gives 110. Math.max(1, …) avoids dividing by zero.
        if ("basketball".equals(competition.get("sport").getAsString())) {
            return row.get("won").getAsInt() * 100 / Math.max(1, row.get("played").getAsInt());
        }
        return row.get("for").getAsInt() * 100 / Math.max(1, row.get("against").getAsInt());
    }

    /** The results of the team's last five finished matches, most recent first, e.g. "W-L-W". */
    private static String lastFive(Store store, JsonObject team) {
        List<Store.Match> played = new ArrayList<>();
        int id = team.get("id").getAsInt();
        for (Store.Match match : store.matches()) {
            // Only finished matches of this team that carry a score array are counted.
            if (match.isOver() && (match.teamId(0) == id || match.teamId(1) == id) && match.data.has("score")) {
                played.add(match);
            }
        }
        // Newest start first, by negating the start value.
        played.sort(Comparator.comparingLong((Store.Match match) -> -match.start));
        List<String> results = new ArrayList<>();
        for (Store.Match match : played.subList(0, Math.min(5, played.size()))) {
            // Index 0 of the score array belongs to teamId(0), so side picks the team's own score.
            int side = match.teamId(0) == id ? 0 : 1;
            int own = match.data.getAsJsonArray("score").get(side).getAsInt();
            int other = match.data.getAsJsonArray("score").get(1 - side).getAsInt();
            results.add(own > other ? "W" : own < other ? "L" : "D");
        }
        // Fewer than five matches give a shorter string, and none gives "".
        return String.join("-", results);
    }

    private static JsonObject smallTeam(JsonObject team) {
        // display_name repeats the short name.
        return obj("id", team.get("id"), "name", team.get("name"), "short_name", team.get("shortName"),
                "code", team.get("code"), "display_name", team.get("shortName"));
    }

    /** "Sam Walker" gives "S. Walker". */
    private static String shortName(JsonObject person) {
        String name = person.get("name").getAsString();
        int space = name.indexOf(' ');
        // A name without a space is returned whole. Only the text after the first space is kept:
        // "Mary Ann Smith" gives "M. Ann Smith".
        return space < 0 ? name : name.charAt(0) + ". " + name.substring(space + 1);
    }

    private static JsonArray top(List<JsonObject> items, int limit) {
        JsonArray array = new JsonArray();
        // With the default limit of Integer.MAX_VALUE every item is kept.
        for (JsonObject item : items.subList(0, Math.min(limit, items.size()))) {
            array.add(item);
        }
        return array;
    }
}
