/*
 * Factory methods that return RxJava functions for reading subscription and profile answers. Most
 * of them find a JSON array with org.json and hand each element's text to Gson. Each call builds a
 * new Func1, and parseSportSubscriptionConfig captures the sport to look up. A JSONException is
 * logged and yields a default: a null sport config, empty lists, an empty id, false or a fresh
 * general config. Gson errors are not caught.
 */
package com.galvimex.and.foxsports.io.rx;

import android.util.Log;

import com.google.gson.Gson;
import com.galvimex.and.foxsports.push.subscription.SubscriptionDefaultConfig;
import com.galvimex.and.foxsports.push.subscription.SubscriptionGeneralConfig;
import com.galvimex.and.foxsports.push.subscription.SubscriptionSportConfig;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Func1;

public final class SubscriptionRxParser {

    private static final String TAG = SubscriptionRxParser.class.getSimpleName();

    private SubscriptionRxParser() {
    }


    /**
     * this Function parse the API answer in order to retrieve the subscription config of the given sport
     */
    public static Func1<String, SubscriptionSportConfig> parseSportSubscriptionConfig(final String sport) {
        // The returned function parses every sport on each call and only then picks the named one.
        return new Func1<String, SubscriptionSportConfig>() {
            @Override
            public SubscriptionSportConfig call(final String json) {
                // Keyed by sport name, so a later entry with the same name replaces an earlier
                // one.
                final HashMap<String, SubscriptionSportConfig> result = new HashMap<>();
                try {
                    JSONObject obj = new JSONObject(json);
                    // A missing "sports" array throws JSONException before any entry is read, so
                    // the lookup below returns null.
                    final JSONArray sports = obj.getJSONArray("sports");
                    for (int i = 0; i < sports.length(); i++) {
                        final Gson gson = new Gson();
                        SubscriptionSportConfig config = new SubscriptionSportConfig();
                        config = gson.fromJson(sports.get(i).toString(), SubscriptionSportConfig.class);
                        result.put(config.getSportName(), config);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "error while parsing sport subscription config");
                }
                // Null when the sport is not in the answer or parsing failed.
                return result.get(sport);

            }
        };
    }

    public static Func1<String, SubscriptionDefaultConfig> parseDefaultSubscriptionConfig() {
        return new Func1<String, SubscriptionDefaultConfig>() {
            @Override
            public SubscriptionDefaultConfig call(final String json) {
                final SubscriptionDefaultConfig result = new SubscriptionDefaultConfig();
                final ArrayList<SubscriptionSportConfig> sportResult = new ArrayList<>();
                final ArrayList<SubscriptionGeneralConfig> generalResult = new ArrayList<>();
                try {
                    final JSONObject obj = new JSONObject(json);
                    final JSONArray sports = obj.getJSONArray("sports");
                    for (int i = 0; i < sports.length(); i++) {
                        SubscriptionSportConfig config = new Gson().fromJson(sports.get(i).toString(), SubscriptionSportConfig.class);
                        sportResult.add(config);
                    }
                    // Read only after every sport is added, so a missing "others" array leaves
                    // sports filled and others empty.
                    final JSONArray others = obj.getJSONArray("others");
                    for (int i = 0; i < others.length(); i++) {
                        SubscriptionGeneralConfig config = new Gson().fromJson(others.get(i).toString(), SubscriptionGeneralConfig.class);
                        generalResult.add(config);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "error while parsing sport subscription config");
                }
                // Both lists are set even when parsing fails, so the result carries empty lists
                // rather than null.
                result.setSports(sportResult);
                result.setOthers(generalResult);
                return result;

            }
        };
    }

    public static Func1<String, String> parseFoxSportsId() {
        return new Func1<String, String>() {
            @Override
            public String call(final String json) {
                try {
                    JSONObject obj = new JSONObject(json);
                    final JSONArray profiles = obj.getJSONArray("profiles");
                    // Only the first profile is used. An empty array or a missing "id" throws
                    // JSONException and gives "", and getString turns a numeric id into text.
                    JSONObject firstProfile = profiles.getJSONObject(0);
                    return firstProfile.getString("id");
                } catch (JSONException e) {
                    Log.e(TAG, "error while parsing sport subscription config");
                }
                return "";

            }
        };
    }

    public static Func1<String, String> parseUser() {
        return new Func1<String, String>() {
            @Override
            public String call(final String json) {
                // Passes the answer through unchanged.
                return json;
            }
        };
    }

    public static Func1<String, Boolean> parseUserCheck() {
        return new Func1<String, Boolean>() {
            @Override
            public Boolean call(final String json) {
                String message = "";
                try {
                    JSONObject obj = new JSONObject(json);
                    // A missing message gives "". Unparsable JSON also leaves message at its
                    // initial "".
                    message = obj.optString("message");
                } catch (JSONException e) {
                    Log.e(TAG, "error while parsing sport subscription config");
                }

                // "404" is tested first, so "404 after 200" gives false. Otherwise any "20", as in
                // "200 OK" or "201", gives true, and everything else, including "", gives false.
                if (message.contains("404")) return false;
                if (message.contains("20")) return true;
                else return false;
            }
        };
    }


    public static Func1<String, SubscriptionGeneralConfig> parseGeneralSubscriptionConfig() {
        return new Func1<String, SubscriptionGeneralConfig>() {
            @Override
            public SubscriptionGeneralConfig call(final String json) {
                SubscriptionGeneralConfig config = new SubscriptionGeneralConfig();
                try {
                    JSONObject obj = new JSONObject(json);
                    final JSONArray others = obj.getJSONArray("others");
                    final Gson gson = new Gson();
                    // Only the first "others" element is parsed. An absent or empty array throws
                    // JSONException, and the blank config made above is returned.
                    config = gson.fromJson(others.get(0).toString(), SubscriptionGeneralConfig.class);

                } catch (JSONException e) {
                    Log.e(TAG, "error while parsing general subscription config");
                }
                return config;

            }
        };
    }
}
