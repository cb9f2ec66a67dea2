// Stand-in for Twitter Kit (twitter-core): the REST API client.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.StatusesService;

public class TwitterApiClient {

    private final StatusesService mStatusesService = new StatusesService();

    public StatusesService getStatusesService() {
        return mStatusesService;
    }
}
