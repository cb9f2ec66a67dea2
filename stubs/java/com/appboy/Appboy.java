// Stand-in for the Appboy (Braze) SDK: no server, events are dropped; the current user and the
// install id are kept so they can be read back.
package com.appboy;

import android.content.Context;

import java.util.UUID;

public class Appboy {

    private static Appboy sInstance;

    private final String mInstallTrackingId = UUID.randomUUID().toString();
    private String mUserId;

    public static synchronized Appboy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Appboy();
        }
        return sInstance;
    }

    public boolean logCustomEvent(String eventName) {
        return true;
    }

    public void changeUser(String userId) {
        mUserId = userId;
    }

    public String getInstallTrackingId() {
        return mInstallTrackingId;
    }
}
