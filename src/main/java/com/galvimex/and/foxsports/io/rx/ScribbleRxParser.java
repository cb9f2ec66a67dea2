package com.galvimex.and.foxsports.io.rx;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Func1;

/**
 * Utility class to parse the API calls about scribble.
 */
public final class ScribbleRxParser {

    private static final String TAG = ScribbleRxParser.class.getSimpleName();

    private ScribbleRxParser() {
    }

    /**
     * this Function parse the API answer in order to retrieve the id of the scribble board
     */
    public static final Func1<String, String> PARSE_SCRIBBLE_ID = new Func1<String, String>() {
        @Override
        public String call(final String json) {
            // Only the first element's "Id" is used, and any further entries are ignored.
            String id = null;
            try {
                JSONArray data = new JSONArray(json);
                if (data.length() > 0) {
                    JSONObject object = data.getJSONObject(0);
                    id = object.getString("Id");
                }
            } catch (JSONException e) {
                Log.e(TAG, "fail to parse the scribble answer");
            }

            // A JSON null comes back from getString as the text "null". An empty array or a parse
            // failure leaves id null. All of these end the stream with an error instead of
            // emitting a blank id.
            if (id == null || "null".equals(id) || "".equals(id)) {
                throw new IllegalArgumentException("Scribble id null");
            }

            return id;
        }
    };
}
