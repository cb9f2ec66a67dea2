/*
 * Holds the app's remote endpoint descriptors (Api) keyed by their label, and hands them out
 * through one getter per label. addAll fills the map and then verify demands that a fixed set of
 * labels is present. ApiPersistor serializes whole instances to JSON with Gson and reads them
 * back. The getters refuse to work on an empty map, but for a filled map they return whatever the
 * label maps to.
 */
package com.galvimex.and.foxsports.internal.api;

import com.galvimex.and.foxsports.model.Api;

import java.util.ArrayList;
import java.util.HashMap;

/* package */ final class ApiConfig {

    /**
     * These strings are matched exactly against Api.getLabel(), so a label that differs in case or
     * spelling counts as missing.
     */
    private static final String API_MEDIA = "mediaAPI";
    private static final String API_IMAGE = "imageAPI";
    private static final String API_CONTENT = "contentAPI";
    private static final String API_PERSON = "personAPI";
    private static final String API_PREFERENCE = "preferenceAPI";
    private static final String API_STATS = "statsAPI";
    private static final String API_LIVE_NEWS = "liveNewsAPI";
    private static final String API_VIDEOS = "marbleAPI";
    private static final String API_IMAGE_TEAMS = "imageTeams";
    private static final String API_VIDEO_TOKEN = "videoTokenAPI";
    private static final String API_RESET_PASSWORD = "accountAPI";
    private static final String API_SUBSCRIPTION = "subscriptionAPI";
    private static final String API_APPBOY_SUBSCRIPTION = "appboySubscriptionAPI";
    private static final String API_COUPLER = "couplerAPI";
    private static final String API_SPREDFAST = "spredfastAPI";
    private static final String API_VOTING = "votingAPI";
    private static final String API_POLLING = "pollingAPI";
    private static final String API_LIVE_FYRE = "livefyreAPI";
    private static final String API_STORIES = "storiesAPI";
    private static final String API_BRIGHTCOVE = "brightcoveAPI";
    private static final String API_SCRIBBLE = "scribble";
    private static final String API_TV_GUIDE = "tvGuideAPI";
    private static final String API_SOUNDCLOUD = "soundcloudAPI";
    private static final String API_USER_PREF = "userPreferencesAPI";
    private static final String API_MIGRATE = "migrateAPI";
    private static final String API_CONFIG = "configAPI";

    /**
     * One Api per label. This map is the only instance state, so it is the only field Gson writes
     * and restores.
     */
    private HashMap<String, Api> mApis = new HashMap<>();

    /**
     * The explicit no-arg constructor lets Gson build instances through it, so mApis is
     * initialised before the stored entries are filled in.
     */
    public ApiConfig() {
    }

    /* package */ void addAll(ArrayList<Api> apis) {
        for (Api api : apis) {
            // Duplicate labels overwrite: with two Apis labelled "contentAPI", the one later in
            // the list is kept.
            mApis.put(api.getLabel(), api);
        }
        // Verification runs after insertion, so when it throws, the entries already added stay in
        // the map.
        verify();
    }

    /* package */ Api getContentApi() {
        // The emptiness check only catches a config that was never filled. A filled map without
        // this label still returns null.
        if (mApis.size() == 0) {
            throw new IllegalStateException("List of api is empty.");
        }
        return mApis.get(API_CONTENT);
    }

    /* package */ Api getPersonApi() {
        if (mApis.size() == 0) {
            throw new IllegalStateException("List of api is empty.");
        }
        return mApis.get(API_PERSON);
    }

    /* package */ Api getPreferenceApi() {
        if (mApis.size() == 0) {
            throw new IllegalStateException("List of api is empty.");
        }
        return mApis.get(API_PREFERENCE);
    }

    /* package */ Api getImageApi() {
        if (mApis.size() == 0) {
            throw new IllegalStateException("List of api is empty.");
        }
        return mApis.get(API_IMAGE);
    }

    /* package */ Api getTeamsImageApi() {
        if (mApis.size() == 0) {
            throw new IllegalStateException("List of api is empty.");
        }
        return mApis.get(API_IMAGE_TEAMS);
    }

    /* package */ Api getStatsApi() {
        if (mApis.size() == 0) {
            throw new IllegalStateException("List of api is empty.");
        }
        return mApis.get(API_STATS);
    }

    /* package */ Api getVideosApi() {
        if (mApis.size() == 0) {
            throw new IllegalStateException("List of api is empty.");
        }
        return mApis.get(API_VIDEOS);
    }

    /* package */ Api getStoriesApi() {
        if (mApis.size() == 0) {
            throw new IllegalStateException("List of api is empty.");
        }
        Api api = mApis.get(API_STORIES);
        // A config read back from storage is never passed through verify, so a missing stories
        // entry there falls back to this built-in descriptor instead of null.
        return api != null ? api : new Api(API_STORIES, "https://stories-api.example/", "product", "app-phone-ios", "latest");
    }

    /* package */ Api getUserPreferencesApi() {
        if (mApis.size() == 0) {
            throw new IllegalStateException("List of api is empty.");
        }
        return mApis.get(API_USER_PREF);
    }

    /* package */ Api getMigrateApi() {
        if (mApis.size() == 0) {
            throw new IllegalStateException("List of api is empty.");
        }
        return mApis.get(API_MIGRATE);
    }

    /* package */ Api getConfigApi() {
        if (mApis.size() == 0) {
            throw new IllegalStateException("List of api is empty.");
        }
        return mApis.get(API_CONFIG);
    }

    /* package */ Api getTvGuideApi() {
        if (mApis.size() == 0) {
            throw new IllegalStateException("List of api is empty.");
        }
        // The TV guide label is not among those verify requires, so this can return null even
        // after a successful addAll. The same holds for the video token, password, subscription
        // and appboy subscription getters.
        return mApis.get(API_TV_GUIDE);
    }

    /* package */ Api getVideoTokenApi() {
        if (mApis.size() == 0) {
            throw new IllegalStateException("List of api is empty.");
        }
        return mApis.get(API_VIDEO_TOKEN);
    }

    public Api getPasswordApi() {
        if (mApis.size() == 0) {
            throw new IllegalStateException("List of api is empty.");
        }
        return mApis.get(API_RESET_PASSWORD);
    }

    /* package */ Api getSubscriptionApi() {
        if (mApis.size() == 0) {
            throw new IllegalStateException("List of api is empty.");
        }
        return mApis.get(API_SUBSCRIPTION);
    }

    /* package */ Api getAppboySubscriptionApi() {
        if (mApis.size() == 0) {
            throw new IllegalStateException("List of api is empty.");
        }
        return mApis.get(API_APPBOY_SUBSCRIPTION);
    }

    /* package */ Api getScribbleApi() {
        // isEmpty() and size() == 0 are equivalent, so these getters behave the same as the
        // others.
        if (mApis.isEmpty()) {
            throw new IllegalStateException("List of api is empty.");
        }
        return mApis.get(API_SCRIBBLE);
    }

    /* package */ Api getSoundCloudApi() {
        if (mApis.size() == 0) {
            throw new IllegalStateException("List of api is empty.");
        }
        return mApis.get(API_SOUNDCLOUD);
    }

    /* package */ Api getLiveNewsApi() {
        if (mApis.size() == 0) {
            throw new IllegalStateException("List of api is empty.");
        }
        return mApis.get(API_LIVE_NEWS);
    }

    /* package */ Api getLiveFyreApi() {
        if (mApis.size() == 0) {
            throw new IllegalStateException("List of api is empty");
        }
        return mApis.get(API_LIVE_FYRE);
    }

    /* package */ Api getMediaApi() {
        if (mApis.size() == 0) {
            throw new IllegalStateException("List of api is empty");
        }
        return mApis.get(API_MEDIA);
    }

    /* package */ Api getCouplerApi() {
        if (mApis.size() == 0) {
            throw new IllegalStateException("List of api is empty");
        }
        return mApis.get(API_COUPLER);
    }

    /* package */ Api getSpredfastApi() {
        if (mApis.isEmpty()) {
            throw new IllegalStateException("List of api is empty");
        }
        return mApis.get(API_SPREDFAST);
    }

    /* package */ Api getPollingApi() {
        if (mApis.isEmpty()) {
            throw new IllegalStateException("List of api is empty");
        }
        return mApis.get(API_POLLING);
    }

    /* package */ Api getBrightcoveApi() {
        if (mApis.isEmpty()) {
            throw new IllegalStateException("List of api is empty");
        }
        return mApis.get(API_BRIGHTCOVE);
    }

    /* package */ Api getVotingApi() {
        if (mApis.isEmpty()) {
            throw new IllegalStateException("List of apis is empty");
        }
        return mApis.get(API_VOTING);
    }

    /* package */ ArrayList<Api> getAll() {
        // Returns a new list, so changes to it do not touch the map. Its order follows the HashMap
        // and not the order given to addAll.
        return new ArrayList<>(mApis.values());
    }

    private boolean check(Api api) {
        switch (api.getLabel()) {
            case API_CONTENT:
            case API_IMAGE:
            case API_PERSON:
            case API_PREFERENCE:
            case API_STATS:
            case API_VIDEOS:
            case API_CONFIG:
            case API_TV_GUIDE:
            case API_VIDEO_TOKEN:
            case API_RESET_PASSWORD:
            case API_SUBSCRIPTION:
            case API_IMAGE_TEAMS:
            case API_SOUNDCLOUD:
            case API_SCRIBBLE:
            case API_LIVE_NEWS:
            case API_LIVE_FYRE:
            case API_MEDIA:
            case API_COUPLER:
            case API_SPREDFAST:
            case API_POLLING:
            case API_BRIGHTCOVE:
            case API_VOTING:
            case API_STORIES:
            case API_USER_PREF:
            case API_MIGRATE:
                return true;
        }

        return false;
    }

    /**
     * Requires 21 of the 26 labels and throws on the first one missing, in the order checked here.
     * The five exempt labels are video token, password, subscription, appboy subscription and TV
     * guide.
     */
    private void verify() {
        if (!mApis.containsKey(API_CONTENT)) {
            throw new IllegalStateException("Missing content api");
        }
        if (!mApis.containsKey(API_PERSON)) {
            throw new IllegalStateException("Missing person api");
        }
        if (!mApis.containsKey(API_PREFERENCE)) {
            throw new IllegalStateException("Missing preference api");
        }
        if (!mApis.containsKey(API_IMAGE)) {
            throw new IllegalStateException("Missing image api");
        }
        if (!mApis.containsKey(API_STATS)) {
            throw new IllegalStateException("Missing stats api");
        }
        if (!mApis.containsKey(API_VIDEOS)) {
            throw new IllegalStateException("Missing videos api");
        }
        if (!mApis.containsKey(API_IMAGE_TEAMS)) {
            throw new IllegalStateException("Missing image teams api");
        }
        if (!mApis.containsKey(API_SOUNDCLOUD)) {
            throw new IllegalStateException("Missing soundcloud api");
        }
        if (!mApis.containsKey(API_SCRIBBLE)) {
            throw new IllegalStateException("Missing scribble API");
        }
        if (!mApis.containsKey(API_LIVE_NEWS)) {
            throw new IllegalStateException("Missing live news API(ooyala player)");
        }
        if (!mApis.containsKey(API_LIVE_FYRE)) {
            throw new IllegalStateException("Missing live fyre API");
        }
        if (!mApis.containsKey(API_MEDIA)) {
            throw new IllegalStateException("Missing fox media API");
        }
        if (!mApis.containsKey(API_COUPLER)) {
            throw new IllegalStateException("Missing coupler API");
        }
        if (!mApis.containsKey(API_SPREDFAST)) {
            throw new IllegalStateException("Missing spredfast API");
        }
        if (!mApis.containsKey(API_POLLING)) {
            throw new IllegalStateException("Missing polling API");
        }
        if (!mApis.containsKey(API_BRIGHTCOVE)) {
            throw new IllegalStateException("Missing brightcove API");
        }
        if (!mApis.containsKey(API_VOTING)) {
            throw new IllegalStateException("Missing voting API");
        }
        if (!mApis.containsKey(API_STORIES)) {
            throw new IllegalStateException("Missing stories API");
        }
        if (!mApis.containsKey(API_USER_PREF)) {
            throw new IllegalStateException("Missing userPreferencesAPI");
        }
        if (!mApis.containsKey(API_MIGRATE)) {
            throw new IllegalStateException("Missing migrateAPI");
        }
        if (!mApis.containsKey(API_CONFIG)) {
            throw new IllegalStateException("Missing configAPI");
        }
    }
}
