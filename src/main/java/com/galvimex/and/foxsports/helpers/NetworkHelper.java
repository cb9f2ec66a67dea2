package com.galvimex.and.foxsports.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection, and reports its changes to a registered
 * {@link NetworkListener}.
 */
public final class NetworkHelper {

    private NetworkHelper() {
        // Prevent instantiation
    }

    public static boolean hasNetworkAccess(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @SuppressWarnings("deprecation")
    public static void register(Context context, NetworkListener listener) {
        context.registerReceiver(listener, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void unregister(Context context, NetworkListener listener) {
        context.unregisterReceiver(listener);
    }

    /**
     * Called back on each connectivity broadcast with the state that it leaves.
     */
    public abstract static class NetworkListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (hasNetworkAccess(context)) {
                onConnected();
            } else {
                onDisconnected();
            }
        }

        protected void onConnected() {
        }

        protected void onDisconnected() {
        }
    }
}
