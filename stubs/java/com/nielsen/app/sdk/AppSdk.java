// Stand-in for the Nielsen App SDK: metering is dropped. There is no opt-out page until an opt-out
// result has been handed in; that result is then given back as the opt-out URL.
package com.nielsen.app.sdk;

import android.content.Context;

import org.json.JSONObject;

public class AppSdk {

    private String mOptOutUrl;

    public AppSdk(Context context, JSONObject appInfo, IAppNotifier notifier) {
    }

    public boolean isValid() {
        return true;
    }

    public boolean userOptOut(String optOut) {
        mOptOutUrl = optOut;
        return true;
    }

    public void loadMetadata(JSONObject metadata) {
    }

    public String userOptOutURLString() {
        return mOptOutUrl;
    }
}
