/*
 * Retrofit interceptor that makes each request accept and declare JSON and send a fixed mobile
 * Chrome User-Agent. It also adds query parameters: the public key and widget name from the
 * constructor, plus fixed count, ad count, geo and image size values.
 */
package com.galvimex.and.foxsports.internal.api;

import retrofit.RequestInterceptor;

class PlistaAuthenticator implements RequestInterceptor {
    private static final String PUBLIC_KEY = "publickey";
    private static final String WIDGET_NAME = "widgetname";
    private static final String COUNT = "count";
    private static final String ADCOUNT = "adcount";
    private static final String GEO = "geo";
    private static final String IMAGE_WIDTH = "image[width]";
    private static final String IMAGE_HEIGHT = "image[height]";
    private static final String USER_AGENT_CHROME = "Mozilla/5.0 AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.133 Mobile Safari/535.19";
    private static final String APPLICATION_JSON = "application/json";
    private static final String CONTENT_TYPE = "Content-Type";
    private static final String ACCEPT = "Accept";

    private String mPublicKey;
    private String mWidgetName;

    public PlistaAuthenticator(String publicKey, String widgetName) {
        mPublicKey = publicKey;
        mWidgetName = widgetName;
    }

    @Override
    public void intercept(RequestFacade request) {
        // add standard headers
        request.addHeader(ACCEPT, APPLICATION_JSON);
        request.addHeader(CONTENT_TYPE, APPLICATION_JSON);

        // add user agent
        request.addHeader("User-Agent", USER_AGENT_CHROME);

        // add query params
        request.addQueryParam(PUBLIC_KEY, mPublicKey);
        request.addQueryParam(WIDGET_NAME, mWidgetName);
        // These values are the same on every request and are sent as strings: 4 for count, 2 for
        // adcount and au for geo. Only the key and widget name differ between instances.
        request.addQueryParam(COUNT, "4");
        request.addQueryParam(ADCOUNT, "2");
        request.addQueryParam(GEO, "au");

        // Both parameter names carry literal brackets and ask for a fixed 400 by 300 image size.
        request.addQueryParam(IMAGE_WIDTH, "400");
        request.addQueryParam(IMAGE_HEIGHT, "300");
    }
}
