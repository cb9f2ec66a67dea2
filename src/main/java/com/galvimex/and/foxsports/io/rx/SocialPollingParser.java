/*
 * Turns social polling API answers into PollingContent models and wraps them as generic Content.
 * PARSE_POLLING_ITEMS walks the answer's "data" array and turns each element back into text, so
 * that PARSE_POLLING_ITEM reads every poll object, with its options, media URLs and sources.
 * OPT_POLLING_ITEM pulls the "data" object of an answer out as text, and MAP_TO_CONTENT wraps a
 * parsed list in ContentWrapper. None of the three JSON functions throws on bad JSON: failures
 * give a shorter list, a blank PollingContent or an empty string.
 */
package com.galvimex.and.foxsports.io.rx;

import android.text.TextUtils;

import com.galvimex.and.foxsports.model.content.Content;
import com.galvimex.and.foxsports.model.polling.Option;
import com.galvimex.and.foxsports.model.polling.PollingContent;
import com.galvimex.and.foxsports.model.stats.ContentWrapper;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Func1;

/**
 * Utility class to parse the API calls about social polling.
 */
public final class SocialPollingParser {

    /**
     * Keys looked up in the polling JSON. Every read uses the opt accessors, so a missing scalar
     * becomes "" or 0, while a missing object or array becomes null.
     */
    private static final String DATA = "data";
    private static final String ID = "id";
    private static final String ENCODED_ID = "encoded_id";

    private static final String COUNTS = "counts";
    private static final String TOTAL = "total";
    private static final String PERCENT = "percent";
    private static final String OPTIONS = "options";
    private static final String TEXT = "text";
    private static final String TYPE = "type";
    private static final String USER_INDEX = "user_index";
    private static final String SLUG = "slug";
    private static final String DESCRIPTION = "description";
    private static final String NAME = "name";
    private static final String STREAM_ID = "stream_id";
    private static final String SOURCES = "sources";
    private static final String CREATED_AT = "created_at";
    private static final String FINISH = "finish";

    private static final String MEDIA_URLS = "media_urls";

    private SocialPollingParser() {
    }

    /**
     * Function returning the JSONArray in the API answer and parse it into a list of {@link com.galvimex.and.foxsports.model.polling.PollingContent}s.
     */
    public static final Func1<String, ArrayList<PollingContent>> PARSE_POLLING_ITEMS = new Func1<String, ArrayList<PollingContent>>() {
        @Override
        public ArrayList<PollingContent> call(final String json) {
            // Filled in place and returned as it stands when parsing stops, so items read before a
            // failure are kept.
            final ArrayList<PollingContent> pollingItems = new ArrayList<>();
            try {
                final JSONObject jsonBody = new JSONObject(json);
                // A missing "data" key gives null here; the length call below then ends in the
                // catch, and the list comes back empty.
                final JSONArray data = jsonBody.optJSONArray(DATA);
                JSONObject object;
                for (int i = 0; i < data.length(); i++) {
                    object = data.optJSONObject(i);
                    // PARSE_POLLING_ITEM never throws, so a malformed poll becomes a blank
                    // PollingContent entry. A non-object element is null from optJSONObject, so
                    // toString throws and stops the loop.
                    pollingItems.add(PARSE_POLLING_ITEM.call(object.toString()));
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return pollingItems;
        }
    };

    /**
     * Function returning the "data" JSONObject of the API answer as a string, or an empty string if it can't be read.
     */
    public static final Func1<String, String> OPT_POLLING_ITEM = new Func1<String, String>() {
        @Override
        public String call(final String json) {
            try {
                // Invalid JSON and a missing "data" object (null, then toString) both land in the
                // catch below, giving "" instead of an error.
                return new JSONObject(json).optJSONObject(DATA).toString();
            } catch (Exception exception) {

            }
            return "";
        }
    };

    /**
     * Function returning a {@link com.galvimex.and.foxsports.model.polling.PollingContent} with the JSONObject in the API answer.
     */
    public static final Func1<String, PollingContent> PARSE_POLLING_ITEM = new Func1<String, PollingContent>() {
        @Override
        public PollingContent call(final String json) {
            try {
                final JSONObject data = new JSONObject(json);
                final PollingContent pollingContent = new PollingContent();
                // optString returns "" when the key is absent, so a poll without "encoded_id"
                // falls back to its plain "id".
                final String encodeId = data.optString(ENCODED_ID);
                if (TextUtils.isEmpty(encodeId)) {
                    pollingContent.setEncodedId(data.optString(ID));
                } else {
                    pollingContent.setEncodedId(encodeId);
                }
                pollingContent.setName(data.optString(NAME));
                pollingContent.setText(data.optString(TEXT));
                pollingContent.setSlug(data.optString(SLUG));
                pollingContent.setDescription(data.optString(DESCRIPTION));
                // "counts" is required: without it optJSONObject yields null, the chained optInt
                // throws, and the whole poll is replaced by a blank PollingContent.
                pollingContent.setVotes(data.optJSONObject(COUNTS).optInt(TOTAL));
                // Timestamps arrive in seconds and are scaled to milliseconds, so 1500000000
                // becomes Date(1500000000000). A missing value gives the epoch.
                pollingContent.setCreatedAt(new Date(data.optLong(CREATED_AT, 0) * 1000));
                // -1 marks an absent finish time; zero or any negative value leaves the finish
                // date null.
                final long time = data.optLong(FINISH, -1);
                if (time > 0) {
                    pollingContent.setFinishDate(new Date(time * 1000));
                } else {
                    pollingContent.setFinishDate(null);
                }
                // The options array must be present, and so must the counts, media_urls and
                // sources of each option. If any of them is missing, the poll goes to the catch.
                final JSONArray options = data.optJSONArray(OPTIONS);
                final ArrayList<Option> optionArray = new ArrayList<>(options.length());
                JSONObject option;
                for (int j = 0; j < options.length(); j++) {
                    final Option optionModel = new Option();
                    option = options.optJSONObject(j);
                    optionModel.setText(option.optString(TEXT));
                    optionModel.setTotal(option.optJSONObject(COUNTS).optInt(TOTAL));
                    // optInt truncates a fractional percent, so 33.7 is stored as 33.
                    optionModel.setPercent(option.optJSONObject(COUNTS).optInt(PERCENT));
                    optionModel.setUserIndex(option.optInt(USER_INDEX));
                    // Both ids are stored as read; unlike the poll itself, an option gets no
                    // fallback from encoded_id to id.
                    optionModel.setId(option.optString(ID));
                    optionModel.setEncodedId(option.optString(ENCODED_ID));


                    final JSONArray mediaUrls = option.optJSONArray(MEDIA_URLS);
                    final ArrayList<String> mediaStrings = new ArrayList<>(mediaUrls.length());
                    for (int k = 0; k < mediaUrls.length(); k++) {
                        mediaStrings.add(mediaUrls.optString(k));
                    }
                    optionModel.setMediaUrls(mediaStrings);

                    final JSONArray sources = option.optJSONArray(SOURCES);
                    final ArrayList<Option.Source> sourceArray = new ArrayList<>(sources.length());
                    JSONObject source;
                    for (int k = 0; k < sources.length(); k++) {
                        final Option.Source sourceModel = new Option.Source();
                        source = sources.optJSONObject(k);
                        sourceModel.setId(source.optString(ID));
                        sourceModel.setPercent(source.optJSONObject(COUNTS).optInt(PERCENT));
                        sourceModel.setTotal(source.optJSONObject(COUNTS).optInt(TOTAL));
                        sourceModel.setEncodedId(source.optString(ENCODED_ID));
                        sourceModel.setStreamId(source.optString(STREAM_ID));
                        sourceModel.setType(source.optString(TYPE));
                        sourceArray.add(sourceModel);
                    }

                    optionModel.setSources(sourceArray);
                    optionArray.add(optionModel);
                }
                pollingContent.setOptions(optionArray);

                return pollingContent;
            } catch (Exception exception) {

            }
            // Reached only after an exception. The partly filled object is discarded and an empty
            // one returned.
            return new PollingContent();
        }
    };

    public static final Func1<ArrayList<PollingContent>, ArrayList<Content>> MAP_TO_CONTENT = new Func1<ArrayList<PollingContent>, ArrayList<Content>>() {
        @Override
        public ArrayList<Content> call(final ArrayList<PollingContent> pollingContents) {
            // Keeps input order, with one ContentWrapper per poll; a null list throws.
            final ArrayList<Content> content = new ArrayList<>(pollingContents.size());
            for (PollingContent pollingContent : pollingContents) {
                content.add(new ContentWrapper(pollingContent));
            }
            return content;
        }
    };
}
