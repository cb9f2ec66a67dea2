/*
 * Stand-in server for the app's back end: the TV guide (label tvGuideAPI; TVGuideService, read by
 * ContentRxParser and TVGuideRxParser). Genres, channels, programmes and the matches shown live
 * (broadcasts) come from tv.json.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

import stubs.server.BackendServer.Reply;
import stubs.server.BackendServer.Request;

import static stubs.server.Store.obj;

final class TvGuideApi {

    private static final long MINUTE = 60 * 1000L;
    private static final String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    private TvGuideApi() {
    }

    static void register(BackendServer server) {
        server.route("GET", "tvGuideAPI", "/granite-api/genres.json", TvGuideApi::genres);
        server.route("GET", "tvGuideAPI", "/granite-api/programmes.json", TvGuideApi::programmes);
        server.route("GET", "tvGuideAPI", "/granite-api/schedules/{programme}.json", TvGuideApi::schedule);
        server.route("GET", "tvGuideAPI", "/granite-api/programmes/search.json", TvGuideApi::search);
    }

    /** {"genre": [{"id", "parentId", "title"}]}: PARSE_GENRES. */
    private static Reply genres(Request request) {
        JsonArray genres = new JsonArray();
        for (JsonElement element : request.store.tv().getAsJsonArray("genres")) {
            JsonObject genre = element.getAsJsonObject();
            genres.add(obj("id", genre.get("id"), "parentId", genre.get("parentId"), "title", genre.get("title")));
        }
        return Reply.json(obj("genre", genres));
    }

    /**
     * The programmes of a channel (every channel without one) on the air between the local days
     * from and to ("yyyy-MM-dd", to excluded), in start order: PARSE_TV_PROGRAMME.
     */
    private static Reply programmes(Request request) {
        Store store = request.store;
        long from = StatsApi.localDay(request.query("from", null));
        long to = StatsApi.localDay(request.query("to", null));
        String channel = request.query("channel", null);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : store.tv().getAsJsonArray("programmes")) {
            JsonObject programme = element.getAsJsonObject();
            long start = start(store, programme);
            long end = start + programme.get("minutes").getAsLong() * MINUTE;
            if ((channel == null || channel.equals(programme.get("channel").getAsString())) && end > from && start < to) {
                found.add(programme);
            }
        }
        found.sort(Comparator.comparingLong(programme -> start(store, programme)));
        JsonArray result = new JsonArray();
        for (JsonObject programme : found) {
            result.add(programmeJson(store, programme));
        }
        return Reply.json(obj("channel-programme", result));
    }

    /**
     * The schedule of a programme, with the airings of the same title still to come on any
     * channel as its alternate schedules: PARSE_SCHEDULE.
     */
    private static Reply schedule(Request request) {
        Store store = request.store;
        JsonArray programmes = store.tv().getAsJsonArray("programmes");
        JsonObject programme = Store.find(programmes, "id", request.param("programme"));
        if (programme == null) {
            return Reply.notFound("No programme " + request.param("programme"));
        }
        JsonObject channel = channel(store, programme.get("channel").getAsInt());
        JsonObject genre = Store.find(store.tv().getAsJsonArray("genres"), "id", programme.get("genre").getAsString());
        long start = start(store, programme);
        JsonArray alternates = new JsonArray();
        for (JsonElement element : programmes) {
            JsonObject other = element.getAsJsonObject();
            long otherStart = start(store, other);
            long otherEnd = otherStart + other.get("minutes").getAsLong() * MINUTE;
            if (other != programme && other.get("title").equals(programme.get("title")) && otherEnd > store.now()) {
                JsonObject otherChannel = channel(store, other.get("channel").getAsInt());
                alternates.add(obj("id", other.get("id"), "channelId", otherChannel.get("id"),
                        "channelAbbreviation", otherChannel.get("abbreviation"),
                        "startTime", time(otherStart), "endTime", time(otherEnd)));
            }
        }
        return Reply.json(obj("id", programme.get("id"),
                "abbreviation", channel.get("abbreviation"),
                "programTitle", programme.get("title"),
                "episodeTitle", programme.get("episode"),
                "synopsis", programme.get("synopsis"),
                "live", false,
                "genreId", programme.get("genre"),
                "genreTitle", genre == null ? "" : genre.get("title"),
                "transmissionDate", time(start),
                "endDate", time(start + programme.get("minutes").getAsLong() * MINUTE),
                "alternateSchedules", alternates));
    }

    /** The live programmes of the match of ";fixtureId=": PARSE_TV_GUIDE_AS_LIST. */
    private static Reply search(Request request) {
        Store store = request.store;
        List<String> fixture = request.matrix("fixtureId");
        JsonArray result = new JsonArray();
        for (JsonElement element : store.tv().getAsJsonArray("broadcasts")) {
            JsonObject broadcast = element.getAsJsonObject();
            Store.Match match = store.matchByKey(broadcast.get("match").getAsString());
            if (match == null || fixture.isEmpty() || !fixture.get(0).equals(String.valueOf(match.fixtureId))) {
                continue;
            }
            JsonObject channel = channel(store, broadcast.get("channel").getAsInt());
            String teams = store.team(match.teamId(0)).get("shortName").getAsString() + " v "
                    + store.team(match.teamId(1)).get("shortName").getAsString();
            result.add(obj("id", "m" + match.id, "programmeTitle", match.competition.get("fullName"), "title", teams,
                    "duration", broadcast.get("minutes"), "live", true, "genreId", "1",
                    "channelId", channel.get("id"), "channelName", channel.get("name"),
                    "channelAbbreviation", channel.get("abbreviation"),
                    "statsMatchId", match.id, "statsFixtureId", match.fixtureId,
                    "startTime", time(match.start),
                    "endTime", time(match.start + broadcast.get("minutes").getAsLong() * MINUTE)));
        }
        return Reply.json(obj("channel-programme", result));
    }

    /** A programme's listing; one that shows a match ("match", its key) carries the match's stats ids. */
    private static JsonObject programmeJson(Store store, JsonObject programme) {
        JsonObject channel = channel(store, programme.get("channel").getAsInt());
        long start = start(store, programme);
        JsonObject json = obj("id", programme.get("id"),
                "programmeTitle", programme.get("title"),
                "title", programme.get("episode"),
                "duration", programme.get("minutes"),
                "live", false,
                "genreId", programme.get("genre"),
                "channelId", channel.get("id"),
                "channelName", channel.get("name"),
                "channelAbbreviation", channel.get("abbreviation"),
                "programmeUID", Integer.parseInt(programme.get("id").getAsString().substring(1)),
                "startTime", time(start),
                "endTime", time(start + programme.get("minutes").getAsLong() * MINUTE));
        if (programme.has("match")) {
            Store.Match match = store.matchByKey(programme.get("match").getAsString());
            json.addProperty("statsMatchId", match.id);
            json.addProperty("statsFixtureId", match.fixtureId);
        }
        return json;
    }

    /** A programme's start: "day" days from today at local time "time" (its "minutes" are its length). */
    static long start(Store store, JsonObject programme) {
        return store.startOf(obj("day", programme.get("day"), "time", programme.get("time")));
    }

    private static JsonObject channel(Store store, int id) {
        return Store.find(store.tv().getAsJsonArray("channels"), "id", String.valueOf(id));
    }

    private static String time(long time) {
        return Store.format(time, TIME_FORMAT, TimeZone.getDefault());
    }

}
