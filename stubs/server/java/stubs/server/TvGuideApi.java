/*
 * Stand-in server for the app's back end: the TV guide (label tvGuideAPI; TVGuideService, read by
 * ContentRxParser and TVGuideRxParser). Genres, channels and programmes come from tv.json.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubs.server.BackendServer.Reply;
import stubs.server.BackendServer.Request;

import static stubs.server.Store.obj;

final class TvGuideApi {

    private TvGuideApi() {
    }

    static void register(BackendServer server) {
        server.route("GET", "tvGuideAPI", "/granite-api/genres.json", TvGuideApi::genres);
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
}
