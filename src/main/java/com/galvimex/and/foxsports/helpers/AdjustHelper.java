/*
 * Wraps the Adjust SDK behind static calls. initialize reads the app token and environment from
 * string resources, builds an AdjustConfig from them and passes it to Adjust.onCreate. trackEvent
 * sends a single event identified by a token such as one of the constants below.
 */
package com.galvimex.and.foxsports.helpers;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.galvimex.and.foxsports.R;

public final class AdjustHelper {

    /**
     * Event tokens for trackEvent; each string is passed unchanged to AdjustEvent.
     */
    public static final String EVENT_SUBSCRIPTION_START = "stnul8";
    public static final String EVENT_SUBSCRIPTION_COMPLETE = "b6mh70";
    public static final String EVENT_LOGIN_FOX_SPORTS = "qg3u8k";
    public static final String EVENT_FOXTEL_UPSELL = "sh90re";
    public static final String EVENT_SHARE_CONTENT = "pgbei6";
    public static final String EVENT_SELECT_FAVOURITE_TEAM = "shelyj";
    public static final String EVENT_MATCH_CENTRES = "5uo1iz";
    public static final String EVENT_PREMIUM_CONTENT_ATTEMPT = "abb3ax";
    public static final String EVENT_PERSONALISED = "5r6jjv";

    public static void initialize(Context context) {
        String appToken = context.getString(R.string.adjust_token);
        String environment = context.getString(R.string.adjust_environment);
        AdjustConfig config = new AdjustConfig(context, appToken, environment);
        Adjust.onCreate(config);
    }

    public static void trackEvent(String eventToken) {
        // A new AdjustEvent is built on each call, with no parameters or revenue attached.
        AdjustEvent event = new AdjustEvent(eventToken);
        Adjust.trackEvent(event);
    }

    private AdjustHelper() {
        // prevent instantiation.
    }

}
