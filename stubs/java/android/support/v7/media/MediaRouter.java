// Stand-in for the support mediarouter-v7 library: no route provider ever finds a device, so the
// only route is the device's own (default) route, with fixed volume, and callbacks never fire.
package android.support.v7.media;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;

public final class MediaRouter {

    public static final int CALLBACK_FLAG_REQUEST_DISCOVERY = 1 << 2;
    public static final int CALLBACK_FLAG_UNFILTERED_EVENTS = 1 << 3;

    private static MediaRouter sInstance;

    private final RouteInfo mDefaultRoute = new RouteInfo();

    private MediaRouter() {
    }

    public static synchronized MediaRouter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MediaRouter();
        }
        return sInstance;
    }

    /**
     * Nothing is registered and no callback ever fires, unlike the library, which reports route
     * changes to it.
     */
    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
    }

    public void removeCallback(Callback callback) {
    }

    /**
     * Always gives the same default route, since no route can be chosen in this stub.
     */
    public RouteInfo getSelectedRoute() {
        return mDefaultRoute;
    }

    public MediaSessionCompat.Token getMediaSessionToken() {
        return null;
    }

    public static class RouteInfo {

        public static final int PLAYBACK_VOLUME_FIXED = 0;
        public static final int PLAYBACK_VOLUME_VARIABLE = 1;

        RouteInfo() {
        }

        public Bundle getExtras() {
            return null;
        }

        public int getVolumeHandling() {
            return PLAYBACK_VOLUME_FIXED;
        }

        public int getVolume() {
            return 0;
        }

        public int getVolumeMax() {
            return 0;
        }

        public void requestSetVolume(int volume) {
        }

        public void requestUpdateVolume(int delta) {
        }
    }

    public static abstract class Callback {

        public void onRouteSelected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteAdded(MediaRouter router, RouteInfo route) {
        }

        public void onRouteRemoved(MediaRouter router, RouteInfo route) {
        }

        public void onRouteChanged(MediaRouter router, RouteInfo route) {
        }

        public void onRouteVolumeChanged(MediaRouter router, RouteInfo route) {
        }
    }
}
