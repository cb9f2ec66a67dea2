/*
 * Stand-in server for the app's back end: team social feeds and polls.
 *
 * - Spredfast team feeds (label spredfastAPI; SpredfastService, read by SpredfastParser): the
 *   posts of social.json "socialFeeds" under the feed's brandfabric id, newest first, paged;
 *   tweets and Instagram posts in the networks' own shapes.
 * - polls (label pollingAPI; PollingService) and votes (label votingAPI; VotingService), read by
 *   SocialPollingParser: the polls of social.json "polls", newest first. A vote adds one to the
 *   option's count in the store, so the next read of the poll counts it.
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

import static stubs.server.Store.arr;
import static stubs.server.Store.obj;

final class SocialApi {

    private static final String TWITTER_DATE = "EEE MMM dd HH:mm:ss Z yyyy";
    private static final long HOUR = 60 * 60 * 1000L;

    private SocialApi() {
    }

    static void register(BackendServer server) {
        server.route("GET", "spredfastAPI", "/{feed}.json", SocialApi::socialFeed);
        server.route("GET", "pollingAPI", "/v2/polls.json", SocialApi::polls);
        server.route("GET", "pollingAPI", "/v2/polls/{slug}.json", SocialApi::poll);
        server.route("POST", "votingAPI", "/v2/polls/{slug}/options/{option}/sources/{source}/vote.json", SocialApi::vote);
    }

    //------------------------------------------------------------------------------------------------------------------
    // Spredfast
    //------------------------------------------------------------------------------------------------------------------

    /** The feed's posts, newest first, page (from 1) of limit: a JSON array, PARSE_SOCIAL. */
    private static Reply socialFeed(Request request) {
        Store store = request.store;
        JsonArray feed = store.social().getAsJsonObject("socialFeeds").getAsJsonArray(request.param("feed"));
        if (feed == null) {
            return Reply.notFound("No social feed " + request.param("feed"));
        }
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement element : feed) {
            posts.add(element.getAsJsonObject());
        }
        posts.sort(Comparator.comparingLong(store::publishedAt).reversed());
        int limit = request.queryInt("limit", 20);
        int from = (request.queryInt("page", 1) - 1) * limit;
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(posts.size(), from + limit); i++) {
            JsonObject post = posts.get(i);
            page.add("instagram".equals(post.get("network").getAsString()) ? instagram(store, post) : tweet(store, post));
        }
        return Reply.json(page);
    }

    private static JsonObject tweet(Store store, JsonObject post) {
        String text = post.get("text").getAsString();
        JsonArray hashtags = new JsonArray();
        for (String word : text.split("\\s+")) {
            if (word.startsWith("#")) {
                hashtags.add(obj("text", word.substring(1).replaceAll("\\W+$", "")));
            }
        }
        // Symbols, user mentions and URLs are always empty arrays here, unlike Twitter, which
        // fills these entities from the tweet text; each hashtag entity from the loop above
        // carries only its text, where Twitter's also has its indices.
        JsonObject tweet = obj("network", "twitter",
                "created_at", Store.format(store.publishedAt(post), TWITTER_DATE, TimeZone.getTimeZone("UTC")),
                "full_text", text,
                "user", obj("name", post.get("name"), "screen_name", post.get("screenName"),
                        "profile_image_url_https", store.getBaseUrl() + "/imageAPI/social/" + post.get("screenName").getAsString() + ".png"),
                "favorite_count", post.get("likes"),
                "retweet_count", post.get("reposts"),
                "entities", obj("hashtags", hashtags, "symbols", new JsonArray(), "user_mentions", new JsonArray(),
                        "urls", new JsonArray()));
        JsonArray media = new JsonArray();
        if (post.has("video")) {
            // The video info has only its variants, with no aspect ratio or duration as Twitter
            // gives them; the HLS and MP4 addresses are built from the post's video name on this
            // server's base URL.
            media.add(obj("type", "video", "media_url_https", image(store, post),
                    "video_info", obj("variants", arr(
                            obj("content_type", "application/x-mpegURL", "url", store.getBaseUrl() + "/streams/" + post.get("video").getAsString() + ".m3u8"),
                            obj("content_type", "video/mp4", "bitrate", 832000, "url", video(store, post, 480)),
                            obj("content_type", "video/mp4", "bitrate", 2176000, "url", video(store, post, 720))))));
        } else if (post.has("image")) {
            media.add(obj("type", "photo", "media_url_https", image(store, post)));
        }
        tweet.add("extended_entities", obj("media", media));
        return tweet;
    }

    private static JsonObject instagram(Store store, JsonObject post) {
        JsonObject json = obj("network", "instagram",
                "created_time", store.publishedAt(post),
                "user", obj("full_name", post.get("name"),
                        "profile_picture", store.getBaseUrl() + "/imageAPI/social/" + post.get("screenName").getAsString() + ".png"),
                "images", obj("standard_resolution", obj("url", image(store, post))),
                "caption", obj("text", post.get("text")),
                "likes", obj("count", post.get("likes")),
                "comments", obj("count", post.get("reposts")),
                "tags", post.has("tags") ? post.get("tags") : new JsonArray(),
                "type", post.has("video") ? "video" : "image");
        if (post.has("video")) {
            json.add("videos", obj("standard_resolution", obj("url", video(store, post, 640))));
        }
        return json;
    }

    private static String image(Store store, JsonObject post) {
        return store.getBaseUrl() + "/imageAPI/social/" + Store.str(post, "image", Store.str(post, "video", "post")) + ".png";
    }

    private static String video(Store store, JsonObject post, int height) {
        return store.getBaseUrl() + "/streams/" + post.get("video").getAsString() + "-" + height + ".mp4";
    }

    //------------------------------------------------------------------------------------------------------------------
    // Polls
    //------------------------------------------------------------------------------------------------------------------

    /** The polls, newest first, from offset, at most limit: {"data": [...]}, PARSE_POLLING_ITEMS. */
    private static Reply polls(Request request) {
        Store store = request.store;
        List<JsonObject> polls = new ArrayList<>();
        for (JsonElement element : store.social().getAsJsonArray("polls")) {
            polls.add(element.getAsJsonObject());
        }
        polls.sort(Comparator.comparingLong(store::publishedAt).reversed());
        int offset = request.queryInt("offset", 0);
        int limit = request.queryInt("limit", polls.size());
        JsonArray data = new JsonArray();
        synchronized (store.social()) {
            for (int i = offset; i < Math.min(polls.size(), offset + limit); i++) {
                data.add(pollJson(store, polls.get(i)));
            }
        }
        return Reply.json(obj("data", data));
    }

    /** One poll with its counts: {"data": {...}}, OPT_POLLING_ITEM then PARSE_POLLING_ITEM. */
    private static Reply poll(Request request) {
        JsonObject poll = find(request.store, request.param("slug"));
        if (poll == null) {
            return Reply.notFound("No poll " + request.param("slug"));
        }
        synchronized (request.store.social()) {
            return Reply.json(obj("data", pollJson(request.store, poll)));
        }
    }

    /** Counts one vote for the option (by its encoded id) of an open poll; answers the poll. */
    private static Reply vote(Request request) {
        Store store = request.store;
        JsonObject poll = find(store, request.param("slug"));
        if (poll == null) {
            return Reply.notFound("No poll " + request.param("slug"));
        }
        if (poll.has("closedHoursAgo")) {
            return Reply.json(403, obj("status", 403, "message", "403 Poll " + request.param("slug") + " is closed"));
        }
        synchronized (store.social()) {
            for (JsonElement element : poll.getAsJsonArray("options")) {
                JsonObject option = element.getAsJsonObject();
                if (optionEncodedId(poll, option).equals(request.param("option"))
                        && sourceEncodedId(poll, option).equals(request.param("source"))) {
                    option.addProperty("votes", option.get("votes").getAsInt() + 1);
                    return Reply.json(obj("data", pollJson(store, poll)));
                }
            }
        }
        return Reply.notFound("No option " + request.param("option") + " in poll " + request.param("slug"));
    }

    private static JsonObject find(Store store, String slug) {
        return Store.find(store.social().getAsJsonArray("polls"), "slug", slug);
    }

    /** A poll as the polling API gives it; times in seconds, percentages rounded down. */
    private static JsonObject pollJson(Store store, JsonObject poll) {
        int total = 0;
        for (JsonElement element : poll.getAsJsonArray("options")) {
            total += element.getAsJsonObject().get("votes").getAsInt();
        }
        JsonArray options = new JsonArray();
        int index = 0;
        for (JsonElement element : poll.getAsJsonArray("options")) {
            JsonObject option = element.getAsJsonObject();
            int votes = option.get("votes").getAsInt();
            JsonObject counts = obj("total", votes, "percent", total == 0 ? 0 : votes * 100 / total);
            options.add(obj("id", option.get("id"),
                    "encoded_id", optionEncodedId(poll, option),
                    "text", option.get("text"),
                    "counts", counts,
                    "user_index", index++,
                    "media_urls", new JsonArray(),
                    "sources", arr(obj("id", option.get("id"), "encoded_id", sourceEncodedId(poll, option),
                            "stream_id", "app", "type", "app", "counts", counts))));
        }
        String slug = poll.get("slug").getAsString();
        JsonObject json = obj("id", slug.hashCode() & 0x7fffffff,
                "encoded_id", "p-" + slug,
                "name", slug,
                "slug", slug,
                "text", poll.get("question"),
                "description", poll.get("description"),
                "counts", obj("total", total),
                "created_at", store.publishedAt(poll) / 1000,
                "options", options);
        if (poll.has("closedHoursAgo")) {
            json.addProperty("finish", (store.now() - Math.round(poll.get("closedHoursAgo").getAsDouble() * HOUR)) / 1000);
        }
        return json;
    }

    private static String optionEncodedId(JsonObject poll, JsonObject option) {
        return poll.get("slug").getAsString() + "-o" + option.get("id").getAsString();
    }

    private static String sourceEncodedId(JsonObject poll, JsonObject option) {
        return poll.get("slug").getAsString() + "-s" + option.get("id").getAsString();
    }
}
