/*
 * Stand-in server for the app's back end: the link service (label branch; the session requests of
 * the Branch SDK, which come to the server's HTTPS side).
 *
 * A session open (v1/open, or v1/install for the first session of an install) answers the data of
 * the link the app was opened with (the request's android_app_link_url, or external_intent_uri),
 * as branch.json holds it; an open with no link, or with a link the store does not hold, answers
 * no link data. A link's "match" (competition-round-number) is given as that match's matchId and
 * sport. A session close (the app gone to the background) is acknowledged.
 */
package stubs.server;

import com.google.gson.JsonObject;

import stubs.server.BackendServer.Reply;
import stubs.server.BackendServer.Request;

import static stubs.server.Store.obj;

final class BranchApi {

    private BranchApi() {
    }

    static void register(BackendServer server) {
        server.route("POST", "branch", "/v1/install", BranchApi::session);
        server.route("POST", "branch", "/v1/open", BranchApi::session);
        server.route("POST", "branch", "/v1/close", request -> Reply.json(new JsonObject()));
    }

    private static Reply session(Request request) {
        JsonObject body = request.jsonBody();
        String url = Store.str(body, "android_app_link_url", Store.str(body, "external_intent_uri", ""));
        JsonObject link = Store.find(request.store.branch().getAsJsonArray("links"), "url", url);
        JsonObject data = link == null ? new JsonObject() : link.getAsJsonObject("data").deepCopy();
        if (data.has("match")) {
            Store.Match match = request.store.matchByKey(data.remove("match").getAsString());
            data.addProperty("matchId", match.id);
            data.addProperty("sport", match.sportCode);
        }
        data.addProperty("+clicked_branch_link", link != null);
        data.addProperty("+is_first_session", request.path.endsWith("/install"));
        if (link != null) {
            data.addProperty("~referring_link", url);
        }
        String device = Store.str(body, "hardware_id", "device");
        String identity = Store.str(body, "identity_id", "identity-" + device);
        return Reply.json(obj("session_id", "session-" + System.nanoTime(), "identity_id", identity,
                "device_fingerprint_id", "fingerprint-" + device,
                "link", request.store.getBaseUrl() + "/branch/a/" + identity, "data", data.toString()));
    }
}
