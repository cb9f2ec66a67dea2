/*
 * Gives static access to the watch-now settings, loaded once from storage into a lazily created
 * static instance. persistStream saves a new configuration and drops that instance, so the next
 * read reloads from storage. Two methods work from the configured channel id list: one orders a
 * guide map by it, and the other joins the ids into a single string.
 */
package com.galvimex.and.foxsports.internal.watchnow;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.galvimex.and.foxsports.livenow.LiveNowBanner;
import com.galvimex.and.foxsports.model.TVGuide;
import com.galvimex.and.foxsports.model.content.ContentVideo;

import java.util.ArrayList;
import java.util.HashSet;

public final class WatchNowManager {

    private static final String TAG = "WatchNowManager";

    private static WatchNowManager sInstance;

    private WatchNowConfig mWatchNowConfig;

    private WatchNowManager(Context context) {
        mWatchNowConfig = WatchNowPersistor.getWatchNowConfig(context);
    }

    public static void persistStream(@NonNull Context context, @NonNull WatchNowConfig watchNow) {
        WatchNowPersistor.saveWatchNowConfig(context, watchNow);
        // Clearing the cache is what makes the new settings visible to the getters below. Without
        // it, they would keep serving the configuration loaded earlier.
        sInstance = null;
    }


    public static ContentVideo getWatchNow(@NonNull Context context) {
        WatchNowManager manager = getInstance(context);
        return manager.mWatchNowConfig.getStream();
    }

    /**
     * Walks the configured ids in order and collects the matching guide entries, skipping ids that
     * have no entry. For ids [5, 1, 2] and a map holding only 1 and 5, the result is [entry 5,
     * entry 1].
     */
    public static ArrayList<TVGuide> orderChannel(@NonNull Context context, @NonNull SparseArray<TVGuide> map) {
        final ArrayList<TVGuide> channels = new ArrayList<>();
        WatchNowManager manager = getInstance(context);

        int[] tvGuideIds = manager.mWatchNowConfig.getTvGuideChannelIds();
        for (int i = 0; i < tvGuideIds.length; i++) {
            final TVGuide channel = map.get(tvGuideIds[i]);
            if (channel != null) {
                channels.add(channel);
            }
        }
        return channels;
    }


    /**
     * The first id is appended bare and every later id is prefixed with "&channel=". For ids [5,
     * 1, 2] this gives "5&channel=1&channel=2", and an empty array gives "".
     */
    public static String getTvGuideChannels(@NonNull Context context) {
        final StringBuilder stringBuilder = new StringBuilder();

        WatchNowManager manager = getInstance(context);

        int[] tvGuideIds = manager.mWatchNowConfig.getTvGuideChannelIds();
        if (tvGuideIds.length > 0) {
            stringBuilder.append(tvGuideIds[0]);
            for (int i = 1; i < tvGuideIds.length; i++) {
                stringBuilder.append("&channel=").append(tvGuideIds[i]);
            }
        }
        return stringBuilder.toString();
    }

    public static String getLiveFilter(@NonNull Context context) {
        WatchNowManager manager = getInstance(context);
        return manager.mWatchNowConfig.getLiveFilter();
    }

    public static String getNoStreamRedirectionUrl(@NonNull Context context) {
        WatchNowManager manager = getInstance(context);
        return manager.mWatchNowConfig.getNoStreamRedirectionUrl();
    }

    public static LiveNowBanner getBottomBanner(@NonNull Context context) {
        WatchNowManager manager = getInstance(context);
        return manager.mWatchNowConfig.getBottomBanner();
    }

    /**
     * Built on first use from whatever context is passed then. Later calls reuse it until
     * persistStream clears it.
     */
    private static WatchNowManager getInstance(@NonNull Context context) {
        if (sInstance == null) {
            sInstance = new WatchNowManager(context);
        }
        return sInstance;
    }

    public static String getSportsRedirectionUrl(@NonNull Context context) {
        WatchNowManager manager = getInstance(context);
        return manager.mWatchNowConfig.getSportsRedirectionUrl();
    }

    /**
     * Returns a new set on each call, so callers may change it freely. Duplicate names collapse
     * into one entry, and a missing list gives an empty set.
     */
    public static HashSet<String> getSportsForRedirectionLink(@NonNull Context context) {
        WatchNowManager manager = getInstance(context);
        if (manager.mWatchNowConfig.getSportsForRedirectionLink() != null)
            return new HashSet<>(manager.mWatchNowConfig.getSportsForRedirectionLink());
        else
            return new HashSet<>();
    }

    /**
     * Works like getSportsForRedirectionLink: it returns a fresh set that is empty when no list is
     * stored.
     */
    public static HashSet<String> getExcludedCompetitions(@NonNull Context context) {
        WatchNowManager manager = getInstance(context);
        if (manager.mWatchNowConfig.getExcludedCompetitions() != null)
            return new HashSet<>(manager.mWatchNowConfig.getExcludedCompetitions());
        else
            return new HashSet<>();
    }
}
