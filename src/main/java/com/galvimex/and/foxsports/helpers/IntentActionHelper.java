/*
 * Static helpers around intents: in-process broadcasts for the toolbar logo click and the home
 * refresh, opening non-web links in other apps, and a support email chooser prefilled with device
 * and app details. Broadcasts go through LocalBroadcastManager, so only receivers registered with
 * registerLocalReceiverForAction in this process get them. Both broadcast actions carry no extras,
 * so receivers act on the action alone.
 */
package com.galvimex.and.foxsports.helpers;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.galvimex.and.foxsports.R;
import com.galvimex.and.foxsports.internal.account.AccountManager;
import com.galvimex.and.foxsports.push.subscription.SubscriptionManager;
import com.newrelic.agent.android.NewRelic;

@SuppressWarnings("PMD")
public final class IntentActionHelper {

    public static final String ACTION_TOOLBAR_LOGO_CLICK = "com.galvimex.and.foxsports.toolbar_logo_click";

    public static final String ACTION_REFRESH_HOME = "com.galvimex.and.foxsports.refresh_home_fragment";

    private IntentActionHelper() {
        // do nothing
    }

    /**
     * All the given actions share one filter, so one receiver gets every listed action. The same
     * receiver instance must later be passed to unregisterLocalReceiver, which removes it for all
     * its filters.
     */
    public static void registerLocalReceiverForAction(@NonNull Context context, @NonNull BroadcastReceiver receiver, @NonNull String... actions) {
        IntentFilter intentFilter = new IntentFilter();
        for (String action : actions) {
            intentFilter.addAction(action);
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
    }

    public static void unregisterLocalReceiver(@NonNull Context context, @NonNull BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    public static void sendToolbarLogoClickedAction(@NonNull Context context) {
        Intent intent = new Intent(ACTION_TOOLBAR_LOGO_CLICK);
        // sendBroadcast only queues delivery; receivers run afterwards, not inside this call.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendRefreshHomeFragment(@NonNull Context context) {
        Intent intent = new Intent(ACTION_REFRESH_HOME);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * A link of another scheme than http or https is handed to the app that handles it, or
     * dropped when none does, and true is returned. A web link is left to the caller.
     */
    public static boolean viewIfNotWebLink(@NonNull Context context, @NonNull String url) {
        final Uri uri = Uri.parse(url);
        final String scheme = uri.getScheme();
        // A string with no scheme, such as "/news", also counts as a web link and returns false,
        // while "tel:5" has the scheme tel and is handed to another app.
        if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (final ActivityNotFoundException e) {
            // No app handles this scheme; the current page stays shown.
        }
        return true;
    }

    public static void showContactUsChooser(@NonNull Context context) {
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // message/rfc822 limits the chooser to apps that accept email, and EXTRA_EMAIL must be an
        // array even for one recipient.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.contact_us_email)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Matchday App");
        emailIntent.putExtra(Intent.EXTRA_TEXT, userInfo(context));

        // Any failure to start the chooser shows a short toast instead of propagating.
        try {
            context.startActivity(Intent.createChooser(emailIntent, null));
        } catch (Exception ex) {
            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The body opens with two short lines, leaving an empty area above the details. Then come
     * manufacturer, model, API level, device id, account id, app version and the New Relic session
     * id, one per line between two divider lines.
     */
    private static String userInfo(@NonNull Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(" ").append("\n");
        stringBuilder.append("\n");
        stringBuilder.append("---------------------------------------------------------").append("\n");
        stringBuilder.append(Build.MANUFACTURER).append("\n");
        stringBuilder.append(Build.MODEL).append("\n");
        stringBuilder.append("Android API level ").append(Build.VERSION.SDK_INT).append("\n");
        stringBuilder.append(context.getString(R.string.fs_profile_about_device_id))
                .append(": ").append(AccountManager.getDeviceId(context)).append("\n");
        stringBuilder.append(context.getString(R.string.fs_profile_about_foxsports_id))
                .append(": ").append(SubscriptionManager.getFoxSportsId(context)).append("\n");
        stringBuilder.append(context.getString(R.string.fs_profile_about_version))
                .append(": ").append(getAppVersionInfo(context)).append("\n");
        stringBuilder.append("Session Id: ").append(NewRelic.currentSessionId()).append("\n");
        stringBuilder.append("---------------------------------------------------------");

        return stringBuilder.toString();
    }

    /**
     * Returns versionName(versionCode), for example 2.1(45); if the package lookup fails, the name
     * stays empty and the code stays -1, giving "(-1)".
     */
    public static String getAppVersionInfo(Context context) {
        String versionName = "";
        int versionCode = -1;
        try {
            PackageInfo packageinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageinfo.versionName;
            versionCode = packageinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName + "(" + versionCode + ")";
    }
}
