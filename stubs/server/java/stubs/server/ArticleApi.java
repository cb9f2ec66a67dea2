/*
 * Stand-in server for the app's back end: an article's page (ArticleDetailsActivity) and what it
 * holds.
 *
 * - the story of the stories API (label storiesAPI; StoriesService, read by
 *   ContentRxParser.PARSE_STORY): the story of content.json laid out as components, its body
 *   paragraphs with the embeds of articles.json between them;
 * - live blogs (label contentAPI, ContentService.getLiveBlogMeta; label livefyreAPI,
 *   LiveFyreService, read by PARSE_LIVE_BLOG_META and PARSE_COMMENTS);
 * - live streams of a story's header (label liveNewsAPI, LiveNewsService; label brightcoveAPI,
 *   BrightcoveService), authorised while the stream is on air;
 * - Plista recommendations (label plista, R.string.plista_api_base_url; PlistaRxParser): the most
 *   read stories, then sponsored links;
 * - the sharing CDN (label cdn, R.string.cdn_sharing_host), which sends an article's shared link
 *   on to the article's public address.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import stubs.server.BackendServer.Reply;
import stubs.server.BackendServer.Request;

import static stubs.server.Store.arr;
import static stubs.server.Store.obj;

/**
 * Every handler here is a static method without state of its own: it reads the shared Store
 * carried by each Request and builds its reply from content.json stories and the per-story extras
 * of articles.json.
 */
final class ArticleApi {

    /**
     * Used only with STORY_DATE, whose 'Z' is a quoted literal rather than a zone letter. The
     * timestamp is therefore correct only when formatted in UTC.
     */
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    private static final String STORY_DATE = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    /**
     * Gives the full month name, a 12-hour clock and the AM/PM marker with no space before it. The
     * caption is formatted in the default time zone, not UTC.
     */
    private static final String CAPTION_DATE = "MMMM d, yyyy h:mma";
    private static final String HLS = "application/x-mpegURL";

    private ArticleApi() {
    }

    /**
     * Each pattern is the path after the label. "{article64*}" spans one or more segments, so
     * Base64 text with '/' still matches. "ref:" is literal, so only reference-id lookups reach
     * brightcoveStream, and "/recommendation/" must keep its trailing slash.
     */
    static void register(BackendServer server) {
        server.route("GET", "storiesAPI", "/isomorphic-widget/article/{version}/app-feed.json", ArticleApi::story);
        server.route("GET", "contentAPI", "/api/v1/livefyre/v2/blog/LiveBlog/{id}", ArticleApi::liveBlogMeta);
        server.route("GET", "livefyreAPI", "/bs3/v3.1/newsdigitalmedia.fyre.co/{site}/{article64*}/init", ArticleApi::comments);
        server.route("GET", "liveNewsAPI", "/v1/authorization/embed_code/{pCode}/{id}", ArticleApi::liveNewsStream);
        server.route("GET", "brightcoveAPI", "/playback/v1/accounts/{account}/videos/ref:{id}", ArticleApi::brightcoveStream);
        server.route("GET", "plista", "/recommendation/", ArticleApi::recommendations);
        server.route("GET", "cdn", "/news-story/{id}", ArticleApi::sharedLink);
    }

    //------------------------------------------------------------------------------------------------------------------
    // Story
    //------------------------------------------------------------------------------------------------------------------

    /** The story capiId as payload, document and bundle: PARSE_STORY. */
    private static Reply story(Request request) {
        Store store = request.store;
        String id = request.query("capiId", "");
        JsonObject story = story(store, id);
        // An id that content.json does not list gets a 404 before any extras or bundle work.
        if (story == null) {
            return Reply.notFound("No story " + id);
        }
        // Stories absent from articles.json get an empty object, so the header falls back to the
        // image and no embeds are placed.
        JsonObject extras = extras(store, id);
        JsonArray bundle = new JsonArray();
        // The story's image becomes the first bundle entry. Photo embeds are appended as they are
        // met, so the bundle follows reading order.
        String thumbnail = bundle(store, bundle, story.get("image").getAsString());

        JsonArray components = new JsonArray();
        components.add(header(extras, thumbnail));
        // Both dates come from the same publishedAt value. The caption uses the default zone, the
        // metadata UTC.
        String date = Store.format(store.publishedAt(story), CAPTION_DATE, TimeZone.getDefault());
        components.add(obj("role", "header_text", "components", arr(
                obj("role", "title", "text", story.get("title")),
                obj("role", "intro", "text", story.get("subtitle")),
                obj("role", "caption", "text", date),
                obj("role", "byline", "text", story.get("byline")))));
        List<String> paragraphs = paragraphs(story.get("body").getAsString());
        // The loop runs once more than there are paragraphs, so afterParagraph counts the
        // paragraphs already emitted. With two paragraphs and embeds at 0, 1 and 2, the order is
        // embed, p0, embed, p1, embed. An embed whose afterParagraph is negative or above the
        // paragraph count is never emitted.
        for (int i = 0; i <= paragraphs.size(); i++) {
            for (JsonObject embed : embedsAfter(extras, i)) {
                components.add(embed(store, bundle, embed));
            }
            // Skips the body on the extra last pass, which only flushes the trailing embeds.
            if (i < paragraphs.size()) {
                components.add(obj("role", "body", "text", paragraphs.get(i)));
            }
        }

        String published = Store.format(store.publishedAt(story), STORY_DATE, UTC);
        // canonicalURL and foxsportsURL both carry the same public address from articleUrl.
        JsonObject metadata = obj("canonicalURL", articleUrl(store, id),
                "foxsportsURL", articleUrl(store, id),
                "authors", arr(story.get("byline")),
                "thumbnailURL", "bundle://" + thumbnail,
                "datePublished", published,
                "dateModified", published);
        JsonObject document = obj("identifier", id, "metadata", metadata, "components", components);
        return Reply.json(obj("payload", obj("title", story.get("title"), "subtitle", story.get("subtitle"),
                "document", document, "bundle", bundle)));
    }

    /** A header video or live stream when articles.json gives one, else the story's image. */
    private static JsonObject header(JsonObject extras, String thumbnail) {
        // A missing "header" entry is treated like one with neither "video" nor "live".
        JsonObject header = extras.has("header") ? extras.getAsJsonObject("header") : new JsonObject();
        // "video" is checked first, so it wins when an entry has both "video" and "live".
        if (header.has("video")) {
            return obj("role", "header", "components", arr(obj("role", "video", "id", header.get("video"))));
        }
        if (header.has("live")) {
            return obj("role", "header", "components",
                    arr(obj("role", "video", "id", header.get("live"), "origin", header.get("origin"))));
        }
        return obj("role", "header", "style", obj("fill", obj("type", "image", "URL", "bundle://" + thumbnail)));
    }

    private static JsonObject embed(Store store, JsonArray bundle, JsonObject embed) {
        // An embed without "role" makes getAsString fail on null. BackendServer's handle catches
        // that and answers 500.
        String role = embed.get("role").getAsString();
        switch (role) {
            case "photo":
                return obj("role", role, "URL", "bundle://" + bundle(store, bundle, embed.get("image").getAsString()),
                        "caption", embed.get("caption"));
            case "video":
                return obj("role", role, "id", embed.get("video"));
            // Builds the status address from the screen name and tweet id. Both must be present or
            // the call fails on null.
            case "tweet":
                return obj("role", role, "URL", "https://twitter.com/" + embed.get("screenName").getAsString()
                        + "/status/" + embed.get("tweet").getAsString());
            // Any other role passes its address through under the lowercase key "url", while photo
            // and tweet use "URL".
            default:
                return obj("role", role, "url", embed.get("url"));
        }
    }

    /** Adds an image of the image API to the bundle and returns its file name there. */
    private static String bundle(Store store, JsonArray bundle, String image) {
        // The file name is derived only from the image id. An image used twice gives two bundle
        // entries with the same file name.
        String filename = image + ".jpg";
        bundle.add(obj("filename", filename, "url", imageUrl(store, image)));
        return filename;
    }

    /** "<p>One.</p><p>Two.</p>" as ["One.", "Two."]. */
    private static List<String> paragraphs(String body) {
        List<String> paragraphs = new ArrayList<>();
        // Splitting "<p>One.</p> <p>Two.</p>" yields "<p>One.", " <p>Two." and a blank piece.
        // Removing "<p>" and trimming gives "One." and "Two.", and blank pieces are dropped. Only
        // the exact text "<p>" is removed, so other tags stay in the paragraph text.
        for (String paragraph : body.split("</p>")) {
            String text = paragraph.replace("<p>", "").trim();
            if (!text.isEmpty()) {
                paragraphs.add(text);
            }
        }
        return paragraphs;
    }

    /**
     * Scans every embed on each call, keeping articles.json order among embeds with the same
     * afterParagraph. Each embed needs that field, or getAsInt fails.
     */
    private static List<JsonObject> embedsAfter(JsonObject extras, int paragraph) {
        List<JsonObject> embeds = new ArrayList<>();
        if (extras.has("embeds")) {
            for (JsonElement element : extras.getAsJsonArray("embeds")) {
                if (element.getAsJsonObject().get("afterParagraph").getAsInt() == paragraph) {
                    embeds.add(element.getAsJsonObject());
                }
            }
        }
        return embeds;
    }

    //------------------------------------------------------------------------------------------------------------------
    // Live blogs and comments
    //------------------------------------------------------------------------------------------------------------------

    /** The LiveFyre ids of a story's live blog: PARSE_LIVE_BLOG_META. A story without one is not found. */
    private static Reply liveBlogMeta(Request request) {
        // The path id is the story's key in the articles.json "stories" object.
        JsonObject extras = extras(request.store, request.param("id"));
        if (!extras.has("liveBlog")) {
            return Reply.notFound("No live blog for " + request.param("id"));
        }
        JsonObject blog = extras.getAsJsonObject("liveBlog");
        return Reply.json(obj("articleId", blog.get("articleId"), "siteId", blog.get("siteId"),
                "collectionMeta", blog.get("collectionMeta")));
    }

    /** The comments of the live blog with that site id and LiveFyre article id (Base64): PARSE_COMMENTS. */
    private static Reply comments(Request request) {
        Store store = request.store;
        // The MIME decoder tolerates line separators in the Base64 text. The decoded value is
        // compared as a plain string with each blog's articleId.
        String articleId = new String(Base64.getMimeDecoder().decode(request.param("article64")), StandardCharsets.UTF_8);
        // Scans all stories and answers with the first blog that matches both the article id and
        // the site id.
        for (Map.Entry<String, JsonElement> entry : store.articles().getAsJsonObject("stories").entrySet()) {
            JsonObject blog = entry.getValue().getAsJsonObject().getAsJsonObject("liveBlog");
            // Stories without a liveBlog are skipped, so matching never needs a blog on every
            // story.
            if (blog == null || !blog.get("articleId").getAsString().equals(articleId)
                    || !blog.get("siteId").getAsString().equals(request.param("site"))) {
                continue;
            }
            JsonObject authors = new JsonObject();
            for (Map.Entry<String, JsonElement> author : blog.getAsJsonObject("authors").entrySet()) {
                // deepCopy keeps the added id and avatar out of the Store's articles data, so
                // repeated requests start from the same authors.
                JsonObject json = author.getValue().getAsJsonObject().deepCopy();
                json.addProperty("id", author.getKey());
                json.addProperty("avatar", store.getBaseUrl() + "/imageAPI/avatar/" + author.getKey() + ".png");
                authors.add(author.getKey(), json);
            }
            JsonArray content = new JsonArray();
            for (JsonElement element : blog.getAsJsonArray("comments")) {
                JsonObject comment = element.getAsJsonObject();
                // store.now() is treated as milliseconds here. For minutesAgo 5, created is (now −
                // 300000) / 1000, a count of seconds. createdAt and updatedAt both get it, as
                // strings.
                long created = (store.now() - comment.get("minutesAgo").getAsLong() * 60000L) / 1000L;
                content.add(obj("content", obj("id", comment.get("id"), "authorId", comment.get("author"),
                        "bodyHtml", comment.get("body"), "createdAt", String.valueOf(created),
                        "updatedAt", String.valueOf(created)), "type", 0));
            }
            return Reply.json(obj("headDocument", obj("authors", authors, "content", content)));
        }
        return Reply.notFound("No live blog " + articleId + " on site " + request.param("site"));
    }

    //------------------------------------------------------------------------------------------------------------------
    // Live streams
    //------------------------------------------------------------------------------------------------------------------

    /** The HLS stream of a live stream, authorised while on air: parseLiveVideoContents. */
    private static Reply liveNewsStream(Request request) {
        Store store = request.store;
        String id = request.param("id");
        JsonObject stream = liveStream(store, id);
        if (stream == null) {
            return Reply.notFound("No live stream " + id);
        }
        String url = Base64.getEncoder().encodeToString(streamUrl(store, id).getBytes(StandardCharsets.UTF_8));
        // The stream entry is listed even off air; only "authorized" tells whether it may be
        // played. The address is Base64-encoded to match the "encoded" format.
        JsonObject authorization = obj("authorized", onAir(store, stream),
                "streams", arr(obj("delivery_type", "hls", "url", obj("format", "encoded", "data", url))));
        JsonObject data = new JsonObject();
        // The authorisation is keyed by the requested id, so the client looks it up under the same
        // id it asked for.
        data.add(id, authorization);
        return Reply.json(obj("authorization_data", data));
    }

    /** A live stream by reference id, with its HLS source while on air: parseBrightcoveVideoContents. */
    private static Reply brightcoveStream(Request request) {
        Store store = request.store;
        String id = request.param("id");
        JsonObject stream = liveStream(store, id);
        if (stream == null) {
            return Reply.notFound("No video ref:" + id);
        }
        // Off air the video is still found, but with an empty sources list.
        JsonArray sources = onAir(store, stream) ? arr(obj("type", HLS, "src", streamUrl(store, id))) : new JsonArray();
        return Reply.json(obj("id", id, "name", stream.get("title"), "duration", 0,
                "poster", store.getBaseUrl() + "/imageAPI/video/" + id + ".png", "sources", sources));
    }

    private static JsonObject liveStream(Store store, String id) {
        // Both stream endpoints share this lookup, so an id unknown to content.json's
        // "liveStreams" gets a 404 from either one.
        return Store.find(store.content().getAsJsonArray("liveStreams"), "id", id);
    }

    private static boolean onAir(Store store, JsonObject stream) {
        // The window is half-open: on air from the start minute inclusive until the end minute
        // exclusive, both resolved by the Store relative to its now().
        return store.minutesFromNow(stream, "startMinutes") <= store.now()
                && store.now() < store.minutesFromNow(stream, "endMinutes");
    }

    private static String streamUrl(Store store, String id) {
        return store.getBaseUrl() + "/streams/" + id + ".m3u8";
    }

    //------------------------------------------------------------------------------------------------------------------
    // Recommendations and sharing
    //------------------------------------------------------------------------------------------------------------------

    /**
     * count recommendations: the most read free stories, then up to adcount sponsored links:
     * PARSE_RECOMMENDATION.
     */
    private static Reply recommendations(Request request) {
        Store store = request.store;
        JsonObject data = store.articles().getAsJsonObject("recommendations");
        JsonArray sponsored = data.getAsJsonArray("sponsored");
        int count = request.queryInt("count", 4);
        // The ad count is limited by adcount, the sponsored list and count. With count 4, adcount
        // 6 and 3 sponsored links, ads is 3, leaving one story. With the defaults there are no ads
        // and up to four stories. Since ads never exceeds count, count − ads is never negative.
        int ads = Math.min(Math.min(request.queryInt("adcount", 0), sponsored.size()), count);
        List<JsonObject> stories = new ArrayList<>();
        for (JsonElement element : store.content().getAsJsonArray("stories")) {
            JsonObject story = element.getAsJsonObject();
            // Every story must carry "premium"; a missing flag fails on null.
            if (!story.get("premium").getAsBoolean()) {
                stories.add(story);
            }
        }
        // Most views first. List.sort is stable, so ties keep content.json order.
        stories.sort(Comparator.comparingInt((JsonObject story) -> story.get("views").getAsInt()).reversed());
        JsonArray recommendations = new JsonArray();
        // Capped at the number of free stories, so a short list gives fewer recommendations rather
        // than an error.
        for (JsonObject story : stories.subList(0, Math.min(count - ads, stories.size()))) {
            recommendations.add(recommendation(store, story,
                    data.get("articleSite").getAsString() + articlePath(store) + story.get("id").getAsString()));
        }
        // Sponsored links are taken from the start of the list, after the stories.
        for (int i = 0; i < ads; i++) {
            JsonObject ad = sponsored.get(i).getAsJsonObject();
            recommendations.add(recommendation(store, ad, ad.get("url").getAsString()));
        }
        return Reply.json(recommendations);
    }

    /**
     * Stories give "text" and "category", while sponsored items fall back to "description" and the
     * fixed category "sponsored". created_at is publishedAt divided by 1000.
     */
    private static JsonObject recommendation(Store store, JsonObject item, String url) {
        return obj("title", item.get("title"),
                "text", item.has("text") ? item.get("text") : item.get("description"),
                "category", item.has("category") ? item.get("category") : "sponsored",
                "url", url,
                "img", imageUrl(store, item.get("image").getAsString()),
                "created_at", store.publishedAt(item) / 1000L);
    }

    /** A shared link of the sharing CDN goes on to the article's public address. */
    private static Reply sharedLink(Request request) {
        String id = request.param("id");
        // Only ids that content.json lists are redirected; any other id gets a 404 instead of a
        // redirect.
        if (story(request.store, id) == null) {
            return Reply.notFound("No story " + id);
        }
        return Reply.redirect(articleUrl(request.store, id));
    }

    //------------------------------------------------------------------------------------------------------------------
    // Helpers
    //------------------------------------------------------------------------------------------------------------------

    private static JsonObject story(Store store, String id) {
        return Store.find(store.content().getAsJsonArray("stories"), "id", id);
    }

    /** The story's entry of articles.json; an empty object when it has none. */
    private static JsonObject extras(Store store, String id) {
        JsonObject stories = store.articles().getAsJsonObject("stories");
        return stories.has(id) ? stories.getAsJsonObject(id) : new JsonObject();
    }

    private static String articlePath(Store store) {
        return store.articles().get("articlePath").getAsString();
    }

    /** The article's public address, e.g. https://www.sports.example.com/news-story/s1001. */
    static String articleUrl(Store store, String id) {
        // siteUrl and articlePath are joined with no separator added, so their slashes must come
        // from articles.json.
        return store.articles().get("siteUrl").getAsString() + articlePath(store) + id;
    }

    private static String imageUrl(Store store, String image) {
        // Every image address asks the image API for a fixed width of 650.
        return store.getBaseUrl() + "/imageAPI/image/v1/" + image + "?width=650";
    }
}
