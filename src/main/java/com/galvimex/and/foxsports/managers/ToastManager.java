/*
 * Shows short toasts through one shared static Toast, so each new message first cancels the
 * previous one instead of queueing behind it, and clear dismisses whatever is showing.
 */
package com.galvimex.and.foxsports.managers;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

public final class ToastManager {

    private static Toast sToaster;

    private ToastManager() {
    }
    public static void make(Context context, String message) {
        if (sToaster != null) {
            sToaster.cancel();
        }

        // The application context keeps the static field from holding on to an activity.
        sToaster = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        sToaster.show();
    }

    public static void make(Context context, @StringRes int messageId) {
        if (sToaster != null) {
            sToaster.cancel();
        }

        sToaster = Toast.makeText(context.getApplicationContext(), messageId, Toast.LENGTH_SHORT);
        sToaster.show();
    }

    public static void clear() {
        if (sToaster != null) {
            sToaster.cancel();
            sToaster = null;
        }
    }

}
