// Stand-in for the Akamai Media Analytics plugin: error codes passed to handleError.
package com.akamai.android.analytics;

public enum ErrorCodes {
    Application_Close,
    Stream_Not_Found
}
