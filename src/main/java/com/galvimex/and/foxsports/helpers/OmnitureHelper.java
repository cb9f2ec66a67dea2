/*
 * Sends page views and user actions to Adobe Mobile Analytics, each with a shared set of context
 * data. initialize configures the SDK from a raw resource and the device id. After that, each
 * track method starts from getDefaultVariables, which collects page sections, carrier, connection
 * type, device id, subscriber id and member type. It then adds its own keys, builds a page name
 * with getPageName and calls Analytics.trackState for pages or Analytics.trackAction for actions.
 * trackPage and trackContent also store the page name in static state that getLastPage returns,
 * and the device id is cached statically.
 */
package com.galvimex.and.foxsports.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.adobe.mobile.MobilePrivacyStatus;
import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.auth0.AuthAPI;
import com.galvimex.and.foxsports.internal.account.AccountManager;
import com.galvimex.and.foxsports.model.PlistaRecommendation;
import com.galvimex.and.foxsports.model.content.Content;
import com.galvimex.and.foxsports.model.content.ContentArticle;
import com.galvimex.and.foxsports.model.content.ContentVideo;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;

final class OmnitureHelper {

    private static final String TAG = "OmnitureHelper";

    /**
     * Cached ANDROID_ID, filled on first use by getDeviceId.
     */
    private static String sAndroidId;
    /**
     * Page name of the last trackPage or trackContent call; recommendation and action tracking
     * leave it unchanged.
     */
    private static String sLastPageName;

    private static final String PREMIUM = "Premium";
    private static final String FREE = "Free";

    private OmnitureHelper() {
    }

    public static String getLastPage() {
        return sLastPageName;
    }

    public static void trackPage(Context context,
            String section2,
            String section3,
            String section4,
            String section5,
            String contentType) {
        HashMap<String, Object> data = getDefaultVariables(context,
                section2,
                section3,
                section4,
                section5,
                contentType);

        // The same name is sent as the state name and under the pageName key, and is kept for
        // getLastPage.
        final String pageName = getPageName(section2, section3, section4, section5, contentType);
        data.put("pageName", pageName);
        sLastPageName = pageName;
        Analytics.trackState(pageName, data);
    }

    private static HashMap<String, Object> getDefaultVariables(Context context,
            String section2,
            String section3,
            String section4,
            String section5,
            String contentType) {
        // Keys are dot-separated context-data names; sections that are null are stored as null
        // values, which HashMap allows.
        HashMap<String, Object> data = new HashMap<>();
        data.put("pageinfo.company", "News Corp AU");
        data.put("pageinfo.brand", "Fox Sports");
        data.put("pageinfo.site", context.getString(R.string.omniture_app_name));
        data.put("pageinfo.section", "Sport");
        data.put("pageinfo.section2", section2);
        data.put("pageinfo.section3", section3);
        data.put("pageinfo.section4", section4);
        data.put("pageinfo.section5", section5);
        data.put("pageinfo.contenttype", contentType);

        // Carrier and connection are read fresh from system services on every call.
        data.put("sim.connection", getCarrierName(context));
        final String connectionType = getConnectionType(context);
        data.put("sim.connectiontype", connectionType);
        // An empty connection type, which getConnectionType returns when there is no connected
        // network and for mobile types it does not list, is reported as offline.
        data.put("sim.connectionstatus", TextUtils.isEmpty(connectionType) ? "offline" : "online");

        // Subscriber id and member type come from the auth and account state at the moment of the
        // call, so they follow sign-in changes.
        data.put("id.device", getDeviceId(context));
        data.put("id.pcsid", getPaidContentSubscriberId(context));
        data.put("id.type", getMemberType(context));

        return data;
    }

    public static void trackContent(Context context,
            String section2,
            String section3,
            String section4,
            Content content) {
        // Section5 is null and the content type is always Article here, videos included; only the
        // page name and the extra keys differ per type.
        HashMap<String, Object> data = getDefaultVariables(context,
                section2,
                section3,
                section4,
                null,
                "Article");

        // Starts from the base name with no sections. Example: an article titled T gets the base
        // name plus "|T", while a video's page name becomes just its title.
        String pageName = getPageName("", "", "", "", "Article");

        // With null content only the default variables are sent, under the base name, and no
        // pageName key is added.
        if (content != null) {
            if (content instanceof ContentArticle) {
                ContentArticle article = (ContentArticle) content;
                data.put("article.id", content.getContentId());
                data.put("article.name", content.getTitle());
                data.put("article.byline", article.getFormattedAuthors());
                data.put("article.source", article.getCreditedSource());
                data.put("article.date", content.getFormatedDate());

                pageName += "|" + content.getTitle();
            } else if (content instanceof ContentVideo) {
                ContentVideo video = (ContentVideo) content;
                data.put("video.title", content.getTitle());
                data.put("video.id", content.getContentId());
                data.put("video.date", content.getFormatedDate());
                data.put("video.vod", video.isVod());
                data.put("video.typerule", getPremiumValue(video));

                pageName = content.getTitle();
            }

            // The premium flag is sent as a boolean and the content link as the feature name for
            // every non-null content, including types other than article and video.
            data.put("breach.type", content.isPremium());
            data.put("feature.name", content.getLink());
            data.put("pageName", pageName);
        }

        sLastPageName = pageName;
        Analytics.trackState(pageName, data);
    }

    public static void trackRecommendation(Context context,
            String section2,
            String section3,
            String section4,
            PlistaRecommendation recommendation) {
        // The recommendation must be non-null. Its page name uses Recommendation as the content
        // type while the data says Article, and neither the pageName key nor sLastPageName is set.
        HashMap<String, Object> data = getDefaultVariables(context,
                section2,
                section3,
                section4,
                null,
                "Article");
        final String pageName = getPageName(section2, section3, section4, "", "Recommendation");

        data.put("article.id", recommendation.getArticleId());
        data.put("article.name", recommendation.getTitle());
        data.put("article.date", recommendation.getFormatedDate());

        Analytics.trackState(pageName, data);
    }

    public static void trackAction(Context context,
            String section2,
            String section3,
            String section4,
            String contentType,
            String actionId) {
        // actionId becomes the action name; the page name goes only into the data, and
        // sLastPageName is not changed.
        HashMap<String, Object> data = getDefaultVariables(context,
                section2,
                section3,
                section4,
                null,
                contentType);
        data.put("pageName", getPageName(section2, section3, section4, "", contentType));
        Analytics.trackAction(actionId, data);
    }

    public static void trackFavoritesAction(Context context,
            String section2,
            String section3,
            String section4,
            String contentType,
            String actionId,
            String favourite) {
        HashMap<String, Object> data = getDefaultVariables(context,
                section2,
                section3,
                section4,
                null,
                contentType);
        data.put("pageName", getPageName(section2, section3, section4, "", contentType));

        // Adds the favourite value on top of the fields trackAction sends.
        data.put("feature.favourite", favourite);

        Analytics.trackAction(actionId, data);
    }

    public static void trackShareAction(Context context,
            String section2,
            String section3,
            String section4,
            String contentType,
            String network) {
        HashMap<String, Object> data = getDefaultVariables(context,
                section2,
                section3,
                section4,
                null,
                contentType);
        data.put("pageName", getPageName(section2, section3, section4, "", contentType));

        // Prefixes the network with the content type under the fixed social.share action; for
        // example, contentType Video and network email give Video:email.
        data.put("social.network", contentType + ":" + network);

        Analytics.trackAction("social.share", data);
    }

    public static void initialize(Context context) {
        // Any exception in these steps is caught below and only its message is logged, so the
        // remaining configuration steps are skipped.
        try {
            // The application context is stored, so the SDK does not hold on to a passed Activity
            // or other short-lived context.
            Config.setContext(context.getApplicationContext());

            Config.overrideConfigStream(context.getResources()
                    .openRawResource(R.raw.adb_mobile_config));

            Config.setUserIdentifier(getDeviceId(context));

            // Users are opted in unconditionally when the SDK is set up.
            Config.setPrivacyStatus(MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_IN);
        } catch (Exception e) {
            Log.e(TAG, "Error when initializing Omniture.\n" + e.getMessage());
        }
    }

    private static String getPageName(String section2,
            String section3,
            String section4,
            String section5,
            String contentType) {
        // Always starts with the fixed prefix and the content type; sections add at most one more
        // part, except under the video-centre section.
        String name = "Fox Sports|Sport|" + contentType;

        // Example: sections Video Centre, S3, S4 and an empty section5 give prefix|Video Centre|S3
        // - S4. section5 wins over section4 when both are set, and both are ignored when section3
        // is empty.
        if (TextUtils.equals(section2, "Video Centre")) {
            name += "|" + section2;

            if (!TextUtils.isEmpty(section3)) {
                name += "|" + section3;

                if (!TextUtils.isEmpty(section5)) {
                    name += " - " + section5;
                } else if (!TextUtils.isEmpty(section4)) {
                    name += " - " + section4;
                }
            }
        } else {
            // append the most specific non-empty section
            for (String s : Arrays.asList(section5, section4, section3, section2)) {
                // Example: section2 N, section3 S3, an empty section4 and a null section5 append
                // only |S3; when all four are empty, the name is just the prefix and content type.
                if (!TextUtils.isEmpty(s)) {
                    name += "|" + s;
                    break;
                }
            }
        }
        return name;
    }

    private static String getDeviceId(Context context) {
        // Looked up once and reused; an empty result is fetched again on the next call.
        if (TextUtils.isEmpty(sAndroidId)) {
            sAndroidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return sAndroidId;
    }

    private static String getPaidContentSubscriberId(Context context) {
        // Signed-out users, and any token that cannot be read, report 0.
        if (AuthAPI.getInstance(context)
                .isAuthenticated()) {
            return getTokenSubject(AuthAPI.getInstance(context)
                    .getIdToken());
        } else {
            return "0";
        }
    }

    private static String getTokenSubject(String idToken) {
        if (TextUtils.isEmpty(idToken)) {
            return "0";
        }
        try {
            // The id token is read as a JWT: the second dot-separated part is the base64url
            // payload without padding, and its sub claim is the subject. Example: a token a.b.c
            // has b decoded as JSON and its sub field returned, or 0 if sub is absent.
            final String[] parts = idToken.split("\\.");
            if (parts.length < 2) {
                return "0";
            }
            final String payload = new String(Base64.decode(parts[1],
                    Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8");
            return new JSONObject(payload).optString("sub", "0");
        } catch (Exception e) {
            // Bad Base64, unsupported encoding or invalid JSON all fall back to 0.
            return "0";
        }
    }

    private static String getMemberType(Context context) {
        // Checked in order, so an account flagged anonymous is never reported as registered, and
        // any account that is neither counts as a subscriber.
        if (AccountManager.isAnonymous(context)) {
            return "Anonymous";
        }
        if (AccountManager.isRegistered(context)) {
            return "Registered";
        }
        return "Subscriber";
    }

    private static String getCarrierName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName = manager.getNetworkOperatorName();
        // An empty operator name is reported as No Sim.
        return TextUtils.isEmpty(carrierName) ? "No Sim" : carrierName;
    }

    private static String getConnectionType(Context context) {
        // Wi-Fi is checked first, so a connected Wi-Fi network reports WIFI whatever the mobile
        // network type is.
        if (isConnectedWifi(context)) {
            return "WIFI";
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // An empty string means no connected network; getDefaultVariables turns it into offline.
        if (info == null || !info.isConnected()) {
            return "";
        }

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Mobile types map to coarse labels: the listed EVDO, HSPA, UMTS and eHRPD variants to 3G,
        // LTE to 4G, and GPRS, CDMA, EDGE, 1xRTT and iDEN to EDGE; any other type, unknown
        // included, gives an empty string.
        switch (tm.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "EDGE";
            default:
                return "";
        }

    }

    private static boolean isConnectedWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // True only when the active network is connected and is of Wi-Fi type; with no active
        // network the result is false.
        return info != null && info.isConnected() && (info.getType() == ConnectivityManager.TYPE_WIFI);
    }

    private static String getPremiumValue(ContentVideo video) {
        // Maps the premium flag to the Premium or Free label sent as the video type rule.
        if (video.isPremium()) {
            return PREMIUM;
        } else {
            return FREE;
        }
    }
}
