/*
 * Caches one SeasonPref for the process, loaded lazily from shared preferences. persistSeason
 * saves a new value and refreshes the cache only if the instance already exists.
 */
package com.galvimex.and.foxsports.internal.season;

import android.content.Context;

public final class SeasonManager {

    private static SeasonManager sInstance;
    private SeasonPref mSeasonPref;

    private SeasonManager(final Context context) {
        mSeasonPref = SeasonPersistor.getSeasonPref(context);
    }

    private static SeasonManager getInstance(final Context context) {
        if (sInstance == null) {
            sInstance = new SeasonManager(context);
        }
        return sInstance;
    }

    public static void persistSeason(final Context context,
                                     final SeasonPref seasonPref) {
        // Saving first and then reading back puts a fresh Gson copy in the cache, so later changes
        // to the caller's object are not seen until it is saved again. With no instance yet, the
        // next getSeasonPref loads the saved value.
        SeasonPersistor.saveSeasonPref(context, seasonPref);
        if (sInstance != null) {
            sInstance.mSeasonPref = SeasonPersistor.getSeasonPref(context);
        }
    }

    public static SeasonPref getSeasonPref(final Context context) {
        return getInstance(context).mSeasonPref;
    }
}
