// Stand-in for the Adjust SDK: attribution and events are dropped (no Adjust server).
package com.adjust.sdk;

public class Adjust {

    public static void onCreate(AdjustConfig adjustConfig) {
    }

    public static void trackEvent(AdjustEvent event) {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }
}
