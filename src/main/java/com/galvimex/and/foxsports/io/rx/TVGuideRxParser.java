/*
 * Turns a JSON guide response into TVGuide objects through two RxJava Func1 functions meant for
 * Observable.map. Both read the "channel-programme" array and build one TVGuide per element from
 * the same fields. PARSE_TV_GUIDE keys the results by channel id in a SparseArray, and
 * PARSE_TV_GUIDE_AS_LIST keeps every element in array order. A bad date only skips that date and
 * is logged, while malformed top-level JSON fails the whole call.
 */
package com.galvimex.and.foxsports.io.rx;

import android.util.Log;
import android.util.SparseArray;

import com.google.gson.JsonParseException;
import com.galvimex.and.foxsports.model.TVGuide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Func1;

public final class TVGuideRxParser {

    /**
     * Only the static functions are used, so the class is never instantiated.
     */
    private TVGuideRxParser() {
    }

    private static final String TAG = TVGuideRxParser.class.getSimpleName();

    /**
     * Parse pattern for startTime and endTime: a local date and time followed by a zone that
     * SimpleDateFormat's Z letters accept, such as an RFC 822 offset like +1000.
     */
    private static final String DATE_FORMAT_SOURCE = "yyyy-MM-dd'T'HH:mm:ssZZZZ";
    private static final String CHANNEL_ID = "channelId";
    private static final String CHANNEL_NAME = "channelName";
    private static final String CHANNEL_PROGRAMME = "channel-programme";
    private static final String START_TIME = "startTime";
    private static final String END_TIME = "endTime";
    private static final String PROGRAMME_TITLE = "programmeTitle";
    private static final String TITLE = "title";
    private static final String LIVE = "live";

    /**
     * Keyed by channelId, so the result holds at most one programme per channel. A response
     * without a channel-programme array gives an empty SparseArray, not an error.
     */
    public static final Func1<String, SparseArray<TVGuide>> PARSE_TV_GUIDE
            = new Func1<String, SparseArray<TVGuide>>() {
        @Override
        public SparseArray<TVGuide> call(String response) {
            final SparseArray<TVGuide> channels = new SparseArray<>();
            try {
                final JSONObject object = new JSONObject(response);
                final JSONArray programmesJson = object.optJSONArray(CHANNEL_PROGRAMME);
                if (programmesJson != null) {
                    for (int i = 0, total = programmesJson.length(); i < total; ++i) {
                        JSONObject programmeJson = programmesJson.optJSONObject(i);
                        final TVGuide programme = new TVGuide();
                        // optString and optInt fall back to "" and 0 for missing keys, so a
                        // programme without channelId is stored under key 0.
                        programme.setTitle(programmeJson.optString(PROGRAMME_TITLE));
                        programme.setDescription(programmeJson.optString(TITLE));
                        programme.setChannel(programmeJson.optString(CHANNEL_NAME));
                        programme.setChannelId(programmeJson.optInt(CHANNEL_ID));
                        try {
                            // A missing or empty time reaches parse as "" and throws
                            // ParseException, which is handled below. If only endTime fails, the
                            // start date already set is kept.
                            if (programmeJson.optString(START_TIME) != null) {
                                // A new formatter for each field means no SimpleDateFormat, which
                                // is not thread-safe, is shared between calls on different
                                // threads.
                                programme.setStartDate(new SimpleDateFormat(DATE_FORMAT_SOURCE, Locale.ENGLISH)
                                        .parse(programmeJson.optString(START_TIME)));
                            }
                            if (programmeJson.optString(END_TIME) != null) {
                                programme.setEndDate(new SimpleDateFormat(DATE_FORMAT_SOURCE, Locale.ENGLISH)
                                        .parse(programmeJson.optString(END_TIME)));
                            }

                        } catch (ParseException e) {
                            // Logs the whole programme JSON so the bad date can be traced; the
                            // programme is still stored.
                            StringBuilder builder = new StringBuilder("Error while parsing channel stream date. : ");
                            builder.append(programmeJson);
                            Log.e(TAG, builder.toString());
                        }
                        // SparseArray.put replaces any earlier entry with the same id, so two
                        // programmes on channel 5 leave only the later one.
                        channels.put(programme.getChannelId(), programme);
                    }
                }
            } catch (JSONException e) {
                // Func1.call cannot throw the checked JSONException, so it is rethrown as Gson's
                // unchecked JsonParseException, which Rx delivers to onError.
                throw new JsonParseException("Error while parsing tv guides object");
            }
            return channels;
        }
    };

    /**
     * Same per-element parsing as PARSE_TV_GUIDE, but results are appended in array order, so
     * several programmes on one channel are all kept.
     */
    public static final Func1<String, ArrayList<TVGuide>> PARSE_TV_GUIDE_AS_LIST = new Func1<String, ArrayList<TVGuide>>() {
        @Override
        public ArrayList<TVGuide> call(String response) {
            final ArrayList<TVGuide> channels = new ArrayList<>();
            try {
                final JSONObject object = new JSONObject(response);
                final JSONArray programmesJson = object.optJSONArray(CHANNEL_PROGRAMME);
                if (programmesJson != null) {
                    for (int i = 0, total = programmesJson.length(); i < total; ++i) {
                        JSONObject programmeJson = programmesJson.optJSONObject(i);
                        final TVGuide programme = new TVGuide();
                        programme.setTitle(programmeJson.optString(PROGRAMME_TITLE));
                        programme.setDescription(programmeJson.optString(TITLE));
                        programme.setChannel(programmeJson.optString(CHANNEL_NAME));
                        programme.setChannelId(programmeJson.optInt(CHANNEL_ID));
                        try {
                            if (programmeJson.optString(START_TIME) != null) {
                                programme.setStartDate(new SimpleDateFormat(DATE_FORMAT_SOURCE, Locale.ENGLISH)
                                        .parse(programmeJson.optString(START_TIME)));
                            }
                            if (programmeJson.optString(END_TIME) != null) {
                                programme.setEndDate(new SimpleDateFormat(DATE_FORMAT_SOURCE, Locale.ENGLISH)
                                        .parse(programmeJson.optString(END_TIME)));
                            }

                        } catch (ParseException e) {
                            StringBuilder builder = new StringBuilder("Error while parsing channel stream date. : ");
                            builder.append(programmeJson);
                            Log.e(TAG, builder.toString());
                        }
                        channels.add(programme);
                    }
                }
            } catch (JSONException e) {
                throw new JsonParseException("Error while parsing tv guides object");
            }
            return channels;
        }
    };
}
