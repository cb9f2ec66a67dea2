/*
 * Maps a JSON session response to a query-string suffix built from one nested token field, as an
 * RxJava function. It returns null when the token object is absent.
 */
package com.galvimex.and.foxsports.io.rx;

import com.google.gson.JsonParseException;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Func1;

public final class AkamaiRxParser {

    private final static String HDNEA = "hdnea";

    private final static String AKAMAI_TOKEN = "akamaiToken";

    private AkamaiRxParser() {
    }

    public static final Func1<String, String> PARSE_SESSION_ANSWER = new Func1<String, String>() {
        @Override
        public String call(String s) {
            try {
                JSONObject jObj = new JSONObject(s);
                JSONObject akamaiObj = jObj.optJSONObject(AKAMAI_TOKEN);
                String hdneaValue = null;
                if (akamaiObj != null) {
                    // E.g. {"akamaiToken":{"hdnea":"x"}} gives "?hdnea=x". A missing inner key
                    // gives "?hdnea=", because optString returns "".
                    hdneaValue = '?' + HDNEA + '=' + akamaiObj.optString(HDNEA);
                }
                return hdneaValue;
            } catch (JSONException e) {
                // Rethrown unchecked, so inside an Rx map it reaches onError.
                throw new JsonParseException("Error while parsing text articles object");
            }
        }
    };

}
