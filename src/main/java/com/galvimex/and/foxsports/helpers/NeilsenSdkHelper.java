/*
 * Holds one process-wide Nielsen AppSdk instance behind static calls. init builds it once from app
 * string resources. Until then, trackPage only logs, bailOut does nothing and getOptOutUrl returns
 * null. trackPage sends static page metadata made of fixed fields plus three caller-supplied
 * segments.
 */
package com.galvimex.and.foxsports.helpers;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.galvimex.and.foxsports.R;
import com.nielsen.app.sdk.AppSdk;
import com.nielsen.app.sdk.IAppNotifier;

import org.json.JSONException;
import org.json.JSONObject;

final class NeilsenSdkHelper {
    private static final String TAG = "NeilsenSdkHelper";

    private static AppSdk appSdk;

    private NeilsenSdkHelper() {
    }

    static synchronized void init(Context context) {
        // Synchronized together with the null check, so concurrent first calls create a single
        // instance; if construction throws, the field stays null and a later init tries again.
        if (appSdk == null) {
            try {
                JSONObject optionObject = new JSONObject();
                optionObject.put("appid", context.getString(R.string.neilsen_sdk_key));
                optionObject.put("appversion", "1.7.6");
                optionObject.put("appname", context.getString(R.string.fs_app_name));

                optionObject.put("sfcode", "dcr");
                appSdk = new AppSdk(context, optionObject, new AppNotifier());

                // An instance that reports itself invalid is still kept, so init will not rebuild
                // it.
                if (!appSdk.isValid()) {
                    Log.e(TAG, "Failed in creating the App SDK framework");
                }
            } catch (Exception e) {
                Log.e(TAG, "Failed in creating the App SDK framework", e);
            }
        }
    }

    static void bailOut(String message) {
        if (appSdk != null) {
            appSdk.userOptOut(message);
        }
    }

    static void trackPage(String segA, String segB, String segC) {
        if (appSdk != null) {
            try {
                // Type and section are fixed; only the three segments vary per page.
                JSONObject params = new JSONObject()
                        .put("type", "static")
                        .put("section", "Sport")
                        .put("segA", segA)
                        .put("segB", segB)
                        .put("segC", segC);
                appSdk.loadMetadata(params);
            } catch (JSONException e) {
                Log.e(TAG, String.format("Can't track page %s|%s|%s", segA, segB, segC), e);
            }
        } else {
            Log.d(TAG, "Neilsen SDK isn't initialized");
        }
    }

    @Nullable
    static String getOptOutUrl() {
        if (appSdk != null) {
            return appSdk.userOptOutURLString();
        }
        return null;
    }

    /**
     * Receives SDK events and only logs their three values at debug level.
     */
    private static class AppNotifier implements IAppNotifier {

        @Override
        public void onAppSdkEvent(long l, int i, String s) {
            Log.d(TAG, "onAppSdkEvent() called with: " + "l = [" + l + "], i = [" + i + "], s = [" + s + "]");
        }
    }
}
