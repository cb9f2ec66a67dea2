/*
 * Caches the stored AppConfig in one lazily created instance. getAppInfos loads it through
 * AppInfosPersistor on first use and then keeps returning the same object. persistAppInfos saves a
 * new config and drops the instance, so the next read reloads from storage.
 */
package com.galvimex.and.foxsports.internal.appinfos;

import android.content.Context;

public final class AppInfosManager {
    private final static String TAG = AppInfosManager.class.getSimpleName();

    private AppConfig mAppConfig;

    private static AppInfosManager sInstance;

    private AppInfosManager(Context context) {
        mAppConfig = AppInfosPersistor.getAppInfos(context);
    }

    public static void persistAppInfos(Context context, AppConfig appConfig) {
        AppInfosPersistor.saveAppInfosConfig(context, appConfig);
        sInstance = null; //forcing the creation of brand new instance
    }

    public static AppConfig getAppInfos(Context context) {
        return getInstance(context).mAppConfig;
    }

    /**
     * The context is used only by the call that creates the instance; later calls ignore it.
     */
    private static AppInfosManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppInfosManager(context);
        }
        return sInstance;
    }
}
