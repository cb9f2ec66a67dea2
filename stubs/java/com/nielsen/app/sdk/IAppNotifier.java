// Stand-in for the Nielsen App SDK: event listener (never called by the stand-in).
package com.nielsen.app.sdk;

public interface IAppNotifier {

    void onAppSdkEvent(long timestamp, int code, String description);
}
