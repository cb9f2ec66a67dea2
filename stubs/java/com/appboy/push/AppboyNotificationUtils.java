// Stand-in for the Appboy (Braze) SDK push helpers: no push routing is done by the SDK here.
package com.appboy.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class AppboyNotificationUtils {

    public static boolean isUninstallTrackingPush(Bundle notificationExtras) {
        return notificationExtras != null && notificationExtras.containsKey("appboy_uninstall_tracking");
    }

    public static void routeUserWithNotificationOpenedIntent(Context context, Intent intent) {
    }
}
