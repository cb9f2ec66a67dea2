/*
 * Stand-in server for the app's back end: stories and videos (labels contentAPI and marbleAPI;
 * ContentService and VideosService, read by ContentRxParser).
 *
 * Stories, story collections (with promos among their items), videos, live streams and video
 * collections come from content.json. Article searches take the app's query text, e.g.
 * "contentType:NEWS_STORY AND categories.value:(\/sport\/afl*)", and are answered from the
 * stories it selects, by their category or one of their team categories.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import stubs.server.BackendServer.Reply;
import stubs.server.BackendServer.Request;

import static stubs.server.Store.arr;
import static stubs.server.Store.obj;

/**
 * Answers story and video requests from store.content(). Story searches split the query into
 * field:value terms and filter stories by category prefix, by exact category, by "home" or by
 * keyword substring. The matches are then either paged newest first or wrapped, most viewed first,
 * in one COLLECTION. Collection items are story ids or "promo:" and "video:" entries. Video
 * searches and stream lists filter, sort and page by pageNumber times pageSize. Every video reply
 * lists only the categories of the videos it holds, found by walking the category tree. Dates are
 * formatted in UTC.
 */
final class ContentApi {

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    private static final String ARTICLE_DATE = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String VIDEO_DATE = "yyyy-MM-dd'T'HH:mm:ssZ";
    private static final String MARBLE = "/marble-api/rest";

    private ContentApi() {
    }

    static void register(BackendServer server) {
        server.route("GET", "contentAPI", "/api/v1/article/search/v2", ContentApi::searchStories);
        server.route("GET", "contentAPI", "/api/v1/article/search/v2/", ContentApi::searchStories);
        server.route("GET", "contentAPI", "/api/v1/pattern/collection/v2/{collection*}", ContentApi::storyCollection);
        server.route("GET", "contentAPI", "/api/v1/article/story/v2/{id}", ContentApi::story);
        server.route("GET", "marbleAPI", MARBLE + "/videos/search.json", ContentApi::searchVideos);
        server.route("GET", "marbleAPI", MARBLE + "/videos/collections/{collections*}/{pages}/{sizes}.json", ContentApi::videoCollections);
        server.route("GET", "marbleAPI", MARBLE + "/videos/ids/marble/{ids}.json", ContentApi::videosByIds);
        server.route("GET", "marbleAPI", MARBLE + "/livestreams/livenow.json", ContentApi::liveStreams);
        server.route("GET", "marbleAPI", MARBLE + "/livestreams/search.json", ContentApi::liveAndUpcomingStreams);
    }

    //------------------------------------------------------------------------------------------------------------------
    // Stories
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Article search. "contentType:NEWS_STORY AND categories.value:(X*)" (or "keywords:X") gives
     * the matching stories, newest first, paged by offset and pageSize. "contentType:collection
     * AND categories.value:X AND origin:omniture" gives one collection whose related items are the
     * most read stories of X ("home": all), at most maxRelated.
     */
    private static Reply searchStories(Request request) {
        Map<String, String> terms = parseQuery(request.query("query", ""));
        Store store = request.store;
        List<JsonObject> stories = new ArrayList<>();
        for (JsonElement element : store.content().getAsJsonArray("stories")) {
            JsonObject story = element.getAsJsonObject();
            if (matches(story, terms)) {
                stories.add(story);
            }
        }
        if ("collection".equalsIgnoreCase(terms.get("contentType"))) {
            stories.sort(Comparator.comparingInt((JsonObject story) -> story.get("views").getAsInt()).reversed());
            JsonArray related = new JsonArray();
            for (JsonObject story : stories.subList(0, Math.min(request.queryInt("maxRelated", 10), stories.size()))) {
                related.add(articleJson(store, story));
            }
            String name = terms.getOrDefault("categories.value", "");
            JsonObject collection = obj("contentType", "COLLECTION", "id", obj("value", "popular-" + name),
                    "title", "Most popular", "related", related);
            return Reply.json(obj("resultSize", 1, "results", arr(collection)));
        }
        stories.sort(Comparator.comparingLong(store::publishedAt).reversed());
        return Reply.json(page(store, new ArrayList<Object>(stories), request));
    }

    /** The items of a story collection ("home/top-stories"), in order, paged by offset and pageSize. */
    private static Reply storyCollection(Request request) {
        Store store = request.store;
        JsonObject collection = Store.find(store.content().getAsJsonArray("storyCollections"), "id",
                request.param("collection"));
        if (collection == null) {
            return Reply.notFound("No collection " + request.param("collection"));
        }
        List<Object> items = new ArrayList<>();
        for (JsonElement item : collection.getAsJsonArray("items")) {
            items.add(item.getAsString());
        }
        return Reply.json(page(store, items, request));
    }

    /** One story with its body: PARSE_TEXT_CONTENT. */
    private static Reply story(Request request) {
        JsonObject story = Store.find(request.store.content().getAsJsonArray("stories"), "id", request.param("id"));
        if (story == null) {
            return Reply.notFound("No story " + request.param("id"));
        }
        return Reply.json(articleJson(request.store, story));
    }

    /** {"results": [...]} of items (stories, or collection item names) from offset, at most pageSize. */
    private static JsonObject page(Store store, List<Object> items, Request request) {
        int offset = request.queryInt("offset", 0);
        int size = request.queryInt("pageSize", 20);
        JsonArray results = new JsonArray();
        for (int i = offset; i < Math.min(items.size(), offset + size); i++) {
            Object item = items.get(i);
            results.add(item instanceof JsonObject ? articleJson(store, (JsonObject) item) : collectionItemJson(store, (String) item));
        }
        return obj("resultSize", items.size(), "results", results);
    }

    /** "video:ID" is a video of the video API, "promo:ID" a promo, anything else a story id. */
    private static JsonObject collectionItemJson(Store store, String item) {
        if (item.startsWith("promo:")) {
            return promoJson(store, Store.find(store.content().getAsJsonArray("promos"), "id", item.substring("promo:".length())));
        }
        if (item.startsWith("video:")) {
            String id = item.substring("video:".length());
            return obj("contentType", "VIDEO", "id", obj("value", "video-" + id),
                    "categories", arr(obj("value", "/video/marble/sourceId/" + id)));
        }
        return articleJson(store, Store.find(store.content().getAsJsonArray("stories"), "id", item));
    }

    /**
     * A promo: an article with contentType PROMO and a promoLink, to the match centre of its
     * match ("/sport/match-centre/id") or to its own link.
     */
    private static JsonObject promoJson(Store store, JsonObject promo) {
        JsonObject json = articleJson(store, promo);
        json.addProperty("contentType", "PROMO");
        String link;
        if (promo.has("match")) {
            Store.Match match = store.matchByKey(promo.get("match").getAsString());
            link = store.getBaseUrl() + "/" + match.sportCode + "/match-centre/" + match.id;
        } else {
            link = promo.get("link").getAsString();
        }
        json.add("promoLink", obj("url", link));
        return json;
    }

    /** The search query as field to value, e.g. {"contentType": "NEWS_STORY", "categories.value": "(\/sport\/afl*)"}. */
    private static Map<String, String> parseQuery(String query) {
        Map<String, String> terms = new LinkedHashMap<>();
        for (String term : query.split(" AND ")) {
            int colon = term.indexOf(':');
            if (colon > 0) {
                terms.put(term.substring(0, colon).trim(), term.substring(colon + 1).trim());
            }
        }
        return terms;
    }

    private static boolean matches(JsonObject story, Map<String, String> terms) {
        String category = terms.get("categories.value");
        if (category != null) {
            // story categories may be URL-encoded ("/sport/rugby%20league/"), the query is not
            List<String> storyCategories = new ArrayList<>();
            storyCategories.add(URLDecoder.decode(story.get("category").getAsString(), StandardCharsets.UTF_8)
                    .toLowerCase(Locale.ENGLISH));
            if (story.has("teamCategories")) {
                for (JsonElement teamCategory : story.getAsJsonArray("teamCategories")) {
                    storyCategories.add(teamCategory.getAsString().toLowerCase(Locale.ENGLISH));
                }
            }
            boolean any = false;
            for (String value : searchTerms(category)) {
                String wanted = value.toLowerCase(Locale.ENGLISH);
                for (String storyCategory : storyCategories) {
                    if (wanted.endsWith("*")) {
                        any |= storyCategory.startsWith(wanted.substring(0, wanted.length() - 1));
                    } else {
                        any |= "home".equals(wanted) || storyCategory.replaceAll("/$", "").equals(wanted.replaceAll("/$", ""));
                    }
                }
            }
            if (!any) {
                return false;
            }
        }
        String keyword = terms.get("keywords");
        if (keyword != null) {
            String wanted = unescape(keyword).replace("*", "").toLowerCase(Locale.ENGLISH);
            boolean any = false;
            for (JsonElement element : story.getAsJsonArray("keywords")) {
                any |= element.getAsString().toLowerCase(Locale.ENGLISH).contains(wanted);
            }
            return any;
        }
        return true;
    }

    /**
     * The terms of a query value, as the search engine reads them: the parentheses dropped, a
     * backslash keeps the next character (an escaped space stays in its term), an unescaped space
     * separates terms, and the OR between them goes.
     */
    private static List<String> searchTerms(String value) {
        String text = value.startsWith("(") && value.endsWith(")") ? value.substring(1, value.length() - 1) : value;
        List<String> terms = new ArrayList<>();
        StringBuilder term = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                term.append(text.charAt(++i));
            } else if (Character.isWhitespace(c)) {
                addTerm(terms, term);
            } else {
                term.append(c);
            }
        }
        addTerm(terms, term);
        return terms;
    }

    private static void addTerm(List<String> terms, StringBuilder term) {
        if (term.length() > 0 && !"OR".equals(term.toString())) {
            terms.add(term.toString());
        }
        term.setLength(0);
    }

    /** Drops the query's parentheses and the backslashes before special characters. */
    private static String unescape(String value) {
        String text = value.startsWith("(") && value.endsWith(")") ? value.substring(1, value.length() - 1) : value;
        return text.replaceAll("\\\\(.)", "$1");
    }

    /** A story as the article API gives it; the fields ContentRxParser.parseArticle reads. */
    static JsonObject articleJson(Store store, JsonObject story) {
        String id = story.get("id").getAsString();
        String image = story.get("image").getAsString();
        String date = Store.format(store.publishedAt(story), ARTICLE_DATE, UTC);
        JsonArray categories = arr(obj("value", story.get("category")));
        for (JsonElement keyword : story.getAsJsonArray("keywords")) {
            categories.add(obj("value", "/keyword/" + keyword.getAsString()));
        }
        return obj("contentType", "NEWS_STORY",
                "id", obj("value", id),
                "title", story.get("title"),
                "subtitle", story.get("subtitle"),
                "description", story.get("description"),
                "link", store.getBaseUrl() + "/news/" + id,
                "revision", 1,
                "byline", story.get("byline"),
                "originalSource", story.get("source"),
                "authors", arr(story.get("byline")),
                "paidStatus", story.has("premium") && story.get("premium").getAsBoolean() ? "PREMIUM" : "NON_PREMIUM",
                "primaryCategory", obj("value", story.get("category")),
                "categories", categories,
                "thumbnailImage", obj("id", obj("value", image)),
                "references", arr(obj("contentType", "IMAGE", "referenceType", "PRIMARY", "id", obj("value", image))),
                "dateLive", date,
                "dateUpdated", date,
                "body", story.get("body"),
                // The image's own link: the app adds the width it asks for (ContentArticle.getThumbnailUrl).
                "related", arr(obj("contentType", "IMAGE", "referenceType", "PRIMARY", "cropName", "16:9-Landscape",
                        "width", "650", "id", image, "title", story.get("title"), "originalSource", story.get("source"),
                        "link", store.getBaseUrl() + "/imageAPI/image/v1/" + image)));
    }

    //------------------------------------------------------------------------------------------------------------------
    // Videos
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Videos on demand narrowed by marbleCategoryIds (a category or its parent), teamIds, roundId,
     * matchIds and marbleCollectionIds, newest first, page pageNumber (from 0) of pageSize.
     */
    private static Reply searchVideos(Request request) {
        Store store = request.store;
        Set<String> categories = idSet(request.query("marbleCategoryIds", ""));
        Set<String> collections = idSet(request.query("marbleCollectionIds", ""));
        String team = request.query("teamIds", "");
        String round = request.query("roundId", "");
        String match = request.query("matchIds", "");
        List<JsonObject> videos = new ArrayList<>();
        for (JsonElement element : store.content().getAsJsonArray("videos")) {
            JsonObject video = element.getAsJsonObject();
            if (!categories.isEmpty() && !categories.contains(video.get("category").getAsString())
                    && !categories.contains(parentCategory(store, video.get("category").getAsInt()))) {
                continue;
            }
            if (!collections.isEmpty() && !inCollections(store, video, collections)) {
                continue;
            }
            if (!team.isEmpty() && !(video.has("teams")
                    && video.getAsJsonArray("teams").contains(new JsonPrimitive(Integer.parseInt(team))))) {
                continue;
            }
            if (!round.isEmpty() && !(video.has("round") && video.get("round").getAsString().equals(round))) {
                continue;
            }
            if (!match.isEmpty() && !(video.has("match") && match.equals(matchId(store, video)))) {
                continue;
            }
            videos.add(video);
        }
        videos.sort(Comparator.comparingLong(store::publishedAt).reversed());
        int size = request.queryInt("pageSize", 10);
        int from = request.queryInt("pageNumber", 0) * size;
        return Reply.json(videosJson(store, videos.subList(Math.min(from, videos.size()), Math.min(from + size, videos.size()))));
    }

    /**
     * The videos of one or more collections ("200,201" with pages "0,0" and sizes "9,9"), each
     * collection paged on its own, in collection order.
     */
    private static Reply videoCollections(Request request) {
        Store store = request.store;
        String[] ids = request.param("collections").split(",");
        String[] pages = request.param("pages").split(",");
        String[] sizes = request.param("sizes").split(",");
        List<JsonObject> videos = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            JsonObject collection = Store.find(store.content().getAsJsonArray("videoCollections"), "id", ids[i]);
            if (collection == null) {
                continue;
            }
            int size = Integer.parseInt(sizes[Math.min(i, sizes.length - 1)]);
            int from = Integer.parseInt(pages[Math.min(i, pages.length - 1)]) * size;
            JsonArray members = collection.getAsJsonArray("videos");
            for (int j = from; j < Math.min(members.size(), from + size); j++) {
                videos.add(video(store, members.get(j).getAsString()));
            }
        }
        return Reply.json(videosJson(store, videos));
    }

    /** Videos or streams by id, comma separated. */
    private static Reply videosByIds(Request request) {
        List<JsonObject> videos = new ArrayList<>();
        for (String id : request.param("ids").split(",")) {
            JsonObject video = video(request.store, id);
            if (video != null) {
                videos.add(video);
            }
        }
        return Reply.json(videosJson(request.store, videos));
    }

    /** Streams on air now, of marbleCategoryIds when given. */
    private static Reply liveStreams(Request request) {
        return streams(request, true);
    }

    /** Streams on air now or later, of marbleCategoryIds when given, earliest first. */
    private static Reply liveAndUpcomingStreams(Request request) {
        return streams(request, false);
    }

    private static Reply streams(Request request, boolean onAirOnly) {
        Store store = request.store;
        Set<String> categories = idSet(request.query("marbleCategoryIds", ""));
        List<JsonObject> streams = new ArrayList<>();
        for (JsonElement element : store.content().getAsJsonArray("liveStreams")) {
            JsonObject stream = element.getAsJsonObject();
            boolean started = store.minutesFromNow(stream, "startMinutes") <= store.now();
            boolean ended = store.minutesFromNow(stream, "endMinutes") <= store.now();
            if (ended || (onAirOnly && !started)) {
                continue;
            }
            // The app asks for "site=foxsports" streams, or for the EPL ones with "site=eplondemand".
            if (!request.query("site", "foxsports").equals(Store.str(stream, "site", "foxsports"))) {
                continue;
            }
            if (categories.isEmpty() || categories.contains(stream.get("category").getAsString())) {
                streams.add(stream);
            }
        }
        streams.sort(Comparator.comparingLong(stream -> store.minutesFromNow(stream, "startMinutes")));
        int size = request.queryInt("pageSize", 10);
        int from = request.queryInt("pageNumber", 0) * size;
        return Reply.json(videosJson(store, streams.subList(Math.min(from, streams.size()), Math.min(from + size, streams.size()))));
    }

    /** {"categories": [...], "videos": {"video": [...]}}: PARSE_VIDEO_CONTENTS. */
    private static JsonObject videosJson(Store store, List<JsonObject> videos) {
        Set<Integer> categoryIds = new LinkedHashSet<>();
        JsonArray items = new JsonArray();
        for (JsonObject video : videos) {
            categoryIds.add(video.get("category").getAsInt());
            items.add(videoJson(store, video));
        }
        JsonArray categories = new JsonArray();
        for (JsonElement element : store.content().getAsJsonArray("videoCategories")) {
            addCategories(element.getAsJsonObject(), "", categoryIds, categories);
        }
        return obj("categories", categories, "videos", obj("video", items));
    }

    private static void addCategories(JsonObject category, String parentId, Set<Integer> wanted, JsonArray into) {
        if (wanted.contains(category.get("id").getAsInt())) {
            into.add(obj("id", category.get("id"), "parentId", parentId, "title", category.get("title"),
                    "thumbnailImage", "", "adtagArea", category.get("adtagArea"), "mappingName", category.get("mappingName")));
        }
        if (category.has("children")) {
            for (JsonElement child : category.getAsJsonArray("children")) {
                addCategories(child.getAsJsonObject(), category.get("id").getAsString(), wanted, into);
            }
        }
    }

    /** A video or stream as the video API gives it; the fields ContentRxParser.getContentVideo reads. */
    private static JsonObject videoJson(Store store, JsonObject video) {
        String id = video.get("id").getAsString();
        boolean stream = video.has("startMinutes");
        long published = stream ? store.minutesFromNow(video, "startMinutes") : store.publishedAt(video);
        String image = store.getBaseUrl() + "/imageAPI/video/" + id + ".png";
        JsonObject json = obj("id", id,
                "title", video.get("title"),
                "description", video.get("description"),
                "isPremium", video.has("premium") && video.get("premium").getAsBoolean(),
                "isLiveStream", stream,
                "live", stream && published <= store.now(),
                "liveStreamStart", stream ? Store.format(published, VIDEO_DATE, UTC) : null,
                "liveStreamEnd", stream ? Store.format(store.minutesFromNow(video, "endMinutes"), VIDEO_DATE, UTC) : null,
                "expirationDate", null,
                "categoryId", video.get("category"),
                "primaryCategoryId", video.get("category"),
                "sport", video.get("sport"),
                "duration", stream ? 0 : video.get("duration").getAsInt(),
                "imageVariants", obj("imageVariant", arr(obj("variantName", "large", "url", image),
                        obj("variantName", "start", "url", image), obj("variantName", "end", "url", image))),
                "playerRef", store.getBaseUrl() + "/video/" + id,
                "playerLink", store.getBaseUrl() + "/video/" + id + "/player",
                "variants", obj("variant", arr(obj("name", "ios", "url", store.getBaseUrl() + "/streams/" + id + ".m3u8"))),
                "lastPublished", Store.format(published, VIDEO_DATE, UTC),
                "dateUpdated", Store.format(published, VIDEO_DATE, UTC),
                "isGeoblocked", false);
        if (video.has("teams") && video.getAsJsonArray("teams").size() == 2) {
            json.add("teams", obj("teamId", video.get("teams")));
        }
        if (video.has("match")) {
            Store.Match match = store.matchByKey(video.get("match").getAsString());
            json.addProperty("series", match.competition.get("statsId").getAsString());
            json.addProperty("matchId", match.id);
        }
        return json;
    }

    private static JsonObject video(Store store, String id) {
        JsonObject video = Store.find(store.content().getAsJsonArray("videos"), "id", id);
        return video != null ? video : Store.find(store.content().getAsJsonArray("liveStreams"), "id", id);
    }

    private static String matchId(Store store, JsonObject video) {
        Store.Match match = store.matchByKey(video.get("match").getAsString());
        return match == null ? "" : match.id;
    }

    private static String parentCategory(Store store, int categoryId) {
        for (JsonElement element : store.content().getAsJsonArray("videoCategories")) {
            JsonObject category = element.getAsJsonObject();
            if (category.has("children") && Store.find(category.getAsJsonArray("children"), "id",
                    String.valueOf(categoryId)) != null) {
                return category.get("id").getAsString();
            }
        }
        return "";
    }

    private static boolean inCollections(Store store, JsonObject video, Set<String> collections) {
        for (String id : collections) {
            JsonObject collection = Store.find(store.content().getAsJsonArray("videoCollections"), "id", id);
            if (collection != null && collection.getAsJsonArray("videos").contains(video.get("id"))) {
                return true;
            }
        }
        return false;
    }

    /** "101,102" as a set; "" and "null" give an empty set. */
    private static Set<String> idSet(String ids) {
        Set<String> set = new LinkedHashSet<>(Arrays.asList(ids.split(",")));
        set.remove("");
        set.remove("null");
        return set;
    }
}
