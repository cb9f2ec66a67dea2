/*
 * Keeps one process-wide ScoreCenterConfig in memory. It is loaded from shared preferences the
 * first time any static method runs, and persistConfig replaces and saves it. Callers reach the
 * cached value only through these static methods, which create the instance lazily.
 */
package com.galvimex.and.foxsports.internal.scorecenter;

import android.content.Context;

import com.galvimex.and.foxsports.model.AdConfig;

public final class ScoreCenterConfigManager {

    private static final String TAG = ScoreCenterConfigManager.class.getSimpleName();
    private static ScoreCenterConfigManager sInstance;
    private ScoreCenterConfig mScoreCenterConfig;

    private ScoreCenterConfigManager(final Context context) {
        mScoreCenterConfig = ScoreCenterConfigPersistor.getScoreCenterConfig(context);
    }

    public static void persistConfig(final Context context,
                                     final ScoreCenterConfig scoreCenterConfig) {
        // The caller's object itself is cached, not a copy, so later changes to it show up in
        // getAdForAllSportFilter without another save.
        getInstance(context).mScoreCenterConfig = scoreCenterConfig;
        ScoreCenterConfigPersistor.saveScoreCenterConfig(context, scoreCenterConfig);
    }

    private static ScoreCenterConfigManager getInstance(final Context context) {
        if (sInstance == null) {
            sInstance = new ScoreCenterConfigManager(context);
        }
        return sInstance;
    }

    public static AdConfig getAdForAllSportFilter(Context context) {
        return getInstance(context).mScoreCenterConfig.getAdConfig();
    }
}
