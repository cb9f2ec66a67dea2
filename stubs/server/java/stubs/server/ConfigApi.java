/*
 * Stand-in server for the app's back end: the app config (InitService.getInit, read by
 * InitRxParser.PARSE_INIT_CONFIG).
 *
 * config.json gives the fixed parts; sports, competitions and teams are built from sports.json,
 * and endPoints list every API label of ApiConfig at this server's address.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubs.server.Store.arr;
import static stubs.server.Store.obj;

/**
 * Builds the app config reply. store.configTemplate() gives the base object, and its application
 * object gains competitions, sports and teams rebuilt from the store, plus one endPoints entry per
 * label in LABELS, each at baseUrl/label. Competition entries get fixed feature flags and the same
 * marble category for every match-centre list. They are then overlaid with that competition's
 * entries from matchCentre's competitionConfig and from config's competitionFantasy, in that
 * order, so a later key replaces an earlier one.
 */
final class ConfigApi {

    /** Every label ApiConfig knows; the app's ApiManager uses each url as a Retrofit endpoint. */
    static final String[] LABELS = {
            "mediaAPI", "imageAPI", "contentAPI", "personAPI", "preferenceAPI", "statsAPI", "liveNewsAPI", "marbleAPI",
            "imageTeams", "videoTokenAPI", "accountAPI", "subscriptionAPI", "appboySubscriptionAPI", "couplerAPI",
            "spredfastAPI", "votingAPI", "pollingAPI", "livefyreAPI", "storiesAPI", "brightcoveAPI", "scribble",
            "tvGuideAPI", "soundcloudAPI", "userPreferencesAPI", "migrateAPI", "configAPI"};

    private ConfigApi() {
    }

    static void register(BackendServer server) {
        // R.string.config_api_base_url is http://localhost:8089/config/
        server.route("GET", "config", "/api/v1/one-app/config.json", ConfigApi::config);
    }

    private static BackendServer.Reply config(BackendServer.Request request) {
        Store store = request.store;
        JsonObject config = store.configTemplate();
        JsonObject application = config.getAsJsonObject("application");
        application.add("competitions", competitions(store));
        application.add("sports", sports(store));
        application.add("teams", teams(store));
        application.add("endPoints", endPoints(store.getBaseUrl()));
        return BackendServer.Reply.json(config);
    }

    private static JsonArray endPoints(String baseUrl) {
        JsonArray endPoints = new JsonArray();
        for (String label : LABELS) {
            if ("storiesAPI".equals(label)) {
                // key and version as in ApiConfig.getStoriesApi's fallback; the version is a path part
                endPoints.add(obj("name", label, "baseUrl", baseUrl + "/" + label, "keyLabel", "product",
                        "keyValue", "app-phone-ios", "version", "latest"));
            } else {
                endPoints.add(obj("name", label, "baseUrl", baseUrl + "/" + label, "keyLabel", "api_key",
                        "keyValue", "stand-in-key", "version", "1"));
            }
        }
        return endPoints;
    }

    private static JsonArray sports(Store store) {
        JsonArray sports = new JsonArray();
        for (JsonElement element : store.sports()) {
            JsonObject sport = element.getAsJsonObject();
            sports.add(obj("id", sport.get("id"),
                    "fullName", sport.get("fullName"),
                    "code", sport.get("code"),
                    "editorialScreen", true,
                    "scoreCenter", true,
                    "color", sport.get("color"),
                    "textColor", sport.get("textColor"),
                    "tvGuideGenre", sport.get("tvGuideGenre"),
                    "videoCenterMarbleCategoryId", sport.get("videoCenterMarbleCategoryId"),
                    "ads", new JsonObject(),
                    "competitions", sport.get("competitions")));
        }
        return sports;
    }

    private static JsonArray competitions(Store store) {
        JsonArray competitions = new JsonArray();
        for (JsonElement element : store.competitions()) {
            JsonObject competition = element.getAsJsonObject();
            String marble = competition.get("marbleCategoryId").getAsString();
            JsonObject json = obj("id", competition.get("id"),
                    "statsId", competition.get("statsId"),
                    "fullName", competition.get("fullName"),
                    "shortName", competition.get("shortName"),
                    "code", competition.get("code"),
                    "editorialScreen", true,
                    "scoreCenter", true,
                    "fixturesResults", true,
                    "stats", true,
                    "miniMatchCenter", false,
                    "videoCenterMarbleCategoryId", marble,
                    "videosCarousel", true,
                    "ads", new JsonObject(),
                    "matchCenterConfig", obj("preGameMarbleCategoryIds", marble, "postGameMarbleCategoryIds", marble,
                            "fullMatchReplayMarbleCategoryIds", marble, "site", "foxsports", "liveIsAvailable", true));
            // Score and match centre settings of some competitions (betting, mini or web match centre).
            JsonObject extra = store.matchCentre().getAsJsonObject("competitionConfig").getAsJsonObject(competition.get("id").getAsString());
            if (extra != null) {
                extra.entrySet().forEach(entry -> json.add(entry.getKey(), entry.getValue()));
            }
            JsonObject fantasy = store.config().getAsJsonObject("application").getAsJsonObject("competitionFantasy");
            if (fantasy != null && fantasy.has(competition.get("id").getAsString())) {
                fantasy.getAsJsonObject(competition.get("id").getAsString()).entrySet()
                        .forEach(entry -> json.add(entry.getKey(), entry.getValue()));
            }
            competitions.add(json);
        }
        return competitions;
    }

    /** Config teams are keyed by their config id, which team sections use. */
    private static JsonArray teams(Store store) {
        JsonArray teams = new JsonArray();
        for (JsonElement element : store.teams()) {
            JsonObject team = element.getAsJsonObject();
            teams.add(obj("id", team.get("configId"),
                    "fullName", team.get("name"),
                    "activeCompetitionConfigId", team.get("competition"),
                    "competitions", arr(team.get("competition"))));
        }
        return teams;
    }
}
