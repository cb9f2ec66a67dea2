/*
 * Turns a mixed list of Twitter and Instagram posts from the social API into Social models.
 * PARSE_SOCIAL reads the top-level array and picks parseTwitterSocial or parseInstagramSocial from
 * each post's "network" value. It skips other networks and any post whose parser returns null.
 * Each parser fills text, author, counts and media, and sets the network type (0 Twitter, 1
 * Instagram) and, where the data allows, the content type (0 text, 1 video, 2 image). It also
 * marks hashtags and similar entities in the text through parseTwitterIndices or
 * parseInstagramIndices. A parser that hits an exception drops the whole post.
 */
package com.galvimex.and.foxsports.io.rx;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;

import com.galvimex.and.foxsports.model.social.Social;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Func1;

/**
 * Utility class to parse the API calls about social (social post).
 */
public final class SpredfastParser {

    /**
     * Reads weekday, month name, day, time, numeric zone offset and year. Locale.ENGLISH keeps
     * English day and month names parseable on any device locale.
     */
    private static final SimpleDateFormat TWITTER_DATE_FORMAT = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);

    private static final String TYPE = "type";
    private static final String CREATED_AT = "created_at";
    private static final String FULL_TEXT = "full_text";
    private static final String USER = "user";
    private static final String NAME = "name";
    private static final String PROFILE_IMAGE_HTTPS = "profile_image_url_https";
    private static final String FAVOURITE_COUNT = "favorite_count";
    private static final String RETWEET_COUNT = "retweet_count";
    private static final String ENTITIES = "entities";
    private static final String HASHTAGS = "hashtags";
    private static final String TEXT = "text";
    private static final String SYMBOLS = "symbols";
    private static final String USER_MENTIONS = "user_mentions";
    private static final String SCREEN_NAME = "screen_name";
    private static final String URLS = "urls";
    private static final String URL = "url";
    private static final String EXT_ENTITIES = "extended_entities";
    private static final String MEDIA = "media";
    private static final String MEDIA_URL_HTTPS = "media_url_https";
    private static final String VIDEO = "video";
    private static final String VIDEO_INFO = "video_info";
    private static final String VARIANTS = "variants";
    private static final String CONTENT_TYPE = "content_type";
    private static final String VIDEO_MP4 = "video/mp4";
    private static final String BITRATE = "bitrate";

    /**
     * Values of a post's "network" field that select the parser.
     */
    private static final String NETWORK = "network";
    private static final String TWITTER = "twitter";
    private static final String INSTAGRAM = "instagram";

    private static final String IMAGES = "images";
    private static final String STANDARD_RESOLUTION = "standard_resolution";
    private static final String STD_RESOLUTION = "standard_resolution";
    private static final String FULL_NAME = "full_name";
    private static final String CAPTION = "caption";
    private static final String COUNT = "count";
    private static final String LIKES = "likes";
    private static final String COMMENTS = "comments";
    private static final String VIDEOS = "videos";
    private static final String TAGS = "tags";
    private static final String PROFILE_PICTURE = "profile_picture";
    private static final String CREATED_TIME = "created_time";

    private static final String INDICES = "indices";


    private SpredfastParser() {
    }

    /**
     * Function that will parse the API answer into a list of {@code Social}.
     */
    public static final Func1<String, ArrayList<Social>> PARSE_SOCIAL = new Func1<String, ArrayList<Social>>() {
        @Override
        public ArrayList<Social> call(final String json) {
            final ArrayList<Social> socials = new ArrayList<>();
            try {
                final JSONArray jsonArray = new JSONArray(json);
                JSONObject data;
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A non-object element gives null here, and getString below throws when
                    // "network" is absent. Either way the outer catch stops the loop, and the
                    // posts parsed so far are returned.
                    data = jsonArray.optJSONObject(i);
                    Social social = null;

                    if (TextUtils.equals(data.getString(NETWORK), TWITTER)) {
                        social = parseTwitterSocial(data);
                    } else if (TextUtils.equals(data.getString(NETWORK), INSTAGRAM)) {
                        social = parseInstagramSocial(data);
                    }

                    // Unknown networks and posts whose parser failed leave social null and are
                    // skipped, so the list can be shorter than the input.
                    if (social != null) {
                        socials.add(social);
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return socials;
        }
    };

    private static Social parseTwitterSocial(final JSONObject data) {
        try {
            final Social twitterData = new Social();
            // created_at is required: an absent or differently shaped value makes parse throw, and
            // the post is dropped.
            twitterData.setCreatedAt(TWITTER_DATE_FORMAT.parse(data.optString(CREATED_AT)));
            // Must be set before the entity lookups below, which search this text.
            twitterData.setText(data.optString(FULL_TEXT));
            final JSONObject user = data.optJSONObject(USER);
            if (user != null) {
                twitterData.setUserName(user.optString(NAME));
                twitterData.setUserPhoto(user.optString(PROFILE_IMAGE_HTTPS));
            }
            twitterData.setLikes(data.optInt(FAVOURITE_COUNT));
            twitterData.setReposts(data.optInt(RETWEET_COUNT));

            final JSONObject entities = data.optJSONObject(ENTITIES);
            // When entities exist, all four arrays must be present, because parseTwitterIndices
            // reads their length; a missing one drops the post.
            if (entities != null) {
                // Each entity is searched with its display prefix, so hashtag "team" is looked for
                // as "#team". URLs get no prefix and match as written.
                parseTwitterIndices(twitterData, entities.optJSONArray(HASHTAGS), TEXT, "#");
                parseTwitterIndices(twitterData, entities.optJSONArray(SYMBOLS), TEXT, "$");
                parseTwitterIndices(twitterData, entities.optJSONArray(USER_MENTIONS), SCREEN_NAME, "@");
                parseTwitterIndices(twitterData, entities.optJSONArray(URLS), URL, null);
            }

            // Without extended_entities no content type is set here at all. With it but no media,
            // the post counts as text only.
            final JSONObject extEntities = data.optJSONObject(EXT_ENTITIES);
            if (extEntities != null) {
                final JSONArray media = extEntities.optJSONArray(MEDIA);
                if (media != null && media.length() != 0) {
                    // Only the first media item is used, and its media URL is stored as the image
                    // for photos and videos alike.
                    final JSONObject media0 = media.optJSONObject(0);
                    twitterData.setImageUrl(media0.optString(MEDIA_URL_HTTPS));
                    if (TextUtils.equals(media0.optString(TYPE), VIDEO)) {
                        // video content
                        twitterData.setContentType(1);
                        // Picks the mp4 variant with the highest bitrate; index 0 is used when no
                        // mp4 variant has a positive bitrate.
                        int maxVideoIndex = 0;
                        long maxVideoBitrate = 0;
                        // video_info is required for videos; without it the chained call throws
                        // and the post is dropped.
                        final JSONArray variants = media0.optJSONObject(VIDEO_INFO).optJSONArray(VARIANTS);
                        if (variants.length() > 0) {
                            // For example, variants [no bitrate, mp4 832000, mp4 2176000] give
                            // index 2. A variant must be mp4 to count, so a higher-bitrate variant
                            // of another type never wins.
                            for (int k = 0; k < variants.length(); k++) {
                                final JSONObject variant = variants.optJSONObject(k);
                                if (TextUtils.equals(variant.optString(CONTENT_TYPE), VIDEO_MP4)) {
                                    if (variant.optLong(BITRATE) > maxVideoBitrate) {
                                        maxVideoBitrate = variant.optLong(BITRATE);
                                        maxVideoIndex = k;
                                    }
                                }
                            }
                            // With an empty variants array no video URL is set, though the content
                            // type stays video.
                            twitterData.setVideoUrl(variants.optJSONObject(maxVideoIndex).optString(URL));
                        }
                    } else {
                        // image content
                        twitterData.setContentType(2);
                    }
                } else {
                    // text only
                    twitterData.setContentType(0);
                }
            }
            // twitter network
            twitterData.setSocialNetworkType(0);
            return twitterData;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    private static Social parseInstagramSocial(final JSONObject data) {
        try {
            final Social instagramData = new Social();

            instagramData.setCreatedAt(new Date(data.optLong(CREATED_TIME)));
            final JSONObject user = data.optJSONObject(USER);
            if (user != null) {
                instagramData.setUserName(user.optString(FULL_NAME));
                instagramData.setUserPhoto(user.optString(PROFILE_PICTURE));
            }

            // images.standard_resolution is required: a missing level gives null, the chained call
            // throws, and the post is dropped.
            instagramData.setImageUrl(data.optJSONObject(IMAGES).optJSONObject(STD_RESOLUTION).optString(URL));

            final JSONObject caption = data.optJSONObject(CAPTION);
            if (caption != null) {
                // Without a caption the text stays unset, and parseInstagramIndices then returns
                // at once.
                instagramData.setText(caption.optString(TEXT, ""));
            }
            // likes.count fills likes and comments.count fills the repost count; both objects are
            // required, as a missing one throws.
            instagramData.setLikes(data.optJSONObject(LIKES).optInt(COUNT));
            instagramData.setReposts(data.optJSONObject(COMMENTS).optInt(COUNT));
            // The text must be set before this call, which searches it. When text is present, a
            // missing "tags" array throws and drops the post.
            parseInstagramIndices(instagramData, instagramData.getText(), data.optJSONArray(TAGS));

            if (TextUtils.equals(data.optString(TYPE), VIDEO)) {
                // video content
                instagramData.setContentType(1);
                // videos.standard_resolution supplies the video URL; the image URL set above is
                // kept as well.
                instagramData.setVideoUrl(data.optJSONObject(VIDEOS).optJSONObject(STANDARD_RESOLUTION).optString(URL));
            } else {
                // image content
                instagramData.setContentType(2);
            }
            // instagram network
            instagramData.setSocialNetworkType(1);
            return instagramData;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    private static void parseTwitterIndices(final Social social, final JSONArray array, final String key, final String before) {
        // Offsets are computed on HTML-decoded text (for example "&amp;" counts as one "&"), so
        // they match the displayed string.
        final String text = Html.fromHtml(social.getText()).toString();
        JSONObject obj;
        String element;
        int index = 0;
        for (int i = 0; i < array.length(); i++) {
            obj = array.optJSONObject(i);
            element = obj.optString(key);
            if (!TextUtils.isEmpty(before)) {
                element = before + element;
            }
            index = 0;
            // Marks every occurrence and moves past each match, so "#team" in "Go #team #team"
            // gives (3, 8) and (9, 14). An entity listed twice in the array marks its spans twice.
            while ((index = text.indexOf(element, index)) >= 0 && index < text.length() && (index + element.length()) <= text.length()) {
                social.addTextSelection(index, index + element.length());
                index += element.length();
            }
        }
    }

    private static void parseInstagramIndices(@NonNull final Social social, @Nullable final String text, @NonNull final JSONArray array) {
        // A null text means there is nothing to mark. Otherwise only the first occurrence of each
        // tag is marked, since indexOf starts from 0 each time.
        if (text == null) return;
        String element;
        int index = 0;
        for (int i = 0; i < array.length(); i++) {
            element = array.optString(i);
            if (!TextUtils.isEmpty(element)) {
                // Tags may come with or without "#", and both end up with a single leading "#".
                // For example, tag "goal" in "Great #goal" gives (6, 11).
                if (!element.startsWith("#")) {
                    element = "#" + element;
                }
                if ((index = text.indexOf(element)) >= 0) {
                    social.addTextSelection(index, index + element.length());
                }
            }
        }
    }
}
