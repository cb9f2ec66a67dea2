/*
 * Stand-in server for the app's back end: everything about the user.
 *
 * - user preferences (label userPreferencesAPI; PreferenceService, read by PreferenceRxParser);
 * - push users and their subscriptions (label subscriptionAPI; NotificationSubscriptionService,
 *   models of push/subscription, read by Gson) and the default push config (label configAPI;
 *   ConfigService);
 * - the Blaize decision engine (label blaize; auth0/BlaizeService), which always answers "not
 *   subscribed";
 * - the Twitter statuses API (label twitter; the Twitter Kit stand-in).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.TimeZone;

import stubs.server.BackendServer.Reply;
import stubs.server.BackendServer.Request;

import static stubs.server.Store.obj;

final class UserApi {

    private UserApi() {
    }

    static void register(BackendServer server) {
        server.route("GET", "userPreferencesAPI", "/fs/app/preference_mock.json", UserApi::preferences);
        server.route("POST", "userPreferencesAPI", "/preferences/v2/{user}/NEWSKEY/foxsportsoneapp", UserApi::savePreferences);

        server.route("POST", "subscriptionAPI", "/user/", UserApi::createUser);
        server.route("GET", "subscriptionAPI", "/user/types/{type}/ids/{id}", UserApi::user);
        server.route("PUT", "subscriptionAPI", "/user/types/{type}/ids/{id}", UserApi::uploadUser);
        server.route("GET", "subscriptionAPI", "/technology/resources/dev/fs-app/mocks/user.json", UserApi::lastUploadedUser);
        server.route("GET", "configAPI", "/config/types/fsapp-configs/ids/subscription-preferences-config/",
                UserApi::subscriptionConfig);

        // R.string.blaize_base_url is http://localhost:8089/blaize/ and the service path blaize/decision-engine
        server.route("GET", "blaize", "/blaize/decision-engine", UserApi::entitlement);

        server.route("GET", "twitter", "/1.1/statuses/show.json", UserApi::tweet);
    }

    //------------------------------------------------------------------------------------------------------------------
    // Preferences
    //------------------------------------------------------------------------------------------------------------------

    /** The last preferences posted, at first the config's default navigation: PARSE_PREFERENCE_CONFIG. */
    private static Reply preferences(Request request) {
        return Reply.json(request.store.preferences());
    }

    /**
     * Keeps the posted PreferenceConfig, so the next read gets it, in the form the server answers:
     * each section with its id, configId, type and access, stamped with the time it was stored.
     */
    private static Reply savePreferences(Request request) {
        JsonObject posted = request.jsonBody();
        JsonObject preferences = new JsonObject();
        preferences.addProperty("lastUpdate", Store.format(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
                TimeZone.getDefault()));
        preferences.add("time_in_use", posted.has("time_in_use") ? posted.get("time_in_use") : new JsonPrimitive(0));
        JsonObject navigation = new JsonObject();
        JsonObject postedNavigation = posted.has("navigation") ? posted.getAsJsonObject("navigation") : new JsonObject();
        for (String key : new String[]{"enabledItems", "disabledItems"}) {
            JsonArray items = new JsonArray();
            if (postedNavigation.has(key)) {
                for (JsonElement element : postedNavigation.getAsJsonArray(key)) {
                    JsonObject section = element.getAsJsonObject();
                    items.add(obj("id", section.get("id"), "configId", section.get("configId"), "type", section.get("type"),
                            "access", section.get("access")));
                }
            }
            navigation.add(key, items);
        }
        preferences.add("navigation", navigation);
        for (String key : new String[]{"favourites", "userNotifications", "whiteListedWidths"}) {
            if (posted.has(key)) {
                preferences.add(key, posted.get(key));
            }
        }
        request.store.setPreferences(preferences);
        return Reply.json(preferences);
    }

    //------------------------------------------------------------------------------------------------------------------
    // Push users
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Creates a user for the posted device (UserModel {"device": {"type", "id"}}) and answers its
     * profiles (SubscriptionProfileConfig); the first profile's id is the new push user id.
     */
    private static Reply createUser(Request request) {
        JsonObject device = request.jsonBody().getAsJsonObject("device");
        String type = device == null ? "android" : Store.str(device, "type", "android");
        String id = device == null ? "" : Store.str(device, "id", Store.str(device, "token", ""));
        JsonObject user = request.store.createUser(type, id);
        return Reply.json(obj("profiles", user.get("profiles")));
    }

    /**
     * The user owning the profile type/id: its profiles and subscriptions (SubscriptionUserConfig,
     * which SubscriptionProfileConfig reads too), or 404 when there is none.
     */
    private static Reply user(Request request) {
        JsonObject user = request.store.userByProfile(request.param("type"), request.param("id"));
        if (user == null) {
            return Reply.notFound("No user " + request.param("type") + "/" + request.param("id"));
        }
        return Reply.json(user);
    }

    /** Stores a SubscriptionUserConfig upload for the user and answers the stored user. */
    private static Reply uploadUser(Request request) {
        JsonObject owner = request.store.userByProfile(request.param("type"), request.param("id"));
        JsonObject user = owner == null ? null
                : request.store.updateUser(firstProfileId(owner), request.jsonBody());
        if (user == null) {
            return Reply.notFound("No user " + request.param("type") + "/" + request.param("id"));
        }
        return Reply.json(user);
    }

    private static Reply lastUploadedUser(Request request) {
        JsonObject user = request.store.lastUploadedUser();
        return user == null ? Reply.notFound("No user uploaded yet") : Reply.json(user);
    }

    /** {"sports": [...], "others": [...]}: SubscriptionDefaultConfig. */
    private static Reply subscriptionConfig(Request request) {
        return Reply.json(request.store.subscriptionConfig());
    }

    private static String firstProfileId(JsonObject user) {
        return user.getAsJsonArray("profiles").get(0).getAsJsonObject().get("id").getAsString();
    }

    //------------------------------------------------------------------------------------------------------------------
    // Entitlement and Twitter
    //------------------------------------------------------------------------------------------------------------------

    /** Never subscribed: BlaizeRepository reads 302 as "denied" (200 would grant access). */
    private static Reply entitlement(Request request) {
        return Reply.redirect(request.store.getBaseUrl() + "/subscribe");
    }

    /** {"id", "id_str", "text", "created_at", "user": {"name", "screen_name"}} of a stored tweet. */
    private static Reply tweet(Request request) {
        String id = request.query("id", "");
        for (JsonElement element : request.store.social().getAsJsonArray("tweets")) {
            JsonObject tweet = element.getAsJsonObject();
            if (tweet.get("id").getAsString().equals(id)) {
                return Reply.json(obj("id", Long.parseLong(id), "id_str", id, "text", tweet.get("text"),
                        "created_at", Store.format(request.store.publishedAt(tweet), "EEE MMM dd HH:mm:ss Z yyyy",
                                TimeZone.getTimeZone("UTC")),
                        "user", obj("name", tweet.get("name"), "screen_name", tweet.get("screenName"))));
            }
        }
        return Reply.notFound("No tweet " + id);
    }
}
