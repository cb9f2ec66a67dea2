// Stand-in for the Nielsen App SDK: metering is dropped. The opt-out page is the stand-in's own
// page, whose two links report the user's choice as the SDK's page does ("nielsenappsdk://1" opts
// out, "nielsenappsdk://0" opts back in); once a choice has been handed in, it is given back.
package com.nielsen.app.sdk;

import android.content.Context;

import org.json.JSONObject;

public class AppSdk {

    private static final String OPT_OUT_PAGE = "data:text/html,<a href=\"nielsenappsdk://1\">Opt out</a>"
            + " <a href=\"nielsenappsdk://0\">Opt in</a>";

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
        return mOptOutUrl != null ? mOptOutUrl : OPT_OUT_PAGE;
    }
}
