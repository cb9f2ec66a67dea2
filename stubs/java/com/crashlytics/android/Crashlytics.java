// Stand-in for the Crashlytics SDK: log lines and caught exceptions are dropped (no crash server).
package com.crashlytics.android;

public class Crashlytics {

    public static void log(String msg) {
    }

    public static void logException(Throwable throwable) {
    }
}
