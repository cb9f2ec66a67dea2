/*
 * Turns the init configuration JSON string into an InitConfig graph of model objects using
 * org.json. PARSE_INIT_CONFIG is the entry point. It reads the application node at the root, plus
 * the survey and default preference nodes that sit beside it, and passes sub-objects, serialized
 * back to strings, to the private Func1/Func2 parsers for competitions, sports, teams, sections,
 * endpoints and content screens. Competitions are parsed first into a SparseArray keyed by config
 * id. The sport and team parsers then read that shared map, and the sport parser also writes sport
 * data back onto the same Competition objects. Malformed JSON surfaces as Gson's
 * JsonParseException, while a missing required node checked by hand throws a plain
 * RuntimeException.
 */
package com.galvimex.and.foxsports.io.rx;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.google.gson.JsonParseException;
import com.galvimex.and.foxsports.internal.appinfos.AppConfig;
import com.galvimex.and.foxsports.internal.scorecenter.ScoreCenterConfig;
import com.galvimex.and.foxsports.internal.splash.SplashConfig;
import com.galvimex.and.foxsports.internal.url.UrlConfig;
import com.galvimex.and.foxsports.internal.watchnow.WatchNowConfig;
import com.galvimex.and.foxsports.livenow.LiveNowBanner;
import com.galvimex.and.foxsports.model.AdConfig;
import com.galvimex.and.foxsports.model.Api;
import com.galvimex.and.foxsports.model.BrightcoveConfig;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.InitConfig;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.SurveyConfig;
import com.galvimex.and.foxsports.model.WhatsNew;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.model.config.Team;
import com.galvimex.and.foxsports.model.content.ContentScreenConfig;
import com.galvimex.and.foxsports.model.content.ContentScreenDropDown;
import com.galvimex.and.foxsports.model.content.ContentScreenSection;
import com.galvimex.and.foxsports.model.content.ContentScreenTag;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.model.content.PromoBanner;
import com.galvimex.and.foxsports.model.content.Sponsorship;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Func1;
import rx.functions.Func2;

/**
 * Holds only static constants and stateless parser functions; each parser call builds fresh model
 * objects and keeps nothing between calls, so the same function instances can be reused for any
 * number of inputs.
 */
public final class InitRxParser {

    /**
     * Private so the class cannot be instantiated; every member is reached statically.
     */
    private InitRxParser() {
    }

    //------------------------------------------------------------------------------------------------------------------
    // TOP
    //------------------------------------------------------------------------------------------------------------------

    private static final String ID = "id";
    /**
     * configId is read by sections and content screens, while competitions, sports and teams take
     * their config id from the plain id key instead.
     */
    private static final String CONFIG_ID = "configId";
    /**
     * Stored on the competition beside its config id; only the config id is used to key the
     * competition map.
     */
    private static final String STATS_ID = "statsId";

    /**
     * Root node under which most settings are read; survey_monkey_sdk and defaultUserPreferences
     * sit beside it at the JSON root instead, and its absence aborts the parse.
     */
    private static final String APPLICATION = "application";
    private static final String DEFAULT_STORY_MREC = "defaultStoryMrec";
    private static final String SURVEY_MONKEY = "survey_monkey_sdk";
    private static final String DEFAULT_USER_PREFERENCES = "defaultUserPreferences";
    private static final String NAVIGATION = "navigation";
    private static final String KICKERS = "kickers";
    private static final String SUBTITLE = "subtitle";

    /**
     * Read by the team parser into the team's current competition id; it becomes 0 when absent, as
     * every optInt call here without an explicit default does.
     */
    private static final String ACTIVE_COMPETITION_CONFIG_ID = "activeCompetitionConfigId";

    private static final String SUCCESS = "success";
    private static final String SUBSCRIBE = "subscribe";
    private static final String CROWD_URL = "crowdBannerUrl";
    private static final String ABOUT = "about";
    private static final String APP_DOWNLOAD_URL = "foxsportsApplicationDownloadUrl";
    private static final String SPORTS = "sports";
    private static final String TEAMS = "teams";
    private static final String TEAMS_SOCIAL_FEED = "teamsSocialFeed";
    private static final String WATCH_NOW = "watchNow";
    private static final String VERSIONS = "versions";
    private static final String ANDROID = "android";
    private static final String MIN_VERSION = "minVersion";
    private static final String MAX_VERSION = "maxVersion";
    private static final String TERMS_AND_CONDITIONS_URL = "termsAndConditionsUrl";
    private static final String PRIVACY_POLICY_URL = "privacyPolicyUrl";
    private static final String FACEBOOK_URL = "facebookUrl";
    private static final String FAQ_URL = "faqUrl";
    private static final String FANTASY_URL = "fantasyUrl";
    private static final String SUBSCRIPTION = "subscription";
    private static final String SPLASH = "splash";
    private static final String COMPETITIONS = "competitions";
    private static final String COMPETITIONS_CODES = "competitionsCodes";
    private static final String AVAILABLE_FOR_PUSH_NOTIFICATIONS = "availableForPushNotifications";
    private static final String FULL_NAME = "fullName";
    private static final String SHORT_NAME = "shortName";
    private static final String CODE = "code";
    private static final String EDITORIAL_SCREEN = "editorialScreen";
    private static final String SCORE_CENTER = "scoreCenter";
    private static final String VIDEO_CENTER_MARBLE_CATEGORY_ID = "videoCenterMarbleCategoryId";
    private static final String BETTING_PROVIDER = "bettingProvider";
    private static final String TV_GUIDE_GENRE = "tvGuideGenre";
    private static final String COMPETITION_CONFIG_ID = "competitionConfigId";
    private static final String FIXTURES_RESULTS = "fixturesResults";
    private static final String STATS = "stats";
    private static final String MINI_MATCH_CENTER = "miniMatchCenter";
    private static final String BETTING_URL = "bettingUrl";
    private static final String FANTASY_ACTION = "fantasyAction";
    private static final String FANTASY_NAME = "fantasyName";
    private static final String COMPETITION_CONFIG_IDS = "competitionConfigIds";
    private static final String COLOR = "color";
    private static final String TEXT_COLOR = "textColor";
    private static final String SECTIONS = "sections";
    private static final String EXCLUDED_COMPETITIONS = "excludedCompetitions";

    /**
     * ads is the per-entity ad node; the four ads* keys below are sub-nodes of it read by the
     * competition and sport parsers, and adhesive, logo and mrec are the fields parseAdConfig
     * takes from each node.
     */
    private static final String ADS = "ads";
    private static final String ADS_SCORE_CENTER = "adsScoreCenter";
    private static final String ADS_MATCH_CENTER = "adsMatchCenter";
    private static final String AD_FIXTURES_AND_RESULTS = "adsFixturesAndResults";
    private static final String ADS_STORIES = "adsStories";
    private static final String PREROLL_URL = "prerollUrl";
    private static final String ADHESIVE = "adhesive";
    private static final String LOGO = "logo";

    private static final String MATCH_CENTER_CONFIG = "matchCenterConfig";
    private static final String LIVE_IS_AVAILABLE = "liveIsAvailable";
    private static final String PRE_GAME_MARBLE_CATEGORY_IDS = "preGameMarbleCategoryIds";
    private static final String POST_GAME_MARBLE_CATEGORY_IDS = "postGameMarbleCategoryIds";
    private static final String FULL_MATCH_REPLAY_MARBLE_CATEGORY_IDS = "fullMatchReplayMarbleCategoryIds";
    private static final String ACCESS = "access";
    private static final String IS_REORDERABLE = "isReorderable";
    private static final String IS_CUSTOMIZABLE = "isCustomizable";
    private static final String IS_REMOVABLE = "isRemovable";
    private static final String IS_STAT_VIDEO_PREMIUM = "isStatVideoPremium";

    private static final String URL = "url";
    private static final String TYPE = "type";
    private static final String NAME = "name";
    private static final String BASE_URL = "baseUrl";
    private static final String VERSION = "version";
    private static final String LIVE_MARBLE_CATEGORY_IDS = "liveMarbleCategoryIds";
    private static final String NO_STREAM_REDIRECTION_URL = "noStreamRedirectionUrl";
    private static final String SPORTS_REDIRECTION_URL = "sportsRedirectionUrl";
    private static final String SPORTS_FOR_REDIRECTION_LINK = "sportsForRedirectionLink";
    private static final String BANNER = "banner";
    private static final String TV_GUIDE_URL = "tvGuideUrl";
    private static final String IMAGE_URL = "imageUrl";
    private static final String THUMBNAIL_URL = "thumbnailUrl";
    private static final String STREAM_URL = "streamUrl";
    private static final String SPONSOR_IMAGE_URL = "sponsorImageUrl";
    private static final String CHANGES = "changes";
    private static final String TV_GUIDE_CHANNEL_IDS = "tvGuideChannelIds";
    private static final String IMAGE_API = "imageApi";
    private static final String WHITELISTED_WIDTHS = "whiteListedWidths";
    private static final String END_POINTS = "endPoints";
    private static final String WHATS_NEW = "whatsNew";
    private static final String SITE = "site";
    private static final String MREC = "mrec";
    private static final String AD_PREFERENCES = "adPreferences";
    private static final String BRIGHTCOVE = "brightcove";
    private static final String ACCOUNT_ID = "accountId";
    private static final String ENABLED = "enabled";
    private static final String TAG = "tag";
    private static final String TAGS = "tags";
    private static final String API_TAG = "containerApiTag";
    private static final String SPONSORSHIP = "sponsorship";
    /**
     * Type forced onto every tag of a section whose tag is popular, applied after that section's
     * tags are read.
     */
    private static final String TYPE_OMNITURE = "content-collection-omniture";

    /**
     * Parses the whole init JSON text into one InitConfig. The steps run in a fixed order because
     * later ones depend on earlier ones: competitions must be in the map before sports and teams
     * look them up. Optional nodes are read with opt* and skipped when absent; nodes read with
     * get* are required, and a missing one throws JSONException, which the catch at the end
     * rewraps as JsonParseException. Any RuntimeException raised deeper, including those from the
     * nested parsers, passes through unwrapped.
     */
    public static final Func1<String, InitConfig> PARSE_INIT_CONFIG = new Func1<String, InitConfig>() {
        @Override
        public InitConfig call(String s) {
            InitConfig initConfig = new InitConfig();
            try {
                // Malformed text throws JSONException here, which becomes JsonParseException in
                // the catch at the end.
                JSONObject init = new JSONObject(s);
                JSONObject application = init.optJSONObject(APPLICATION);
                // Checked by hand because application is read with optJSONObject; the
                // RuntimeException is not a JSONException, so it reaches the caller as is rather
                // than being wrapped.
                if (application == null) {
                    String message = "Error while parsing config object, application node not found.";
                    throw new RuntimeException(message);
                }

                // The survey config lives at the root, not under application, and is optional;
                // when absent its setter is never called and InitConfig keeps its default.
                JSONObject survey = init.optJSONObject(SURVEY_MONKEY);
                if (survey != null) {
                    initConfig.setMonkeySurveyConfig(new SurveyConfig(survey));
                }

                JSONObject adPreferences = application.optJSONObject(AD_PREFERENCES);
                // A missing adPreferences node and a missing prerollUrl key both yield an empty
                // string, since optString falls back to empty, so the replacements below always
                // work on a non-null string.
                String prerollUrl = adPreferences != null ? adPreferences.optString(PREROLL_URL) : "";
                // Both placeholders become %s, turning the URL into a format pattern; the slot
                // order follows where each placeholder appears in the URL, not the order of these
                // two calls. Example: v={{VIDEO_ID}}&ad={{AD_ID}} becomes v=%s&ad=%s.
                prerollUrl = prerollUrl.replace("{{VIDEO_ID}}", "%s");
                prerollUrl = prerollUrl.replace("{{AD_ID}}", "%s");
                initConfig.setPrerollUrl(prerollUrl);

                // The empty-string default is passed explicitly, so a missing key stores an empty
                // string.
                initConfig.setDefaultStoryMrec(application.optString(DEFAULT_STORY_MREC, ""));

                JSONObject brightcoveNode = application.optJSONObject(BRIGHTCOVE);
                // A BrightcoveConfig is always set, even with no brightcove node; then its enabled
                // flag and account id keep whatever the model's constructor gives.
                BrightcoveConfig brightcoveConfig = new BrightcoveConfig();
                if (brightcoveNode != null) {
                    // enabled is false when the key is missing or cannot be read as a boolean; a
                    // missing account id becomes an empty string.
                    brightcoveConfig.setEnabled(brightcoveNode.optBoolean(ENABLED, false));
                    brightcoveConfig.setAccountId(brightcoveNode.optString(ACCOUNT_ID));
                }
                initConfig.setBrightcoveConfig(brightcoveConfig);

                JSONObject whatsNewObject = application.optJSONObject(WHATS_NEW);
                // WhatsNew is stored on the config only when the node exists; otherwise
                // setWhatsNew is never called.
                WhatsNew whatsNew = new WhatsNew();
                if (whatsNewObject != null) {
                    // Title and subtitle become empty strings when their keys are missing.
                    whatsNew.setTitle(whatsNewObject.optString(TITLE));
                    whatsNew.setSubtitle(whatsNewObject.optString(SUBTITLE));
                    JSONObject versions = whatsNewObject.optJSONObject(VERSIONS);
                    if (versions != null) {
                        // The android value is offset by 10000 before storing. Example:
                        // versions.android 42 gives version 10042, and a missing android key gives
                        // 10000 because optInt yields 0. When versions itself is absent, no
                        // version is set.
                        whatsNew.setVersion(10000 + versions.optInt(ANDROID));
                    }
                    JSONArray changes = whatsNewObject.optJSONArray(CHANGES);
                    // The changes list is always set once whatsNew exists, and may be empty;
                    // entries are kept in array order, and non-string entries are converted to
                    // text by optString.
                    ArrayList<String> whatsNewChanges = new ArrayList<>();
                    if (changes != null) {
                        for (int i = 0; i < changes.length(); i++) {
                            whatsNewChanges.add(changes.optString(i));
                        }
                    }
                    whatsNew.setChanges(whatsNewChanges);

                    initConfig.setWhatsNew(whatsNew);
                }

                // Builds teamId → (integer key → feed value) from a nested object. Example:
                // {"12":{"1":"abc"}} becomes {"12": {1: "abc"}}. The node is optional, and the map
                // is sized to the number of teams.
                JSONObject teamsSocialFeedsNode = application.optJSONObject(TEAMS_SOCIAL_FEED);
                if (teamsSocialFeedsNode != null) {
                    Iterator<String> keys = teamsSocialFeedsNode.keys();
                    HashMap<String, HashMap<Integer, String>> teamsSocialFeeds =
                            new HashMap<>(teamsSocialFeedsNode.length());
                    while (keys.hasNext()) {
                        String teamId = keys.next();
                        // Each team value must be a JSON object; anything else makes getJSONObject
                        // throw JSONException, which aborts the whole init parse.
                        JSONObject socialIds = teamsSocialFeedsNode.getJSONObject(teamId);
                        Iterator<String> socialIdsKeys = socialIds.keys();
                        HashMap<Integer, String> socialFeeds = new HashMap<>(socialIds.length());
                        while (socialIdsKeys.hasNext()) {
                            String socialId = socialIdsKeys.next();
                            // Inner keys must be decimal integers; otherwise Integer.parseInt
                            // throws NumberFormatException, which no catch here handles, so it
                            // reaches the caller unwrapped. A repeated integer form such as 1 and
                            // 01 would collapse into one entry.
                            socialFeeds.put(Integer.parseInt(socialId), socialIds.optString(socialId));
                        }
                        teamsSocialFeeds.put(teamId, socialFeeds);
                    }
                    initConfig.setTeamsSocial(teamsSocialFeeds);
                }


                // Competitions are parsed before sports and teams because both look them up by
                // config id in this map; when the node is absent the map stays empty, sports link
                // no competitions and team lookups find nothing.
                JSONArray competitionsNode = application.optJSONArray(COMPETITIONS);
                SparseArray<Competition> competitions = new SparseArray<>();
                if (competitionsNode != null) {
                    for (int i = 0; i < competitionsNode.length(); i++) {
                        // Each entry is serialized back to text because the nested parsers take
                        // JSON strings, and PARSE_COMPETITION then parses it again.
                        Competition competition = PARSE_COMPETITION.call(competitionsNode
                                .getJSONObject(i)
                                .toString());
                        // Keyed by the competition's id; two entries with the same id keep only
                        // the later one, and an entry without an id is stored under 0.
                        competitions.put(competition.getConfigId(), competition);
                    }
                }

                JSONArray kickers = application.optJSONArray(KICKERS);
                if (kickers != null) {
                    for (int i = 0; i < kickers.length(); i++) {
                        // Kickers keep their array order; optString turns non-string entries into
                        // text.
                        initConfig.addKicker(kickers.optString(i));
                    }
                }
                JSONArray allSports = application.optJSONArray(SPORTS);
                if (allSports != null) {
                    for (int i = 0; i < allSports.length(); i++) {
                        // PARSE_SPORT reads the competition map and also mutates the Competition
                        // objects in it, setting sport id, colors and sport code; a competition
                        // listed by several sports ends up with the values of the last of them.
                        Sport sport = PARSE_SPORT.call(allSports.getJSONObject(i).toString(), competitions);
                        initConfig.addAvailableSport(sport);
                    }
                }

                JSONArray teams = application.optJSONArray(TEAMS);
                if (teams != null) {
                    for (int i = 0; i < teams.length(); i++) {
                        // Teams get the same Competition instances that the sport loop just
                        // mutated, so they already carry the sport id, colors and code.
                        Team team = PARSE_TEAM.call(teams.getJSONObject(i).toString(), competitions);
                        initConfig.addTeam(team);
                    }
                }

                // Whitelisted widths are optional, but once present every entry must convert to
                // int; getInt throws otherwise and the whole parse fails.
                JSONObject imageApi = application.optJSONObject(IMAGE_API);
                if (imageApi != null) {
                    JSONArray whiteListedWidths = imageApi.optJSONArray(WHITELISTED_WIDTHS);
                    if (whiteListedWidths != null) {
                        int[] imageWidths = new int[whiteListedWidths.length()];
                        for (int i = 0; i < whiteListedWidths.length(); i++) {
                            imageWidths[i] = whiteListedWidths.getInt(i);
                        }
                        initConfig.setImagesWhiteListWidths(imageWidths);
                    }
                }
                // editorialScreenContent is required: getJSONArray throws JSONException when it is
                // missing or not an array, which ends the parse.
                JSONArray contentScreenNode = application.getJSONArray(CONTENT_TAG);
                if (contentScreenNode == null) {
                    String message = "editorialScreenContent node is missing while parsing init";
                    throw new RuntimeException(message);
                }
                for (int i = 0; i < contentScreenNode.length(); i++) {
                    JSONObject content = contentScreenNode.getJSONObject(i);
                    // Each content screen is parsed on its own; a screen without a sections array
                    // throws RuntimeException from PARSE_SCREEN_CONTENT, which is not wrapped.
                    ContentScreenConfig contentCategory = PARSE_SCREEN_CONTENT.call(content.toString());
                    initConfig.addContentCategories(contentCategory);
                }

                // The default navigation comes from the root defaultUserPreferences node; that
                // node, its navigation object and both item arrays are all required, and each
                // absence throws a RuntimeException with its own message.
                JSONObject defaultUserPrefs = init.optJSONObject(DEFAULT_USER_PREFERENCES);
                if (defaultUserPrefs == null) {
                    String message = "Error while parsing config object, DefaultUserPreferences node not found.";
                    throw new RuntimeException(message);
                }
                JSONObject navigationNode = defaultUserPrefs.optJSONObject(NAVIGATION);
                if (navigationNode == null) {
                    String message = "Error while parsing DefaultUserPreferences object, navigation node not found.";
                    throw new RuntimeException(message);
                }
                JSONArray enabledSections = navigationNode.optJSONArray(ENABLED_ITEMS);
                if (enabledSections == null) {
                    String message = "Error while parsing Navigation object, " + ENABLED_ITEMS + " node not found.";
                    throw new RuntimeException(message);
                }

                // Shared by the enabled and disabled loops: section id → orderPosition, 0 when
                // absent. An id present in both arrays keeps the disabled entry's position because
                // that loop runs second.
                HashMap<Integer, Integer> orderingMap = new HashMap<>();

                for (int i = 0; i < enabledSections.length(); i++) {
                    EditorialScreen section = PARSE_SECTION.call(enabledSections.getJSONObject(i).toString());
                    // PARSE_SECTION returns null for the listed on-demand types; those are left
                    // out of both the default sections and the ordering map.
                    if (section != null) {
                        orderingMap.put(section.getId(), enabledSections.getJSONObject(i).optInt("orderPosition"));
                        // Enabled items are marked favorite and disabled items are not, yet both
                        // go into the same default section list in array order, enabled items
                        // first.
                        section.setFavorite(true);
                        initConfig.addDefaultSection(section);
                    }
                }

                JSONArray disabledSections = navigationNode.optJSONArray(DISABLED_ITEMS);
                if (disabledSections == null) {
                    String message = "Error while parsing Navigation object, " + DISABLED_ITEMS + " node not found.";
                    throw new RuntimeException(message);
                }
                for (int i = 0; i < disabledSections.length(); i++) {
                    EditorialScreen section = PARSE_SECTION.call(disabledSections.getJSONObject(i).toString());
                    if (section != null) {
                        orderingMap.put(section.getId(), disabledSections.getJSONObject(i).optInt("orderPosition"));
                        section.setFavorite(false);
                        initConfig.addDefaultSection(section);
                    }
                }
                initConfig.setScreensOrdering(orderingMap);

                // endPoints is required; each entry becomes one Api, added in array order.
                JSONArray apiArray = application.getJSONArray(END_POINTS);
                for (int i = 0; i < apiArray.length(); i++) {
                    Api api = PARSE_API.call(apiArray.getJSONObject(i).toString());
                    initConfig.addApi(api);
                }

                // about is read with getJSONObject, so a missing node throws JSONException and
                // ends the parse; its URL fields become empty strings when their keys are missing.
                JSONObject about = application.getJSONObject(ABOUT);
                UrlConfig urls = new UrlConfig();
                if (about != null) {
                    urls.setFacebookUrl(about.optString(FACEBOOK_URL));
                    urls.setTermsAndConditions(about.optString(TERMS_AND_CONDITIONS_URL));
                    urls.setPrivacyPolicy(about.optString(PRIVACY_POLICY_URL));
                    urls.setFaq(about.optString(FAQ_URL));
                    urls.setAppDownloadUrl(about.optString(APP_DOWNLOAD_URL));
                    // ?os=android is appended in every case; a missing crowdBannerUrl yields just
                    // ?os=android.
                    urls.setCrowdBannerUrl(about.optString(CROWD_URL) + "?os=android");
                    urls.setFantasyUrl(about.optString(FANTASY_URL));
                }
                // subscription is optional, but when it is present both success and subscribe are
                // required strings, and getString throws otherwise.
                JSONObject subscription = application.optJSONObject(SUBSCRIPTION);
                if (subscription != null) {
                    urls.setSubscriptionSuccessUrl(subscription.getString(SUCCESS));
                    urls.setSubscriptionUrl(subscription.getString(SUBSCRIBE));
                }
                // The UrlConfig is always set, whether or not subscription exists.
                initConfig.setUrlConfig(urls);

                SplashConfig splash = new SplashConfig();
                // splash is required by getJSONObject; only the sponsor image URL is taken from
                // it.
                JSONObject splashObject = application.getJSONObject(SPLASH);
                if (splashObject != null) {
                    splash.setSponsorImageUrl(splashObject.optString(SPONSOR_IMAGE_URL));
                }
                initConfig.setSplashConfig(splash);

                JSONObject watchNowObject = application.getJSONObject(WATCH_NOW);
                WatchNowConfig watchNowConfig = new WatchNowConfig();
                if (watchNowObject != null) {
                    // The watch-now stream is always flagged live and geo-blocked, whatever the
                    // JSON says; its title, thumbnail and stream URL become empty strings when
                    // missing.
                    ContentVideo stream = new ContentVideo();
                    stream.setTitle(watchNowObject.optString(TITLE));
                    stream.setThumbnailUrl(watchNowObject.optString(THUMBNAIL_URL));
                    stream.setStreamUrl(watchNowObject.optString(STREAM_URL));
                    stream.setIsLiveStream(true);
                    stream.setGeoBlocked(true);
                    watchNowConfig.setStream(stream);
                    // tvGuideChannelIds is required inside watchNow, and every entry must convert
                    // to int.
                    JSONArray tvGuideChannelIds = watchNowObject.getJSONArray(TV_GUIDE_CHANNEL_IDS);
                    if (tvGuideChannelIds != null) {
                        int[] channelIds = new int[tvGuideChannelIds.length()];
                        for (int i = 0; i < tvGuideChannelIds.length(); i++) {
                            channelIds[i] = tvGuideChannelIds.getInt(i);
                        }
                        watchNowConfig.setTvGuideChannelIds(channelIds);
                    }
                    // These three values are kept as plain strings, empty when missing; the live
                    // filter is stored unparsed.
                    watchNowConfig.setLiveFilter(watchNowObject.optString(LIVE_MARBLE_CATEGORY_IDS));
                    watchNowConfig.setNoStreamRedirectionUrl(watchNowObject.optString(NO_STREAM_REDIRECTION_URL));
                    watchNowConfig.setSportsRedirectionUrl(watchNowObject.optString(SPORTS_REDIRECTION_URL));

                    // Redirection sports and excluded competition codes below are kept as strings
                    // in array order; a missing array skips its setter, so the config keeps its
                    // default.
                    JSONArray sportsForRedirection = watchNowObject.optJSONArray(SPORTS_FOR_REDIRECTION_LINK);
                    if (sportsForRedirection != null) {
                        ArrayList<String> sports = new ArrayList<>(sportsForRedirection.length());
                        for (int i = 0; i < sportsForRedirection.length(); i++) {
                            sports.add(sportsForRedirection.optString(i));
                        }
                        watchNowConfig.setSportsForRedirectionLink(sports);
                    }

                    JSONArray competitionsLink = watchNowObject.optJSONArray(EXCLUDED_COMPETITIONS);
                    if (competitionsLink != null) {
                        ArrayList<String> competitionsCodes = new ArrayList<>(competitionsLink.length());
                        for (int i = 0; i < competitionsLink.length(); i++) {
                            competitionsCodes.add(competitionsLink.optString(i));
                        }
                        watchNowConfig.setExcludedCompetitions(competitionsCodes);
                    }

                    // A LiveNowBanner is always attached, with empty fields when the banner node
                    // is missing.
                    LiveNowBanner bottomBanner = new LiveNowBanner();
                    JSONObject banner = watchNowObject.optJSONObject(BANNER);
                    if (banner != null) {
                        bottomBanner.setRedirectUrl(banner.optString(URL));
                        bottomBanner.setTvGuideUrl(banner.optString(TV_GUIDE_URL));
                        bottomBanner.setImageUrl(banner.optString(IMAGE_URL));
                    }
                    watchNowConfig.setBottomBanner(bottomBanner);
                }
                initConfig.setWatchNow(watchNowConfig);

                // Both versions and versions.android are required; min and max versions read as 0
                // when their keys are missing.
                JSONObject androidObject = application.getJSONObject(VERSIONS).getJSONObject(ANDROID);
                AppConfig appConfig = new AppConfig();
                if (androidObject != null) {
                    appConfig.setMinVersion(androidObject.optInt(MIN_VERSION));
                    appConfig.setMaxVersion(androidObject.optInt(MAX_VERSION));
                }
                initConfig.setAppInfos(appConfig);

                // scoreCenter and its ads node are both required; parseAdConfig builds the ad
                // config with OS placeholders replaced.
                JSONObject scoreCenterObject = application.getJSONObject(SCORE_CENTER);
                JSONObject adsNode = scoreCenterObject.getJSONObject(ADS);
                AdConfig adConfig = parseAdConfig(adsNode);
                ScoreCenterConfig scoreCenterConfig = new ScoreCenterConfig();
                scoreCenterConfig.setAdConfig(adConfig);
                initConfig.setScoreCenterConfig(scoreCenterConfig);

            } catch (JSONException e) {
                // Only JSONException is wrapped here, with the original message appended;
                // RuntimeExceptions and the JsonParseExceptions of the nested parsers pass through
                // untouched.
                throw new JsonParseException("Error while parsing config object : " + e.getMessage());
            }
            return initConfig;
        }
    };

    //------------------------------------------------------------------------------------------------------------------
    // COMPETITION
    //------------------------------------------------------------------------------------------------------------------

    private static final Func1<String, Competition> PARSE_COMPETITION = new Func1<String, Competition>() {
        // Builds one Competition from its JSON text. Scalar fields use opt*, so missing keys fall
        // back to 0, an empty string or false; webMatchCenterUrl is the exception and is null when
        // absent. Team ids, four ad configs and match center settings are read only when their
        // nodes exist. Apart from the initial parse, only getInt over the team ids can raise
        // JSONException here, and it becomes a JsonParseException whose message omits the input
        // text.
        @Override
        public Competition call(String s) {
            Competition competition = new Competition();
            try {
                JSONObject json = new JSONObject(s);

                // The id key becomes the config id; PARSE_INIT_CONFIG keys the map with it, and
                // the sport, team and sport-code lookups all use it.
                competition.setConfigId(json.optInt(ID));
                competition.setStatsId(json.optInt(STATS_ID));
                competition.setFullName(json.optString(FULL_NAME));
                competition.setShortName(json.optString(SHORT_NAME));
                competition.setCode(json.optString(CODE));
                competition.setSection(json.optBoolean(EDITORIAL_SCREEN));
                competition.inScoreCenter(json.optBoolean(SCORE_CENTER));
                competition.setHasFixturesResults(json.optBoolean(FIXTURES_RESULTS));
                competition.setHasStats(json.optBoolean(STATS));
                competition.setHasMiniMatchCenter(json.optBoolean(MINI_MATCH_CENTER));
                competition.setBettingUrl(json.optString(BETTING_URL));
                competition.setFantasyUrl(json.optString(FANTASY_URL));
                competition.setFantasyName(json.optString(FANTASY_NAME));
                competition.setFantasyAction(json.optString(FANTASY_ACTION));
                competition.setAmericanSport(json.optBoolean(IS_AMERICAN_SPORT));
                // The video center marble id is kept as a raw string here, while PARSE_SPORT reads
                // the same key as an int with -1 as default.
                competition.setVideoCenterIds(json.optString(VIDEO_CENTER_MARBLE_CATEGORY_ID));
                competition.setBettingProvider(json.optString(BETTING_PROVIDER));
                competition.setHasVideosCarousel(json.optBoolean(VIDEOS_CAROUSEL, false));
                competition.setMatchCenterUrl(json.optString(WEB_MATCH_CENTER_URL, null));

                JSONArray fullMcIds = json.optJSONArray(FULL_MATCH_CENTER_TEAM_IDS);
                if (fullMcIds != null) {
                    // A HashSet, so repeated team ids collapse to one; a non-integer entry throws
                    // JSONException and fails this competition.
                    HashSet<Integer> ids = new HashSet<>(fullMcIds.length());
                    for (int i = 0; i < fullMcIds.length(); i++) {
                        ids.add(fullMcIds.getInt(i));
                    }
                    competition.setFullMatchCenterTeamsIds(ids);
                }

                JSONObject adsNode = json.optJSONObject(ADS);
                // When ads exists, each of the four ad configs is set, built empty by
                // parseAdConfig if its sub-node is missing; when ads is absent, none of the four
                // setters run.
                if (adsNode != null) {
                    AdConfig adConfig = parseAdConfig(adsNode.optJSONObject(ADS_SCORE_CENTER));
                    competition.setScoreCenterAdConfig(adConfig);
                    adConfig = parseAdConfig(adsNode.optJSONObject(ADS_MATCH_CENTER));
                    competition.setMatchCenterAdConfig(adConfig);
                    adConfig = parseAdConfig(adsNode.optJSONObject(AD_FIXTURES_AND_RESULTS));
                    competition.setFixtureAndResultsAdConfig(adConfig);
                    adConfig = parseAdConfig(adsNode.optJSONObject(ADS_STORIES));
                    competition.setStoryAdConfig(adConfig);
                }

                JSONObject matchCenterConfig = json.optJSONObject(MATCH_CENTER_CONFIG);
                // Read only when the node exists; the three marble id fields stay raw strings, and
                // the stat video premium flag defaults to false.
                if (matchCenterConfig != null) {
                    competition.setPreGameMarblesIds(matchCenterConfig.optString(PRE_GAME_MARBLE_CATEGORY_IDS));
                    competition.setPostGameMarblesIds(matchCenterConfig.optString(POST_GAME_MARBLE_CATEGORY_IDS));
                    competition.setFullMatchReplayMarbleIds(matchCenterConfig
                            .optString(FULL_MATCH_REPLAY_MARBLE_CATEGORY_IDS));
                    competition.setSite(matchCenterConfig.optString(SITE));
                    competition.setHasLiveInMatchCenter(matchCenterConfig.optBoolean(LIVE_IS_AVAILABLE));
                    competition.setIsStatVideoPremium(matchCenterConfig
                            .optBoolean(IS_STAT_VIDEO_PREMIUM, false));
                }

            } catch (JSONException e) {
                throw new JsonParseException("Error while parsing competition object from init config");
            }
            return competition;
        }
    };

    //------------------------------------------------------------------------------------------------------------------
    // SPORT
    //------------------------------------------------------------------------------------------------------------------

    private static final Func2<String, SparseArray<Competition>, Sport> PARSE_SPORT =
            new Func2<String, SparseArray<Competition>, Sport>() {
                // Builds a Sport and links it to competitions that were already parsed. The second
                // argument is the map filled by PARSE_INIT_CONFIG; competitions listed under the
                // sport are looked up there and changed in place, so this must run after every
                // competition is parsed. Colors are resolved before the competition loop because
                // each linked competition copies the sport's color and text color.
                @Override
                public Sport call(String s, SparseArray<Competition> competitions) {
                    Sport sport = new Sport();
                    try {
                        JSONObject json = new JSONObject(s);

                        sport.setConfigId(json.optInt(ID));
                        sport.setName(json.optString(FULL_NAME));
                        // The sport's own code is added first; codes from competitionsCodes are
                        // added later, for each competition that has one.
                        sport.addCode(json.optString(CODE));
                        sport.setSection(json.optBoolean(EDITORIAL_SCREEN));
                        sport.inScoreCenter(json.optBoolean(SCORE_CENTER));
                        sport.setUseXtraLargeIcon(json.optBoolean(USE_XTRA_LARGE_ICON, false));
                        sport.setTVGuideGenre(json.optString(TV_GUIDE_GENRE));
                        // mustTintIcon defaults to true when absent, unlike the other booleans
                        // here, which default to false.
                        sport.setMustTintIcon(json.optBoolean(MUST_TINT_ICON, true));
                        sport.setUseXtraLargeIcon(json.optBoolean(USE_XTRA_LARGE_ICON, false));

                        JSONObject adsNode = json.optJSONObject(ADS);
                        if (adsNode != null) {
                            AdConfig adConfig = parseAdConfig(adsNode.optJSONObject(ADS_SCORE_CENTER));
                            sport.setScoreCenterAdConfig(adConfig);
                            adConfig = parseAdConfig(adsNode.optJSONObject(ADS_MATCH_CENTER));
                            sport.setMatchCenterAdConfig(adConfig);
                            adConfig = parseAdConfig(adsNode.optJSONObject(AD_FIXTURES_AND_RESULTS));
                            sport.setFixtureAndResultsAdConfig(adConfig);
                            adConfig = parseAdConfig(adsNode.optJSONObject(ADS_STORIES));
                            sport.setStoryAdConfig(adConfig);
                        }
                        // A missing or non-numeric video center id becomes -1.
                        int videoCenterId = json.optInt(VIDEO_CENTER_MARBLE_CATEGORY_ID, -1);
                        sport.setVideoCenterId(videoCenterId);
                        sport.setBettingProvider(json.optString(BETTING_PROVIDER));

                        // Each color is applied only when its key exists and is non-empty;
                        // Color.parseColor throws IllegalArgumentException on an unrecognized
                        // value, and no catch here handles it, so the init parse ends.
                        if (json.has(COLOR)) {
                            String color = json.optString(COLOR);
                            if (!TextUtils.isEmpty(color)) {
                                sport.setColor(Color.parseColor(color));
                            }
                        }
                        if (json.has(TEXT_COLOR)) {
                            String color = json.getString(TEXT_COLOR);
                            if (!TextUtils.isEmpty(color)) {
                                sport.setTextColor(Color.parseColor(color));
                            }
                        }

                        // Builds competition id → override code from entries shaped {code,
                        // competitions:[ids]}. Example: [{code:A, competitions:[3,5]}] maps both 3
                        // and 5 to A. Each entry needs both keys, and a later entry listing the
                        // same id replaces the earlier code.
                        JSONArray competitionsCodesNode = json.optJSONArray(COMPETITIONS_CODES);
                        SparseArray<String> stringSparseArray = new SparseArray<>();
                        if (competitionsCodesNode != null) {
                            for (int i = 0; i < competitionsCodesNode.length(); i++) {
                                JSONObject codesNode = competitionsCodesNode.getJSONObject(i);
                                String code = codesNode.getString(CODE);
                                JSONArray competitionIds = codesNode.getJSONArray(COMPETITIONS);
                                for (int j = 0; j < competitionIds.length(); j++) {
                                    stringSparseArray.put(competitionIds.getInt(j), code);
                                }
                            }
                        }


                        // The sport's competitions array holds competition ids; ids not found in
                        // the map are skipped.
                        JSONArray sportSeriesIds = json.optJSONArray(COMPETITIONS);
                        if (sportSeriesIds != null) {
                            for (int i = 0; i < sportSeriesIds.length(); i++) {
                                Competition competition = competitions.get(sportSeriesIds.getInt(i));
                                if (competition == null) {
                                    continue;
                                }
                                // These writes change the shared Competition object, so the team
                                // parser and any later sport see them.
                                competition.setSportId(sport.getConfigId());
                                competition.setColor(sport.getColor());
                                competition.setTextColor(sport.getTextColor());
                                // With an override code, the competition gets it and the sport
                                // adds it to its codes; otherwise the competition gets
                                // sport.getCode(). Example with the map above: competition 5 gets
                                // A, and competition 7 falls back to the sport's code.
                                String code = stringSparseArray.get(competition.getConfigId());
                                if (code != null) {
                                    competition.setSportCode(code);
                                    sport.addCode(code);
                                } else {
                                    competition.setSportCode(sport.getCode());
                                }

                                // Competitions are added in the order the sport lists them.
                                sport.addCompetition(competition);
                            }
                        }
                    } catch (JSONException e) {
                        throw new JsonParseException("Error while parsing sport object from init config");
                    }
                    return sport;
                }
            };

    //------------------------------------------------------------------------------------------------------------------
    // TEAM
    //------------------------------------------------------------------------------------------------------------------

    private static final Func2<String, SparseArray<Competition>, Team> PARSE_TEAM =
            new Func2<String, SparseArray<Competition>, Team>() {
                // Builds a Team with name, id and current competition id, then attaches the
                // competitions whose ids it lists, taken from the shared map. SparseArray.get
                // returns null for an id that is not in the map, and that value is passed to
                // addCompetition as is. On a JSONException, the message carries the full team JSON
                // text.
                @Override
                public Team call(String team, SparseArray<Competition> competitions) {
                    Team t = new Team();
                    try {
                        JSONObject json = new JSONObject(team);

                        t.setFullName(json.optString(FULL_NAME));
                        t.setConfigId(json.optInt(ID));
                        t.setCurrentCompetitionId(json.optInt(ACTIVE_COMPETITION_CONFIG_ID));

                        JSONArray competitionIds = json.optJSONArray(COMPETITIONS);
                        if (competitionIds != null) {
                            for (int i = 0; i < competitionIds.length(); i++) {
                                // Every listed id must convert to int; getInt throws JSONException
                                // otherwise.
                                int id = competitionIds.getInt(i);
                                Competition competition = competitions.get(id);
                                t.addCompetition(competition);
                            }
                        }
                    } catch (JSONException e) {
                        throw new JsonParseException("Fail to parse team : " + team);
                    }
                    return t;
                }
            };

    //------------------------------------------------------------------------------------------------------------------
    // SECTION
    //------------------------------------------------------------------------------------------------------------------

    private static final String ENABLED_ITEMS = "enabledItems";
    private static final String DISABLED_ITEMS = "disabledItems";
    private static final String ORDER_POSITION = "orderPosition";


    /**
     * Turns one navigation item into an EditorialScreen, or returns null for the listed on-demand
     * types so callers drop it; the type check ignores case. The builder starts with the raw JSON
     * text as label, and once the type check passes the label is replaced by the title, or by null
     * when the title is missing. access is required and throws a RuntimeException when missing;
     * its three flags default to false and tintIcon to true.
     */
    private static final Func1<String, EditorialScreen> PARSE_SECTION =
            new Func1<String, EditorialScreen>() {
                @Override
                public EditorialScreen call(String section) {
                    EditorialScreen.Builder builder = new EditorialScreen.Builder()
                            .label(section);
                    try {
                        JSONObject json = new JSONObject(section);

                        String type = json.optString(TYPE);
                        // on demand sections are skipped
                        if ("ondemandaleague".equalsIgnoreCase(type) ||
                                "ondemandepl".equalsIgnoreCase(type) ||
                                "ondemandnbl".equalsIgnoreCase(type) ||
                                "ondemandnrl".equalsIgnoreCase(type) ||
                                "ondemandsr".equalsIgnoreCase(type)) {
                            return null;
                        }
                        // Both configId and id are read; id is the key PARSE_INIT_CONFIG uses in
                        // the ordering map, and both become 0 when missing.
                        builder.configId(json.optInt(CONFIG_ID))
                                .type(type)
                                .label(json.optString(TITLE, null))
                                .id(json.optInt(ID))
                                .url(json.optString(URL));

                        JSONObject access = json.optJSONObject(ACCESS);
                        if (access == null)
                            throw new RuntimeException("Section access node not found");
                        builder.removable(access.optBoolean(IS_REMOVABLE));
                        builder.reorderable(access.optBoolean(IS_REORDERABLE));
                        builder.customizable(access.optBoolean(IS_CUSTOMIZABLE));
                        builder.tintIcon(access.optBoolean(MUST_TINT_ICON, true));
                    } catch (JSONException e) {
                        throw new JsonParseException("Error while parsing api section from init config : " + section);
                    }

                    return builder.build();
                }
            };

    //------------------------------------------------------------------------------------------------------------------
    // API
    //------------------------------------------------------------------------------------------------------------------

    private static final Func1<String, Api> PARSE_API =
            new Func1<String, Api>() {
                // Builds an Api from name, baseUrl, keyLabel, a key value and version, all strings
                // that are empty when missing; a JSONException can only come from parsing the text
                // and carries the input in its message.
                @Override
                public Api call(String s) {
                    try {
                        JSONObject json = new JSONObject(s);
                        String name = json.optString(NAME);
                        String baseUrl = json.optString(BASE_URL);
                        String keyLabel = json.optString(KEY_LABEL);

                        final String keyValueAndroid = json.optString(KEY_VALUE_ANDROID);
                        // keyValueAndroid wins unless it is empty or the text null in any letter
                        // case; in that case the generic keyValue is used. Example:
                        // keyValueAndroid null with keyValue K1 gives K1, and keyValueAndroid A1
                        // gives A1.
                        String keyValue = TextUtils.isEmpty(keyValueAndroid)
                                || "null".equalsIgnoreCase(keyValueAndroid)
                                ? json.optString(KEY_VALUE)
                                : keyValueAndroid;

                        String version = json.optString(VERSION);

                        return new Api(name, baseUrl, keyLabel, keyValue, version);
                    } catch (JSONException e) {
                        throw new JsonParseException("Error while parsing api object from init config : " + s);
                    }
                }
            };

    // --------------------------------
    // -------- CONTENT TAG
    // ---------------------------------

    private static final String FULL_MATCH_CENTER_TEAM_IDS = "fullMatchCenterTeamIds";

    private static final String ITEM_TYPE = "itemType";
    private static final String KEY_LABEL = "keyLabel";
    private static final String KEY_VALUE = "keyValue";
    private static final String KEY_VALUE_ANDROID = "keyValueAndroid";
    /**
     * Required array under application; PARSE_INIT_CONFIG reads it with getJSONArray.
     */
    private static final String CONTENT_TAG = "editorialScreenContent";
    private static final String DROPDOWN = "dropdown";


    private static final String HAS_ARROW_DOWN = "hasArrowDown";
    private static final String TITLE_PICTURE = "titlePicture";
    private static final String PROMO_BANNERS = "promoBanners";
    private static final String HAS_TV_SHOWS = "hasTvShows";
    private static final String USE_XTRA_LARGE_ICON = "useXtraLargeIcon";
    private static final String MUST_TINT_ICON = "mustTintIcon";
    private static final String IS_AMERICAN_SPORT = "isAmericanSport";
    private static final String VIDEOS_CAROUSEL = "videosCarousel";
    private static final String WEB_MATCH_CENTER_URL = "webMatchCenterUrl";

    /**
     * Builds one content screen: ids, type, TV show flag and its own ad config, the competition
     * ids it covers, its sections with colors, banners, tags and sponsorships, and an optional
     * dropdown. The sections array is required and throws RuntimeException when missing;
     * everything else is optional. The screen's ad config is always set, and is empty when ads is
     * absent, because parseAdConfig accepts null.
     */
    private static final Func1<String, ContentScreenConfig> PARSE_SCREEN_CONTENT = new Func1<String, ContentScreenConfig>() {
        @Override
        public ContentScreenConfig call(String s) {
            ContentScreenConfig contentCategory = new ContentScreenConfig();
            try {
                JSONObject json = new JSONObject(s);

                contentCategory.setConfigId(json.optInt(CONFIG_ID));
                contentCategory.setCompetitionConfigId(json.optInt(COMPETITION_CONFIG_ID));
                contentCategory.setSectionType(json.optString(TYPE));
                contentCategory.setHasTvShows(json.optBoolean(HAS_TV_SHOWS));
                contentCategory.setAdConfig(parseAdConfig(json.optJSONObject(ADS)));

                JSONArray contentCompetitionIds = json.optJSONArray(COMPETITION_CONFIG_IDS);
                if (contentCompetitionIds != null) {
                    for (int i = 0; i < contentCompetitionIds.length(); i++) {
                        // optInt turns missing or non-numeric entries into 0 instead of failing.
                        contentCategory.addCompetitionConfigId(contentCompetitionIds.optInt(i));
                    }
                }

                JSONArray categoryNode = json.optJSONArray(SECTIONS);
                if (categoryNode == null) {
                    String message = "Error while parsing content category, no categories node found";
                    throw new RuntimeException(message);
                }
                for (int j = 0; j < categoryNode.length(); j++) {
                    ContentScreenSection category = new ContentScreenSection();
                    // Every sections entry must be an object, or getJSONObject throws and the
                    // whole screen fails.
                    JSONObject categoryObject = categoryNode.getJSONObject(j);
                    category.setName(categoryObject.optString(FULL_NAME));
                    category.setTag(categoryObject.optString(TAG));
                    // Each section gets its own ad config, always set and empty when it has no ads
                    // node.
                    category.setAdConfig(parseAdConfig(categoryObject.optJSONObject(ADS)));
                    category.setHasDownArrow(categoryObject.optBoolean(HAS_ARROW_DOWN, false));

                    String backgroundColor = categoryObject.optString(BACKGROUND_COLOR);
                    try {
                        // An empty color and an unparseable one both store 1; the inner catch
                        // keeps one bad color from failing the whole screen. Example: #FF0000
                        // parses normally, while notacolor stores 1.
                        category.setBackgroundColor(TextUtils.isEmpty(backgroundColor) ? 1 : Color.parseColor(backgroundColor));
                    } catch (Exception e) {
                        category.setBackgroundColor(1);
                    }
                    String textColor = categoryObject.optString(TEXT_COLOR);
                    try {
                        category.setTextColor(TextUtils.isEmpty(textColor) ? 1 : Color.parseColor(textColor));
                    } catch (Exception e) {
                        category.setTextColor(1);
                    }

                    // The title picture URL defaults to empty; the sponsorship stays null when its
                    // node is missing, since parseSponsorship returns null for null.
                    category.setTitlePictureUrl(categoryObject.optString(TITLE_PICTURE, ""));
                    category.setSponsorship(parseSponsorship(categoryObject.optJSONObject(SPONSORSHIP)));

                    JSONArray promoBannersArray = categoryObject.optJSONArray(PROMO_BANNERS);
                    if (promoBannersArray != null) {
                        // Banners are keyed by their position. A missing position gives -1, two
                        // banners with the same position keep the later one, and non-object
                        // entries are skipped because optJSONObject yields null and
                        // parsePromoBanner returns null for it.
                        HashMap<Integer, PromoBanner> promoBannerList = new HashMap<>(promoBannersArray.length());
                        for (int i = 0; i < promoBannersArray.length(); i++) {
                            PromoBanner promoBanner = parsePromoBanner(promoBannersArray.optJSONObject(i));
                            if (promoBanner != null) {
                                promoBannerList.put(promoBanner.getPosition(), promoBanner);
                            }
                        }
                        category.setPromoBanners(promoBannerList);
                    }

                    // Each tag takes a type, a container API tag and an optional sponsorship;
                    // without a tags array only an error log is written and no tags are added.
                    JSONArray containerTagArray = categoryObject.optJSONArray(TAGS);
                    if (containerTagArray != null) {
                        for (int k = 0; k < containerTagArray.length(); k++) {
                            ContentScreenTag screenTag = new ContentScreenTag();
                            JSONObject tag = containerTagArray.getJSONObject(k);
                            screenTag.setType(tag.optString(TYPE));
                            screenTag.setApiTag(tag.optString(API_TAG));
                            screenTag.setSponsorship(parseSponsorship(tag.optJSONObject(SPONSORSHIP)));
                            category.addContentTag(screenTag);
                        }
                    } else {
                        Log.e("InitRxParse", "no tags found for section : " + category);
                    }

                    // Runs after the tags are added, so for a section tagged popular every tag's
                    // type is overwritten with TYPE_OMNITURE, whatever the JSON gave; the
                    // comparison is case-sensitive.
                    if ("popular".equals(category.getTag())) {
                        for (ContentScreenTag tag : category.getContentTags()) {
                            tag.setType(TYPE_OMNITURE);
                        }
                    }

                    // Sections are added to the screen in array order.
                    contentCategory.addSection(category);
                }

                // Dropdown items are optional and keep their name and URL as strings, empty when
                // missing.
                JSONArray dropdownArray = json.optJSONArray(DROPDOWN);
                if (dropdownArray != null) {
                    for (int i = 0; i < dropdownArray.length(); i++) {
                        JSONObject dropdownChild = dropdownArray.optJSONObject(i);
                        ContentScreenDropDown dropDown = new ContentScreenDropDown();
                        dropDown.setName(dropdownChild.optString(NAME));
                        dropDown.setUrl(dropdownChild.optString(URL));
                        contentCategory.addDropdownItem(dropDown);
                    }
                }

            } catch (JSONException e) {
                throw new JsonParseException("Error while parsing content category from init object");
            }
            return contentCategory;
        }
    };

    /**
     * The keys declared here are compile-time string constants, so the parsers above can use them
     * even though they appear later in the class.
     */
    private static final String BACKGROUND_COLOR = "backgroundColor";
    private static final String HEIGHT = "height";
    private static final String WIDTH = "width";
    private static final String TITLE = "title";
    private static final String TITLE_MARGIN = "titleMargin";
    private static final String ICON_URL = "iconUrl";
    private static final String CLICK_URL = "clickUrl";
    private static final String PROMO_BANNER_POSITION = "bannerPosition";
    private static final String PROMO_BANNER_LINK = "promoBannerLink";
    private static final String PROMO_OUT_LINK = "promoOutLink";
    private static final String PROMO_BANNER_FORCE_BROWSER = "forceBrowser";

    /**
     * Returns a new AdConfig for any input; null gives one with no fields set. Adhesive, logo and
     * each mrec string have their OS placeholders replaced. An mrec entry that fails getString is
     * logged and skipped while the rest are still added, so the mrec order follows the array minus
     * the failures.
     */
    private static AdConfig parseAdConfig(JSONObject adsNode) {
        AdConfig adConfig = new AdConfig();
        if (adsNode != null) {
            adConfig.setAdhesive(replaceOS(adsNode.optString(ADHESIVE)));
            adConfig.setLogo(replaceOS(adsNode.optString(LOGO)));
            JSONArray mrecs = adsNode.optJSONArray(MREC);
            if (mrecs != null) {
                for (int j = 0; j < mrecs.length(); j++) {
                    try {
                        adConfig.addMrec(replaceOS(mrecs.getString(j)));
                    } catch (JSONException e) {
                        Log.e("tag", "Error, mrec tag can't be cast to String : " + mrecs);
                    }
                }
            }
        }
        return adConfig;
    }

    /**
     * Placeholder and replacement strings used by replaceOS; the older .OS. form is the private
     * one.
     */
    public static final String AD_OS = "{{OS}}";
    private static final String AD_OLD_OS = ".OS.";
    public static final String AD_ANDROID = "android";

    /**
     * Replaces both the {{OS}} and .OS. forms with android. Example: ads/{{OS}}/a.OS.b becomes
     * ads/android/aandroidb. The input must be non-null, and callers pass only optString or
     * getString results.
     */
    private static String replaceOS(String url) {
        return url.replace(AD_OS, AD_ANDROID).replace(AD_OLD_OS, AD_ANDROID);
    }

    /**
     * Returns null when the node is missing; otherwise a Sponsorship whose height, width and
     * margin default to 0 and whose URLs default to empty strings.
     */
    private static Sponsorship parseSponsorship(JSONObject node) {
        Sponsorship sponsorship = null;
        if (node != null) {
            sponsorship = new Sponsorship();
            sponsorship.setHeight(node.optInt(HEIGHT));
            sponsorship.setWidth(node.optInt(WIDTH));
            sponsorship.setTitleMargin(node.optInt(TITLE_MARGIN));
            sponsorship.setIconUrl(node.optString(ICON_URL));
            sponsorship.setClickUrl(node.optString(CLICK_URL));
        }
        return sponsorship;
    }

    /**
     * Returns null for a null node; otherwise the position defaults to -1 and forceBrowser to
     * false, so banners without a position all share key -1 in the caller's map.
     */
    private static PromoBanner parsePromoBanner(JSONObject node) {
        PromoBanner promoBanner = null;
        if (node != null) {
            promoBanner = new PromoBanner();
            promoBanner.setBannerLink(node.optString(PROMO_BANNER_LINK));
            promoBanner.setOutLink(node.optString(PROMO_OUT_LINK));
            promoBanner.setPosition(node.optInt(PROMO_BANNER_POSITION, -1));
            promoBanner.setForceBrowser(node.optBoolean(PROMO_BANNER_FORCE_BROWSER));
        }
        return promoBanner;
    }
}
