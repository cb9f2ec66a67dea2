/*
 * Converts an authentication response body into an Account, or into a thrown AuthentError when the
 * body is an error. PARSE_ACCOUNT first checks for a top-level code field and, if it is there,
 * throws the error built by PARSE_LOG_IN_ERROR. Otherwise it reads identity and customer fields
 * from a nested object and derives two premium flags from the entitlement list. A missing required
 * key or a wrong type surfaces as JsonParseException.
 */
package com.galvimex.and.foxsports.io.rx;

import com.google.gson.JsonParseException;
import com.galvimex.and.foxsports.internal.account.Account;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Func1;

public final class PersonRxParser {

    private static final String AUTHENTICATION_RESPONSE = "AuthenticationResponse";

    private static final String AUTH_N_OBJECT = "authnObject";

    private static final String USERNAME = "username";

    private static final String SECURE_TOKEN = "secure_token";

    private static final String NDM_CUSTOMER = "ndm_customer";

    private static final String CUSTOMER_ID = "customerId";

    private static final String EMAIL = "email";

    private static final String FIRST_NAME = "firstName";

    private static final String LAST_NAME = "lastName";

    private static final String NDM_ENTITLEMENTS = "ndm_entitlements";

    private static final String NAME = "name";

    private static final String CONTENT_TYPE = "contentType";

    private static final String ENTITLEMENTS = "entitlements";

    private static final String CODE = "code";

    private static final String MESSAGE = "message";

    private static final String CHANNEL = "channel";

    private static final String TAG = "tag";

    public static final Func1<String, Account> PARSE_ACCOUNT = new Func1<String, Account>() {
        @Override
        public Account call(String s) {
            Account account = new Account();
            try {
                JSONObject jObj = new JSONObject(s);
                // The presence of the key alone, whatever its value, marks the body as an error.
                if (jObj.has(CODE)) {
                    // AuthentError is not a JSONException, so it passes out of the catch below.
                    // PARSE_LOG_IN_ERROR is declared later, but it is only read here at call time,
                    // after class initialization has set it.
                    throw PARSE_LOG_IN_ERROR.call(s);
                }
                jObj = jObj.getJSONObject(AUTHENTICATION_RESPONSE).getJSONObject(AUTH_N_OBJECT);

                account.setUsername(jObj.getString(USERNAME));

                account.setSecureToken(jObj.getString(SECURE_TOKEN));

                JSONObject customer = jObj.getJSONObject(NDM_CUSTOMER);
                account.setCustomerId(customer.getInt(CUSTOMER_ID));
                account.setEmail(customer.getString(EMAIL));
                account.setFirstName(customer.getString(FIRST_NAME));
                account.setLastName(customer.getString(LAST_NAME));
                // Both flags start false and are set only by matching tags below.
                account.setHasPremiumAccess(false);
                account.setHasEplPremiumAccess(false);

                JSONArray jArrayEnt = jObj.getJSONArray(NDM_ENTITLEMENTS);
                int entSize = jArrayEnt.length();
                // Only the first entitlement whose name and content type match is examined; the
                // break after its tags ends the outer loop.
                for (int i = 0; i < entSize; i++) {
                    jObj = jArrayEnt.getJSONObject(i);
                    String name = jObj.getString(NAME);
                    String contentType = jObj.getString(CONTENT_TYPE);
                    if (name.equals("FoxSports") && contentType.equals("premium")) {
                        JSONArray jArrayTags = jObj.getJSONArray(ENTITLEMENTS);
                        // Reuses entSize for the inner length. That is harmless, because the outer
                        // loop breaks straight after the inner loop.
                        entSize = jArrayTags.length();
                        for (int j = 0; j < entSize; j++) {
                            jObj = jArrayTags.getJSONObject(j);
                            name = jObj.getString(TAG);
                            // E.g. tags ["at-all","x"] give premium true and the second flag
                            // false. Unknown tags are ignored.
                            if (name.equals("at-all")) {
                                account.setHasPremiumAccess(true);
                            } else if (name.equals("ext-eplondemand")) {
                                account.setHasEplPremiumAccess(true);
                            }
                        }
                        break;
                    }
                }
            } catch (JSONException e) {
                // The original exception and its message are dropped here.
                throw new JsonParseException("Error while parsing authentication response");
            }
            return account;
        }
    };

    /**
     * Uses opt getters, so a missing code gives 0 and a missing message gives "". Only text that
     * is not valid JSON throws.
     */
    private static final Func1<String, AuthentError> PARSE_LOG_IN_ERROR = new Func1<String, AuthentError>() {
        @Override
        public AuthentError call(String s) {
            try {
                JSONObject jObj = new JSONObject(s);
                // E.g. {"code":401,"message":"Bad"} gives AuthentError(401, "Bad").
                return new AuthentError(jObj.optInt(CODE), jObj.optString(MESSAGE));

            } catch (JSONException e) {
                throw new JsonParseException("Error while parsing log in error");
            }
        }
    };

    private PersonRxParser() {
    }

}
