/*
 * Parses a JSON array of recommendation entries into model objects, reading title, text, category,
 * image and creation time from each. The URL decides the target: a host containing the literal
 * checked in the code yields an article id taken from the last path segment. Any other host yields
 * an external URL.
 */
package com.galvimex.and.foxsports.io.rx;

import android.net.Uri;

import com.galvimex.and.foxsports.model.PlistaRecommendation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Func1;

public final class PlistaRxParser {

    private static final String CREATED_AT = "created_at";

    private static final String TITLE = "title";

    private static final String TEXT = "text";

    private static final String URL = "url";

    private static final String IMG = "img";

    private static final String CATEGORY = "category";

    private PlistaRxParser() {
    }

    public static final Func1<String, ArrayList<PlistaRecommendation>> PARSE_RECOMMENDATION = new Func1<String, ArrayList<PlistaRecommendation>>() {
        @Override
        public ArrayList<PlistaRecommendation> call(String s) {
            // Created before parsing, so a JSON error returns the entries added so far. Text that
            // is not a JSON array gives an empty list.
            ArrayList<PlistaRecommendation> recommendations = new ArrayList<PlistaRecommendation>();
            try {
                JSONArray jArray = new JSONArray(s);
                int length = jArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject obj = jArray.optJSONObject(i);
                    PlistaRecommendation recommendation = new PlistaRecommendation();
                    recommendation.setTitle(obj.optString(TITLE));
                    recommendation.setText(obj.optString(TEXT));
                    recommendation.setCategory(obj.optString(CATEGORY));
                    // The only required field. If it is missing, getString throws and parsing
                    // stops at this entry.
                    String url = obj.getString(URL);
                    String host = Uri.parse(url).getHost();
                    // Relative or unparseable URLs have a null host and are treated as external.
                    if (host == null || !host.contains("foxsports")) {
                        recommendation.setExternalUrl(url);
                    } else {
                        url = url.split("/")[url.split("/").length - 1];
                        recommendation.setArticleId(url);
                    }
                    recommendation.setImageUrl(obj.optString(IMG));
                    // Seconds to milliseconds, e.g. 1500000000 gives 1500000000000. A missing
                    // value gives 0.
                    recommendation.setDateMillis(obj.optLong(CREATED_AT) * 1000l);
                    recommendations.add(recommendation);
                }
            } catch (JSONException e) {
            }
            return recommendations;
        }
    };
}
