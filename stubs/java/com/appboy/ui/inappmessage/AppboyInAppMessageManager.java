// Stand-in for the Appboy (Braze) SDK's in-app message manager: no server sends messages; it keeps
// the app's listener.
package com.appboy.ui.inappmessage;

import com.appboy.ui.inappmessage.listeners.IInAppMessageManagerListener;

public class AppboyInAppMessageManager {

    private static AppboyInAppMessageManager sInstance;

    private IInAppMessageManagerListener mCustomListener;

    public static synchronized AppboyInAppMessageManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppboyInAppMessageManager();
        }
        return sInstance;
    }

    public void setCustomInAppMessageManagerListener(IInAppMessageManagerListener listener) {
        mCustomListener = listener;
    }
}
