/*
 * Turns JSON responses from the article, video, TV-guide, audio and comment feeds into the app's
 * model objects. Most parsers are RxJava Func1 constants or factory methods, so callers can drop
 * them into Observable.map chains. Article metadata comes from parseArticle for list and detail
 * feeds and from parseStory for document-style payloads; body HTML is cut into ArticleBlock lists
 * by parseArticleBody, and splitBlocksForCarousel then fixes where a carousel sits after the third
 * paragraph. Video feeds first flatten a nested category tree into a SparseArray, which
 * getContentVideo uses to resolve category ids. The category-linking functions match category
 * strings against sport codes, aliases and competition names from SportsManager, and
 * parseArticlesAndVideos chains several parsers with a per-id video fetch into one list.
 */
package com.galvimex.and.foxsports.io.rx;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;

import com.google.gson.JsonParseException;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.api.ApiManager;
import com.galvimex.and.foxsports.internal.category.ContentConfigManager;
import com.galvimex.and.foxsports.internal.preference.PreferencesManager;
import com.galvimex.and.foxsports.internal.sport.SportsManager;
import com.galvimex.and.foxsports.model.ArticleBlock;
import com.galvimex.and.foxsports.model.Competition;
import com.galvimex.and.foxsports.model.SeasonOverride;
import com.galvimex.and.foxsports.model.Sport;
import com.galvimex.and.foxsports.model.config.EditorialScreen;
import com.galvimex.and.foxsports.model.content.Content;
import com.galvimex.and.foxsports.model.content.ContentArticle;
import com.galvimex.and.foxsports.model.content.ContentCategory;
import com.galvimex.and.foxsports.model.content.ContentPromo;
import com.galvimex.and.foxsports.model.content.ContentScreenTag;
import com.galvimex.and.foxsports.model.content.ContentVideo;
import com.galvimex.and.foxsports.model.content.SoundCloudTrack;
import com.galvimex.and.foxsports.model.content.tvguide.AlternateSchedule;
import com.galvimex.and.foxsports.model.content.tvguide.Genre;
import com.galvimex.and.foxsports.model.content.tvguide.Schedule;
import com.galvimex.and.foxsports.model.content.tvguide.TvProgramme;
import com.galvimex.and.foxsports.model.livefyre.Attachment;
import com.galvimex.and.foxsports.model.livefyre.Author;
import com.galvimex.and.foxsports.model.livefyre.Comment;
import com.galvimex.and.foxsports.model.livefyre.LiveBlogMeta;
import com.galvimex.and.foxsports.model.livefyre.Vote;
import com.galvimex.and.foxsports.model.videocarousel.Carousel;
import com.galvimex.and.foxsports.push.subscription.SubscriptionManager;
import com.galvimex.and.foxsports.videocenter.VideoFilter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import rx.Observable;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.functions.Func1;

/**
 * Holds only static members; the private constructor below keeps it from being instantiated.
 */
public final class ContentRxParser {

    private static final String TAG = ContentRxParser.class.getSimpleName();

    /**
     * Keys read from audio track and playlist JSON by PARSE_SOUNDCLOUD_TRACK and
     * parseSoundCloudTrack.
     */
    private static final String SOUNDCLOUD_TRACKS = "tracks";
    private static final String SOUNDCLOUD_PLAYLIST = "playlist";
    private static final String SOUNDCLOUD_KIND = "kind";
    private static final String SOUNDCLOUD_DURATION = "duration";
    private static final String SOUNDCLOUD_CREATED_AT = "created_at";
    private static final String SOUNDCLOUD_ARTWORK_URL = "artwork_url";
    private static final String SOUNDCLOUD_WAVEFORM_URL = "waveform_url";
    private static final String SOUNDCLOUD_PERMALINK_URL = "permalink_url";
    private static final String SOUNDCLOUD_STREAM_URL = "stream_url";
    private static final String SOUNDCLOUD_TRACK = "track";
    private static final String SOUNDCLOUD_USER = "user";
    private static final String SOUNDCLOUD_USERNAME = "username";
    private static final String SOUNDCLOUD_DESCRIPTION = "description";
    /**
     * Pattern for the track created_at value: slash-separated date, 24-hour time and a numeric
     * zone offset such as +0000, parsed with an English locale.
     */
    private static final String SOUNDCLOUD_DATE_FORMAT = "yyyy/MM/dd HH:mm:ss Z";

    /**
     * Keys and content-type values of the article and video feeds; the content types are compared
     * ignoring case in the list parsers.
     */
    private static final String RESULTS = "results";
    private static final String CONTENT_TYPE = "contentType";
    private static final String CONTENT_TYPE_NEWS_STORY = "NEWS_STORY";
    private static final String CONTENT_TYPE_VIDEO = "VIDEO";
    private static final String CONTENT_TYPE_PROMO = "PROMO";
    private static final String TITLE = "title";
    private static final String DESCRIPTION = "description";
    private static final String SUBTITLE = "subtitle";
    private static final String LINK = "link";
    private static final String REVISION = "revision";
    private static final String BYLINE = "byline";
    private static final String DATE_LIVE = "dateLive";
    private static final String DATE_UPDATED = "dateUpdated";
    private static final String ORIGINAL_SOURCE = "originalSource";
    private static final String AUTHORS = "authors";
    private static final String CATEGORIES = "categories";
    private static final String THUMBNAIL_IMAGE = "thumbnailImage";
    private static final String REFERENCES = "references";
    /**
     * The trailing Z is a quoted literal, so it is not read as a zone; parseArticle and parseStory
     * set the formatter to UTC themselves to get correct instants.
     */
    private static final String DATE_FORMAT_SOURCE_ARTICLE_TEXT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    /**
     * ZZZZ reads a real zone offset from the value; getContentVideo still sets UTC as the
     * formatter's default zone.
     */
    private static final String DATE_FORMAT_SOURCE_ARTICLE_VIDEO = "yyyy-MM-dd'T'HH:mm:ssZZZZ";
    private static final String SLASH = "/";

    private static final String RELATED = "related";
    private static final String TEAMS = "teams";
    private static final String TEAM_ID = "teamId";
    private static final String VIDEOS = "videos";
    private static final String VIDEO = "video";
    private static final String ID = "id";
    private static final String LIVE_STREAM_START = "liveStreamStart";
    private static final String LIVE_STREAM_END = "liveStreamEnd";
    private static final String EXPIRATION_DATE = "expirationDate";
    private static final String CATEGORY_ID = "categoryId";
    private static final String PRIMARY_CATEGORY_ID = "primaryCategoryId";
    private static final String CATEGORY = "category";
    private static final String DURATION = "duration";
    private static final String GENRE = "genre";
    private static final String IMAGE_VARIANTS = "imageVariants";
    private static final String IMAGE_VARIANT = "imageVariant";
    private static final String VARIANT_NAME = "variantName";
    private static final String IMAGE_VARIANT_LARGE = "large";
    private static final String IMAGE_VARIANT_START = "start";
    private static final String IMAGE_VARIANT_END = "end";
    private static final String URL = "url";
    private static final String LAST_PUBLISHED = "lastPublished";
    private static final String PLAYER_REF = "playerRef";
    private static final String PLAYER_LINK = "playerLink";
    private static final String TYPE = "type";
    private static final String ABBREVIATION = "abbreviation";
    private static final String PROGRAM_TITLE = "programTitle";
    private static final String EPISODE_TITLE = "episodeTitle";
    private static final String SYNOPSIS = "synopsis";
    private static final String GENRE_ID = "genreId";
    private static final String GENRE_TITLE = "genreTitle";
    private static final String TRANSMISSION_DATE = "transmissionDate";
    private static final String START_TIME = "startTime";
    private static final String END_TIME = "endTime";
    private static final String END_DATE = "endDate";
    private static final String ALTERNATA_SCHEDULES = "alternateSchedules";
    private static final String CHANNEL_ID = "channelId";
    private static final String CHANNEL_ABBR = "channelAbbreviation";
    private static final String VARIANTS = "variants";
    private static final String VARIANT = "variant";
    private static final String NAME = "name";
    private static final String VALUE = "value";
    private static final String WIDTH = "width";
    private static final String HEIGHT = "height";
    private static final String PARENT_ID = "parentId";
    private static final String CHANNEL_NAME = "channelName";
    private static final String PRIMARY_CATEGORY = "primaryCategory";
    private static final String IS_PREMIUM = "isPremium";
    private static final String PAID_STATUS = "paidStatus";
    private static final String IMAGE = "IMAGE";
    private static final String IMAGES = "images";
    private static final String VIDEO_INTEGRATOR = "VIDEO_INTEGRATOR";
    private static final String IMAGE_TYPE = "imageType";
    private static final String REFERENCE_TYPE = "referenceType";
    private static final String PRIMARY = "PRIMARY";
    private static final String CROP_NAME = "cropName";
    private static final String BODY = "body";
    private static final String CHANNEL_PROGRAMME = "channel-programme";
    private static final String PROGRAMME_TITLE = "programmeTitle";
    private static final String PROGRAMME_UID = "programmeUID";
    private static final String STATS_MATCH_ID = "statsMatchId";
    private static final String STATS_FIXTURE_ID = "statsFixtureId";
    private static final String IS_LIVE_STREAM = "isLiveStream";
    private static final String IS_LIVE = "live";
    private static final String IS_ADS_DISABLED = "isAdsDisabled";
    private static final String SERIES = "series";
    private static final String SEASON = "season";
    private static final String ROUND = "round";
    private static final String SPORT = "sport";
    private static final String IS_GEOBLOCKED = "isGeoblocked";
    private static final String OOYALA_ID = "ooyalaId";

    private static final String COLLECTION_META = "collectionMeta";
    private static final String ARTICLE_ID = "articleId";
    private static final String SITE_ID = "siteId";
    private static final String ADTAG_AREA = "adtagArea";
    private static final String MAPPING_NAME = "mappingName";
    private static final String PROMO_LINK = "promoLink";

    /**
     * getTextBlock and getIcomoonBlock replace every A_HREF_FALSE (an href starting with a slash)
     * with A_HREF plus the site base and a slash, turning relative links into absolute ones.
     */
    private static final String A_HREF = "<a href=\"";
    private static final String IFRAME_URL = "iframeUrl";
    private static final String CAPI_ID = "capiid";
    /**
     * Markers searched for in an anchor's opening tag by parseArticleBody to decide whether the
     * embed is a video, an image or a web frame; the reference id is read from the CAPI_ID
     * attribute.
     */
    private static final String CAPI_VIDEO = "capi-video";
    private static final String CAPI_IMAGE = "capi-image";
    private static final String CAPI_WEBFRAME = "capi-webframe";
    /**
     * Content tag type that makes enhanceFilters append a curated filter.
     */
    private static final String MARBLE_COLLECTION = "marble-collection";
    private static final String VARIANT_NAME_IOS = "ios";

    private static final String ARTICLE_FILE_NAME = "ARTICLE";

    /**
     * Origin values that parseStory treats as live-news videos in a header; parseArticleBody also
     * compares a reference's origin against them.
     */
    private static final String BRIGHTCOVE = "BRIGHTCOVE";
    /**
     * Base prepended when rewriting relative links in text blocks.
     */
    private static final String FOX_SPORTS_URL = "http://www.sportsnews.example";
    private static final String A_HREF_FALSE = "<a href=\"/";
    /**
     * getWebframeBlock swaps YOUTUBE_WATCH for YOUTUBE_EMBED in iframe URLs, e.g. "…/watch?v=abc"
     * becomes "…/embed/abc".
     */
    private static final String YOUTUBE_EMBED = "embed/";
    private static final String FACEBOOK_PLATFORM_URL = "http://connect.facebook.net";
    /**
     * getWebframeBlock replaces each quoted protocol-relative start PLATFORM_URL_FALSE with
     * PLATFORM_URL, so the markup names an explicit http scheme.
     */
    private static final String PLATFORM_URL = "\"http://";
    private static final String YOUTUBE_WATCH = "watch?v=";
    private static final String PLATFORM_URL_FALSE = "\"//";
    private static final String FACEBOOK_PLATFORM_URL_FALSE = "//connect.facebook.net";

    /**
     * Matches a category value that contains "sourceId/" followed by a digit from 1 to 9; callers
     * then take the last slash-separated segment as the id, e.g. "a/b/sourceId/42" gives "42",
     * while "sourceId/0" does not match.
     */
    private static final String SOURCE_ID_REGEX = ".*sourceId/[1-9].*";

    /**
     * Number of non-empty paragraphs that splitBlocksForCarousel counts before the carousel
     * position.
     */
    private static final int MAX_PARAGRAPHS_BEFORE_CAROUSEL = 3;
    private static final String ORIGIN = "origin";

    /**
     * Reads an object whose keys have the form code-number; each key becomes a SeasonOverride,
     * e.g. key "abc-12" gives sport code "abc" and series id 12. The round and season come from
     * the nested object through optInt, so they are 0 when absent.
     */
    public static final Func1<String, ArrayList<SeasonOverride>> PARSE_SEASON_OVERRIDE = new Func1<String, ArrayList<SeasonOverride>>() {
        @Override
        public ArrayList<SeasonOverride> call(String json) {
            ArrayList<SeasonOverride> seasonOverrides = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray names = jsonObject.names();
                for (int i = 0; i < names.length(); i++) {
                    String currentOverrideName = names.optString(i);
                    if (!TextUtils.isEmpty(currentOverrideName)) {
                        SeasonOverride seasonOverride = new SeasonOverride();
                        // Only the first two dash-separated parts are used: the first is the sport
                        // code and the second must be an integer for parseInt.
                        String[] items = currentOverrideName.split("-");
                        seasonOverride.setSportCode(items[0]);
                        seasonOverride.setSeriesId(Integer.parseInt(items[1]));

                        // A key whose value is not an object still yields an override, with round
                        // and season left at their defaults.
                        JSONObject currentItem = jsonObject.optJSONObject(currentOverrideName);
                        if (currentItem != null) {
                            seasonOverride.setNewRound(currentItem.optInt(ROUND));
                            seasonOverride.setNewSeason(currentItem.optInt(SEASON));
                        }
                        seasonOverrides.add(seasonOverride);
                    }
                }
            } catch (JSONException ignore) {
            }
            // A JSONException is swallowed, so the caller gets every override built before the
            // failure, or an empty list.
            return seasonOverrides;
        }
    };

    /**
     * Produces a list of zero or one Content. A playlist contributes its first track, a track
     * object contributes itself, and any other kind value gives an empty list.
     */
    public static final Func1<String, ArrayList<Content>> PARSE_SOUNDCLOUD_TRACK = new Func1<String, ArrayList<Content>>() {

        @Override
        public ArrayList<Content> call(String s) {
            final ArrayList<Content> result = new ArrayList<>();
            try {
                final JSONObject jsonObject = new JSONObject(s);
                JSONObject track = null;
                final String kind = jsonObject.optString(SOUNDCLOUD_KIND);
                // TextUtils.equals handles a missing kind, which optString returns as an empty
                // string, so it simply matches neither branch.
                if (TextUtils.equals(kind, SOUNDCLOUD_PLAYLIST)) {
                    final JSONArray tracks = jsonObject.optJSONArray(SOUNDCLOUD_TRACKS);
                    if (tracks != null) {
                        // An empty tracks array makes getJSONObject(0) throw a JSONException,
                        // which is converted below.
                        track = tracks.getJSONObject(0);
                    }
                } else if (TextUtils.equals(kind, SOUNDCLOUD_TRACK)) {
                    track = jsonObject;
                }

                if (track != null) {
                    result.add(parseSoundCloudTrack(track));
                }
            } catch (JSONException e) {
                // JSON errors become Gson's unchecked JsonParseException so they reach the Rx
                // subscriber as an error instead of needing a checked-exception handler.
                throw new JsonParseException("Error while parsing soundcloud object");
            }
            return result;
        }
    };

    /**
     * Keeps only entries whose contentType is NEWS_STORY, ignoring case, and parses each with
     * parseArticle; other types are skipped.
     */
    public static final Func1<String, ArrayList<ContentArticle>> PARSE_TEXT_CONTENTS = new Func1<String, ArrayList<ContentArticle>>() {

        @Override
        public ArrayList<ContentArticle> call(String s) {
            ArrayList<ContentArticle> list = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(s);
                JSONArray array = jsonObject.optJSONArray(RESULTS);

                // A missing results array raises IllegalStateException, which the JSONException
                // handler below does not catch, so it propagates to the stream.
                if (array == null) {
                    throw new IllegalStateException("Error while parsing articles, no Json array results found");
                }

                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    final String contentType = object.optString(CONTENT_TYPE);
                    if (CONTENT_TYPE_NEWS_STORY.equalsIgnoreCase(contentType)) {
                        list.add(parseArticle(object));
                    }
                }
            } catch (JSONException ignored) {
            }
            // A JSONException ends parsing quietly, so the list holds the articles parsed before
            // it.
            return list;
        }
    };

    /**
     * Empty input yields an empty list. Otherwise every entry of the first result's related array
     * is parsed as an article, with no content-type filter.
     */
    public static final Func1<String, ArrayList<ContentArticle>> PARSE_OMNITURE_TEXT_CONTENTS = new Func1<String, ArrayList<ContentArticle>>() {
        @Override
        public ArrayList<ContentArticle> call(String s) {
            ArrayList<ContentArticle> list = new ArrayList<>();
            if (TextUtils.isEmpty(s)) {
                return list;
            }
            try {
                JSONObject jsonObject = new JSONObject(s);
                // Only the first element of results is read; any later results are ignored.
                JSONObject mainObject = jsonObject.optJSONArray(RESULTS).getJSONObject(0);
                JSONArray array = mainObject.optJSONArray(RELATED);

                if (array == null) {
                    throw new IllegalStateException("Error while parsing articles, no Json array results found");
                }

                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    list.add(parseArticle(object));
                }
            } catch (JSONException e) {
                throw new JsonParseException("Error while parsing text articles object");
            }
            return list;
        }
    };

    /**
     * Parses a document-style story and then runs splitBlocksForCarousel on its blocks, which can
     * split one text block in two and records the carousel index on the article.
     */
    public static final Func1<String, ContentArticle> PARSE_STORY = new Func1<String, ContentArticle>() {
        @Override
        public ContentArticle call(String s) {
            try {
                final JSONObject jsonObject = new JSONObject(s);
                ContentArticle article = parseStory(jsonObject);
                // parseStory must have set the blocks already, because the split works on
                // article.getBlocks().
                splitBlocksForCarousel(article.getBlocks(), article);
                return article;
            } catch (JSONException e) {
                throw new JsonParseException("Error while parsing text articles object", e);
            }
        }
    };

    /**
     * parseArticle fills only the metadata and body string; the blocks are built here from that
     * body and the related references. They are attached through the setBlocks call inside
     * splitBlocksForCarousel, so dropping that call would leave the article without blocks.
     */
    public static final Func1<String, ContentArticle> PARSE_TEXT_CONTENT = new Func1<String, ContentArticle>() {
        @Override
        public ContentArticle call(String s) {
            try {
                final JSONObject jsonObject = new JSONObject(s);
                final ContentArticle article = parseArticle(jsonObject);
                // Passing the related array lets embedded anchors in the body be resolved to their
                // referenced video, image or web-frame data.
                final ArrayList<ArticleBlock> articleBlocks = parseArticleBody(article.getBody(), jsonObject.optJSONArray(RELATED));
                // The carousel position is computed on the freshly built blocks, after embeds have
                // been turned into separate blocks.
                splitBlocksForCarousel(articleBlocks, article);
                return article;
            } catch (JSONException e) {
                throw new JsonParseException("Error while parsing text articles object", e);
            }
        }
    };

    /**
     * Returns the first video of the feed, or null when the videos object or its video array is
     * missing or empty. Any exception, not only a JSON one, is rethrown as JsonParseException.
     */
    public static final Func1<String, ContentVideo> PARSE_MATCH_LIVE = new Func1<String, ContentVideo>() {
        @Override
        public ContentVideo call(String s) {
            try {
                final JSONObject jsonObject = new JSONObject(s);
                final JSONArray categories = jsonObject.optJSONArray(CATEGORIES);
                final SparseArray<ContentCategory> categoryArray = new SparseArray<>();
                // The category tree must be flattened before the video is built, because
                // getContentVideo looks up the category ids in this array.
                parseChildCategories(categories, categoryArray);
                final JSONObject videos = jsonObject.optJSONObject(VIDEOS);
                if (videos != null) {
                    final JSONArray vs = videos.optJSONArray(VIDEO);
                    if (vs != null) {
                        if ((vs.length()) > 0){
                            return getContentVideo(vs.optJSONObject(0), categoryArray);
                        }
                    }
                }
                return null;
            } catch (Exception e) {
               throw new JsonParseException("Error while parsing live videos");
            }
        }
    };

    /**
     * Indexes genres by id; when two genres share an id, the later one in the list replaces the
     * earlier. The map is presized to the list length.
     */
    public static final Func1<ArrayList<Genre>, HashMap<String, Genre>> MAP_GENRES_TO_MAP = new Func1<ArrayList<Genre>, HashMap<String, Genre>>() {

        @Override
        public HashMap<String, Genre> call(ArrayList<Genre> genres) {
            final HashMap<String, Genre> genreMap = new HashMap<>(genres.size());

            for (Genre genre : genres) {
                genreMap.put(genre.getId(), genre);
            }

            return genreMap;
        }
    };

    /**
     * Empty input yields an empty Schedule. Dates use a numeric offset pattern, and a date that
     * fails to parse is only printed and left unset, so the rest of the schedule still fills. Each
     * alternate schedule gets a back-reference to this schedule before it is added.
     */
    public static final Func1<String, Schedule> PARSE_SCHEDULE = new Func1<String, Schedule>() {

        @Override
        public Schedule call(String s) {

            Schedule schedule = new Schedule();

            if (TextUtils.isEmpty(s)) {
                return schedule;
            }

            try {
                JSONObject jsonObject = new JSONObject(s);

                // A new formatter per call keeps SimpleDateFormat, which is not thread-safe, out
                // of shared state.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);

                schedule.setId(jsonObject.optString(ID));
                schedule.setAbbreviation(jsonObject.optString(ABBREVIATION));
                schedule.setProgramTitle(jsonObject.optString(PROGRAM_TITLE));
                schedule.setEpisodeTitle(jsonObject.optString(EPISODE_TITLE));
                schedule.setSynopsis(jsonObject.optString(SYNOPSIS));
                schedule.setIsLive(jsonObject.optBoolean(IS_LIVE));
                schedule.setGenreId(jsonObject.optString(GENRE_ID));
                schedule.setGenreTitle(jsonObject.optString(GENRE_TITLE));

                // Missing keys come back from optString as empty strings, so the isEmpty checks
                // skip parsing instead of provoking a ParseException.
                String transmissionDate = jsonObject.optString(TRANSMISSION_DATE);
                if (!TextUtils.isEmpty(transmissionDate)) {
                    try {
                        schedule.setStartDate(dateFormat.parse(transmissionDate));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                transmissionDate = jsonObject.optString(END_DATE);
                if (!TextUtils.isEmpty(transmissionDate)) {
                    try {
                        schedule.setEndDate(dateFormat.parse(transmissionDate));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // Array entries that are not objects are skipped, so the alternate list can be
                // shorter than the JSON array.
                JSONArray alternates = jsonObject.optJSONArray(ALTERNATA_SCHEDULES);
                if (alternates != null) {
                    for (int i = 0; i < alternates.length(); i++) {
                        AlternateSchedule as = new AlternateSchedule();
                        JSONObject tempAS = alternates.optJSONObject(i);
                        if (tempAS != null) {
                            // Sets the parent before the fields so the alternate always points
                            // back to the schedule it belongs to.
                            as.setParent(schedule);
                            as.setId(tempAS.optString(ID));
                            as.setChannelId(tempAS.optInt(CHANNEL_ID));
                            as.setChannelAbbreviation(tempAS.optString(CHANNEL_ABBR));

                            transmissionDate = tempAS.optString(START_TIME);
                            if (!TextUtils.isEmpty(transmissionDate)) {
                                try {
                                    as.setStartTime(dateFormat.parse(transmissionDate));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }

                            transmissionDate = tempAS.optString(END_TIME);
                            if (!TextUtils.isEmpty(transmissionDate)) {
                                try {
                                    as.setEndTime(dateFormat.parse(transmissionDate));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            schedule.addAlternativeSchedule(as);
                        }
                    }
                }
            } catch (JSONException e) {
                throw new JsonParseException("Error while parsing genre object");
            }
            return schedule;
        }
    };

    /**
     * Reads the genre array into Genre objects; a missing array gives an empty list. A malformed
     * entry raises JsonParseException and drops the whole result.
     */
    public static final Func1<String, ArrayList<Genre>> PARSE_GENRES = new Func1<String, ArrayList<Genre>>() {

        @Override
        public ArrayList<Genre> call(String s) {

            ArrayList<Genre> genres = new ArrayList<>();

            if (TextUtils.isEmpty(s)) {
                return genres;
            }

            try {
                JSONObject jsonObject = new JSONObject(s);
                JSONArray genresArray = jsonObject.optJSONArray(GENRE);

                if (genresArray != null) {
                    for (int i = 0; i < genresArray.length(); i++) {
                        JSONObject item = genresArray.getJSONObject(i);

                        Genre genre = new Genre();
                        genre.setId(item.optString(ID));
                        genre.setParentId(item.optString(PARENT_ID));
                        genre.setTitle(item.optString(TITLE));

                        genres.add(genre);
                    }
                }
            } catch (JSONException e) {
                throw new JsonParseException("Error while parsing genre object");
            }
            return genres;
        }
    };

    /**
     * Removes, in place, every programme whose end time is at or before the current time and
     * returns the same list. The ListIterator's remove avoids a ConcurrentModificationException,
     * and every programme must have an end time set.
     */
    public static final Func1<ArrayList<TvProgramme>, ArrayList<TvProgramme>> FILTER_PAST_TV_PROGRAMMES = new Func1<ArrayList<TvProgramme>, ArrayList<TvProgramme>>() {
        @Override
        public ArrayList<TvProgramme> call(ArrayList<TvProgramme> tvProgrammes) {
            Calendar currentCalendar = Calendar.getInstance();
            ListIterator<TvProgramme> iterator = tvProgrammes.listIterator();
            while (iterator.hasNext()) {
                TvProgramme tvProgramme = iterator.next();
                // "Now" is read once before the loop, so all programmes are compared against the
                // same instant.
                if (currentCalendar.getTimeInMillis() >= tvProgramme.getEndTime().getTime()) {
                    iterator.remove();
                }
            }
            return tvProgrammes;
        }
    };

    /**
     * Parses the channel-programme array into TvProgramme objects; a missing array or empty input
     * gives an empty list. Numeric fields use optInt, so they default to 0, and unparsable times
     * are printed and left unset.
     */
    public static final Func1<String, ArrayList<TvProgramme>> PARSE_TV_PROGRAMME = new Func1<String, ArrayList<TvProgramme>>() {

        @Override
        public ArrayList<TvProgramme> call(String s) {

            ArrayList<TvProgramme> tvProgrammes = new ArrayList<>();

            if (TextUtils.isEmpty(s)) {
                return tvProgrammes;
            }

            try {
                JSONObject jsonObject = new JSONObject(s);
                JSONArray programmesArray = jsonObject.optJSONArray(CHANNEL_PROGRAMME);

                if (programmesArray != null) {
                    // One formatter serves both times of every programme within this call.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);

                    for (int i = 0; i < programmesArray.length(); i++) {
                        JSONObject item = programmesArray.getJSONObject(i);

                        TvProgramme tvProgramme = new TvProgramme();

                        tvProgramme.setId(item.optString(ID));
                        tvProgramme.setProgrammeTitle(item.optString(PROGRAMME_TITLE));
                        tvProgramme.setTitle(item.optString(TITLE));
                        tvProgramme.setDuration(item.optInt(DURATION));

                        tvProgramme.setIsLive(item.optBoolean(IS_LIVE));
                        tvProgramme.setGenreId(item.optString(GENRE_ID));
                        tvProgramme.setChannelId(item.optInt(CHANNEL_ID));
                        tvProgramme.setChannelName(item.optString(CHANNEL_NAME));
                        tvProgramme.setChannelAbbreviation(item.optString(CHANNEL_ABBR));
                        tvProgramme.setProgrammeUID(item.optInt(PROGRAMME_UID));
                        tvProgramme.setStatsMatchId(item.optString(STATS_MATCH_ID));
                        tvProgramme.setStatsFixtureId(item.optInt(STATS_FIXTURE_ID));

                        String transmissionDate = item.optString(START_TIME);
                        if (!TextUtils.isEmpty(transmissionDate)) {
                            try {
                                tvProgramme.setStartTime(dateFormat.parse(transmissionDate));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        transmissionDate = item.optString(END_TIME);
                        if (!TextUtils.isEmpty(transmissionDate)) {
                            try {
                                tvProgramme.setEndTime(dateFormat.parse(transmissionDate));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        tvProgrammes.add(tvProgramme);
                    }
                }
            } catch (JSONException e) {
                throw new JsonParseException("Error while parsing tv programme object");
            }

            return tvProgrammes;
        }
    };

    /**
     * Like PARSE_MATCH_LIVE, but it keeps every video and also records the two team ids when the
     * video has a teams object.
     */
    public static final Func1<String, ArrayList<ContentVideo>> PARSE_VIDEO_CONTENTS = new Func1<String, ArrayList<ContentVideo>>() {
        @Override
        public ArrayList<ContentVideo> call(String s) {
            ArrayList<ContentVideo> contentsList = new ArrayList<>();

            if (TextUtils.isEmpty(s)) {
                return contentsList;
            }

            try {
                final JSONObject jsonObject = new JSONObject(s);
                final JSONArray categories = jsonObject.optJSONArray(CATEGORIES);
                final SparseArray<ContentCategory> categoryArray = new SparseArray<>();
                // Categories are flattened first so each getContentVideo call can resolve its
                // category ids.
                parseChildCategories(categories, categoryArray);
                final JSONObject videos = jsonObject.optJSONObject(VIDEOS);
                if (videos != null) {
                    final JSONArray vs = videos.optJSONArray(VIDEO);
                    if (vs != null) {
                        if ((vs.length()) > 0){
                            for (int i = 0; i < vs.length(); i++) {
                                ContentVideo contentVideo = getContentVideo(vs.optJSONObject(i), categoryArray);
                                // Without a teams object the team ids are left untouched, at
                                // whatever ContentVideo starts with.
                                JSONObject videoTeams = vs.optJSONObject(i).optJSONObject(TEAMS);
                                if (videoTeams != null) {
                                    JSONArray teamIds = videoTeams.optJSONArray(TEAM_ID);
                                    // Exactly two ids are required: [12, 34] gives team A 12 and
                                    // team B 34, while [12] or three ids set both to -1. A
                                    // non-numeric entry becomes -1 through optInt's default.
                                    if (teamIds != null && teamIds.length() == 2) {
                                        contentVideo.setIdTeamA(teamIds.optInt(0, -1));
                                        contentVideo.setIdTeamB(teamIds.optInt(1, -1));
                                    } else {
                                        contentVideo.setIdTeamA(-1);
                                        contentVideo.setIdTeamB(-1);
                                    }
                                }
                                contentsList.add(contentVideo);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                throw new JsonParseException("Error while parsing videos articles object");
            }
            return contentsList;
        }
    };

    /**
     * Copies into a new list because an ArrayList of ContentArticle cannot be used where an
     * ArrayList of Content is expected; the article objects themselves are shared.
     */
    public static final Func1<ArrayList<ContentArticle>, ArrayList<Content>> CONVERT_ARTICLE_INTO_CONTENT = new Func1<ArrayList<ContentArticle>, ArrayList<Content>>() {
        @Override
        public ArrayList<Content> call(ArrayList<ContentArticle> articles) {
            ArrayList<Content> contents = new ArrayList<>();
            for (ContentArticle article : articles) {
                contents.add(article);
            }
            return contents;
        }
    };

    /**
     * Same widening as CONVERT_ARTICLE_INTO_CONTENT, for videos.
     */
    public static final Func1<ArrayList<ContentVideo>, ArrayList<Content>> CONVERT_VIDEO_INTO_CONTENT = new Func1<ArrayList<ContentVideo>, ArrayList<Content>>() {
        @Override
        public ArrayList<Content> call(ArrayList<ContentVideo> videos) {
            ArrayList<Content> contents = new ArrayList<>();
            for (ContentVideo video : videos) {
                contents.add(video);
            }
            return contents;
        }
    };

    /**
     * Copies three top-level strings into a LiveBlogMeta; missing keys become empty strings
     * through optString.
     */
    public static final Func1<String, LiveBlogMeta> PARSE_LIVE_BLOG_META = new Func1<String, LiveBlogMeta>() {
        @Override
        public LiveBlogMeta call(String s) {
            try {
                LiveBlogMeta liveBlogMeta = new LiveBlogMeta();
                final JSONObject jsonObject = new JSONObject(s);
                liveBlogMeta.setArticleId(jsonObject.optString(ARTICLE_ID));
                liveBlogMeta.setSiteId(jsonObject.optString(SITE_ID));
                liveBlogMeta.setCollectionMeta(jsonObject.optString(COLLECTION_META));
                return liveBlogMeta;
            } catch (JSONException e) {
                // Malformed JSON is logged and null is returned rather than an error being thrown,
                // so downstream operators must cope with a null item.
                Log.e(TAG, "Error occured when parsing live blog meta: " + e.getMessage());
                return null;
            }
        }
    };

    /**
     * Reads the headDocument's authors map first, then its content array, linking each comment to
     * its author. Empty input gives an empty list, and a JSON error is printed and yields the
     * comments collected so far, which is none when the structure itself is wrong.
     */
    public static final Func1<String, ArrayList<Comment>> PARSE_COMMENTS = new Func1<String, ArrayList<Comment>>() {
        @Override
        public ArrayList<Comment> call(String s) {

            ArrayList<Comment> commentsList = new ArrayList<>();
            if (TextUtils.isEmpty(s)) {
                return commentsList;
            }
            try {
                final JSONObject jsonObject = new JSONObject(s);
                // Unlike the opt calls elsewhere, these getters throw when a key is missing, which
                // ends in the handler below.
                JSONObject headDocument = jsonObject.getJSONObject("headDocument");
                HashMap<String, Author> authors = parseAuthorsCollection(headDocument.getJSONObject("authors"));
                commentsList.addAll(parseComments(headDocument.getJSONArray("content"), authors));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return commentsList;
        }
    };

    /**
     * For each top-level filter, inserts a "view all" child with id -1 at position 0 that carries
     * the parent's combined ids. Every filter must already have a subcategory list, because the
     * new child is added to getSubCategories() directly.
     */
    public static Func1<ArrayList<VideoFilter>, ArrayList<VideoFilter>> addViewAllFilterItems(final Context context) {
        return new Func1<ArrayList<VideoFilter>, ArrayList<VideoFilter>>() {
            @Override
            public ArrayList<VideoFilter> call(ArrayList<VideoFilter> filters) {
                for (VideoFilter filter : filters) {
                    VideoFilter viewAll = new VideoFilter();
                    viewAll.setAllIds(filter.getAllIds());
                    viewAll.setId(-1);
                    viewAll.setTitle(context.getString(R.string.fs_view_all));
                    filter.getSubCategories().add(0, viewAll);
                }
                return filters;
            }
        };
    }

    /**
     * Builds the video filter tree from the top-level category array and one level of nested
     * categories, which are marked as sub-filters. One numeric id and one exact title are
     * excluded, and a filter gets a subcategory list only when the JSON has a non-empty one.
     */
    public static final Func1<String, ArrayList<VideoFilter>> PARSE_VIDEO_FILTERS = new Func1<String, ArrayList<VideoFilter>>() {
        @Override
        public ArrayList<VideoFilter> call(String s) {
            ArrayList<VideoFilter> result = new ArrayList<>();
            try {
                final JSONArray array = new JSONObject(s).optJSONArray(CATEGORY);
                for (int i = 0; i < array.length(); i++) {
                    final JSONObject obj = array.optJSONObject(i);

                    VideoFilter filter = new VideoFilter();
                    filter.setId(obj.optInt(ID));
                    filter.setTitle(obj.optString(TITLE));
                    // Entries with this id are left out entirely, together with their children.
                    if (filter.getId() != 530) {
                        // Exact, case-sensitive title comparison; a matching entry is skipped
                        // along with its subcategories.
                        if (TextUtils.equals(filter.getTitle(), "FOX SPORTS Profiles")) {
                            continue;
                        }
                        ArrayList<VideoFilter> subFilters = new ArrayList<>();
                        final JSONArray subCategories = obj.optJSONArray(CATEGORY);
                        if (subCategories != null && subCategories.length() > 0) {
                            for (int j = 0; j < subCategories.length(); j++) {
                                JSONObject subFilterObj = subCategories.optJSONObject(j);
                                VideoFilter subFilter = new VideoFilter();
                                subFilter.setId(subFilterObj.optInt(ID));
                                subFilter.setTitle(subFilterObj.optString(TITLE));
                                subFilter.setSubFilter(true);
                                subFilters.add(subFilter);
                            }
                            filter.setSubCategories(subFilters);
                        }
                        result.add(filter);
                    }
                }
            } catch (JSONException e) {
                throw new JsonParseException("Error while parsing video categories objects");
            }
            return result;
        }
    };

    /**
     * Builds a mixed list for parseArticlesAndVideos: ContentArticle for stories, a String id for
     * videos, ContentPromo for promos. Other content types are skipped, and so are videos with no
     * source-id category.
     */
    private static final Func1<String, ArrayList<Object>> PARSE_CONTENT_AND_VIDEO_MARBLE_IDS = new Func1<String, ArrayList<Object>>() {
        @Override
        public ArrayList<Object> call(String s) {
            ArrayList<Object> items = new ArrayList<>();

            if (TextUtils.isEmpty(s)) {
                return items;
            }

            try {
                JSONObject jsonObject = new JSONObject(s);
                JSONArray array = jsonObject.optJSONArray(RESULTS);

                // A missing results array throws IllegalStateException, which the handler below
                // does not convert.
                if (array == null) {
                    throw new IllegalStateException("Error while parsing articles, no Json array results found");
                }

                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    final String contentType = object.optString(CONTENT_TYPE);
                    if (CONTENT_TYPE_NEWS_STORY.equalsIgnoreCase(contentType)) {
                        items.add(parseArticle(object));
                    } else if (CONTENT_TYPE_VIDEO.equalsIgnoreCase(contentType)) {
                        // Videos are not parsed here; only their id is kept, and the full video is
                        // fetched later in parseArticlesAndVideos.
                        String marbleId = getVideoMarbleIdFromVideoFeed(object);
                        if (!TextUtils.isEmpty(marbleId)) {
                            items.add(marbleId);
                        }
                    } else if (CONTENT_TYPE_PROMO.equalsIgnoreCase(contentType)) {
                        items.add(parsePromo(object));
                    }
                }
            } catch (JSONException e) {
                throw new JsonParseException("Error while parsing text articles object", e);
            }
            return items;
        }
    };

    /**
     * SPORT_ALIASES maps words that may appear in a category string to the sport code used as the
     * knownSports key, and SPORT_ALIASES_UP_DOWN is its exact inverse. Both are wrapped as
     * unmodifiable.
     */
    private static final Map<String, String> SPORT_ALIASES;
    public static final Map<String, String> SPORT_ALIASES_UP_DOWN;

    static {
        HashMap<String, String> aliases = new HashMap<>();
        aliases.put("league", "nrl");
        aliases.put("gridiron", "nfl");
        aliases.put("ice-hockey", "nhl");
        aliases.put("motor-sport", "motorsport");
        SPORT_ALIASES = Collections.unmodifiableMap(aliases);

        HashMap<String, String> reverseAliases = new HashMap<>();
        reverseAliases.put("nrl", "league");
        reverseAliases.put("nfl", "gridiron");
        reverseAliases.put("nhl", "ice-hockey");
        reverseAliases.put("motorsport", "motor-sport");
        SPORT_ALIASES_UP_DOWN = Collections.unmodifiableMap(reverseAliases);
    }

    /**
     * Prevents instantiation.
     */
    private ContentRxParser() {
    }

    /**
     * Returns a function that loads the sport and competition maps on every emission and then runs
     * linkSportBaseOnName on each article in place, returning the same list.
     */
    public static Func1<ArrayList<ContentArticle>, ArrayList<ContentArticle>>
    setSportCategoryToArticles(final Context context) {
        return new Func1<ArrayList<ContentArticle>, ArrayList<ContentArticle>>() {
            @Override
            public ArrayList<ContentArticle> call(ArrayList<ContentArticle> articles) {
                // The article variants key sports by name here, whereas setVideoCategory keys them
                // by code.
                HashMap<String, Sport> knownSports = SportsManager.getSportsMapByName(context);
                HashMap<String, Competition> knownCompetition = SportsManager
                        .getCompetitionsMapByName(context);

                ArrayList<String> supportedSports = SportsManager.getKickers(context);
                for (ContentArticle article : articles) {
                    linkSportBaseOnName(knownSports, knownCompetition, supportedSports,
                            article);
                }
                return articles;
            }
        };

    }

    /**
     * Builds a live ContentVideo from a playback response with a sources array. The first source
     * whose type is one of the two HLS MIME types supplies the stream URL, and the given id
     * becomes the content id. Duration arrives in milliseconds and is divided by 1000, e.g. 125500
     * becomes 125 seconds. With no matching source the returned video keeps only its defaults.
     */
    public static Func1<String, ContentVideo> parseBrightcoveVideoContents(@NonNull final String ooyalaId) {
        return new Func1<String, ContentVideo>() {
            @Override
            public ContentVideo call(String s) {
                final ContentVideo video = new ContentVideo();
                if (TextUtils.isEmpty(s)) {
                    return video;
                }
                try {
                    final JSONObject liveStreamingObject = new JSONObject(s);
                    final JSONArray sources = liveStreamingObject.optJSONArray("sources");
                    // Any exception, such as a missing sources array, is only printed; the video
                    // is returned with whatever fields were set before it.
                    for (int i = 0; i < sources.length(); i++) {
                        final JSONObject source = sources.optJSONObject(i);
                        final String type = source.optString("type", "");
                        // Both accepted type strings denote HLS playlists; every other source type
                        // is passed over.
                        if (TextUtils.equals(type, "application/x-mpegURL")
                                || TextUtils.equals(type, "application/vnd.apple.mpegurl")) {
                            video.setContentId(ooyalaId);
                            video.setStreamUrl(source.optString("src"));
                            // Integer division truncates, so 999 ms gives 0 seconds.
                            video.setDuration(((int) (liveStreamingObject.optInt("duration") / 1000L)));
                            video.setIsLiveStream(true);
                            video.setIsLive(true);
                            video.setDuration(((int) (liveStreamingObject.optInt("duration") / 1000L)));
                            video.setThumbnailUrl(liveStreamingObject.optString("poster"));
                            video.setTitle(liveStreamingObject.optString("name"));
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return video;
            }
        };
    }

    /**
     * Reads authorization_data keyed by the given id. Only when authorized is true does it pick
     * the first stream whose delivery_type is hls, and that stream's url.data is Base64-decoded
     * into the stream URL. Missing objects along that path make getJSONObject throw, which is
     * rethrown as JsonParseException.
     */
    public static Func1<String, ContentVideo> parseLiveVideoContents(@NonNull final String ooyalaID) {
        return new Func1<String, ContentVideo>() {
            @Override
            public ContentVideo call(String response) {
                ContentVideo contentVideo = new ContentVideo();
                if (TextUtils.isEmpty(response)) {
                    return contentVideo;
                }

                try {
                    final JSONObject jsonObject = new JSONObject(response).getJSONObject("authorization_data").getJSONObject(ooyalaID);
                    if (jsonObject != null && jsonObject.optBoolean("authorized", false)){
                        final JSONArray streams = jsonObject.getJSONArray("streams");
                        JSONObject hlsStream = null;
                        for (int i = 0; i < streams.length(); i++) {
                            // Stops at the first hls stream, so later ones are ignored; if none
                            // matches, the video stays at its defaults.
                            if (streams.getJSONObject(i).optString("delivery_type").equals("hls")){
                                hlsStream = streams.getJSONObject(i);
                                break;
                            }
                        }
                        if (hlsStream != null){
                            contentVideo.setContentId(ooyalaID);
                            // The decoded bytes become a String through the platform default
                            // charset.
                            contentVideo.setStreamUrl(new String(Base64.decode(hlsStream.getJSONObject("url").optString("data"), Base64.DEFAULT)));
                            contentVideo.setIsLiveStream(true);
                            contentVideo.setIsLive(true);
                        }
                    }
                } catch (JSONException e) {
                    throw new JsonParseException("Error while parsing live news videos articles object");
                }
                return contentVideo;
            }
        };
    }

    /**
     * Same linking as setSportCategoryToArticles, but for a mixed list: only ContentArticle items
     * are changed, and the others pass through untouched.
     */
    public static Func1<ArrayList<Content>, ArrayList<Content>>
    setSportCategoryToArticlesForContentArray(final Context context) {
        return new Func1<ArrayList<Content>, ArrayList<Content>>() {
            @Override
            public ArrayList<Content> call(ArrayList<Content> contents) {
                HashMap<String, Sport> knownSports = SportsManager.getSportsMapByName(context);
                HashMap<String, Competition> knownCompetition = SportsManager
                        .getCompetitionsMapByName(context);
                ArrayList<String> supportedSports = SportsManager.getKickers(context);

                for (Content content : contents) {
                    if (content instanceof ContentArticle) {
                        linkSportBaseOnName(knownSports, knownCompetition, supportedSports, (ContentArticle) content);
                    }
                }

                return contents;
            }
        };

    }


    /**
     * Returns a function that labels each video with a competition or a sport, using the same
     * matching order as linkSportBaseOnName but storing no sport-or-competition object.
     */
    public static Func1<ArrayList<ContentVideo>, ArrayList<ContentVideo>>
    setVideoCategory(final Context context) {
        // These maps are fetched once, when the factory runs, and reused for every emission; the
        // article variants fetch them again on each call. Sports are keyed by code here.
        final HashMap<String, Sport> knownSports = SportsManager.getSportsMapByCode(context);
        final HashMap<String, Competition> knownCompetition = SportsManager
                .getCompetitionsMapByName(context);
        SportsManager.getSportsMapByCollectionId(context);
        final ArrayList<String> supportedSports = SportsManager.getKickers(context);

        return new Func1<ArrayList<ContentVideo>, ArrayList<ContentVideo>>() {
            @Override
            public ArrayList<ContentVideo> call(ArrayList<ContentVideo> videos) {
                for (ContentVideo video : videos) {
                    Sport linkedSport = null;
                    String category = "";
                    // The content category may already hold the sport code set by getContentVideo;
                    // otherwise the primary category's mapping name is used.
                    if (video.getContentCategory() != null) {
                        category = video.getContentCategory().toLowerCase();
                    }

                    // The primary category must be present whenever the content category is empty.
                    if (TextUtils.isEmpty(category)) {
                        category = video.getPrimaryCategory().getMappingName();
                    }

                    String lowerCategory = category.toLowerCase();

                    // Plain substring test in the order of supportedSports, so an earlier code
                    // found in the category wins.
                    for (String sport : supportedSports) {
                        if (lowerCategory.contains(sport)) {
                            linkedSport = knownSports.get(sport);
                            break;
                        }
                    }
                    // The alias fallback iterates a HashMap's keys, so when a category contains
                    // several aliases, which one wins is not fixed.
                    if (linkedSport == null) {
                        for (String alias : SPORT_ALIASES.keySet()) {
                            if (lowerCategory.contains(alias)) {
                                String sportKey = SPORT_ALIASES.get(alias);
                                linkedSport = knownSports.get(sportKey);
                                break;
                            }
                        }
                    }

                    // Competitions are matched only against the last slash-separated segment, e.g.
                    // "x/y/z" leaves "z"; this uses the original case, while the sport match used
                    // the lowercased copy.
                    String[] splittedCategory = category.split(SLASH);
                    category = splittedCategory[splittedCategory.length - 1];

                    // The first competition key found wins and overwrites the content category,
                    // its colour and its text colour.
                    for (String key : knownCompetition.keySet()) {
                        if (category.contains(key)) {
                            Competition competition = knownCompetition.get(key);
                            video.setContentCategory(competition.getFullName());
                            video.setContentCategoryColor(competition.getColor());
                            video.setContentCategoryTextColor(competition.getTextColor());
                            break;
                        }
                    }

                    // The sport label is applied only when no competition matched and the content
                    // category is still empty, so a sport code stored earlier by getContentVideo
                    // is kept.
                    if (TextUtils.isEmpty(video.getContentCategory()) && linkedSport != null) {
                        video.setContentCategory(linkedSport.getName());
                        video.setContentCategoryColor(linkedSport.getColor());
                        video.setContentCategoryTextColor(linkedSport.getTextColor());
                    }
                }
                return videos;
            }
        };
    }

    /**
     * Wraps an already fetched video list into a Carousel with the given title and id string.
     */
    public static Func1<ArrayList<ContentVideo>, Carousel> mapCarousel(final String marbleIds,
                                                                       final String title) {
        return new Func1<ArrayList<ContentVideo>, Carousel>() {
            @Override
            public Carousel call(ArrayList<ContentVideo> videos) {
                Carousel carousel = new Carousel();
                carousel.setTitle(title);
                carousel.setVideos(videos);
                carousel.setMarbleIds(marbleIds);
                return carousel;
            }
        };
    }

    /**
     * Narrows a Content list to videos by casting; every element must be a ContentVideo or the
     * cast throws ClassCastException.
     */
    public static Func1<ArrayList<Content>, ArrayList<ContentVideo>> convertToVideo() {
        return new Func1<ArrayList<Content>, ArrayList<ContentVideo>>() {
            @Override
            public ArrayList<ContentVideo> call(ArrayList<Content> contents) {
                ArrayList<ContentVideo> videos = new ArrayList<>();
                for (Content content : contents) {
                    // The same objects are reused, only in a differently typed list.
                    videos.add((ContentVideo) content);
                }
                return videos;
            }
        };
    }

    /**
     * Single-article variant of setSportCategoryToArticles; the maps are loaded on every call.
     */
    public static Func1<ContentArticle, ContentArticle>
    setSportCategoryToArticle(final Context context) {
        return new Func1<ContentArticle, ContentArticle>() {
            @Override
            public ContentArticle call(ContentArticle article) {
                HashMap<String, Sport> knownSports = SportsManager.getSportsMapByName(context);
                HashMap<String, Competition> knownCompetition = SportsManager
                        .getCompetitionsMapByName(context);

                ArrayList<String> supportedSports = SportsManager.getKickers(context);
                linkSportBaseOnName(knownSports, knownCompetition, supportedSports, article);
                return article;
            }
        };
    }

    /**
     * Appends a "preferred sports" filter that combines the filters whose ids match the
     * video-center id of a sport in which the user has at least one favourite team. The list must
     * be non-empty, because position 0 is read.
     */
    public static Func1<ArrayList<VideoFilter>, ArrayList<VideoFilter>>
    refreshFavoriteSportFilter(final Context context) {
        return new Func1<ArrayList<VideoFilter>, ArrayList<VideoFilter>>() {
            @Override
            public ArrayList<VideoFilter> call(ArrayList<VideoFilter> filters) {
                HashMap<Integer, Sport> userMostLovedSports = new HashMap<>();
                List<Sport> sports = SportsManager.getSports(context);

                // Sports with no favourite teams are left out; the map is keyed by video-center id
                // so that filter ids can be looked up directly.
                for (Sport sport : sports) {
                    List<Integer> ids = SubscriptionManager.getUserSubscriptionConfig(context)
                            .getFavoriteTeamsId(sport.getCode().toLowerCase());
                    if (ids.size() > 0) {
                        userMostLovedSports.put(sport.getVideoCenterId(), sport);
                    }
                }

                // Collects matching filter ids in list order with a trailing comma, e.g. 3 and 7
                // give "3,7," before trimming.
                String allIds = "";
                for (VideoFilter filter : filters) {
                    if (userMostLovedSports.containsKey(filter.getId())) {
                        allIds += filter.getId();
                        allIds += ",";
                    }
                }

                // Drops the trailing comma, so "3,7," becomes "3,7".
                if (!allIds.isEmpty()) {
                    allIds = allIds.substring(0, allIds.length() - 1);
                }


                // An entry with id -1 at the head of the list is removed before the new entry is
                // considered.
                if (filters.get(0).getId() == -1) {
                    filters.remove(0);
                }

                // With no matching sports no entry is added, so the list only loses the head entry
                // described above.
                if (!allIds.isEmpty()) {
                    VideoFilter mostLoved = new VideoFilter();
                    mostLoved.setTitle(context.getString(R.string.fs_video_center_filter_section_preferred_sports));
                    mostLoved.setAllIds(allIds);
                    mostLoved.setInfiniteScrollAllowed(false);
                    mostLoved.setId(-1);
                    filters.add(mostLoved);
                }
                return filters;
            }
        };
    }

    /**
     * Attaches the linked sport to each filter, puts a "view all" filter with id -3 and every
     * filter id at the front, and then appends one curated filter for each marble-collection tag
     * of the screen's main section.
     */
    public static Func1<ArrayList<VideoFilter>, ArrayList<VideoFilter>> enhanceFilters(final Context context, final EditorialScreen screen) {

        return new Func1<ArrayList<VideoFilter>, ArrayList<VideoFilter>>() {
            @Override
            public ArrayList<VideoFilter> call(ArrayList<VideoFilter> s) {
                // Filters whose id is not a collection id in this map keep no linked sport; the
                // comparator sorts those last.
                HashMap<Integer, Sport> sportLink = SportsManager.getSportsMapByCollectionId(context);
                String allIds = "";
                for (VideoFilter filter : s) {
                    if (sportLink.containsKey(filter.getId())) {
                        filter.setSportLinked(sportLink.get(filter.getId()));
                    }
                    // All ids are joined, not just the linked ones, e.g. filters 5 and 9 give
                    // "5,9" after the trim below.
                    allIds += filter.getId();
                    allIds += ",";
                }

                if (!allIds.isEmpty()) {
                    allIds = allIds.substring(0, allIds.length() - 1);
                }
                // Added after the ids are collected, so the view-all entry's own id -3 is not part
                // of its id list.
                VideoFilter viewAll = new VideoFilter();
                viewAll.setTitle(context.getString(R.string.fs_view_all));
                viewAll.setAllIds(allIds);
                viewAll.setId(-3);
                s.add(0, viewAll);

                // Only tags whose type equals MARBLE_COLLECTION produce a filter, and each is
                // appended at the end.
                for (ContentScreenTag tag : ContentConfigManager.getContentConfig(context, screen).getMainSection().getContentTags()) {
                    if (tag.getType().equals(MARBLE_COLLECTION)) {
                        VideoFilter biggestStories = new VideoFilter();
                        biggestStories.setTitle(context.getString(R.string.fs_video_center_filter_section_must_watch));
                        // The tag's api value must be a plain integer, or parseInt throws
                        // NumberFormatException.
                        biggestStories.setId(Integer.parseInt(tag.getApiTag()));
                        biggestStories.setInfiniteScrollAllowed(false);
                        s.add(biggestStories);
                    }
                }

                return s;
            }
        };
    }

    /**
     * Returns a transformer that turns one feed response into a single list of Content, fetching
     * each video by its id along the way.
     */
    public static Observable.Transformer<String, ArrayList<Content>> parseArticlesAndVideos(final Context context) {
        return new Observable.Transformer<String, ArrayList<Content>>() {
            @Override
            public Observable<ArrayList<Content>> call(Observable<String> strings) {
                // The chain parses the mixed list, emits its items one by one, resolves each to
                // Content, and collects them back into one list that is emitted when the source
                // completes. Because flatMap merges inner streams, videos can arrive in a
                // different order from the feed whenever fetches finish out of order.
                return strings
                        .map(PARSE_CONTENT_AND_VIDEO_MARBLE_IDS)
                        .flatMap(ContentRxParser.<Object>flatIterable())
                        .flatMap(new Func1<Object, Observable<Content>>() {
                            @Override
                            public Observable<Content> call(final Object o) {
                                // Parsed articles and promos pass straight through; anything that
                                // is not Content is treated as a video id string.
                                if (o instanceof Content){
                                    return Observable.just((Content) o);
                                } else {
                                    // Each id is fetched and parsed with the video-feed parser,
                                    // then flattened back to single items.
                                    return ApiManager.getVideosService(context)
                                            .getVideosByIds(o.toString())
                                            .compose(RetrofitRx.PREPARE_FOR_OFFLINE)
                                            .map(PARSE_VIDEO_CONTENTS)
                                            .map(CONVERT_VIDEO_INTO_CONTENT)
                                            .flatMap(ContentRxParser.<Content>flatIterable())
                                            .onErrorResumeNext(new Func1<Throwable, Observable<Content>>() {
                                                @Override
                                                public Observable<Content> call(Throwable throwable) {
                                                    // A failed fetch is logged and replaced by an empty
                                                    // stream, so one bad id drops only that video
                                                    // instead of failing the whole list.
                                                    Log.e(TAG, "Can't load video by marble id: " + o, throwable);
                                                    return Observable.empty();
                                                }
                                            });
                                }
                            }
                        })
                        .compose(ContentRxParser.<Content>collectToArrayList());
            }
        };
    }

    /**
     * Returns the last path segment of the first category value that matches SOURCE_ID_REGEX, or
     * null when there are no categories or none matches.
     */
    private static String getVideoMarbleIdFromVideoFeed(JSONObject object) {
        JSONArray categories = object.optJSONArray(CATEGORIES);
        if (categories != null) {
            for (int i = 0; i < categories.length(); i++) {
                JSONObject categoryObject = categories.optJSONObject(i);
                String value = categoryObject.optString(VALUE);
                // String.matches needs the whole value to match, which the leading and trailing .*
                // in the pattern allow.
                if (value.matches(SOURCE_ID_REGEX)) {
                    String[] segments = value.split(SLASH);
                    return segments[segments.length - 1];
                }
            }
        }
        return null;
    }

    /**
     * Gathers every item of a stream into one ArrayList, emitted once the upstream completes; an
     * empty stream yields an empty list.
     */
    private static <T> Observable.Transformer<T, ArrayList<T>> collectToArrayList() {
        return new Observable.Transformer<T, ArrayList<T>>() {
            @Override
            public Observable<ArrayList<T>> call(Observable<T> contentObservable) {
                return contentObservable.collect(new Func0<ArrayList<T>>() {
                    @Override
                    public ArrayList<T> call() {
                        return new ArrayList<>();
                    }
                }, new Action2<ArrayList<T>, T>() {
                    @Override
                    public void call(ArrayList<T> contentsList, T content) {
                        contentsList.add(content);
                    }
                });
            }
        };
    }

    /**
     * Turns a list into a stream of its elements so flatMap can process each one.
     */
    private static <T> Func1<ArrayList<T>, Observable<T>> flatIterable() {
        return new Func1<ArrayList<T>, Observable<T>>() {
            @Override
            public Observable<T> call(ArrayList<T> contents) {
                return Observable.from(contents);
            }
        };
    }


    /**
     * Labels an article from its primary category, preferring a competition match over a sport
     * match, and records the chosen Sport or Competition on the article.
     */
    private static void linkSportBaseOnName(HashMap<String, Sport> knownSports,
            HashMap<String, Competition> knownCompetition,
            ArrayList<String> supportedSports,
            ContentArticle article) {
        String category = "";
        try {
            // The category is URL-decoded first, so "%2F" becomes "/" and "+" becomes a space,
            // e.g. "a%2Fb+c" gives "a/b c". The fallback keeps the raw text if UTF-8 were
            // unsupported.
            category = URLDecoder.decode(article.getPrimaryCategory(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            category = article.getPrimaryCategory();
        }

        // The contains checks are case-sensitive, so the category is lowercased before any
        // matching.
        category = category.toLowerCase();

        // match against the supported sports
        Sport linkedSport = null;
        // Plain substring match in the order of supportedSports, so an earlier code contained in
        // the category wins over a later one.
        for (String sport : supportedSports) {
            if (category.contains(sport)) {
                linkedSport = knownSports.get(sport);
                break;
            }
        }

        // try to search with an alias name
        if (linkedSport == null) {
            for (String alias : SPORT_ALIASES.keySet()) {
                if (category.contains(alias)) {
                    // The alias maps to a sport code, which then serves as the key into
                    // knownSports.
                    linkedSport = knownSports.get(SPORT_ALIASES.get(alias));
                    break;
                }
            }
        }

        // search for competitions
        String[] splittedCategory = category.split(SLASH);
        // Only the last slash-separated segment is compared with competition keys, e.g. "x/y/z"
        // leaves "z".
        category = splittedCategory[splittedCategory.length - 1];

        // Iteration follows the HashMap's key order, so when several keys are contained in the
        // segment the one chosen is not fixed.
        for (String key : knownCompetition.keySet()) {
            if (category.contains(key)) {
                Competition competition = knownCompetition.get(key);
                article.setContentCategory(competition.getFullName());
                article.setContentCategoryColor(competition.getColor());
                article.setContentCategoryTextColor(competition.getTextColor());
                article.setSportOrCompetition(competition);
                break;
            }
        }

        // A sport is used only when no competition matched and the content category is still
        // empty.
        if (TextUtils.isEmpty(article.getContentCategory()) && linkedSport != null) {
            article.setContentCategory(linkedSport.getName());
            article.setContentCategoryColor(linkedSport.getColor());
            article.setContentCategoryTextColor(linkedSport.getTextColor());
            article.setSportOrCompetition(linkedSport);
        }
    }

    /**
     * Copies the track fields with optString and optLong, so missing values become empty strings
     * or 0.
     */
    private static SoundCloudTrack parseSoundCloudTrack(JSONObject object) {
        final SoundCloudTrack track = new SoundCloudTrack();
        track.setTitle(object.optString(TITLE));
        track.setWaveFormUrl(object.optString(SOUNDCLOUD_WAVEFORM_URL));
        track.setStreamUrl(object.optString(SOUNDCLOUD_STREAM_URL));
        track.setArtwork(object.optString(SOUNDCLOUD_ARTWORK_URL));
        track.setDescription(object.optString(SOUNDCLOUD_DESCRIPTION));
        track.setDuration(object.optLong(SOUNDCLOUD_DURATION));
        track.setTrackUrl(object.optString(SOUNDCLOUD_PERMALINK_URL));
        // publication date parsing
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(SOUNDCLOUD_DATE_FORMAT, Locale.ENGLISH);
            // A missing created_at becomes an empty string, which makes parse throw; the error is
            // logged and the date stays unset.
            track.setPublicationDate(dateFormat.parse(object.optString(SOUNDCLOUD_CREATED_AT)));
        } catch (ParseException e) {
            Log.e("soundcloud track", "parse error when parsing date");
        }
        // owner parsing
        final JSONObject userObject = object.optJSONObject(SOUNDCLOUD_USER);
        if (userObject != null) {
            track.setOwnerName(userObject.optString(SOUNDCLOUD_USERNAME));
            track.setOwnerUrl(userObject.optString(SOUNDCLOUD_PERMALINK_URL));
        }
        return track;
    }

    /**
     * Builds a promo from the same fields as an article and adds the promo link's url when a
     * promoLink object is present.
     */
    private static ContentPromo parsePromo(JSONObject object) {
        ContentPromo promo = new ContentPromo(parseArticle(object));
        JSONObject promoLink = object.optJSONObject(PROMO_LINK);
        if (promoLink != null) {
            promo.setPromoLinkUrl(promoLink.optString(URL));
        }
        return promo;
    }

    /**
     * Flattens a nested category tree depth-first into the SparseArray keyed by category id,
     * recursing through each entry's own category array; a null array ends the recursion.
     */
    private static void parseChildCategories(JSONArray array, SparseArray<ContentCategory> categoryArray) {
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                ContentCategory category = new ContentCategory();
                JSONObject categoryObject = array.optJSONObject(i);
                category.setCategoryId(categoryObject.optInt(ID));
                category.setTitle(categoryObject.optString(TITLE));
                category.setThumbnailUrl(categoryObject.optString(THUMBNAIL_IMAGE));
                category.setAdTagArea(categoryObject.optString(ContentRxParser.ADTAG_AREA));
                category.setMappingName(categoryObject.optString(MAPPING_NAME));
                // A later category with the same id replaces an earlier one, and a missing id is
                // stored under 0.
                categoryArray.put(category.getCategoryId(), category);
                // Children are visited right after their parent, so every level of nesting ends up
                // in the same flat array.
                parseChildCategories(categoryObject.optJSONArray(CATEGORY), categoryArray);
            }
        }
    }

    /**
     * Finds where a carousel goes after three non-empty paragraphs, counting only text and
     * markdown blocks in order. If the third paragraph ends a block, the carousel index is that
     * block; if it falls inside a block, that block is split just after it and the index is the
     * first half. If fewer than three paragraphs exist, the index stays 0 and nothing is split.
     */
    private static void splitBlocksForCarousel(ArrayList<ArticleBlock> blockList, ContentArticle article) {
        int blockIndex = 0;
        int paragraphIndex = 0;
        String paragraphToSplit = null;
        for (int i = 0, size = blockList.size(); i < size; i++) {
            ArticleBlock articleBlock = blockList.get(i);
            // text and markdown blocks
            if (articleBlock.getMode() == ArticleBlock.ARTICLE_BLOCK_MODE_TEXT || articleBlock.getMode() == ArticleBlock.ARTICLE_BLOCK_MODE_MARKDOWN) {
                // The split removes the closing tags, and Java drops trailing empty pieces; e.g.
                // "<p>A</p><p>B</p>" gives ["<p>A", "<p>B"].
                String[] blockText = articleBlock.getText().split("</p>");
                ArrayList<Integer> textIndexes = getTextIndexes(blockText);
                paragraphIndex += textIndexes.size();
                // Reached exactly: e.g. blocks with 1 and then 2 paragraphs give 3 at the second
                // block, so the carousel goes after it with no split.
                if (paragraphIndex == ContentRxParser.MAX_PARAGRAPHS_BEFORE_CAROUSEL) {
                    paragraphToSplit = null;
                    blockIndex = i;
                    break;
                } else if (paragraphIndex > ContentRxParser.MAX_PARAGRAPHS_BEFORE_CAROUSEL) {
                    paragraphIndex -= textIndexes.size();
                    blockIndex = i;
                    if (paragraphIndex > 0) {
                        // Example: 2 paragraphs earlier and 4 here gives 3-2-1 = 0, so the split
                        // follows this block's first non-empty paragraph.
                        paragraphToSplit = blockText[textIndexes.get(ContentRxParser.MAX_PARAGRAPHS_BEFORE_CAROUSEL - paragraphIndex - 1)];
                    } else {
                        paragraphToSplit = blockText[textIndexes.get(2)];
                    }
                    break;
                }
            }
        }

        // When the count stopped exactly at three or never reached it, no block is split.
        if (paragraphToSplit != null) {
            ArticleBlock mainTextBlock = blockList.get(blockIndex);
            String mainText = mainTextBlock.getText();
            // Cuts just after the first occurrence of the chosen paragraph text. For
            // "<p>A</p><p>B</p><p>C</p><p>D</p>" the chosen piece is "<p>C" at index 16, so the
            // halves are "<p>A</p><p>B</p><p>C" and "</p><p>D</p>". Both halves go through
            // getTextBlock and so become text-mode blocks even when the original was markdown.
            String firstBlockText = mainText.substring(0, mainText.indexOf(paragraphToSplit) + paragraphToSplit.length());
            String secondBlockText = mainText.substring(mainText.indexOf(paragraphToSplit) + paragraphToSplit.length());
            blockList.remove(blockIndex);
            blockList.add(blockIndex, getTextBlock(firstBlockText));
            blockList.add(blockIndex + 1, getTextBlock(secondBlockText));
        }

        // Writing the list back is what attaches blocks built by PARSE_TEXT_CONTENT to the
        // article.
        article.setBlocks(blockList);
        article.setCarouselPosition(blockIndex);
    }

    /**
     * Returns the positions of pieces that still contain visible text once HTML is rendered and
     * edge newlines are trimmed, e.g. ["<p>One", "<p>", "<p>Two"] gives [0, 2].
     */
    private static ArrayList<Integer> getTextIndexes(@NonNull String[] texts) {
        ArrayList<Integer> output = new ArrayList<>(texts.length);
        for (int i = 0; i < texts.length; i++) {
            Spannable span = trimHtml(texts[i]);
            String string = span.toString(); // remove html tags
            if (!TextUtils.isEmpty(string)) {
                output.add(i);
            }
        }
        return output;
    }

    /**
     * Renders the HTML and strips newlines at both ends, so a piece made only of paragraph tags
     * becomes empty and is not counted as a paragraph.
     */
    private static Spannable trimHtml(String html) {
        final SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder) Html.fromHtml(html);
        // trim trailing line breaks
        while (spannableStringBuilder.length() > 0 && spannableStringBuilder.charAt(spannableStringBuilder.length() - 1) == '\n') {
            spannableStringBuilder.delete(spannableStringBuilder.length() - 1, spannableStringBuilder.length());
        }
        // trim leading line breaks
        while (spannableStringBuilder.length() > 0 && spannableStringBuilder.charAt(0) == '\n') {
            spannableStringBuilder.delete(0, 1);
        }
        return spannableStringBuilder;
    }

    private static ContentArticle parseStory(@Nullable JSONObject jsonObject) {
        if (jsonObject == null) {
            throw new IllegalStateException("Error while parsing article in articles list not considered as JSON Object");
        }
        final JSONObject payloadObject = jsonObject.optJSONObject("payload");

        ContentArticle article = new ContentArticle();
        JSONObject document = payloadObject.optJSONObject("document");

        if (document == null)
            throw new IllegalStateException("Error while parsing article in articles list not considered as JSON Object");

        // The payload title is stored as the subtitle and the payload subtitle as the description;
        // a header_text component later in the list can overwrite both.
        article.setSubTitle(payloadObject.optString("title"));
        article.setDescription(payloadObject.optString("subtitle"));

        JSONObject metadata = document.optJSONObject("metadata");
        if (metadata == null)
            throw new IllegalStateException("Error while parsing article in articles list not considered as JSON Object");
        article.setLink(metadata.optString("canonicalURL"));
        article.setFoxSportsLink(metadata.optString("foxsportsURL"));
        // The byline defaults to the first author name and can be replaced by a header_text
        // byline.
        article.setByline(metadata.optJSONArray("authors").optString(0));
        article.setCreditedSource("");
        article.setContentId(document.optString("identifier"));
        article.setPrimaryCategory("");
        article.setIsPremium(false);

        ArrayList<String> authors = new ArrayList<>();
        JSONArray authorsArray = metadata.optJSONArray(AUTHORS);
        if (authorsArray != null) {
            for (int i = 0; i < authorsArray.length(); i++) {
                authors.add(authorsArray.optString(i));
            }
            article.setAuthors(authors);
        }
        JSONArray bundle = payloadObject.optJSONArray("bundle");
        if (bundle == null) {
            throw new IllegalStateException("Error while parsing article in articles list not considered as JSON Object");
        }
        String thumbName = metadata.optString("thumbnailURL").substring("bundle://".length());
        article.setThumbId(getPictureUrlFromBundle(bundle, thumbName));

        // Both dates share one try, so if datePublished fails to parse, dateModified is never
        // attempted.
        try {
            String dateLive = metadata.optString("datePublished");

            SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_SOURCE_ARTICLE_TEXT, Locale.ENGLISH);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            article.setPublicationDate(dateFormat.parse(dateLive));
            article.setUpdateDate(dateFormat.parse(metadata.optString("dateModified")));
        } catch (ParseException e) {
            Log.e(ARTICLE_FILE_NAME, "parse error when parsing date");
        }
        ArrayList<ArticleBlock> blockList = new ArrayList<>();
        JSONArray components = document.optJSONArray("components");
        if (components == null) {
            throw new IllegalStateException("Error while parsing article in articles list not considered as JSON Object");
        }
        for (int i = 0; i < components.length(); i++) {
            JSONObject object = components.optJSONObject(i);
            String role = object.optString("role");
            ArticleBlock block = null;
            // Roles not listed here are ignored and add no block.
            switch (role) {
                // A header component sets the head block even when nothing inside it matched, in
                // which case the head block becomes null.
                case "header":
                    JSONArray subComponents = object.optJSONArray("components");
                    if (subComponents != null && subComponents.length() > 0) {
                        JSONObject firstComponent = subComponents.optJSONObject(0);
                        // Only a video as the first sub-component counts. The two live-news
                        // origins keep the string id, while other videos use the numeric id turned
                        // into text.
                        if (firstComponent.optString("role").equals("video")) {
                            String origin = firstComponent.optString("origin");
                            if (origin.equals(BRIGHTCOVE) || origin.equals(VIDEO_INTEGRATOR)) {
                                block = getLiveNewsVideoBlock(firstComponent.optString(ID), "", "", origin);
                            } else {
                                block = getVideoBlock(String.valueOf(firstComponent.optLong(ID)), "", "");
                            }
                        }
                    } else {
                        // Without sub-components, a style fill of type image supplies a photo head
                        // block resolved from the bundle.
                        JSONObject style = object.optJSONObject("style");
                        JSONObject fill = style.optJSONObject("fill");
                        if (fill.optString(TYPE).equals("image")) {
                            String url = fill.optString("URL").substring("bundle://".length());
                            block = getPhotoBlock("", getPictureUrlFromBundle(bundle, url), null, object.optString("caption"));
                        }
                    }
                    // Several header components would overwrite each other, leaving the last one's
                    // block.
                    article.setHeadBlock(block);
                    break;
                // Each sub-component's role picks the field it overwrites, and unknown roles are
                // ignored.
                case "header_text":
                    JSONArray headerTextBlocks = object.optJSONArray("components");
                    for (int j = 0; j < headerTextBlocks.length(); j++) {
                        JSONObject header = headerTextBlocks.optJSONObject(j);
                        switch (header.optString("role")) {
                            case "title":
                                article.setSubTitle(header.optString("text"));
                                break;
                            case "intro":
                                article.setDescription(header.optString("text"));
                                break;
                            case "caption":
                                article.setCaption(header.optString("text"));
                                break;
                            case "byline":
                                article.setByline(header.optString("text"));
                                break;
                        }
                    }
                    break;
                // Body text is kept raw as a markdown block; splitBlocksForCarousel counts it like
                // a text block.
                case "body":
                    String body = object.optString("text");
                    blockList.add(getMarkdownBlock(body));
                    break;
                case "tweet":
                    // The tweet id is taken from the last path segment of the URL.
                    blockList.add(getTweetBlock(object.optString("URL")));
                    break;
                case "photo":
                    // The same bundle prefix is stripped before the URL lookup; an unknown
                    // filename yields an empty photo URL.
                    String photoBundleId = object.optString("URL").substring("bundle://".length());
                    blockList.add(getPhotoBlock("", getPictureUrlFromBundle(bundle, photoBundleId), null, object.optString("caption")));
                    break;
                case "video":
                    blockList.add(getVideoBlock(String.valueOf(object.optInt("id")), "", ""));
                    break;
                case "scribble":
                    blockList.add(getScribbleBlock(object.optString("url")));
                    break;
            }
        }
        article.setBlocks(blockList);
        return article;
    }

    /**
     * Linear search for the first bundle entry whose filename matches; returns an empty string
     * when none does.
     */
    private static String getPictureUrlFromBundle(JSONArray bundle, String thumbName) {
        for (int i = 0; i < bundle.length(); i++) {
            JSONObject bundleItem = bundle.optJSONObject(i);
            if (TextUtils.equals(bundleItem.optString("filename"), thumbName)) {
                return bundleItem.optString(URL);
            }
        }
        return "";
    }

    /**
     * Maps a feed article object to ContentArticle. Besides plain fields it picks a thumbnail id,
     * a reference thumbnail id and a head block from the references and related arrays, and parses
     * the dates as UTC. The body string is stored but not split into blocks here.
     */
    private static ContentArticle parseArticle(JSONObject object) {
        final ContentArticle parsed = new ContentArticle();
        if (object == null) {
            throw new IllegalStateException("Error while parsing article in articles list not considered as JSON Object");
        }
        parsed.setTitle(object.optString(TITLE));
        parsed.setSubTitle(object.optString(SUBTITLE));
        parsed.setLink(object.optString(LINK));
        // A missing revision defaults to 1.
        parsed.setRevision(object.optInt(REVISION, 1));
        parsed.setDescription(object.optString(DESCRIPTION));
        parsed.setByline(object.optString(BYLINE));
        parsed.setCreditedSource(object.optString(ORIGINAL_SOURCE));
        parsed.setBody(object.optString(BODY));

        // The id key must hold an object; its value field becomes the content id.
        parsed.setContentId(object.optJSONObject(ID).optString(VALUE));
        JSONObject category = object.optJSONObject(PRIMARY_CATEGORY);
        if (category != null) {
            parsed.setPrimaryCategory(category.optString(VALUE));
        } else {
            parsed.setPrimaryCategory("");
        }
        String paidStatus = object.optString(PAID_STATUS);
        // Only "premium", ignoring case, marks the article premium; any other or missing status
        // leaves it free.
        if (paidStatus != null && paidStatus.equalsIgnoreCase("premium")) {
            parsed.setIsPremium(true);
        } else {
            parsed.setIsPremium(false);
        }

        ArrayList<String> authors = new ArrayList<>();
        JSONArray authorsArray = object.optJSONArray(AUTHORS);
        if (authorsArray != null) {
            for (int i = 0; i < authorsArray.length(); i++) {
                authors.add(authorsArray.optString(i));
            }
            parsed.setAuthors(authors);
        }
        // Every category value is added in array order.
        JSONArray categoriesArray = object.optJSONArray(CATEGORIES);
        if (categoriesArray != null) {
            for (int i = 0; i < categoriesArray.length(); i++) {
                final JSONObject categoryObject = categoriesArray.optJSONObject(i);
                parsed.addContentCategory(categoryObject.optString(VALUE));
            }
        }

        // getString and getJSONObject throw on missing keys, so one incomplete reference ends this
        // block: the error is logged and values already set are kept.
        JSONObject thumbnailImageObject = object.optJSONObject(THUMBNAIL_IMAGE);
        try {
            if (thumbnailImageObject != null) {
                parsed.setThumbId(thumbnailImageObject.getJSONObject(ID).getString(VALUE));
            }
            JSONArray referencesArray = object.optJSONArray(REFERENCES);
            if (referencesArray != null) {
                for (int i = 0; i < referencesArray.length(); i++) {
                    // The first reference that is both an IMAGE and PRIMARY supplies the reference
                    // thumbnail id, and the loop stops there.
                    JSONObject jsonObject = referencesArray.getJSONObject(i);
                    String contentType = jsonObject.getString(CONTENT_TYPE);
                    String referenceType = jsonObject.getString(REFERENCE_TYPE);
                    if (IMAGE.equals(contentType) && PRIMARY.equals(referenceType)) {
                        JSONObject idObject = jsonObject.getJSONObject(ID);
                        parsed.setReferenceThumbId(idObject.getString(VALUE));
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "Error while parsing article references");
        }

        // Both dates share a try; a failure to parse dateLive skips dateUpdated as well.
        try {
            String dateLive = object.optString(DATE_LIVE);
            SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_SOURCE_ARTICLE_TEXT, Locale.ENGLISH);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            parsed.setPublicationDate(dateFormat.parse(dateLive));
            parsed.setUpdateDate(dateFormat.parse(object.optString(DATE_UPDATED)));
        } catch (ParseException e) {
            Log.e(ARTICLE_FILE_NAME, "parse error when parsing date");
        }

        // Scans related items for a head-block candidate, and whichever qualifying item comes
        // first ends the scan.
        final JSONArray related = object.optJSONArray(RELATED);
        ArticleBlock firstImageReference = null;
        for (int i = 0; related != null && i < related.length(); i++) {
            final JSONObject item = related.optJSONObject(i);
            String contentType = item.optString(CONTENT_TYPE);
            String referenceType = item.optString(REFERENCE_TYPE);
            // A primary image qualifies only with the exact crop name "16:9-Landscape" or a width
            // given as the string "650"; it is held back as a fallback rather than set at once.
            if (IMAGE.equals(contentType) && PRIMARY.equals(referenceType) && (item.optString(CROP_NAME).equals("16:9-Landscape") || item.optString(WIDTH).equals("650"))) {
                firstImageReference = getPhotoBlock(item.optString(ID), item.optString("link"), item.optString(ORIGINAL_SOURCE), item.optString(TITLE));
                break;
            } else if (CONTENT_TYPE_VIDEO.equals(contentType) && PRIMARY.equals(referenceType)) {
                // A primary video qualifies only when it has at least one image, whose link
                // becomes the block's thumbnail.
                JSONArray videoImages = item.optJSONArray(IMAGES);
                if (videoImages != null && videoImages.length() > 0) {
                    JSONObject videoImage = videoImages.optJSONObject(0);
                    String imageUrl = videoImage.optString("link");

                    boolean isSourceIdParsed = false;
                    // A source-id category gives a regular video block keyed by its last path
                    // segment, e.g. "x/sourceId/42" gives "42".
                    JSONArray videoCategories = item.optJSONArray(CATEGORIES);
                    for (int j = 0; j < videoCategories.length(); j++) {
                        JSONObject videoCategory = videoCategories.optJSONObject(j);
                        String value = videoCategory.optString(VALUE);
                        if (value.matches(SOURCE_ID_REGEX)) {
                            String[] segments = value.split(SLASH);
                            String marbleId = segments[segments.length - 1];
                            parsed.setHeadBlock(getVideoBlock(marbleId, imageUrl, null));
                            isSourceIdParsed = true;
                            break;
                        }
                    }
                    // Without a source id, a live-news block is built from the video's player id,
                    // title, image and origin.
                    if (!isSourceIdParsed) {
                        String title = item.optString(TITLE);
                        String id = item.optString(OOYALA_ID);
                        String origin = item.optString(ORIGIN);
                        parsed.setHeadBlock(getLiveNewsVideoBlock(id, title, imageUrl, origin));
                    }

                    // Only the first qualifying video is used.
                    break;
                }
            }
        }

        // A video head block found above takes precedence over the held-back image.
        if (parsed.getHeadBlock() == null) {
            parsed.setHeadBlock(firstImageReference);
        }

        // Fallback when the references array gave no id: the first primary image in related
        // supplies it.
        if (parsed.getReferenceThumbId() == null) {
            for (int i = 0; related != null && i < related.length(); i++) {
                final JSONObject item = related.optJSONObject(i);
                String contentType = item.optString(CONTENT_TYPE);
                String referenceType = item.optString(REFERENCE_TYPE);
                if (ContentRxParser.IMAGE.equals(contentType) && ContentRxParser.PRIMARY.equals(referenceType)) {
                    // The id may be an object with a value field or a plain string; any other type
                    // leaves the id unset but still stops the search.
                    final Object idObj = item.opt(ContentRxParser.ID);
                    if (idObj instanceof JSONObject) {
                        JSONObject idObject = (JSONObject) idObj;
                        parsed.setReferenceThumbId(idObject.optString(ContentRxParser.VALUE));
                    } else if (idObj instanceof String) {
                        parsed.setReferenceThumbId(idObj.toString());
                    }
                    break;
                }
            }
        }

        return parsed;
    }

    /**
     * Turns body HTML into alternating text and embed blocks: first text, then for each classed
     * anchor an optional embed block followed by the text after it. Embeds are resolved against
     * the references, keyed by their id.value; an anchor whose id is not among them adds no embed,
     * but its following text is kept.
     */
    private static ArrayList<ArticleBlock> parseArticleBody(String body, JSONArray references) {
        ArrayList<ArticleBlock> blocks = new ArrayList<>();

        // Removes whole paragraphs whose span text contains a "News_Word_Word: " label, e.g.
        // "<p><span class=\"n\">News_Ab_Cd: note</span></p>".
        String modifiedBody = body.replaceAll("<p><span(.*?)(News_([a-zA-Z]*)_([a-zA-Z]*): )(.*?)<\\/span><\\/p>", "");
        // References without an id object cannot be matched and are left out of the map.
        HashMap<String, JSONObject> referencesMap = new HashMap<>();
        for (int i = 0; references != null && i < references.length(); i++) {
            JSONObject object = references.optJSONObject(i);
            JSONObject idObject = object.optJSONObject(ID);
            if (idObject != null) {
                referencesMap.put(idObject.optString(VALUE), object);
            }
        }

        // Only anchors with a class attribute are treated as embed markers; other links stay
        // inside the text.
        Document document = Jsoup.parse(modifiedBody);
        Elements elements = document.select("a[class]");

        // Anchor count plus one slot: the text before the first anchor and one piece per anchor.
        String texts[] = new String[elements.size() + 1];
        int index = 0;
        // Pieces are cut at the position where each anchor's serialized HTML is found in the body;
        // every piece after the first begins at its anchor.
        for (int i = 0; i < elements.size(); i++) {
            int nextIndex = modifiedBody.indexOf(elements.get(i).toString());
            texts[i] = modifiedBody.substring(index, nextIndex);
            index = nextIndex + elements.get(i).data().length();
        }
        // The last slot gets the rest of the body; with no anchors, that is the whole body in slot
        // 0.
        texts[elements.isEmpty() ? 0 : elements.size()] = modifiedBody.substring(index);
        if (texts.length > 0) {
            blocks.add(getTextBlock(texts[0]));
            for (int i = 1; i < texts.length; i++) {
                String unformatedText = texts[i];
                // The text up to the first '>' is taken as the anchor's opening tag and checked
                // for embed markers; everything after it becomes text.
                int index1 = unformatedText.indexOf('>');
                String url = unformatedText.substring(0, index1);
                String text = unformatedText.substring(index1 + 1);

                // Piece i belongs to anchor i-1, which is why the id is read from elements.get(i -
                // 1).
                if (url.contains(CAPI_VIDEO)) {
                    String id = elements.get(i - 1).attr(CAPI_ID);
                    if (referencesMap.containsKey(id)) {
                        JSONArray images = referencesMap.get(id).optJSONArray(IMAGES);
                        if (images != null && images.length() > 0) {
                            boolean isSourceIdParsed = false;
                            JSONArray videoCategories = referencesMap.get(id).optJSONArray(CATEGORIES);
                            // The source-id search only runs when the origin equals
                            // VIDEO_INTEGRATOR, ignoring case; any other origin goes straight to a
                            // live-news block.
                            if (!referencesMap.get(id).optString(ORIGIN).equalsIgnoreCase(BRIGHTCOVE)
                                    && referencesMap.get(id).optString(ORIGIN).equalsIgnoreCase(VIDEO_INTEGRATOR)) {
                                for (int j = 0; j < videoCategories.length(); j++) {
                                    JSONObject videoCategory = videoCategories.optJSONObject(j);
                                    String value = videoCategory.optString(VALUE);
                                    if (value.matches(SOURCE_ID_REGEX)) {
                                        String[] segments = value.split(SLASH);
                                        String marbleId = segments[segments.length - 1];
                                        blocks.add(getVideoBlock(marbleId, images.optJSONObject(0).optString("link"), null));
                                        isSourceIdParsed = true;
                                        break;
                                    }
                                }
                            }
                            // The fallback uses the reference's player id, title, first image link
                            // and origin.
                            if (!isSourceIdParsed) {
                                String title = referencesMap.get(id).optString(TITLE);
                                String ooyalaId = referencesMap.get(id).optString(OOYALA_ID);
                                String origin = referencesMap.get(id).optString(ORIGIN);
                                blocks.add(getLiveNewsVideoBlock(ooyalaId, title, images.optJSONObject(0).optString("link"), origin));
                            }
                        }
                    }
                } else if (url.contains(CAPI_IMAGE)) {
                    // Image embeds use the reference's link, original source and title.
                    String id = elements.get(i - 1).attr(CAPI_ID);
                    if (referencesMap.containsKey(id)) {
                        JSONObject imageReference = referencesMap.get(id);
                        blocks.add(getPhotoBlock(id, imageReference.optString("link"), imageReference.optString("originalSource"), imageReference.optString("title")));
                    }
                } else if (url.contains(CAPI_WEBFRAME)) {
                    // Web frames take the reference's body, type and iframe URL; getWebframeBlock
                    // decides which of them becomes the block text.
                    String id = elements.get(i - 1).attr(CAPI_ID);
                    if (referencesMap.containsKey(id)) {
                        blocks.add(getWebframeBlock(id, referencesMap.get(id).optString(BODY), referencesMap.get(id).optString(TYPE), referencesMap.get(id).optString(IFRAME_URL)));
                    }
                }
                // The text after every anchor is added, whether or not the anchor produced an
                // embed.
                blocks.add(getTextBlock(text));
            }
        }

        return blocks;
    }

    /**
     * Builds a ContentVideo from a feed item, resolving its category and primary category through
     * the flattened array. Both ids must be present in that array, because their title and ad tag
     * area are read. Stream dates, image variants, the iOS stream URL and the publication dates
     * are filled in along the way.
     */
    private static ContentVideo getContentVideo(JSONObject item, SparseArray<ContentCategory> categories) throws JSONException {
        ContentVideo video = new ContentVideo();
        video.setTitle(item.optString(TITLE));
        video.setDescription(item.optString(DESCRIPTION));
        video.setIsPremium(item.optBoolean(IS_PREMIUM, false));
        video.setIsLiveStream(item.optBoolean(IS_LIVE_STREAM, false));
        video.setIsLive(item.optBoolean(IS_LIVE, false));

        // The series value is used as the stats id only when it parses as an int; otherwise it is
        // ignored.
        String seriesAsString = item.optString(SERIES, "");
        if (!TextUtils.isEmpty(seriesAsString)) {
            try {
                video.setStatsId(Integer.parseInt(seriesAsString));
            } catch (Exception ignore) {
            }
        }

        // The three stream dates share one try, so the first failure skips the rest.
        try {
            String dateLive = item.optString(LIVE_STREAM_START);
            SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_SOURCE_ARTICLE_VIDEO, Locale.ENGLISH);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            // A JSON null comes back from optString as the text "null" and is skipped; a missing
            // key gives an empty string, which makes parse throw.
            if (dateLive != null && !"null".equals(dateLive)) {
                video.setStartDate(dateFormat.parse(dateLive));
            }

            dateLive = item.optString(LIVE_STREAM_END);
            if (dateLive != null && !"null".equals(dateLive)) {
                video.setEndDate(dateFormat.parse(dateLive));
            }

            dateLive = item.optString(EXPIRATION_DATE);
            if (dateLive != null && !"null".equals(dateLive)) {
                video.setExpirationDate(dateFormat.parse(dateLive));
            }
        } catch (ParseException e) {
            Log.e(TAG, "Error while parsing video stream date. : " + item, e);
        }
        video.setContentId(item.optString(ID));
        // SparseArray.get returns null for an unknown id.
        ContentCategory category = categories.get(item.optInt(CATEGORY_ID));
        video.setCategory(category);
        ContentCategory primaryCategory = categories.get(item.optInt(PRIMARY_CATEGORY_ID));
        video.setPrimaryCategory(primaryCategory);
        video.setSportCode(item.optString(SPORT));
        // The category title shown comes from the primary category, not from the category.
        video.setCategoryTitle(primaryCategory.getTitle());

        video.setAdTagArea(category.getAdTagArea());
        // Pre-roll is off when the category has no ad tag area, when that area is the text "null",
        // or when the item sets isAdsDisabled.
        video.setIsPreRollDisabled(
                TextUtils.isEmpty(category.getAdTagArea())
                        || "null".equals(category.getAdTagArea())
                        || item.optBoolean(IS_ADS_DISABLED, false));
        video.setDuration(item.optInt(DURATION));
        final String sportCode = item.optString(SPORT);
        // The sport code is stored as the content category; setVideoCategory may later replace it.
        if (sportCode != null && !sportCode.equals("null")) {
            video.setContentCategory(sportCode);
        }

        // image variant parsing
        JSONObject variants = item.optJSONObject(IMAGE_VARIANTS);
        if (variants != null) {
            JSONArray variantArray = variants.optJSONArray(IMAGE_VARIANT);
            if (variantArray != null) {
                if (variantArray.length() > 0) {
                    // The first variant's URL seeds all three images. The large, start and end
                    // variants then override their own slot, e.g. [small:u1, large:u2] gives
                    // thumbnail u2 and start and end u1.
                    String thumbnailUrl = variantArray.getJSONObject(0).optString(URL);
                    String startImageUrl = thumbnailUrl;
                    String endImageUrl = startImageUrl;
                    for (int i = 0; i < variantArray.length(); i++) {
                        JSONObject varObject = variantArray.getJSONObject(i);
                        String name = varObject.optString(VARIANT_NAME);
                        switch (name) {
                            case IMAGE_VARIANT_LARGE:
                                thumbnailUrl = varObject.optString(URL);
                                break;
                            case IMAGE_VARIANT_START:
                                startImageUrl = varObject.optString(URL);
                                break;
                            case IMAGE_VARIANT_END:
                                endImageUrl = varObject.optString(URL);
                                break;
                        }
                    }
                    video.setThumbnailUrl(thumbnailUrl);
                    video.setStartImage(startImageUrl);
                    video.setEndImage(endImageUrl);
                }
            }
        }

        // playerRef parsing
        video.setLink(item.optString(PLAYER_REF));
        video.setWebPlayerLink(item.optString(PLAYER_LINK));

        // stream url parsing
        JSONObject videos = item.optJSONObject(VARIANTS);
        if (videos != null) {
            JSONArray videoArray = videos.optJSONArray(VARIANT);
            if (videoArray != null) {
                // The loop does not stop at a match, so the last variant named ios sets the stream
                // URL.
                for (int i = 0; i < videoArray.length(); i++) {
                    JSONObject variant = videoArray.getJSONObject(i);
                    String name = variant.optString(NAME);
                    if (name != null && name.equals(VARIANT_NAME_IOS)) {
                        video.setStreamUrl(variant.optString(URL));
                    }
                }
            }
        }

        // The publication date comes from lastPublished; if it fails to parse, the update date is
        // skipped too.
        try {
            String dateLive = item.optString(LAST_PUBLISHED);
            SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_SOURCE_ARTICLE_VIDEO, Locale.ENGLISH);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            video.setPublicationDate(dateFormat.parse(dateLive));
            video.setUpdateDate(dateFormat.parse(item.optString(DATE_UPDATED)));
        } catch (ParseException e) {
            Log.e(ARTICLE_FILE_NAME, "content video parse error when parsing date");
        }

        // Defaults to not geoblocked when the flag is absent.
        video.setGeoBlocked(item.optBoolean(IS_GEOBLOCKED, false));

        return video;
    }

    /**
     * Cleans HTML the same way as getTextBlock but stores it in icomoon mode, e.g. "abc <p> <p>"
     * becomes "abc".
     */
    private static ArticleBlock getIcomoonBlock(String scribbleHtml) {
        ArticleBlock block = new ArticleBlock();
        String text = scribbleHtml.trim();
        // strip trailing empty paragraph openings
        while (text.endsWith("<p>")) {
            text = text.substring(0, text.lastIndexOf("<p>")).trim();
        }

        // parse text for relative url's
        text = text.replace(A_HREF_FALSE, A_HREF + FOX_SPORTS_URL + SLASH);

        block.setText(text);
        block.setMode(ArticleBlock.ARTICLE_BLOCK_ICOMOON);
        return block;
    }

    /**
     * Stores markdown text unchanged; no link rewriting or trimming is applied.
     */
    private static ArticleBlock getMarkdownBlock(String markdown) {
        ArticleBlock block = new ArticleBlock();
        block.setText(markdown);
        block.setMode(ArticleBlock.ARTICLE_BLOCK_MODE_MARKDOWN);
        return block;
    }


    /**
     * Trims the text, drops trailing "<p>" openings repeatedly, e.g. "x<p> <p>" becomes "x", and
     * rewrites every relative href to an absolute one.
     */
    private static ArticleBlock getTextBlock(String text) {
        ArticleBlock block = new ArticleBlock();
        String trimmedText = text.trim();
        // strip trailing empty paragraph openings
        while (trimmedText.endsWith("<p>")) {
            trimmedText = trimmedText.substring(0, trimmedText.lastIndexOf("<p>")).trim();
        }

        // parse text for relative url's
        trimmedText = trimmedText.replace(A_HREF_FALSE, A_HREF + FOX_SPORTS_URL + SLASH);

        block.setText(trimmedText);
        block.setMode(ArticleBlock.ARTICLE_BLOCK_MODE_TEXT);
        return block;
    }

    /**
     * Photo block used for article images and image embeds; the id and source may be empty or
     * null.
     */
    private static ArticleBlock getPhotoBlock(String id, String thumbUrl, String source, String title) {
        ArticleBlock block = new ArticleBlock();
        block.setId(id);
        block.setPhotoUrl(thumbUrl);
        block.setMode(ArticleBlock.ARTICLE_BLOCK_MODE_PHOTO);
        block.setSource(source);
        block.setTitle(title);
        return block;
    }

    /**
     * The scribble URL is stored as the web-frame URL; no id or text is set.
     */
    private static ArticleBlock getScribbleBlock(String url) {
        ArticleBlock block = new ArticleBlock();
        block.setMode(ArticleBlock.ARTICLE_BLOCK_SCRIBBLE);
        block.setWebframeUrl(url);
        return block;
    }

    /**
     * Only the id and thumbnail are stored; the source argument is not used.
     */
    private static ArticleBlock getVideoBlock(String id, String thumbUrl, String source) {
        ArticleBlock block = new ArticleBlock();
        block.setId(id);
        block.setPhotoUrl(thumbUrl);
        block.setMode(ArticleBlock.ARTICLE_BLOCK_MODE_VIDEO);
        return block;
    }

    /**
     * Live-news video block; unlike getVideoBlock it keeps the title and origin so the player can
     * choose how to load the stream.
     */
    private static ArticleBlock getLiveNewsVideoBlock(String id, String title, String thumbUrl, String origin) {
        ArticleBlock block = new ArticleBlock();
        block.setId(id);
        block.setTitle(title);
        block.setPhotoUrl(thumbUrl);
        block.setOrigin(origin);
        block.setMode(ArticleBlock.ARTICLE_BLOCK_MODE_LIVE_NEWS_VIDEO);
        return block;
    }

    /**
     * Uses the last path segment of the URL as the tweet id, e.g. "…/status/123" gives "123"; the
     * URL must have at least one path segment.
     */
    private static ArticleBlock getTweetBlock(String tiwtterUrl) {
        ArticleBlock block = new ArticleBlock();
        final Uri parse = Uri.parse(tiwtterUrl);
        block.setId(parse.getPathSegments().get(parse.getPathSegments().size() - 1));
        block.setMode(ArticleBlock.ARTICLE_BLOCK_TWEET);
        return block;
    }

    /**
     * Makes a web-frame block whose text is either the embed markup or, for custom and youtube
     * types, the iframe URL.
     */
    private static ArticleBlock getWebframeBlock(String id, String text, String type, String iframeUrl) {
        ArticleBlock block = new ArticleBlock();
        block.setId(id);
        text = text.replace(PLATFORM_URL_FALSE, PLATFORM_URL);
        block.setText(text);
        block.setWebframeType(type);
        // For these two types the markup is replaced by the iframe URL, with watch?v= turned into
        // embed/. The type must be non-null, which optString guarantees by returning an empty
        // string.
        if (block.getWebframeType().equals("custom") || block.getWebframeType().equals("youtube")) {
            text = iframeUrl.replace(YOUTUBE_WATCH, YOUTUBE_EMBED);
            block.setText(text);
        }
        block.setMode(ArticleBlock.ARTICLE_BLOCK_MODE_WEBFRAME);
        return block;
    }


    /**
     * Orders video filters by the position of their linked sport among the saved editorial
     * sections; filters with no linked sport go last.
     */
    private static class VideoFilterComparator implements Comparator<VideoFilter> {

        /**
         * Maps a sport section's config id to its index in the saved section list.
         */
        private SparseArray<Integer> sportPositions;

        private int aflPosition;
        private int nrlPosition;

        /**
         * Scans the saved sections once and remembers where each sport sits, and where the
         * competitions labelled afl and nrl sit.
         */
        public VideoFilterComparator(Context context) {
            ArrayList<EditorialScreen> sections = PreferencesManager.getSection(context);
            this.sportPositions = new SparseArray<>(sections.size());

            // Stays -1 when that competition has no section, which sorts such filters ahead of
            // every positioned one.
            aflPosition = -1;
            nrlPosition = -1;

            for (int i = 0; i < sections.size(); i++) {
                EditorialScreen screen = sections.get(i);
                // Sections with type "sport" are indexed by config id; the two competitions are
                // matched by label, ignoring case.
                if ("sport".equals(screen.getType())) {
                    sportPositions.put(screen.getConfigId(), i);
                } else if ("competition".equals(screen.getType()) && "afl".equalsIgnoreCase(screen.getLabel())) {
                    aflPosition = i;
                } else if ("competition".equals(screen.getType()) && "nrl".equalsIgnoreCase(screen.getLabel())) {
                    nrlPosition = i;
                }
            }
        }

        /**
         * Sports coded afl or league take the index of the matching competition section; any other
         * sport takes its own section's index, which must exist, since a missing entry returns
         * null and fails when unboxed.
         */
        @Override
        public int compare(VideoFilter lhs, VideoFilter rhs) {
            Sport leftSport = lhs.getSportLinked();
            Sport rightSport = rhs.getSportLinked();

            // Two unlinked filters compare equal, so a stable sort keeps their order.
            if (leftSport == null && rightSport == null) {
                return 0;
            } else if (leftSport == null) {
                return 1;
            } else if (rightSport == null) {
                return -1;
            }

            int leftPosition;
            int rightPosition;


            // The league code maps to the position of the section labelled nrl.
            if ("afl".equalsIgnoreCase(leftSport.getCode())) {
                leftPosition = aflPosition;
            } else if ("league".equalsIgnoreCase(leftSport.getCode())) {
                leftPosition = nrlPosition;
            } else {
                leftPosition = sportPositions.get(leftSport.getConfigId());
            }

            if ("afl".equalsIgnoreCase(rightSport.getCode())) {
                rightPosition = aflPosition;
            } else if ("league".equalsIgnoreCase(rightSport.getCode())) {
                rightPosition = nrlPosition;
            } else {
                rightPosition = sportPositions.get(rightSport.getConfigId());
            }

            // Smaller section index first.
            if (leftPosition < rightPosition) {
                return -1;
            } else if (leftPosition > rightPosition) {
                return 1;
            }

            return 0;
        }
    }

    /**
     * Parses each entry with parseComment and drops the null results, so malformed comments vanish
     * from the list instead of failing it.
     */
    private static ArrayList<Comment> parseComments(JSONArray contentComments, HashMap<String, Author> authors) {
        ArrayList<Comment> comments = new ArrayList<>();

        for (int i = 0; i < contentComments.length(); i++) {
            Comment comment = new Comment();
            try {
                // Each entry is cast to JSONObject before parsing.
                comment = parseComment(((JSONObject) contentComments.get(i)), authors);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // parseComment returns null when the entry has no content object or a field has the
            // wrong type.
            if (comment != null) {
                comments.add(comment);
            }
        }
        return comments;
    }

    /**
     * Reads a comment from the entry's content object, copying each field only when it is present
     * and not null. The author is looked up by authorId in the map built by
     * parseAuthorsCollection, and the type comes from the outer entry.
     */
    private static Comment parseComment(JSONObject object, HashMap<String, Author> authors) {
        Comment comment;
        try {
            // A missing content object throws here, and the handler returns null.
            JSONObject content = object.getJSONObject("content");
            comment = new Comment();
            // isNull is true for both a missing key and a JSON null, so absent fields are simply
            // skipped.
            if (!content.isNull("id")) {
                comment.setId(content.getString("id"));
            }
            if (!content.isNull("authorId")) {
                comment.setAuthorId(content.getString("authorId"));
                Author author = authors.get(content.getString("authorId"));
                if (author != null) {
                    comment.setAuthor(author);
                }
            }
            if (!content.isNull("parentId")) {
                comment.setParentId(content.getString("parentId"));
            }
            if (!content.isNull("annotations")) {
                JSONObject annotations = content.getJSONObject("annotations");
                if (!annotations.isNull("moderator")) {
                    comment.setIsModerator(annotations.getString("moderator"));
                }
                // Any non-null isFeatured value marks the comment featured; its actual value is
                // not read.
                if (!annotations.isNull("isFeatured")) {
                    comment.setIsFeatured(true);
                }
                // Votes lacking a value or an author are left out of the stored list.
                if (!annotations.isNull("vote")) {

                    JSONArray votesObject = annotations.getJSONArray("vote");

                    ArrayList<Vote> votes = new ArrayList<>();
                    // Each vote entry must be an object; otherwise getJSONObject throws and the
                    // whole comment becomes null.
                    for (int i = 0; i < votesObject.length(); i++) {
                        JSONObject vote = votesObject.getJSONObject(i);
                        Vote v = new Vote();
                        if (!vote.isNull("value") && !vote.isNull("author")) {
                            v.setValue(vote.getString("value"));
                            v.setAuthor(vote.getString("author"));
                            votes.add(v);
                        }

                    }
                    comment.setVote(votes);
                    // The helpful count is the number of votes whose value is exactly "1", e.g.
                    // values "1", "-1", "1" give 2.
                    int voateUp = 0;
                    for (int i = 0; i < votes.size(); i++) {
                        if (votes.get(i).getValue().equals("1")) {
                            voateUp++;
                        }
                    }
                    comment.setHelpfulcount(voateUp);
                }
            }
            if (!content.isNull("attachments")) {
                JSONArray attachments = content.getJSONArray("attachments");
                // setAttachments is called once per attachment, each time with a single parsed
                // Attachment.
                for (int i = 0; i < attachments.length(); i++) {
                    comment.setAttachments(parseAttachment(attachments.getJSONObject(i)));
                }
            }
            if (!content.isNull("createdAt")) {
                comment.setCreatedAt(content.getString("createdAt"));
            }
            if (!content.isNull("updatedAt")) {
                comment.setUpdatedAt(content.getString("updatedAt"));
            }
            if (!content.isNull("ancestorId")) {
                comment.setAncestorId(content.getString("ancestorId"));
            }
            if (!content.isNull("title")) {
                comment.setTitle(content.getString("title"));
            }
            // The body defaults to an empty string so callers can render it without a null check.
            if (!content.isNull("bodyHtml")) {
                comment.setBodyHtml(content.getString("bodyHtml"));
            } else {
                comment.setBodyHtml("");
            }
            if (!object.isNull("type")) {
                comment.setType(object.getString("type"));
            }
            return comment;
        } catch (JSONException e) {
            Log.e(TAG, "Error while parsing live fyre comment " + e.getMessage());
            return null;
        }
    }

    /**
     * Copies the optional attachment fields that are present and not null; on a type error the
     * partly filled attachment is still returned.
     */
    private static Attachment parseAttachment(JSONObject object) {
        Attachment attachment = new Attachment();
        try {
            if (!object.isNull("url")) {
                attachment.setUrl(object.getString("url"));
            }
            if (!object.isNull("link")) {
                attachment.setLink(object.getString("link"));
            }
            if (!object.isNull("provider_name")) {
                attachment.setProviderName(object.getString("provider_name"));
            }
            if (!object.isNull("thumbnail_url")) {
                attachment.setThumbnailUrl(object.getString("thumbnail_url"));
            }
            if (!object.isNull("type")) {
                attachment.setType(object.getString("type"));
            }
            if (!object.isNull("html")) {
                attachment.setHtml(object.getString("html"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return attachment;
    }

    /**
     * Builds the author map keyed by the JSON key, which is what comments look up through
     * authorId, rather than by the author's own id field.
     */
    private static HashMap<String, Author> parseAuthorsCollection(JSONObject object) {

        HashMap<String, Author> authors = new HashMap<>();
        // Uses the object's key iterator, so the order of authors is not defined; the HashMap does
        // not depend on it.
        for (Iterator<String> iter = object.keys(); iter.hasNext(); ) {
            String key = iter.next();
            Author author = new Author();
            try {
                if (!object.getJSONObject(key).isNull("avatar")) {
                    author.setAvatar(object.getJSONObject(key).getString("avatar"));
                }
                if (!object.getJSONObject(key).isNull("displayName")) {
                    author.setDisplayName(object.getJSONObject(key).getString("displayName"));
                }
                if (!object.getJSONObject(key).isNull("profileUrl")) {
                    author.setProfileUrl(object.getJSONObject(key).getString("profileUrl"));
                }
                if (!object.getJSONObject(key).isNull("type")) {
                    author.setType(object.getJSONObject(key).getString("type"));
                }
                if (!object.getJSONObject(key).isNull("id")) {
                    author.setId(object.getJSONObject(key).getString("id"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An author whose value failed to parse is still stored, partly filled, so comments
            // can link to it.
            authors.put(key, author);
        }
        return authors;
    }
}
