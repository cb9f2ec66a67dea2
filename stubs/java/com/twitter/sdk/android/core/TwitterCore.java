// Stand-in for Twitter Kit (twitter-core): the guest API client talks to the stand-in server at
// sBaseUrl (a static setting, "http://localhost:8089/twitter/" by default) instead of Twitter.
package com.twitter.sdk.android.core;

public class TwitterCore {

    public static String sBaseUrl = "http://localhost:8089/twitter/";

    private static TwitterCore sInstance;

    private final TwitterApiClient mGuestApiClient = new TwitterApiClient();

    public static synchronized TwitterCore getInstance() {
        if (sInstance == null) {
            sInstance = new TwitterCore();
        }
        return sInstance;
    }

    public TwitterApiClient getGuestApiClient() {
        return mGuestApiClient;
    }
}
